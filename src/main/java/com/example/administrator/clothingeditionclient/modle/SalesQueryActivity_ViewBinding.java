/*
 * Connects SalesQueryActivity to its layout by looking up each required view by id and storing it
 * in the activity's field. Clicks on the two date fields and the back icon go to onClickData, and
 * row taps go to onItemClickData. The click listeners are debouncing listeners, which drop a click
 * that follows another too closely. unbind reverses this by nulling the fields and removing the
 * listeners, and the numbered view fields keep the views reachable for that.
 */
package com.example.administrator.clothingeditionclient.modle;

import android.support.annotation.CallSuper;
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

public class SalesQueryActivity_ViewBinding implements Unbinder {
  private SalesQueryActivity target;

  private View view2131165455;

  private View view2131165526;

  private View view2131165405;

  private View view2131165457;

  @UiThread
  public SalesQueryActivity_ViewBinding(SalesQueryActivity target) {
    // Uses the window's decor view as the root for the id lookups, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SalesQueryActivity_ViewBinding(final SalesQueryActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing or the view has the wrong type; the text
    // passed in names the field in that error.
    target.sales_edit = Utils.findRequiredViewAsType(source, R.id.sales_edit, "field 'sales_edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.more_begin, "field 'more_begin' and method 'onClickData'");
    target.more_begin = Utils.castView(view, R.id.more_begin, "field 'more_begin'", EditText.class);
    view2131165455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickData(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.retun_sales_homeView, "field 'retun_sales_homeView' and method 'onClickData'");
    target.retun_sales_homeView = Utils.castView(view, R.id.retun_sales_homeView, "field 'retun_sales_homeView'", IconFontTextView.class);
    view2131165526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickData(p0);
      }
    });
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.lv_sales_list, "field 'mListView' and method 'onItemClickData'");
    target.mListView = Utils.castView(view, R.id.lv_sales_list, "field 'mListView'", ListView.class);
    view2131165405 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Passes the adapter position p2, which onItemClickData uses as an index into
        // pageSalesQuery.
        target.onItemClickData(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_end, "field 'more_end' and method 'onClickData'");
    target.more_end = Utils.castView(view, R.id.more_end, "field 'more_end'", EditText.class);
    view2131165457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickData(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesQueryActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sales_edit = null;
    target.more_begin = null;
    target.retun_sales_homeView = null;
    target.pullRefreshLayout = null;
    target.mListView = null;
    target.more_end = null;

    // Listeners are removed as well as the fields cleared, so the views no longer call back into
    // the old activity.
    view2131165455.setOnClickListener(null);
    view2131165455 = null;
    view2131165526.setOnClickListener(null);
    view2131165526 = null;
    ((AdapterView<?>) view2131165405).setOnItemClickListener(null);
    view2131165405 = null;
    view2131165457.setOnClickListener(null);
    view2131165457 = null;
  }
}
