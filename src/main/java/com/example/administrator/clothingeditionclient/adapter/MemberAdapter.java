/*
 * Shows members from a fastjson JSONArray, one row per element, with name, level, card number,
 * birthday, mobile, points, balance and spending. Views are inflated once per recycled row and
 * cached in a ViewHolder stored in the tag. JiNameData and birthData replace a missing level or
 * birthday with fixed placeholder text.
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

public class MemberAdapter extends BaseAdapter {
	private Context context;
	private JSONArray list;
	public MemberAdapter(JSONArray list,Context context){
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
		// Lookups happen only for a newly inflated row, and recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.databos_member_list, null);
			holder = new ViewHolder();
			holder.member_huiyuanName = (TextView) convertView.findViewById(R.id.member_huiyuanName);
			holder.member_dengJiName = (TextView) convertView.findViewById(R.id.member_dengJiName);
			holder.member_cardNumber = (TextView) convertView.findViewById(R.id.member_cardNumber);
			holder.member_birth = (TextView) convertView.findViewById(R.id.member_birth);
			holder.member_mobile = (TextView) convertView.findViewById(R.id.member_mobile);
			holder.member_jiFenYu = (TextView) convertView.findViewById(R.id.member_jiFenYu);
			holder.member_chuZhiYu = (TextView) convertView.findViewById(R.id.member_chuZhiYu);
			holder.member_xiaoFeiJine = (TextView) convertView.findViewById(R.id.member_xiaoFeiJine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject=(JSONObject) list.get(position); 

		
		holder.member_huiyuanName.setText("会员名称："+ToastUntil.NullData(jsonObject.get("huiyuanName")));
		// Unlike the other rows, the level is shown without a caption prefix, as either the level
		// name or the placeholder.
		holder.member_dengJiName.setText(JiNameData(jsonObject.get("dengJiName")));
		holder.member_cardNumber.setText("会员卡号："+ToastUntil.NullData(jsonObject.get("cardNumber")));
		holder.member_birth.setText("会员生日："+ birthData(jsonObject.get("birth")));
		holder.member_mobile.setText("会员手机："+ToastUntil.NullData(jsonObject.get("mobile")));
		// jiFenYu, chuZhiYu and xiaoFeiJine are read with toString and no null check, so each
		// record must contain all three.
		holder.member_jiFenYu.setText("剩余积分："+ToastUntil.subZeroAndDot(jsonObject.get("jiFenYu").toString()));
		holder.member_chuZhiYu.setText("储存余额："+ToastUntil.subZeroAndDot(jsonObject.get("chuZhiYu").toString()));
		holder.member_xiaoFeiJine.setText("消费金额："+ToastUntil.subZeroAndDot(jsonObject.get("xiaoFeiJine").toString()));
		return convertView;
	}

	static class ViewHolder {
		TextView member_huiyuanName;
		TextView member_dengJiName;
		TextView member_cardNumber;
		TextView member_birth;
		TextView member_mobile;
		TextView member_jiFenYu;
		TextView member_chuZhiYu;
		TextView member_xiaoFeiJine;

	}

	/**
	 * Returns the placeholder when the value is null, which covers both a missing key and a JSON
	 * null; otherwise returns the value's string form.
	 */
	public String JiNameData(Object dengJiName){
		if(dengJiName==null){
			return "未设置会员等级";
		}else{
			return dengJiName.toString();
		}
	}
	/**
	 * Follows the same rule as JiNameData: a null birth gives the placeholder and anything else
	 * gives its toString, so an empty string is shown as empty.
	 */
	public String birthData(Object birth){
		if(birth==null){
			return "未录入";
		}else{
			return birth.toString();
		}
	}
}
