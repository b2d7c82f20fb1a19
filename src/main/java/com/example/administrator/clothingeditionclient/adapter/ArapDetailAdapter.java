/*
 * Turns a JSONArray of ledger entries for one trading unit into rows. Each row shows date, added,
 * removed and remaining amounts, bill type, bill number and summary. getView caches seven
 * TextViews in a ViewHolder tag so recycled rows skip findViewById. Three public helpers map a
 * missing value to a fixed placeholder: formatData for the bill type, billNumberData for the bill
 * number and itemNameData for the remark. Only the amounts go through ToastUntil.subZeroAndDot.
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
 * 功能： 往来详情
 */
public class ArapDetailAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;


    public ArapDetailAdapter(JSONArray list, Context context) {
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
            convertView = View.inflate(context, R.layout.databos_arap_detail_list, null);
            holder = new ViewHolder();
            holder.arap_detail_billDate = (TextView) convertView.findViewById(R.id.arap_detail_billDate);
            holder.arap_detail_addMoney = (TextView) convertView.findViewById(R.id.arap_detail_addMoney);
            holder.arap_detail_decMoney = (TextView) convertView.findViewById(R.id.arap_detail_decMoney);
            holder.arap_detail_retainMoney = (TextView) convertView.findViewById(R.id.arap_detail_retainMoney);
            holder.arap_detail_billTypeName = (TextView) convertView.findViewById(R.id.arap_detail_billTypeName);
            holder.arap_detail_billNumber = (TextView) convertView.findViewById(R.id.arap_detail_billNumber);
            holder.arap_detail_remark = (TextView) convertView.findViewById(R.id.arap_detail_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each element must be a JSONObject, or the cast throws ClassCastException.
        JSONObject cashData = (JSONObject) list.get(position);
        holder.arap_detail_billDate.setText(ToastUntil.NullData(cashData.get("billDate")));
        // A missing addMoney, decMoney or retainMoney shows as a blank.
        holder.arap_detail_addMoney.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(cashData.get("addMoney"))));
        holder.arap_detail_decMoney.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(cashData.get("decMoney"))));
        holder.arap_detail_retainMoney.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(cashData.get("retainMoney"))));
        // Because each helper checks for null before calling toString, a row with no billTypeName,
        // billNumber or remark still renders. For example, {"billDate":"x","retainMoney":5} shows
        // 此前余额 as its type, 前期单据 as its number and 摘要:无 as its summary.
        holder.arap_detail_billTypeName.setText(formatData(cashData.get("billTypeName")));
        holder.arap_detail_billNumber.setText(billNumberData(cashData.get("billNumber")));
        // Every field is set on every call, so a recycled row never keeps text from another
        // position.
        holder.arap_detail_remark.setText("摘要:" + itemNameData(cashData.get("remark")));

        return convertView;
    }

    /**
     * Returns the fixed text 此前余额 ("previous balance") for null and otherwise the value's
     * toString, so a row without a bill type still shows a label.
     */
    public String formatData(Object ob) {
        if (ob == null) {
            return "此前余额";
        } else {
            return ob.toString();
        }
    }

    /**
     * Returns 前期单据 ("earlier bill") for null and otherwise the value's toString.
     */
    public String billNumberData(Object ob) {
        if (ob == null) {
            return "前期单据";
        } else {
            return ob.toString();
        }
    }

    /**
     * Returns 无 ("none") for null and otherwise the value's toString. It is used for the remark.
     */
    public String itemNameData(Object ob) {
        if (ob == null) {
            return "无";
        } else {
            return ob.toString();
        }
    }

    static class ViewHolder {
        TextView arap_detail_billDate;
        TextView arap_detail_billNumber;
        TextView arap_detail_billTypeName;
        TextView arap_detail_addMoney;
        TextView arap_detail_decMoney;
        TextView arap_detail_retainMoney;
        TextView arap_detail_remark;
    }
}
