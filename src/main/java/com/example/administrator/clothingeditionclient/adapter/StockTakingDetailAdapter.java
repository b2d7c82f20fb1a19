/*
 * Renders each stock-taking detail record, a JSON object from the array given at construction, as
 * one list row. A row shows product name, code, batch, book stock, counted stock and difference,
 * plus unit price and amount when the price flag is set. getView inflates the row layout only when
 * no recycled view is offered, and keeps the row's text views in a ViewHolder stored as the view's
 * tag, so later calls only rebind text. Positions index straight into the JSON array and also
 * serve as the item id.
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

public class StockTakingDetailAdapter extends BaseAdapter {

    /**
     * Backs getCount, getItem and getView, and positions index it directly, so a null array fails
     * at the first getCount call.
     */
    private JSONArray list;
    private Context context;
    /**
     * Only the constructor sets this flag, so it is fixed for the adapter's lifetime and every row
     * takes the same price branch in getView.
     */
    private boolean pricePower;

    public StockTakingDetailAdapter(JSONArray list, Context context,boolean pricePower) {
        this.context = context;
        this.list = list;
        this.pricePower=pricePower;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; otherwise the holder saved by setTag is reused and
        // findViewById is skipped.
        if(convertView==null){
            convertView = View.inflate(context, R.layout.databos_stocktaking_detail_list,null);
            holder = new ViewHolder();
            holder.stocktaking_detail_goodName=(TextView)convertView.findViewById(R.id.stocktaking_detail_goodName);
            holder.stocktaking_detail_goodCode=(TextView)convertView.findViewById(R.id.stocktaking_detail_goodCode);
            holder.stocktaking_detail_accountNumber=(TextView)convertView.findViewById(R.id.stocktaking_detail_accountNumber);
            holder.stocktaking_detail_batch=(TextView)convertView.findViewById(R.id.stocktaking_detail_batch);
            holder.stocktaking_detail_actualNumber=(TextView)convertView.findViewById(R.id.stocktaking_detail_actualNumber);
            holder.stocktaking_detail_moreOrLessNumber=(TextView)convertView.findViewById(R.id.stocktaking_detail_moreOrLessNumber);
            holder.stocktaking_detail_unitPrice=(TextView)convertView.findViewById(R.id.stocktaking_detail_unitPrice);
            holder.stocktaking_detail_sumMoney=(TextView)convertView.findViewById(R.id.stocktaking_detail_sumMoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();}

        // Each element is cast to JSONObject, so the array must hold only objects. Count fields go
        // through NullData and then subZeroAndDot before display, while name, code and batch go
        // through NullData only.
        JSONObject json = (JSONObject) list.get(position);
        holder.stocktaking_detail_goodName.setText("商品名称："+ToastUntil.NullData(json.get("goodName")));
        holder.stocktaking_detail_goodCode.setText("商品编码："+ToastUntil.NullData(json.get("goodCode")));
        holder.stocktaking_detail_accountNumber.setText("账面库存："+ ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("accountNumber"))));
        holder.stocktaking_detail_batch.setText("商品批号："+ToastUntil.NullData(json.get("batch")));
        holder.stocktaking_detail_actualNumber.setText("实盘库存："+ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("actualNumber"))));
        holder.stocktaking_detail_moreOrLessNumber.setText("盘点差数："+ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("moreOrLessNumber"))));
        // The price views are hidden here but never made visible again; because pricePower cannot
        // change after construction, a recycled row never needs them restored.
        if(pricePower){
            holder.stocktaking_detail_unitPrice.setText("单价："+ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("unitPrice"))));
            holder.stocktaking_detail_sumMoney.setText("金额："+ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("sumMoney"))));
        }else{
            holder.stocktaking_detail_sumMoney.setVisibility(View.GONE);
            holder.stocktaking_detail_unitPrice.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Holds the eight text views of one row, so getView can rebind a recycled row without looking
     * up its children again.
     */
    static class ViewHolder {
        TextView stocktaking_detail_goodName;
        TextView stocktaking_detail_goodCode;
        TextView stocktaking_detail_accountNumber;
        TextView stocktaking_detail_batch;
        TextView stocktaking_detail_actualNumber;
        TextView stocktaking_detail_moreOrLessNumber;
        TextView stocktaking_detail_unitPrice;
        TextView stocktaking_detail_sumMoney;

    }
}
