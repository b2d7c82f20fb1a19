/*
 * Displays stocktaking bills from a JSONArray: bill number, bill date, warehouse name and a
 * coloured status line. getView reuses row views through a hand-filled ViewHolder kept in each
 * view's tag. The status text comes from ToastUntil.getstatusText, given the cancle and audit
 * values. The text colour is then picked from those same two flags.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;

public class StockTakingAdapter extends BaseAdapter {

    private Context context;
    private JSONArray list;

    public StockTakingAdapter(JSONArray list, Context context) {
        this.context = context;
        this.list = list;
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
        // Ids are positions, so they change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The four TextViews are looked up only when a new row is inflated. Reused rows get them
        // back from the tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.databos_stocktaking_list, null);
            holder = new ViewHolder();
            holder.mtockTakingTV_Name = (TextView) convertView.findViewById(R.id.tv_stock_taking_name);
            holder.mtockTakingTV_Data = (TextView) convertView.findViewById(R.id.tv_stock_taking_data);
            holder.mtockTakingTV_WareHourse = (TextView) convertView.findViewById(R.id.tv_stock_taking_Warehouse);
            holder.mtockTakingTV_State = (TextView) convertView.findViewById(R.id.tv_stock_taking_state);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = (JSONObject) list.get(position);
        // A null element skips all the setText calls, so the row keeps whatever text and colour
        // its view already had.
        if(jsonObject != null){
            holder.mtockTakingTV_Name.setText("单据编号："+ToastUntil.NullData(jsonObject.get("billNumber")).toString());
            // billDate, cancle and audit are read with toString() directly. Any non-null row must
            // therefore contain all three keys, or a NullPointerException is thrown.
            holder.mtockTakingTV_Data.setText("单据日期："+ ToastUntil.stampToDate(jsonObject.get("billDate").toString()));
            holder.mtockTakingTV_WareHourse.setText("仓库名称："+ToastUntil.NullData(jsonObject.get("stmName")).toString());
            holder.mtockTakingTV_State.setText("单据状态："+ToastUntil.getstatusText(jsonObject.get("cancle").toString(),jsonObject.get("audit").toString()));
            // The flags are compared as strings against "true", and audit is checked first. A bill
            // that is both audited and cancelled is therefore shown red, like an audited one.
            if("true".equals(jsonObject.get("audit").toString())){
                //已审核
                holder.mtockTakingTV_State.setTextColor(Color.RED);
            }else  if("true".equals(jsonObject.get("cancle").toString())){
                //已作废
                holder.mtockTakingTV_State.setTextColor(Color.parseColor("#cab853"));
            }else{
                // Blue is the colour for rows that are neither audited nor cancelled. Every branch
                // sets a colour, so a recycled view never keeps an old one.
                holder.mtockTakingTV_State.setTextColor(Color.BLUE);
            }
        }

        return convertView;
    }


    /**
     * A plain holder for the four TextViews. getView fills it once per inflated row.
     */
    static class ViewHolder {
        TextView mtockTakingTV_Name;
        TextView mtockTakingTV_Data;
        TextView mtockTakingTV_WareHourse;
        TextView mtockTakingTV_State;
    }
}
