/*
 * Lists employees from a fastjson JSONArray, showing each element's name, number and department in
 * one row. A row view is inflated once, its TextViews are cached in a ViewHolder kept as the view
 * tag, and the row is rebound for each position.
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

public class EmployeeAdapter extends BaseAdapter{
	private Context context;
	private JSONArray list;
	public EmployeeAdapter(JSONArray list,Context context){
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.databos_employee_list, null);
			holder = new ViewHolder();
			holder.mEmployeeNameTV=(TextView) convertView.findViewById(R.id.employee_name);
			holder.mEmployeeNumberTV=(TextView) convertView.findViewById(R.id.employee_number);
			holder.mEmployeeDepartmentTV=(TextView) convertView.findViewById(R.id.employee_department);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject=(JSONObject) list.get(position); 
		// Each record must hold employeeName, employeeNumber and departmentName, because toString
		// is called on each value without a null check.
		holder.mEmployeeNameTV.setText("员工姓名："+jsonObject.get("employeeName").toString());
		holder.mEmployeeNumberTV.setText("员工编号："+jsonObject.get("employeeNumber").toString());
		holder.mEmployeeDepartmentTV.setText("所属部门："+jsonObject.get("departmentName").toString());
		return convertView;
	}

	static class ViewHolder {
		TextView mEmployeeNameTV;
		TextView mEmployeeNumberTV;
		TextView mEmployeeDepartmentTV;
	}
}
