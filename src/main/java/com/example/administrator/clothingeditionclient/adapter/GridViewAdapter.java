/*
 * Renders home-screen grid cells from GridItem objects, an icon glyph above a title, on top of
 * ArrayAdapter's storage and getItem. The layout id given to the constructor is used for every
 * cell and must contain grid_icon and grid_title. Recycled cells reuse the views cached in their
 * ViewHolder tag.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.GridItem;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;

import java.util.ArrayList;

/**
 * 首页功能格子：图标在上，标题在下
 */
public class GridViewAdapter extends ArrayAdapter<GridItem> {
    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<GridItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the cell the grid's layout
            // params while leaving the adding to the grid.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.grid_icon = (IconFontTextView) convertView.findViewById(R.id.grid_icon);
            holder.grid_title = (TextView) convertView.findViewById(R.id.grid_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GridItem item = getItem(position);
        // tb is a string resource id resolved here; an id with no string resource behind it makes
        // getString throw.
        holder.grid_icon.setText(getContext().getString(item.tb));
        holder.grid_title.setText(item.getTitle());
        return convertView;
    }

    static class ViewHolder {
        IconFontTextView grid_icon;
        TextView grid_title;
    }
}
