/*
 * Shows a detail row for each JSON object in a fastjson array: supplier, goods, quantities, bill
 * data and people, each as a Chinese label followed by the item's value. Rows are recycled through
 * convertView, with the ViewHolder stored in the view's tag, so the twenty views are looked up
 * only once per inflated row. The pricePower flag passed to the constructor decides whether the
 * unit price and amount lines appear. Every other line is always filled.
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

import static com.example.administrator.clothingeditionclient.utils.ToastUntil.NullData;

public class OrderReportDetailAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;
    /**
     * Fixed for the adapter's life, so the GONE set on the price and amount views never has to be
     * undone when a row is reused.
     */
    private boolean pricePower;


    public OrderReportDetailAdapter(JSONArray list, Context context, boolean pricePower){

        super();
        this.context=context;
        this.list=list;
        this.pricePower=pricePower;
    }
    @Override
    public int getCount() {
        // getCount reads the array's current size on each call, because the constructor stores the
        // caller's array itself.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item if the array is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row gets a new holder; a recycled convertView already carries one in its
        // tag, set just below.
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.databos_sales_query_detail_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject=(JSONObject)list.get(position);
        // unitcode and unitname go through toString() directly, so each item must have both keys.
        // The remaining fields pass through NullData first.
        holder.sales_query_detail_unitcode.setText("供货商编码："+jsonObject.get("unitcode").toString());
        holder.sales_query_detail_goodcode.setText("货品编码："+NullData(jsonObject.get("goodcode")));
        holder.sales_query_detail_unitname.setText("供货商名称："+jsonObject.get("unitname").toString());
        // Unit price and amount share this flag check; number is shown regardless of it.
        if (pricePower) {
            holder.sales_query_detail_unitprice.setText("单价："+ToastUntil.subZeroAndDot(NullData(jsonObject.get("unitprice"))));
        }else{
            holder.sales_query_detail_unitprice.setVisibility(View.GONE);
        }
        // The numeric fields (number, plus unitprice and amount when shown) pass through
        // subZeroAndDot after NullData. The text fields pass only through NullData.
        holder.sales_query_detail_number.setText("数量："+ToastUntil.subZeroAndDot(NullData(jsonObject.get("number"))));
        holder.sales_query_detail_goodunit.setText("单位："+NullData(jsonObject.get("goodunit")));
        holder.sales_query_detail_batchcode.setText("批号："+NullData(jsonObject.get("batchcode")));
        holder.sales_query_detail_billdate.setText("单据日期："+NullData(jsonObject.get("billdate")));
        holder.sales_query_detail_stmname.setText("仓库："+NullData(jsonObject.get("stmname")));
        holder.sales_query_detail_zidingyi3.setText("货品自定义3："+NullData(jsonObject.get("zidingyi3")));
        holder.sales_query_detail_zidingyi2.setText("货品自定义2："+NullData(jsonObject.get("zidingyi2")));
        holder.sales_query_detail_zidingyi1.setText("货品自定义1："+NullData(jsonObject.get("zidingyi1")));
        holder.sales_query_detail_goodspec.setText("规格："+NullData(jsonObject.get("goodspec")));
        holder.sales_query_detail_goodname.setText("货品名称："+NullData(jsonObject.get("goodname")));
        holder.sales_query_detail_billnumber.setText("单据编码："+NullData(jsonObject.get("billnumber")));
        // This is the same flag as for the unit price, so price and amount are either both shown
        // or both hidden.
        if (pricePower) {
            holder.sales_query_detail_amount.setText("金额："+ToastUntil.subZeroAndDot(NullData(jsonObject.get("amount"))));
        }else{
            holder.sales_query_detail_amount.setVisibility(View.GONE);
        }
        holder.sales_query_detail_remark.setText("备注："+NullData(jsonObject.get("remark")));
        holder.sales_query_detail_note.setText("摘要："+NullData(jsonObject.get("note")));
        holder.sales_query_detail_auditman.setText("审核人："+NullData(jsonObject.get("auditman")));
        holder.sales_query_detail_billman.setText("制单人："+NullData(jsonObject.get("billman")));
        // The returned view is the recycled one when one was given, now holding this position's
        // data.
        return convertView;
    }
    /**
     * ButterKnife.bind in the constructor fills these annotated fields through the matching
     * _ViewBinding class. That is what makes them non-null before getView uses them.
     */
    static class ViewHolder {
        @BindView(R.id.sales_query_detail_unitcode) TextView sales_query_detail_unitcode;
        @BindView(R.id.sales_query_detail_goodcode) TextView sales_query_detail_goodcode;
        @BindView(R.id.sales_query_detail_unitname) TextView sales_query_detail_unitname;
        @BindView(R.id.sales_query_detail_unitprice) TextView sales_query_detail_unitprice;
        @BindView(R.id.sales_query_detail_number) TextView sales_query_detail_number;
        @BindView(R.id.sales_query_detail_goodunit) TextView sales_query_detail_goodunit;
        @BindView(R.id.sales_query_detail_batchcode) TextView sales_query_detail_batchcode;
        @BindView(R.id.sales_query_detail_billdate) TextView sales_query_detail_billdate;
        @BindView(R.id.sales_query_detail_stmname) TextView sales_query_detail_stmname;
        @BindView(R.id.sales_query_detail_zidingyi3) TextView sales_query_detail_zidingyi3;
        @BindView(R.id.sales_query_detail_zidingyi2) TextView sales_query_detail_zidingyi2;
        @BindView(R.id.sales_query_detail_zidingyi1) TextView sales_query_detail_zidingyi1;
        @BindView(R.id.sales_query_detail_goodspec) TextView sales_query_detail_goodspec;
        @BindView(R.id.sales_query_detail_goodname) TextView sales_query_detail_goodname;
        @BindView(R.id.sales_query_detail_billnumber) TextView sales_query_detail_billnumber;
        @BindView(R.id.sales_query_detail_amount) TextView sales_query_detail_amount;
        @BindView(R.id.sales_query_detail_remark) TextView sales_query_detail_remark;
        @BindView(R.id.sales_query_detail_note) TextView sales_query_detail_note;
        @BindView(R.id.sales_query_detail_auditman) TextView sales_query_detail_auditman;
        @BindView(R.id.sales_query_detail_billman) TextView sales_query_detail_billman;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
