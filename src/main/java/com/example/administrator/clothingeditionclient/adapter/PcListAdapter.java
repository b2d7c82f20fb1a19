/*
 * Backs the stocktaking list: each JSON object gives a batch, a book quantity and an editable
 * actual quantity, plus a selection checkbox. Rows are cached in lmap by position instead of being
 * recycled. Each row's listeners write straight back into its JSON object: the checkbox stores
 * isselect, and the EditText stores actualNumber on every change. The public hasPici flag is read
 * on every getView, so changing it takes effect on the next redraw.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;

import java.util.HashMap;

/**
 * 盘存主页列表 适配器
 *
 */
public class PcListAdapter extends BaseAdapter {

    private Context context;
    private JSONArray list;
    public boolean hasPici=false;//是进行批次处理还是货号处理
    /**
     * Maps a list position to the row view first built for it. Entries are never removed, so a row
     * stays tied to its position even if the array changes.
     */
    HashMap<Integer ,View> lmap = new HashMap<Integer ,View>();
    public PcListAdapter(JSONArray list, Context context){

        super();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // convertView is ignored; a row is inflated only the first time its position is seen, so
        // memory grows with the number of rows shown.
        if (lmap.get(position)==null) {//lmap 中有此位置的 view 时复用，否则重新加载
            convertView = View.inflate(context, R.layout.databos_good_list_pc,null);
            holder = new ViewHolder(convertView);
            // The listener captures position; that stays right because lmap never hands this view
            // to another position.
            holder.good_item_for_pc_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    JSONObject info = (JSONObject) list.get(position);
                    info.put("isselect",isChecked); //将此列表项的选择状态存放值list集合数据中
                }
            });

            //修改数目时 保存实际值
            holder.stocktaking_detail_actualNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ((JSONObject) getItem(position)).put("actualNumber",s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            convertView.setTag(holder);
            lmap.put(position, convertView);
        }else {
            convertView = lmap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every getView, replacing the previous touch listener. Touching the quantity field
        // selects the row, and returning false lets the EditText still receive the touch and take
        // focus.
        holder.stocktaking_detail_actualNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId()==R.id.stocktaking_detail_actualNumber)
                    holder.good_item_for_pc_checkbox.setChecked(true);
                return false;
            }
        });

        JSONObject jsonObject=(JSONObject)list.get(position);
        holder.stocktaking_detail_accountNumber.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("accountNumber"))));
        holder.stocktaking_detail_batch.setText(ToastUntil.NullData(jsonObject.get("batch")));
        // The TextWatcher is already attached, so this setText fires onTextChanged and writes the
        // formatted text back into actualNumber.
        holder.stocktaking_detail_actualNumber.setText(ToastUntil.subZeroAndDot(ToastUntil.NullData(jsonObject.get("actualNumber"))));
        // Each item needs a Boolean under isselect, because unboxing a missing value throws.
        // Setting the state also fires the checkbox listener, which stores the same value again.
        holder.good_item_for_pc_checkbox.setChecked((Boolean) jsonObject.get("isselect"));//设置正确的选择状态
        // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not shift
        // when hasPici changes.
        holder.good_item_for_pc_checkbox.setVisibility(hasPici ? View.VISIBLE : View.INVISIBLE);
      return convertView;
    }

        public void onClick(View v){

        }
    public boolean onLongClick(View v){

            return true;
    }
    /**
     * Unlike the annotated holders, this one looks up its views with findViewById in the
     * constructor.
     */
    static class ViewHolder{
        TextView stocktaking_detail_batch;//批号
        TextView stocktaking_detail_accountNumber;//账面数量
        EditText stocktaking_detail_actualNumber;//实际数量
        CheckBox good_item_for_pc_checkbox;
        public ViewHolder(View view){
            stocktaking_detail_batch = (TextView) view.findViewById(R.id.stocktaking_detail_batch);
            stocktaking_detail_accountNumber = (TextView) view.findViewById(R.id.stocktaking_detail_accountNumber);
            stocktaking_detail_actualNumber = (EditText) view.findViewById(R.id.stocktaking_detail_actualNumber);
            good_item_for_pc_checkbox = (CheckBox) view.findViewById(R.id.good_item_for_pc_checkbox);
        }
    }
}
