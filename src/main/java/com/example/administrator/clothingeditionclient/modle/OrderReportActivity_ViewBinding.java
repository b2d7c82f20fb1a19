/*
 * Connects the activity's views to its fields by id, and routes list item taps and the clicks on
 * the two date fields and the return icon to its handlers; unbind undoes both. The views that
 * received listeners are kept in fields so unbind can still remove the listeners after the
 * activity's fields are cleared.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.example.administrator.clothingeditionclient.R;
import com.example.administrator.clothingeditionclient.utils.IconFontTextView;

/**
 * Holds the activity until unbind, where a null target marks the bindings as already cleared.
 */
public class OrderReportActivity_ViewBinding implements Unbinder {
  private OrderReportActivity target;

  /**
   * These views are kept only so unbind can detach the listeners set on them.
   */
  private View listViewOrdertLv;

  private View moreBeginView;

  private View moreEndView;

  private View retunOrdertHomeView;

  @UiThread
  public OrderReportActivity_ViewBinding(OrderReportActivity target) {
    // Uses the window's decor view as the root in which the ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderReportActivity_ViewBinding(final OrderReportActivity target, View source) {
    this.target = target;

    View view;
    // These are required lookups: a missing id or a wrong view type throws, with the field named
    // in the message.
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ordert_lv_list, "field 'mListView' and method 'onItemClickData'");
    target.mListView = Utils.castView(view, R.id.ordert_lv_list, "field 'mListView'", ListView.class);
    listViewOrdertLv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClickData(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_begin, "field 'more_begin' and method 'onClickData'");
    target.more_begin = Utils.castView(view, R.id.more_begin, "field 'more_begin'", EditText.class);
    moreBeginView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap opens
    // only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickData(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_end, "field 'more_end' and method 'onClickData'");
    target.more_end = Utils.castView(view, R.id.more_end, "field 'more_end'", EditText.class);
    moreEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickData(clicked);
      }
    });
    target.ordert_edit = Utils.findRequiredViewAsType(source, R.id.ordert_edit, "field 'ordert_edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.retun_ordert_homeView, "field 'retun_ordert_homeView' and method 'onClickData'");
    target.retun_ordert_homeView = Utils.castView(view, R.id.retun_ordert_homeView, "field 'retun_ordert_homeView'", IconFontTextView.class);
    retunOrdertHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickData(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OrderReportActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first, then the listeners are detached from the saved
    // views.
    target.pullRefreshLayout = null;
    target.mListView = null;
    target.more_begin = null;
    target.more_end = null;
    target.ordert_edit = null;
    target.retun_ordert_homeView = null;

    ((AdapterView<?>) listViewOrdertLv).setOnItemClickListener(null);
    listViewOrdertLv = null;
    moreBeginView.setOnClickListener(null);
    moreBeginView = null;
    moreEndView.setOnClickListener(null);
    moreEndView = null;
    retunOrdertHomeView.setOnClickListener(null);
    retunOrdertHomeView = null;
  }
}
