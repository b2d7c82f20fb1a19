/*
 * Connects SaleDetaile's annotated fields to views found in a root view, and sends clicks on the
 * two date fields and the return icon to target.onClick. The three clickable views are kept so
 * that unbind can remove their listeners. unbind clears every bound field and can run only once.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;

/**
 * Holds the target activity and the three views that received click listeners.
 */
public class SaleDetaile_ViewBinding implements Unbinder {
  private SaleDetaile target;

  private View view2131165455;

  private View view2131165525;

  private View view2131165457;

  @UiThread
  public SaleDetaile_ViewBinding(SaleDetaile target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaleDetaile_ViewBinding(final SaleDetaile target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at binding time when the id is absent from the layout, naming the
    // field in its message.
    target.sales_edit = Utils.findRequiredViewAsType(source, R.id.sales_edit, "field 'sales_edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.more_begin, "field 'more_begin' and method 'onClick'");
    target.more_begin = Utils.castView(view, R.id.more_begin, "field 'more_begin'", EditText.class);
    view2131165455 = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before forwarding to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.retun_sales_detail_homeView, "field 'retun_sales_detail_homeView' and method 'onClick'");
    target.retun_sales_detail_homeView = Utils.castView(view, R.id.retun_sales_detail_homeView, "field 'retun_sales_detail_homeView'", IconFontTextView.class);
    view2131165525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.sales_detail_listview, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.more_end, "field 'more_end' and method 'onClick'");
    target.more_end = Utils.castView(view, R.id.more_end, "field 'more_end'", EditText.class);
    view2131165457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleDetaile target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sales_edit = null;
    target.more_begin = null;
    target.retun_sales_detail_homeView = null;
    target.pullRefreshLayout = null;
    target.mListView = null;
    target.more_end = null;

    // Removing the listeners keeps the views from calling into the activity after unbinding.
    view2131165455.setOnClickListener(null);
    view2131165455 = null;
    view2131165525.setOnClickListener(null);
    view2131165525 = null;
    view2131165457.setOnClickListener(null);
    view2131165457 = null;
  }
}
