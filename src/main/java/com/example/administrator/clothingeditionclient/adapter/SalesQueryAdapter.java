/*
 * Supplies a list widget with one row per JSONObject in a sales-query JSONArray, showing customer
 * code, customer name and money. getView recycles row views through a ViewHolder that ButterKnife
 * binds once, when the row is inflated. The salesQueryPower flag from the constructor decides
 * whether the sales-amount line is filled or hidden. The array is kept by reference, so the caller
 * owns it, and later changes to it show up only after the adapter is notified.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;

import java.math.BigDecimal;

public class SalesQueryAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;
    private boolean salesQueryPower;
    public SalesQueryAdapter(JSONArray list, Context context,boolean salesQueryPower) {
        this.context = context;
        this.list = list;
        this.salesQueryPower = salesQueryPower;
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
        // Row ids are just positions, so an id follows the index and not the record when the array
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is inflated and bound only when there is no recycled view. The holder is stored as
        // the view's tag, so reused rows skip the id lookups.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.databos_sales_query_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Every element must be a JSONObject, or the cast throws ClassCastException.
        JSONObject jsonObject = (JSONObject) list.get(position);
        holder.sales_unitcode.setText("客户编码："+ToastUntil.NullData(jsonObject.get("unitcode")));
        holder.sales_unitname.setText("客户名称："+ToastUntil.NullData(jsonObject.get("unitname")));
        // When salesQueryPower is false, the sales-amount line is hidden instead of filled.
        if(salesQueryPower==true) {
            holder.sales_money.setText("销售金额：" + ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("money"))));
        }else{
            holder.sales_money.setVisibility(View.GONE);
        }

        // getBigDecimal returns null when the key is missing, which shows as a blank.
        BigDecimal mony = jsonObject.getBigDecimal("money");
        // The same money key is shown again here. It is read as a BigDecimal and is displayed
        // whatever salesQueryPower is.
        holder.money.setText("金额："+ToastUntil.subZeroAndDot(ToastUntil.NullData(mony)));
        return convertView;
    }

    /**
     * The fields are not private, so the binding class in this package can assign and clear them.
     */
    static class ViewHolder {
        @BindView(R.id.sales_unitcode)
        TextView sales_unitcode;
        @BindView(R.id.sales_unitname)
        TextView sales_unitname;
        @BindView(R.id.sales_money)
        TextView sales_money;
        @BindView(R.id.money)
        TextView money;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
