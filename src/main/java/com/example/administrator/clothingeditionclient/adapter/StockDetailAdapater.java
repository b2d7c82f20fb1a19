/*
 * Lists stock per warehouse: each JSONObject of the array becomes a row with stmNam and
 * storageNumber, shown bare without a label. getView inflates databos_stock_detail_list only when
 * no recycled row is passed, and caches the two text views in a ViewHolder tag. The array is read
 * by reference on every call, so the owner's later edits show after notifyDataSetChanged.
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
 * 功能：库存详情
 */
public class StockDetailAdapater extends BaseAdapter{
	private Context context;
	private JSONArray list;
	public StockDetailAdapater(JSONArray list,Context context){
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
			convertView = View.inflate(context, R.layout.databos_stock_detail_list, null);
			holder = new ViewHolder();
			holder.mStmNamTV=(TextView) convertView.findViewById(R.id.stock_detail_item_stmNam);
			holder.mStorageNumberTV=(TextView) convertView.findViewById(R.id.stock_detail_item_storageNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject=(JSONObject) list.get(position);
		holder.mStmNamTV.setText(ToastUntil.NullData(jsonObject.get("stmNam")));
		// Unlike the name, the quantity is also run through subZeroAndDot after NullData.
		holder.mStorageNumberTV.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("storageNumber"))));
		return convertView;
	}

	static class ViewHolder {
		TextView mStmNamTV;
		TextView mStorageNumberTV;
	}
}
