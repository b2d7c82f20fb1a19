/*
 * Lists stock records from a JSONArray, one row per JSONObject, with name, code, barcode, spec,
 * unit, stock quantity and, when pricePower1 is true, cost price. getView inflates a row only when
 * it has none to reuse, looks up the seven TextViews by hand into a ViewHolder, and keeps that
 * holder in the view's tag. Recycled rows then take their TextViews from the tag, and only the
 * text is rewritten.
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

public class StockAdpater extends BaseAdapter {

    private Context context;
    private JSONArray list;
    /**
     * This flag is set once in the constructor and controls whether the cost-price line is filled
     * or hidden.
     */
    private boolean pricePower1;
    public StockAdpater(JSONArray list, Context context,boolean pricePower1) {
        this.context = context;
        this.list = list;
        this.pricePower1 = pricePower1;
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
        // Positions double as ids, so an id names a slot, not a stock record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // The findViewById lookups run only for a newly inflated row. Each cast assumes the id in
        // databos_stock_list is a TextView.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.databos_stock_list, null);
            holder = new ViewHolder();
            holder.stock_goodName  = (TextView) convertView.findViewById(R.id.stock_goodName);
            holder.stock_goodCode  = (TextView) convertView.findViewById(R.id.stock_goodCode);
            holder.stock_tiaoMa  = (TextView) convertView.findViewById(R.id.stock_tiaoMa);
            holder.stock_storageNumber  = (TextView) convertView.findViewById(R.id.stock_storageNumber);
            holder.stock_goodSpec  = (TextView) convertView.findViewById(R.id.stock_goodSpec);
            holder.stock_goodUnitName  = (TextView) convertView.findViewById(R.id.stock_goodUnitName);
            holder.stock_costprice  = (TextView) convertView.findViewById(R.id.stock_costprice);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The element must be a JSONObject, or the cast throws.
        JSONObject jsonObject = (JSONObject) list.get(position);
        // goodName and goodCode are read with toString() directly, so every record must contain
        // both keys. The other fields go through NullData.
        holder.stock_goodName.setText("商品名称："+jsonObject.get("goodName").toString());
        holder.stock_goodCode.setText("商品编码："+jsonObject.get("goodCode").toString());
        holder.stock_tiaoMa.setText("商品条码："+ToastUntil.NullData(jsonObject.get("tiaoMa")));
        holder.stock_goodSpec.setText("商品规格："+ToastUntil.NullData(jsonObject.get("goodSpec")));
        holder.stock_goodUnitName.setText("商品单位："+ToastUntil.NullData(jsonObject.get("goodUnitName")));
        // storageNumber is read as a plain object through get, while costPrice below is read with
        // getBigDecimal. Both then pass through NullData and subZeroAndDot.
        holder.stock_storageNumber.setText("商品库存："+ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("storageNumber"))));
        // When pricePower1 is false, the cost-price line is set to GONE and is not filled.
        if(pricePower1==true) {
            holder.stock_costprice.setText("成本价："+ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.getBigDecimal("costPrice"))));
        }else{
            holder.stock_costprice.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A plain holder with no binding library. getView fills all seven fields when it inflates a
     * row.
     */
    static class ViewHolder {
        TextView stock_goodName;
        TextView stock_goodCode;
        TextView stock_tiaoMa;
        TextView stock_storageNumber;
        TextView stock_goodSpec;
        TextView stock_goodUnitName;
        TextView stock_costprice;

    }
}
