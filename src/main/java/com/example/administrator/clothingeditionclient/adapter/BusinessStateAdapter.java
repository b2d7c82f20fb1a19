/*
 * Turns a JSONArray of business-summary items into rows that show code, name and sum. The sum's
 * text colour depends on itemType and the row background depends on level. getView caches the
 * three TextViews in a ViewHolder tag. It finds the row's RelativeLayout again on each call.
 * DataColor and BeiJIng each return a hex colour string that Color.parseColor turns into an int.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;

/**
 * 功能： 业务状况
 */
public class BusinessStateAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;


    public BusinessStateAdapter(JSONArray list, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.databos_business_list, null);
            holder = new ViewHolder();
            holder.business_list_itemCode = (TextView) convertView.findViewById(R.id.business_list_itemCode);
            holder.business_list_itemName = (TextView) convertView.findViewById(R.id.business_list_itemName);
            holder.business_list_sumMoney = (TextView) convertView.findViewById(R.id.business_list_sumMoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject outStockData = (JSONObject) list.get(position);
        holder.business_list_itemCode.setText(ToastUntil.NullData(outStockData.get("itemCode")));
        holder.business_list_itemName.setText(ToastUntil.NullData(outStockData.get("itemName")));
        // sumMoney, itemType and level must all be present, because each has toString called on it
        // directly and a missing one throws a NullPointerException. itemCode and itemName go
        // through NullData first.
        holder.business_list_sumMoney.setText(ToastUntil.subZeroAndDot(outStockData.get("sumMoney").toString()));
        // The colour is set on every call, so a recycled row never keeps the previous item's
        // colour.
        holder.business_list_sumMoney.setTextColor(Color.parseColor(DataColor(outStockData.get("itemType").toString())));
        // Looked up on each call rather than cached in the holder. The colour is set
        // unconditionally because a recycled row would otherwise keep its old background.
        RelativeLayout mCompetentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.business_list);
        mCompetentRelativeLayout.setBackgroundColor(Color.parseColor(BeiJIng(outStockData.get("level").toString())));
        return convertView;
    }

    /**
     * Starts from #e31f1f and reassigns only for type 2 or 3, which give #006022. So "1", "9" or
     * "" all end up #e31f1f. A null itemType never reaches here, because toString would already
     * have thrown.
     */
    private String DataColor(String itemType) {
        String anInt = "#e31f1f";
        if (itemType.equals("1")) {
            anInt = "#e31f1f";
        } else if (itemType.equals("2")) {
            anInt = "#006022";
        } else if (itemType.equals("3")) {
            anInt = "#006022";
        }
        return anInt;
    }

    /**
     * Returns #9AC0CD only when level is exactly "1". Any other level, such as "0" or "2", gives
     * #FFFFFF.
     */
    public String BeiJIng(String level) {
        String should = "#FFFFFF";
        if (level.equals("1")) {
            should = "#9AC0CD";
        }
        return should;
    }

    static class ViewHolder {
        TextView business_list_itemCode;
        TextView business_list_itemName;
        TextView business_list_sumMoney;

    }
}
