/*
 * Turns a JSONArray of cash and bank ledger entries into rows. Each row shows date, amounts in and
 * out, balance, bill type, bill number, item name, the person who made the bill and a remark.
 * getView caches nine TextViews in a ViewHolder tag so recycled rows skip the lookups. Three
 * public helpers give fixed placeholders for null values: formatData for the bill type,
 * billNumberData for the bill number and itemNameData for the item, person and remark. Amounts
 * pass through NullData and then ToastUntil.subZeroAndDot.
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
 * 功能：资金详情
 */
public class CashBankDetailAdpater extends BaseAdapter {
    private Context context;
    private JSONArray list;


    public CashBankDetailAdpater(JSONArray list, Context context) {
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
            convertView = View.inflate(context, R.layout.databos_cashbank_detail_item, null);
            holder = new ViewHolder();
            holder.cashbank_billDate = (TextView) convertView.findViewById(R.id.cashbank_billDate);
            holder.cashbank_addMoney = (TextView) convertView.findViewById(R.id.cashbank_addMoney);
            holder.cashbank_decMoney = (TextView) convertView.findViewById(R.id.cashbank_decMoney);
            holder.cashbank_retainMoney = (TextView) convertView.findViewById(R.id.cashbank_retainMoney);
            holder.cashbank_billTypeName = (TextView) convertView.findViewById(R.id.cashbank_billTypeName);
            holder.cashbank_billNumber = (TextView) convertView.findViewById(R.id.cashbank_billNumber);
            holder.cashbank_itemName = (TextView) convertView.findViewById(R.id.cashbank_itemName);
            holder.cashbank_employeeName = (TextView) convertView.findViewById(R.id.cashbank_employeeName);
            holder.cashbank_remark = (TextView) convertView.findViewById(R.id.cashbank_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each element must be a JSONObject, or this cast throws ClassCastException.
        JSONObject cashData = (JSONObject) list.get(position);
        holder.cashbank_billDate.setText(ToastUntil.NullData(cashData.get("billDate")));
        // toString runs before NullData, so addMoney, decMoney and retainMoney must all be
        // present. A missing one throws a NullPointerException here, and NullData only ever
        // receives a non-null string.
        holder.cashbank_addMoney.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(cashData.get("addMoney").toString())));
        holder.cashbank_decMoney.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(cashData.get("decMoney").toString())));
        holder.cashbank_retainMoney.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(cashData.get("retainMoney").toString())));
        // The text fields below check for null before toString, so missing values show
        // placeholders. For example, an entry with no itemName and no employeeName shows 项目名称:无
        // and 制单人员:无.
        holder.cashbank_billTypeName.setText(formatData(cashData.get("billTypeName")));
        holder.cashbank_billNumber.setText(billNumberData(cashData.get("billNumber")));
        holder.cashbank_itemName.setText("项目名称:" + itemNameData(cashData.get("itemName")));
        holder.cashbank_employeeName.setText("制单人员:" + itemNameData(cashData.get("employeeName")));
        holder.cashbank_remark.setText("备注:" + itemNameData(cashData.get("remark")));

        // All nine fields are set on every call, which keeps recycled rows from showing stale
        // text.
        return convertView;
    }

    /**
     * Returns 此前余额 ("previous balance") for null and otherwise the value's toString.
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
     * Returns 无 ("none") for null and otherwise the value's toString. It is used for item name,
     * person and remark.
     */
    public String itemNameData(Object ob) {
        if (ob == null) {
            return "无";
        } else {
            return ob.toString();
        }
    }

    static class ViewHolder {
        TextView cashbank_billDate;
        TextView cashbank_billNumber;
        TextView cashbank_billTypeName;
        TextView cashbank_addMoney;
        TextView cashbank_decMoney;
        TextView cashbank_retainMoney;
        TextView cashbank_itemName;
        TextView cashbank_employeeName;
        TextView cashbank_remark;
    }
}
