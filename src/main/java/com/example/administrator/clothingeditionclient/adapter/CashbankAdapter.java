/*
 * Shows a cash-and-bank account list: each element of the fastjson array becomes one row with
 * account name, account code and balance, each behind a Chinese label. The list view calls
 * getCount and getView. getView inflates the row layout only when no recycled row is passed in,
 * and caches its three text views in a ViewHolder tag so reused rows skip findViewById. The array
 * is kept by reference, so the owner edits it and then calls notifyDataSetChanged.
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
 * 功能：现金银行
 */
public class CashbankAdapter extends BaseAdapter{
	private Context context;
	private JSONArray list;
	public CashbankAdapter(JSONArray list,Context context){
		this.context=context;
		this.list=list;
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
			convertView = View.inflate(context, R.layout.databos_cashbank_list, null);
			holder = new ViewHolder();
			holder.mAccountNameTV=(TextView) convertView.findViewById(R.id.cashbank_item_accountName);
			holder.mAccountCodeTV=(TextView) convertView.findViewById(R.id.cashbank_item_accountCode);
			holder.mRetainMoneyTV=(TextView) convertView.findViewById(R.id.cashbank_item_retainMoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every element must be a JSONObject; any other element makes this cast throw
		// ClassCastException.
		JSONObject jsonObject=(JSONObject) list.get(position);
		holder.mAccountNameTV.setText("账户名称："+ToastUntil.NullData(jsonObject.get("accountName")));
		holder.mAccountCodeTV.setText("账户编码："+ToastUntil.NullData(jsonObject.get("accountCode")));
		holder.mRetainMoneyTV.setText("余额："+ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("retainMoney"))));
		return convertView;
	}

	static class ViewHolder {
		TextView mAccountNameTV;
		TextView mAccountCodeTV;
		TextView mRetainMoneyTV;
	}
}
