/*
 * Shows an editable goods list, one row per element of a fastjson JSONArray, where each row's
 * actual count can be changed or the row deleted. Each row's EditText gets a TextWatcher that
 * writes typed text back into that row's JSONObject, so the list passed in holds the edits. The
 * watcher is kept in the field's tag and swapped on each getView. A shared mCurrentTouchedIndex,
 * set by a touch listener, tells getView which row's field should take focus after the list
 * redraws, and the delete button removes the element after a confirm dialog.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.ToastUntil;

public class GoodListAdapterForAdd extends BaseAdapter {
    private Context context;
    private JSONArray list;
    public GoodListAdapterForAdd(JSONArray list, Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.databos_good_list_item_for_add, null);
            holder = new ViewHolder();
            holder.mGoodLIstItemNameDataTV = (TextView) convertView.findViewById(R.id.data_good_name_data);
            holder.mGoodLIstItemGoodCodeDataTV = (TextView) convertView.findViewById(R.id.databos_good_code_data);
            holder.mGoodLIstItemTiaoMaDataTV = (TextView) convertView.findViewById(R.id.databos_good_tiaoMa_data);
            holder.mGoodLIstItemFeileiDataTV = (TextView) convertView.findViewById(R.id.data_good_fenlei_data);
            holder.stocktaking_detail_accountNumber = (TextView) convertView.findViewById(R.id.stocktaking_detail_accountNumber);
            holder.stocktaking_detail_batch = (TextView) convertView.findViewById(R.id.stocktaking_detail_batch);
            holder.stocktaking_detail_actualNumber = (EditText) convertView.findViewById(R.id.stocktaking_detail_actualNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // recycled rows need the listener to track the row's current position
        holder.stocktaking_detail_actualNumber.setOnTouchListener(new OnEditTextTouched(position));
        // The previous row's watcher is detached before any setText, since setting the text below
        // would otherwise fire it. For example, if the view used for row 3 is recycled for row 7,
        // the old watcher would copy row 7's actualNumber into row 3's object.
        if (holder.stocktaking_detail_actualNumber.getTag() instanceof TextWatcher) {
            holder.stocktaking_detail_actualNumber.removeTextChangedListener((TextWatcher) holder.stocktaking_detail_actualNumber.getTag());
        }
        final JSONObject jsonObject = (JSONObject) list.get(position);
        holder.mGoodLIstItemNameDataTV.setText("商品名称：" + ToastUntil.NullData(jsonObject.get("goodName")));
        holder.mGoodLIstItemGoodCodeDataTV.setText("商品编码：" + ToastUntil.NullData(jsonObject.get("goodCode")));
        holder.mGoodLIstItemTiaoMaDataTV.setText("商品条码：" + ToastUntil.NullData(jsonObject.get("tiaoMa")));
        holder.mGoodLIstItemFeileiDataTV.setText("所属分类：" + ToastUntil.NullData(jsonObject.get("sortName")));
        holder.stocktaking_detail_accountNumber.setText("账面库存：" + ToastUntil.subZeroAndDot(jsonObject.get("accountNumber").toString()));
        holder.stocktaking_detail_batch.setText("商品批号：" + ToastUntil.NullData(jsonObject.get("batch")));
        // actualNumber must be present, because toString is called on it. Once the watcher has
        // stored an empty string, that empty string is what gets formatted here.
        holder.stocktaking_detail_actualNumber.setText(ToastUntil.subZeroAndDot(jsonObject.get("actualNumber").toString()));

        holder.delete = convertView.findViewById(R.id.delete_button);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("温馨提示 ！");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage("是否删除当前数据");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The removal uses the position captured when this row was bound. Later
                        // elements shift down one index, and notifyDataSetChanged redraws the rows
                        // at their new positions.
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Writes into the JSONObject held by the list, so edits survive scrolling. An
                // empty field stores an empty string rather than removing the key.
                if (TextUtils.isEmpty(s)) {
                    jsonObject.put("actualNumber", "");
                } else {
                    jsonObject.put("actualNumber", s.toString());
                }
            }
        };
        // The watcher is saved in the field's tag so the next getView can detach it.
        holder.stocktaking_detail_actualNumber.addTextChangedListener(watcher);
        holder.stocktaking_detail_actualNumber.setTag(watcher);
        // Focus is cleared on every rebind and given back only to the row last touched, with the
        // cursor at the end. This keeps focus on the field the user tapped across redraws, even
        // when views are recycled.
        holder.stocktaking_detail_actualNumber.clearFocus();
        if (position == mCurrentTouchedIndex) {
            holder.stocktaking_detail_actualNumber.requestFocus();
            holder.stocktaking_detail_actualNumber.setSelection(holder.stocktaking_detail_actualNumber.getText().length());
        }
        return convertView;
    }

    /**
     * Records the row position when a touch ends. Returning false leaves the EditText to handle
     * the touch and take focus as usual.
     */
    private class OnEditTextTouched implements View.OnTouchListener {
        private int position;

        public OnEditTextTouched(int position) {
            this.position = position;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mCurrentTouchedIndex = position;
            }
            return false;
        }
    }

    /**
     * -1 means no row has been touched yet, so getView gives focus to no field.
     */
    int mCurrentTouchedIndex = -1;

    static class ViewHolder {
        TextView mGoodLIstItemNameDataTV;
        TextView mGoodLIstItemGoodCodeDataTV;
        TextView mGoodLIstItemTiaoMaDataTV;
        TextView mGoodLIstItemFeileiDataTV;
        TextView stocktaking_detail_accountNumber;
        TextView stocktaking_detail_batch;
        EditText stocktaking_detail_actualNumber;
        ImageView image;
        View delete;
    }
}
