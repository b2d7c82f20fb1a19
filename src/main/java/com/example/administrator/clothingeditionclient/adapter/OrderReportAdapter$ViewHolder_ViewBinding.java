/*
 * Wires the four TextView fields of OrderReportAdapter.ViewHolder to the views of one inflated
 * row, and clears them again. The constructor looks up each id in source and fails if a view is
 * absent or is not a TextView. unbind nulls the fields once and throws if it is called a second
 * time.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.clothingeditionclient.R;

public class OrderReportAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderReportAdapter.ViewHolder target;

  public OrderReportAdapter$ViewHolder_ViewBinding(OrderReportAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.order_unitcode = Utils.findRequiredViewAsType(source, R.id.order_unitcode, "field 'order_unitcode'", TextView.class);
    target.order_unitname = Utils.findRequiredViewAsType(source, R.id.order_unitname, "field 'order_unitname'", TextView.class);
    target.order_money = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'order_money'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderReportAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above.
    this.target = null;

    target.order_unitcode = null;
    target.order_unitname = null;
    target.order_money = null;
    target.money = null;
  }
}
