/*
 * Shows one sales-detail line per JSONObject of a JSONArray: customer, bill, goods, warehouse,
 * quantity, optional price and amount, remarks and the people on the bill. getView reuses row
 * views through a ViewHolder that ButterKnife binds once, when the row is inflated, and then
 * writes every text field from the row's keys. The pricePower flag from the constructor decides
 * whether the unit-price and amount lines are filled or hidden. The caller keeps ownership of the
 * array, since only the reference is stored.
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

public class SalesQueryDetailAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;
    private boolean pricePower;
    public SalesQueryDetailAdapter(JSONArray list, Context context,boolean pricePower) {
        this.context = context;
        this.list = list;
        this.pricePower = pricePower;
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
        // The id is the row index, so ids are not stable if the array is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated and bound only when there is no view to recycle. The holder goes
        // in the view's tag, so the next reuse gets it back without looking up twenty ids again.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.databos_sales_query_detail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The element must be a JSONObject, or this cast throws ClassCastException.
        JSONObject jsonObject = (JSONObject) list.get(position);

        // unitcode, unitname and billdate are converted with toString() directly, not through
        // NullData. So each row must carry these keys, or a NullPointerException is thrown.
        holder.sales_query_detail_unitcode.setText("客户编码："+jsonObject.get("unitcode").toString());
        holder.sales_query_detail_unitname.setText("客户名称："+jsonObject.get("unitname").toString());
        // Every other text field goes through ToastUntil.NullData, so a missing key does not break
        // the row.
        holder.sales_query_detail_billnumber.setText("单据编码："+ToastUntil.NullData(jsonObject.get("billnumber")));
        holder.sales_query_detail_goodspec.setText("规格："+ToastUntil.NullData(jsonObject.get("goodspec")));
        holder.sales_query_detail_billdate.setText("单据日期："+jsonObject.get("billdate").toString());
        holder.sales_query_detail_goodcode.setText("货品编码："+ToastUntil.NullData(jsonObject.get("goodcode")));
        holder.sales_query_detail_goodname.setText("货品名称："+ToastUntil.NullData(jsonObject.get("goodname")));
        holder.sales_query_detail_zidingyi1.setText("货品自定义1："+ToastUntil.NullData(jsonObject.get("zidingyi1")));
        holder.sales_query_detail_zidingyi2.setText("货品自定义2："+ToastUntil.NullData(jsonObject.get("zidingyi2")));
        holder.sales_query_detail_zidingyi3.setText("货品自定义3："+ToastUntil.NullData(jsonObject.get("zidingyi3")));
        holder.sales_query_detail_stmname.setText("仓库："+ToastUntil.NullData(jsonObject.get("stmname")));
        holder.sales_query_detail_batchcode.setText("批号："+ToastUntil.NullData(jsonObject.get("batchcode")));
        holder.sales_query_detail_goodunit.setText("单位："+ToastUntil.NullData(jsonObject.get("goodunit")));
        // Quantity, unit price and amount also pass through ToastUntil.subZeroAndDot after
        // NullData. Only these three numeric keys get that second step.
        holder.sales_query_detail_number.setText("数量："+ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("number"))));
        // With pricePower false, both price-related lines are set to GONE, and their text is left
        // as it was.
        if(pricePower==true) {
            holder.sales_query_detail_unitprice.setText("单价：" + ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("unitprice"))));
            holder.sales_query_detail_amount.setText("金额：" + ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("amount"))));
        }else{
            holder.sales_query_detail_unitprice.setVisibility(View.GONE);
            holder.sales_query_detail_amount.setVisibility(View.GONE);
        }
        // remark, note, billman and auditman are written whatever pricePower is.
        holder.sales_query_detail_remark.setText("备注："+ToastUntil.NullData(jsonObject.get("remark")));
        holder.sales_query_detail_note.setText("摘要："+ToastUntil.NullData(jsonObject.get("note")));
        holder.sales_query_detail_billman.setText("制单人："+ToastUntil.NullData(jsonObject.get("billman")));
        holder.sales_query_detail_auditman.setText("审核人："+ToastUntil.NullData(jsonObject.get("auditman")));
        return convertView;
    }

    /**
     * The field names must match the R.id names used by the binding class, which assigns them
     * through these non-private fields.
     */
    static class ViewHolder {
        @BindView(R.id.sales_query_detail_unitcode)
        TextView sales_query_detail_unitcode;
        @BindView(R.id.sales_query_detail_goodcode)
        TextView sales_query_detail_goodcode;
        @BindView(R.id.sales_query_detail_unitname)
        TextView sales_query_detail_unitname;
        @BindView(R.id.sales_query_detail_unitprice)
        TextView sales_query_detail_unitprice;
        @BindView(R.id.sales_query_detail_number)
        TextView sales_query_detail_number;
        @BindView(R.id.sales_query_detail_goodunit)
        TextView sales_query_detail_goodunit;
        @BindView(R.id.sales_query_detail_batchcode)
        TextView sales_query_detail_batchcode;
        @BindView(R.id.sales_query_detail_billdate)
        TextView sales_query_detail_billdate;
        @BindView(R.id.sales_query_detail_stmname)
        TextView sales_query_detail_stmname;
        @BindView(R.id.sales_query_detail_zidingyi3)
        TextView sales_query_detail_zidingyi3;
        @BindView(R.id.sales_query_detail_zidingyi2)
        TextView sales_query_detail_zidingyi2;
        @BindView(R.id.sales_query_detail_zidingyi1)
        TextView sales_query_detail_zidingyi1;
        @BindView(R.id.sales_query_detail_goodspec)
        TextView sales_query_detail_goodspec;
        @BindView(R.id.sales_query_detail_goodname)
        TextView sales_query_detail_goodname;
        @BindView(R.id.sales_query_detail_billnumber)
        TextView sales_query_detail_billnumber;
        @BindView(R.id.sales_query_detail_amount)
        TextView sales_query_detail_amount;
        @BindView(R.id.sales_query_detail_remark)
        TextView sales_query_detail_remark;
        @BindView(R.id.sales_query_detail_note)
        TextView sales_query_detail_note;
        @BindView(R.id.sales_query_detail_auditman)
        TextView sales_query_detail_auditman;
        @BindView(R.id.sales_query_detail_billman)
        TextView sales_query_detail_billman;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
