/*
 * Lists trading-partner categories: each JSONObject of the array becomes a row showing its
 * sortName and sortCode after Chinese labels. The list view pulls rows through getView. getView
 * inflates databos_tradeunitsorts_list only when no recycled view is passed, and otherwise takes
 * the cached text views from the ViewHolder tag. The array is not copied, so the owner must notify
 * the adapter after changing it.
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
 * 功能：往来单位分类
 */
public class TradeUnitSortAdapter extends BaseAdapter{
	private Context context;
	private JSONArray list;
	public TradeUnitSortAdapter(JSONArray list,Context context){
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
			convertView = View.inflate(context, R.layout.databos_tradeunitsorts_list, null);
			holder = new ViewHolder();
			holder.mSortNameTV=(TextView) convertView.findViewById(R.id.tradeunitsorts_sortName);
			holder.mSortCodeTV=(TextView) convertView.findViewById(R.id.tradeunitsorts_sortCode);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list view asks only for positions 0 to getCount() - 1, so this get stays in range as
		// long as the array is not shrunk without a notification.
		JSONObject jsonObject=(JSONObject) list.get(position);
		holder.mSortNameTV.setText("分类名称："+ToastUntil.NullData(jsonObject.get("sortName")));
		holder.mSortCodeTV.setText("分类编码："+ToastUntil.NullData(jsonObject.get("sortCode")));
		return convertView;
	}

	static class ViewHolder {
		TextView mSortNameTV;
		TextView mSortCodeTV;
	}
}
