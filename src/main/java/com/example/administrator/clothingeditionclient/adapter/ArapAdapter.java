/*
 * Turns a JSONArray of trading-unit objects into rows that show unit name, unit code, amount
 * receivable and amount payable. Each amount goes through ToastUntil.subZeroAndDot before display.
 * getView inflates databos_arap_list only when no recycled view is passed in, and caches its four
 * TextViews in a ViewHolder kept as the view's tag. The adapter keeps the caller's array by
 * reference and reads it on every call, with no copy.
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
 * 功能：往来单位
 */
public class ArapAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;


    public ArapAdapter(JSONArray list, Context context) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // The row count follows the array's current size, so an empty array shows no rows.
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
        if (convertView == null) {
            // Inflates with no parent, so the layout's own root layout parameters are not applied
            // against the ListView.
            convertView = View.inflate(context, R.layout.databos_arap_list, null);
            holder = new ViewHolder();
            holder.arap_unitName = (TextView) convertView.findViewById(R.id.arap_unitName);
            holder.arap_shouldReceive = (TextView) convertView.findViewById(R.id.arap_shouldReceive);
            holder.arap_shouldPay = (TextView) convertView.findViewById(R.id.arap_shouldPay);
            holder.arap_unitCode = (TextView) convertView.findViewById(R.id.arap_unitCode);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its cached holder, so each of the four fields is set again
            // below to overwrite text from the row's previous position.
            holder = (ViewHolder) convertView.getTag();
        }
        // unitName, shouldReceive and shouldPay must be present. toString on a missing value
        // throws before any formatting runs; a missing unitCode shows as a blank.
        JSONObject arapBusinessData = (JSONObject) list.get(position);
        holder.arap_unitName.setText("单位:" + arapBusinessData.get("unitName").toString());
        holder.arap_unitCode.setText("编码:" + ToastUntil.NullData(arapBusinessData.get("unitCode")));
        holder.arap_shouldReceive.setText("应收:" + ToastUntil.subZeroAndDot(arapBusinessData.get("shouldReceive").toString()));
        holder.arap_shouldPay.setText("应付:" + ToastUntil.subZeroAndDot(arapBusinessData.get("shouldPay").toString()));
        return convertView;
    }

    static class ViewHolder {
        TextView arap_unitName;
        TextView arap_shouldReceive;
        TextView arap_shouldPay;
        TextView arap_unitCode;
    }
}
