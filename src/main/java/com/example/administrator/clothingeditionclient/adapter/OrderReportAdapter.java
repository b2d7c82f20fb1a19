/*
 * Lists one row per JSON object in a fastjson array, showing a supplier's code, name and amounts.
 * getView inflates the row layout only when no recycled view is given, and it keeps a ViewHolder
 * in the view's tag. A recycled row is then refilled from the item at its new position. The
 * pricePower1 flag, fixed at construction, decides whether the purchase amount line is shown.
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

public class OrderReportAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;
    /**
     * Set once in the constructor and never changed, so a row hidden in the else branch of getView
     * never has to be made visible again when it is reused.
     */
    private boolean pricePower1;


    public OrderReportAdapter(JSONArray list, Context context, boolean pricePower1){

        super();
        this.context=context;
        this.list=list;
        this.pricePower1 = pricePower1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.databos_order_report_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = (JSONObject) list.get(position);
        // unitcode and unitname are read with toString(), so every item must hold both keys.
        holder.order_unitcode.setText("供货商编码："+jsonObject.get("unitcode").toString());
        holder.order_unitname.setText("供货商名称："+jsonObject.get("unitname").toString());
        if (pricePower1) {
            String money = ToastUntil.NullData(jsonObject.get("money"));
            holder.order_money.setText("采购金额："+ ToastUntil.subZeroAndDot(money));
        }else{
            holder.order_money.setVisibility(View.GONE);
        }
        // This line is filled whether or not pricePower1 is set, and it reads the value through
        // getBigDecimal rather than the raw value used above.
        String orderMoney = jsonObject.getBigDecimal("money").toString();
        holder. money.setText("金额："+ToastUntil.subZeroAndDot(orderMoney));
        return convertView;
    }
    static class ViewHolder{
    @BindView(R.id.order_unitcode) TextView order_unitcode;
   @BindView(R.id.order_unitname) TextView order_unitname;
    @BindView(R.id.order_money) TextView order_money;
    @BindView(R.id.money) TextView money;
    public ViewHolder(View view){
        ButterKnife.bind(this,view);
    }
    }
}
