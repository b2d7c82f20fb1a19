/*
 * Custom FrameLayout toolbar with a title text and one action slot on the right, built from the
 * databos_toolbar layout. setTitle and setAction inflate that layout when it is not there yet and
 * add it as the only child. Action items collect in a list, but the slot shows one item at a time,
 * chosen by callShowAction, which also records its index in currentActionPosition. A tap on the
 * action area reports that index and the item's showing flag to the OnActionClickListener.
 */
package com.example.administrator.clothingeditionclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.clothingeditionclient.R;

import java.util.ArrayList;

/**
 *  自定义导航条
 */

public class Toolbar extends FrameLayout {

    private RelativeLayout toolbarView;
    private String TAG="FrameLayout";
    private TextView mTvTitleText;
    private ImageView mImgNavigationIcon;

    private LinearLayout mLlAction;
    private TextView mTvAction;

    private Drawable navigationIcon;
    private String title;

    private OnActionClickListener onActionClickListener;

    /**
     * Null until the first setAction; only non-null items are ever added to it.
     */
    private ArrayList<ActionItem> actionItems;
    /**
     * The click listener reads this when the tap happens, so it reports the index shown last, not
     * the one current when the listener was set.
     */
    private int currentActionPosition = 0;

    /**
     * No constructor inflates anything, so a toolbar declared in XML stays blank until code sets a
     * title or an action.
     */
    public Toolbar(Context context){
        this(context,null);
    }

    public Toolbar(Context context, AttributeSet attrs){
        this(context, attrs,0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
    private void initView(){
        // Inflated lazily the first time setTitle or setAction is called. mImgNavigationIcon is never assigned
        // in the shown code, so setOnNavigationClickListener does nothing.
        toolbarView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.databos_toolbar,this,false);

        mTvTitleText = (TextView) toolbarView.findViewById(R.id.tv_title_text);
        mLlAction = (LinearLayout) toolbarView.findViewById(R.id.ll_action);
        mTvAction = (TextView) toolbarView.findViewById(R.id.tv_action);
        // inflate ran with attachToRoot false, so the layout appears only once added here; the
        // toolbarView null checks in the callers keep a second copy from being added.
        addView(toolbarView);
    }

    /**
     * 设置导航条标题
     * @param title
     */
    public void setTitle(String title){
        if(toolbarView == null) {
            initView();
        }
        // An empty or null title leaves the old text but still overwrites the field: setTitle("A")
        // then setTitle("") shows "A" while title is "".
        if(mTvTitleText != null && !TextUtils.isEmpty(title)){
            mTvTitleText.setText(title);
        }
        this.title = title;
    }

    /**
     * 设置导航条标题及字号
     * @param title
     * @param textsize 字号
     */
    public void setTitle(String title,int textsize){
        if(toolbarView == null) {
            initView();
        }
        if(mTvTitleText != null && !TextUtils.isEmpty(title)){
            mTvTitleText.setText(title);
        }
        // The int goes to setTextSize(float), which uses sp units, and is applied even when the
        // title is empty.
        mTvTitleText.setTextSize(textsize);
        this.title = title;
    }

    /**
     * 获取缩略图
     * @param drawable
     * @param height 缩放后的宽高
     * @return
     */
    private Bitmap zoomBitmapByDrawable(Drawable drawable,int height){
        int w=drawable.getIntrinsicWidth();
        int h=drawable.getIntrinsicHeight();
        Bitmap bitmap=Bitmap.createBitmap(w,h, drawable.getOpacity()!= PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        Matrix matrix=new Matrix();
        float zoom = height;
        matrix.postScale(zoom / w, zoom / h);
        bitmap=Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return bitmap;
    }

    /**
     * 为导航图标添加点击监听事件
     * @param listener
     */
    public void setOnNavigationClickListener(OnClickListener listener){
        if(mImgNavigationIcon != null) {
            mImgNavigationIcon.setOnClickListener(listener);
        }
    }

    /**
     * position is currentActionPosition at tap time, and showing is that item's flag.
     */
    public interface OnActionClickListener{
        public void onActionClick(int position,boolean showing);
    }

    /**
     * 为右上角方法添加相应的监听事件
     * @param onActionClickListener
     */
    public void setOnActionClickListener(OnActionClickListener onActionClickListener){
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * 在导航条右上角添加方法
     * @param item ActionItem内部类
     * @return Toolbar 返回本身
     */
    public Toolbar setAction(ActionItem item){
        // Always shows item 0 and forces it visible, not the newly added item, so adding a second
        // item leaves the first on screen; a null item adds nothing but still re-shows item 0.
        if(toolbarView == null) {
            initView();
        }
        if(actionItems == null){
            actionItems = new ArrayList<ActionItem>(4);
        }
        if(item != null){
            actionItems.add(item);
        }
        callShowAction(0);
        return this;
    }

    /**
     * 显示方法按钮
     * @param index 索引
     */
    public void callShowAction(int index){
        // Shows rather than toggles; use the two-argument form to hide an item.
        callShowAction(index,true);
    }

    /**
     * 显示或隐藏方法按钮
     * @param index 索引
     * @param showing 是否显示
     */
    public void callShowAction(int index,boolean showing){
        if(actionItems == null){
            return;
        }
        // Out-of-range indexes are ignored, and currentActionPosition keeps its old value.
        if(index<0 || index>=actionItems.size()){
            return;
        }
        currentActionPosition = index;
        ActionItem item = actionItems.get(index);
        item.setShowing(showing);
        if (item!=null){
            callShowAction(item);
        }
    }

    /**
     * 显示操作方法
     * @param actionItem
     */
    private void callShowAction(final ActionItem actionItem){
        if(mLlAction != null) {
            // The listener is replaced on every call and holds the item just shown, so only the
            // latest shown item's flag is reported.
            mLlAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onActionClickListener != null) {
                        onActionClickListener.onActionClick(currentActionPosition, actionItem.isShowing());
                    }
                }
            });
        }
        // The icon is drawn at size dp square when size is positive; otherwise it uses its
        // intrinsic bounds. For example, size 24 gives dip2px(24) pixels per side.
        if(actionItem.isShowIcon()){
            if(actionItem.getSize() > 0){
                actionItem.getActionIcon().setBounds(0,0,DensityUtil.dip2px(getContext(),actionItem.getSize()),DensityUtil.dip2px(getContext(),actionItem.getSize()));
                // setCompoundDrawables draws with the drawable's current bounds, which is why
                // setBounds runs first.
                mTvAction.setCompoundDrawables(actionItem.getActionIcon(),null,null,null);
            }else {
                mTvAction.setCompoundDrawablesWithIntrinsicBounds(actionItem.getActionIcon(), null, null, null);
            }
        }else{
            // Only the text is set; a compound drawable left by an earlier icon item stays in
            // place, and the icon branch likewise keeps any old text.
            mTvAction.setText(actionItem.getActionText());
        }
        if(actionItem.isShowing()){
            mTvAction.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the space the action takes in the layout, unlike GONE.
            mTvAction.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 方法按钮内部类
     */
    public static class ActionItem{
        private String actionText; /*方法文字*/
        private Drawable actionIcon; /* 方法图标*/
        private boolean isShowIcon = false; /*是否显示图标*/
        private boolean isShowing = true; /*是否显示方法设置*/
        /**
         * Icon side length in dp; the default 0, or any value below it, keeps the icon's intrinsic
         * bounds.
         */
        private int size;

        /**
         * Only the Drawable-only constructor turns isShowIcon on; with both text and drawable, the
         * text is shown unless setShowIcon(true) is called.
         */
        public ActionItem(){
            this("",null,false);
        }

        public ActionItem(String text){
            this(text,null, false);
        }

        public ActionItem(Drawable drawable){
            this("",drawable, true);
        }

        public ActionItem(String text,Drawable drawable){
            this(text,drawable, false);
        }

        public ActionItem(String text,Drawable drawable,boolean isShowIcon){
            this.actionText = text;
            this.actionIcon = drawable;
            this.isShowIcon = isShowIcon;
        }

        public int getSize(){
            return size;
        }

        /**
         * Returns this, as setShowing does, so a size can be chained onto construction, as in new
         * ActionItem(icon).setSize(24).
         */
        public ActionItem setSize(int size){
            this.size = size;
            return this;
        }

        public String getActionText() {
            return actionText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public Drawable getActionIcon() {
            return actionIcon;
        }

        public void setActionIcon(Drawable actionIcon) {
            this.actionIcon = actionIcon;
        }

        public boolean isShowIcon() {
            return isShowIcon;
        }

        public void setShowIcon(boolean isShowIcon){ this.isShowIcon = isShowIcon;}

        public ActionItem setShowing(boolean showing) {
            isShowing = showing;
            return this;
        }

        public boolean isShowing() {
            return isShowing;
        }
    }
}
