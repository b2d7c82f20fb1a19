/*
 * Connects OrderReportDetailActivity's annotated fields to the views with matching ids under a
 * root view. It sends clicks on the two date fields and the back icon to the activity's
 * onClickData. References to the three clickable views are kept so unbind can remove their
 * listeners, then clear every bound field and the target. The one-argument constructor uses the
 * window's decor view as the root, so the content view must already be set, as the activity does
 * before calling ButterKnife.bind.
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

public class OrderReportDetailActivity_ViewBinding implements Unbinder {
  private OrderReportDetailActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view2131165455;

  private View view2131165457;

  private View view2131165523;

  @UiThread
  public OrderReportDetailActivity_ViewBinding(OrderReportDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderReportDetailActivity_ViewBinding(final OrderReportDetailActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes ButterKnife fail, reporting the quoted field
    // description.
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.ordert_listview, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.more_begin, "field 'more_begin' and method 'onClickData'");
    target.more_begin = Utils.castView(view, R.id.more_begin, "field 'more_begin'", EditText.class);
    view2131165455 = view;
    // ButterKnife's debouncing listener drops a click that arrives right after the previous one,
    // so a quick double tap opens one date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickData(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_end, "field 'more_end' and method 'onClickData'");
    target.more_end = Utils.castView(view, R.id.more_end, "field 'more_end'", EditText.class);
    view2131165457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickData(v);
      }
    });
    target.ordert_edit = Utils.findRequiredViewAsType(source, R.id.ordert_edit, "field 'ordert_edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.retun_ordert_homeView, "field 'retun_ordert_homeView' and method 'onClickData'");
    target.retun_ordert_homeView = Utils.castView(view, R.id.retun_ordert_homeView, "field 'retun_ordert_homeView'", IconFontTextView.class);
    view2131165523 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickData(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderReportDetailActivity target = this.target;
    // A second unbind finds target null and throws, so it is allowed once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullRefreshLayout = null;
    target.mListView = null;
    target.more_begin = null;
    target.more_end = null;
    target.ordert_edit = null;
    target.retun_ordert_homeView = null;

    view2131165455.setOnClickListener(null);
    view2131165455 = null;
    view2131165457.setOnClickListener(null);
    view2131165457 = null;
    view2131165523.setOnClickListener(null);
    view2131165523 = null;
  }
}
