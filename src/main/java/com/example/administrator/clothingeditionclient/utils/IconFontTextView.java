/*
 * A TextView subclass whose three constructors only pass through, so it can be created from code
 * or from XML layouts, where the two-argument form is used.
 */
package com.example.administrator.clothingeditionclient.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字符的 TextView
 */
public class IconFontTextView extends TextView {
    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
