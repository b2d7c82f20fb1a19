/*
 * Turns a JSONArray of account-set objects into list rows, each showing name, year and database
 * name with a fixed Chinese label. getView inflates a row only when no recycled view is given, and
 * keeps its three TextViews in a ViewHolder stored as the view's tag, so a recycled row skips the
 * lookups. The array is held by reference, so changes made to it appear once the list is told the
 * data changed.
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

/**
 * 功能：账套
 */
public class AccountAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;


    public AccountAdapter(JSONArray list, Context context) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // Reads the array's size on every call, so an empty array gives an empty list, and a null
        // array throws here.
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
            convertView = View.inflate(context, R.layout.databos_item_zhangtao_list, null);
            holder = new ViewHolder();
            holder.mActNameTV = (TextView) convertView.findViewById(R.id.tv_actName);          //账套名称
            holder.mYeardTV = (TextView) convertView.findViewById(R.id.tv_yeard);              //账套年度
            holder.mDatabaseNameTV = (TextView) convertView.findViewById(R.id.tv_databaseName);//数据库名
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each element must be a JSONObject that holds yeard, actName and databaseName. If any of
        // them is missing, toString throws a NullPointerException.
        JSONObject accountData = (JSONObject) list.get(position);
        holder.mYeardTV.setText("帐套年度："+accountData.get("yeard").toString());
        holder.mActNameTV.setText("帐套名称："+accountData.get("actName").toString());
        holder.mDatabaseNameTV.setText("数据库名："+accountData.get("databaseName").toString());
        return convertView;
    }

    static class ViewHolder {
        TextView mActNameTV;
        TextView mYeardTV;
        TextView mDatabaseNameTV;
    }
}
