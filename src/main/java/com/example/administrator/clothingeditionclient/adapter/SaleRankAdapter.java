/*
 * Fills the sales ranking list, one row per JSON object, with goods name, code, barcode, count,
 * amount and profit. getView inflates databos_salerank_list only when no recycled view is given.
 * It then looks up the six TextViews once, stores them in the view's tag, and refills them from
 * the item at the current position.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;

/**
 * 销售排行列表 适配器
 *
 */
public class SaleRankAdapter extends BaseAdapter {

    private Context context;
    private JSONArray list;

    public SaleRankAdapter(JSONArray list, Context context){

        super();
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        // The constructor stores the caller's array itself, so the count follows the array's
        // current size.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled convertView already holds its ViewHolder in the tag, so findViewById runs
        // only for newly inflated rows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.databos_salerank_list,null);
            holder = new ViewHolder();
            holder.salerank_item_goodName = (TextView) convertView.findViewById(R.id.salerank_item_goodName);
            holder.salerank_item_goodCode = (TextView)convertView. findViewById(R.id.salerank_item_goodCode);
            holder.salerank_item_tiaoMa = (TextView)convertView. findViewById(R.id.salerank_item_tiaoMa);
            holder.salerank_item_saleCount = (TextView)convertView. findViewById(R.id.salerank_item_saleCount);
            holder.salerank_item_saleAmt = (TextView)convertView. findViewById(R.id.salerank_item_saleAmt);
            holder.salerank_item__profit = (TextView)convertView. findViewById(R.id.salerank_item__profit);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items are cast to JSONObject, so any other element type in the array throws
        // ClassCastException.
        JSONObject jsonObject = (JSONObject) list.get(position);

        holder.salerank_item_goodName.setText(ToastUntil.NullData(jsonObject.get("goodName")));
        // goodCode, saleCount, saleAmt and profit are read with toString(), so a null in any of
        // them throws; only goodName and tiaoMa may be absent.
        holder.salerank_item_goodCode.setText("商品编码："+jsonObject.get("goodCode").toString());
        holder.salerank_item_tiaoMa.setText("条码："+ ToastUntil.NullData(jsonObject.get("tiaoMa")));
        // The count, amount and profit text passes through subZeroAndDot before the label is
        // prefixed.
        holder.salerank_item_saleCount.setText("数量："+ToastUntil.subZeroAndDot(jsonObject.get("saleCount").toString()));
        holder.salerank_item_saleAmt.setText("金额："+ ToastUntil.subZeroAndDot(jsonObject.get("saleAmt").toString()));
        holder.salerank_item__profit.setText("利润："+ ToastUntil.subZeroAndDot(jsonObject.get("profit").toString()));
        return convertView;
    }

    /**
     * Plain holder without annotations; its fields are assigned in getView right after inflation,
     * so each holder is complete before it is put in the tag.
     */
    static class ViewHolder{
        TextView salerank_item_goodName;//商品名称
        TextView salerank_item_goodCode;//商品编码
        TextView salerank_item_tiaoMa;//条码
        TextView salerank_item_saleCount;//数量
        TextView salerank_item_saleAmt;//金额
        TextView salerank_item__profit;//利润
    }
}
