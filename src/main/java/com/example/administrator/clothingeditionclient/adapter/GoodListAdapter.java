/*
 * Shows a read-only goods list from a fastjson JSONArray, where each row gives the name, code,
 * barcode, category and stock of one element. getView reuses recycled rows through a ViewHolder
 * stored as the view tag, so findViewById runs only when a row is first inflated.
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

public class GoodListAdapter extends BaseAdapter{
	private Context context;
	private JSONArray list;
	public GoodListAdapter(JSONArray list,Context context){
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
		// A row is created only when the list has none to recycle. Otherwise, the holder from the
		// tag already points at this layout's views.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.databos_good_list, null);
			holder = new ViewHolder();
			holder.mGoodLIstItemNameDataTV=(TextView) convertView.findViewById(R.id.data_good_name_data);
			holder.mGoodLIstItemGoodCodeDataTV=(TextView) convertView.findViewById(R.id.databos_good_code_data);
			holder.mGoodLIstItemTiaoMaDataTV=(TextView) convertView.findViewById(R.id.databos_good_tiaoMa_data);
			holder.mGoodLIstItemFeileiDataTV=(TextView) convertView.findViewById(R.id.data_good_fenlei_data);
			holder.stocktaking_detail_accountNumber=(TextView) convertView.findViewById(R.id.stocktaking_detail_accountNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject=(JSONObject) list.get(position); 

		
		// Text keys go through ToastUntil.NullData, while accountNumber below is read with
		// toString and so must be present in each record.
		holder.mGoodLIstItemNameDataTV.setText("商品名称："+ToastUntil.NullData(jsonObject.get("goodName")));
		holder.mGoodLIstItemGoodCodeDataTV.setText("商品编码："+ToastUntil.NullData(jsonObject.get("goodCode")));
		holder.mGoodLIstItemTiaoMaDataTV.setText("商品条码："+ToastUntil.NullData(jsonObject.get("tiaoMa")));
		holder.mGoodLIstItemFeileiDataTV.setText("所属分类："+ToastUntil.NullData(jsonObject.get("sortName")));
		// The stock value is converted to a string first and then formatted by subZeroAndDot.
		holder.stocktaking_detail_accountNumber.setText("库存："+ToastUntil.subZeroAndDot(jsonObject.get("accountNumber").toString()));
		return convertView;
	}

	static class ViewHolder {
		TextView mGoodLIstItemNameDataTV;
		TextView mGoodLIstItemGoodCodeDataTV;
		TextView mGoodLIstItemTiaoMaDataTV;
		TextView mGoodLIstItemFeileiDataTV;
		TextView stocktaking_detail_accountNumber;
	}
}
