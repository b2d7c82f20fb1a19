/*
 * Holds one home-grid cell: tb, a string resource id that GridViewAdapter resolves to the icon,
 * and the title.
 */
package com.example.administrator.clothingeditionclient.utils;

/**
 * 首页功能格子：图标字符串资源与标题
 */
public class GridItem {
    public int tb; // 图标 R.string.icon_*
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
