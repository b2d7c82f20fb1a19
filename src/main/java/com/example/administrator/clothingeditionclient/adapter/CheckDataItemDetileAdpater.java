/*
 * Fills a ListView from a fastjson JSONArray of detail records, one row per element, with captions
 * chosen by a category code. getView inflates a row only when there is none to reuse. It keeps the
 * row's four TextViews in a ViewHolder bound by Butter Knife and stores it as the view tag. The
 * category passed to the constructor picks which record keys and captions fill those views.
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

public class CheckDataItemDetileAdpater extends BaseAdapter{
	private Context context;
	private JSONArray list;
	private String category;
	public CheckDataItemDetileAdpater(JSONArray list,Context context,String category){
		this.context=context;
		this.list=list;
		this.category=category;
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
			convertView = View.inflate(context, R.layout.databos_check_item_detile_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject=(JSONObject) list.get(position);
		// The three checks are separate ifs, but the codes differ, so at most one branch runs. For
		// any other code, no text is set.
		if(category.equals("19")){
			holder.accountCode.setText("账户编码:"+ToastUntil.NullData(jsonObject.get("accountCode")));
			holder.accountName.setText("收款账户:"+ToastUntil.NullData(jsonObject.get("accountName")));
			// sumMoney is read with toString directly, so each record needs that key. The other
			// keys go through NullData first.
			holder.sumMoney.setText("收款金额:"+ToastUntil.subZeroAndDot(jsonObject.get("sumMoney").toString()));
			holder.remark.setText("备注:"+ToastUntil.NullData(jsonObject.get("remark")));
		}if(category.equals("20")){
			
			holder.accountCode.setText("账户编码:"+ToastUntil.NullData(jsonObject.get("accountCode")));
			holder.accountName.setText("付款账户:"+ToastUntil.NullData(jsonObject.get("accountName")));
			holder.sumMoney.setText("付款金额:"+ToastUntil.subZeroAndDot(jsonObject.get("sumMoney").toString()));
			holder.remark.setText("备注:"+ToastUntil.NullData(jsonObject.get("remark")));
		}if(category.equals("17")){
			// For category 17, the view named accountCode shows the item name and the view named
			// accountName shows the item code.
			holder.accountCode.setText("项目名称:"+ToastUntil.NullData(jsonObject.get("itemName")));
			holder.accountName.setText("项目编码:"+ToastUntil.NullData(jsonObject.get("itemCode")));
			holder.sumMoney.setText("开支金额:"+ToastUntil.subZeroAndDot(jsonObject.get("sumMoney").toString()));
			holder.remark.setText("备注:"+ToastUntil.NullData(jsonObject.get("remark")));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView accountCode;
		TextView accountName;
		TextView sumMoney;
		TextView remark;

		/**
		 * ButterKnife.bind fills the four fields from the row view before getView stores the
		 * holder as the tag.
		 */
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
