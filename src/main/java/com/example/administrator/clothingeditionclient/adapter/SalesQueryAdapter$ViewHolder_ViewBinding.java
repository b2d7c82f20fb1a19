/*
 * Connects the four TextView fields of SalesQueryAdapter.ViewHolder to views inside one inflated
 * row, and releases them again. All lookups happen in the constructor. unbind can run once per
 * binding, and after it the holder's fields are null.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.clothingeditionclient.R;

public class SalesQueryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SalesQueryAdapter.ViewHolder target;

  public SalesQueryAdapter$ViewHolder_ViewBinding(SalesQueryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is not a TextView, and the quoted field name
    // appears in that error.
    target.sales_unitcode = Utils.findRequiredViewAsType(source, R.id.sales_unitcode, "field 'sales_unitcode'", TextView.class);
    target.sales_unitname = Utils.findRequiredViewAsType(source, R.id.sales_unitname, "field 'sales_unitname'", TextView.class);
    target.sales_money = Utils.findRequiredViewAsType(source, R.id.sales_money, "field 'sales_money'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
  }

  @Override
  public void unbind() {
    SalesQueryAdapter.ViewHolder target = this.target;
    // target is cleared before the fields are nulled, so a second unbind fails with
    // IllegalStateException instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sales_unitcode = null;
    target.sales_unitname = null;
    target.sales_money = null;
    target.money = null;
  }
}
