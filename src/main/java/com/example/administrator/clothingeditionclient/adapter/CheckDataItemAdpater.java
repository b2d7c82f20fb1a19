/*
 * Turns a JSONArray of bills into rows whose labels depend on a category code given to the
 * constructor. "20" and "19" show bill number, unit and amount. "17" hides the unit and labels the
 * amount as a cost total. The ViewHolder is filled by ButterKnife through its generated binding
 * class, and the holder is stored as the row's tag for reuse.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;

public class CheckDataItemAdpater extends BaseAdapter {
    private Context context;
    private JSONArray list;
    private String category;


    public CheckDataItemAdpater(JSONArray list, Context context, String category) {
        this.context = context;
        // Set only here, so every row of one adapter takes the same branch in getView, and a null
        // category throws NullPointerException on the first row.
        this.category = category;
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
            convertView = View.inflate(context, R.layout.databos_check_data_list, null);
            // ButterKnife.bind fills the holder's fields from this row, so the layout must hold
            // public_billNumber, public_unitName and public_sumMoney.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject accountData = (JSONObject) list.get(position);
        //收款
        if (category.equals("20")) {
            // String concatenation turns a missing value into the text "null", so a row with no
            // billNumber shows 单据编号：null. NullData always receives a non-null string here.
            holder.billNumber.setText(ToastUntil.NullData("单据编号：" + accountData.get("billNumber")));
            holder.unitName.setText(ToastUntil.NullData("付款单位：" + accountData.get("unitName")));
            // subZeroAndDot receives the whole labelled text, such as 收款金额：12.50, not the bare
            // number.
            holder.sumMoney.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData("收款金额：" + accountData.get("sumMoney"))));
        }
        // Differs from "20" only in the unit label 收款单位 (receiving unit) instead of 付款单位 (paying
        // unit).
        if (category.equals("19")) {
            holder.billNumber.setText(ToastUntil.NullData("单据编号：" + accountData.get("billNumber")));
            holder.unitName.setText(ToastUntil.NullData("收款单位：" + accountData.get("unitName")));
            holder.sumMoney.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData("收款金额：" + accountData.get("sumMoney"))));
        }
        //费用
        if (category.equals("17")) {
            // The unit line is hidden and never made visible again. This holds for every row
            // because the category is fixed for the adapter.
            holder.unitName.setVisibility(View.GONE);
            holder.billNumber.setText(ToastUntil.NullData("单据编号：" + accountData.get("billNumber")));
            holder.sumMoney.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData("费用合计：" + accountData.get("sumMoney"))));
        }
        // For a category other than 20, 19 or 17, nothing is set, so new rows keep the layout's
        // text and recycled rows keep their earlier text.
        return convertView;
    }

    static class ViewHolder {
        TextView billNumber;
        TextView unitName;
        TextView sumMoney;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
