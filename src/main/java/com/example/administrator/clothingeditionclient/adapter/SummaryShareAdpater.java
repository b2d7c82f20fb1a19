/*
 * Shows per-store sales summary rows, one for each JSON object in the array given at construction.
 * Each row holds the sales count and amount, the return amount and count, and the rounding-off
 * amount. getView inflates the row layout only when no recycled view is offered, and keeps the
 * looked-up text views in a ViewHolder tag for reuse. Positions serve as both the array index and
 * the item id.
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

public class SummaryShareAdpater extends BaseAdapter{
    /**
     * Every accessor indexes this array directly by position, and getCount reads its size on each
     * call, so changes to the array appear after notifyDataSetChanged.
     */
    private JSONArray list;
    private Context context;
    private TextView cashbank_sumMoney;

    public SummaryShareAdpater(JSONArray list, Context context) {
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
        // Row views are looked up only when inflating; a recycled convertView already carries its
        // holder in its tag.
        if(convertView==null){

            convertView = View.inflate(context, R.layout.databos_summary_share_list,null);
            holder = new ViewHolder();
            holder.summary_share_dianName=(TextView)convertView.findViewById(R.id.summary_share_dianName);
            holder.summary_share_saleCount=(TextView)convertView.findViewById(R.id.summary_share_saleCount);
            holder.summary_share_saleAmt=(TextView)convertView.findViewById(R.id.summary_share_saleAmt);
            holder.summary_share_withdrawAmt=(TextView)convertView.findViewById(R.id.summary_share_withdrawAmt);
            holder.summary_share_withdrawCount=(TextView)convertView.findViewById(R.id.summary_share_withdrawCount);
            holder.summary_share_moLing=(TextView)convertView.findViewById(R.id.summary_share_moLing);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field passes through NullData, so an absent one shows as a blank.
        JSONObject json = (JSONObject) list.get(position);
        // The store name is shown with no label, while every count and amount goes through
        // subZeroAndDot after NullData and gets a label. Only the sales and rounding-off amounts
        // also get the yuan suffix.
        holder.summary_share_dianName.setText(ToastUntil.NullData(json.get("dianName")));
        holder.summary_share_saleCount.setText("销售数量："+ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("saleCount"))));
        holder.summary_share_saleAmt.setText("销售金额："+ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("saleAmt")))+"元");
        holder.summary_share_withdrawAmt.setText("退货金额："+ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("withdrawAmt"))));
        holder.summary_share_withdrawCount.setText("退货数量："+ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("withdrawCount"))));
        holder.summary_share_moLing.setText("抹零金额："+ToastUntil.subZeroAndDot(ToastUntil.NullData(json.get("moLing")))+"元");
        return convertView;
    }

    /**
     * Caches the six text views of a row, so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView summary_share_dianName;
        TextView summary_share_saleCount;
        TextView summary_share_saleAmt;
        TextView summary_share_withdrawAmt;
        TextView summary_share_withdrawCount;
        TextView summary_share_moLing;
    }

}
