/*
 * ButterKnife binding for CheckDataItemAdpater.ViewHolder. When ButterKnife.bind runs, the
 * constructor finds the three TextViews by id in the row view and stores them in the holder.
 * findRequiredViewAsType throws if an id is missing or points to a view of another type.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.clothingeditionclient.R;

public class CheckDataItemAdpater$ViewHolder_ViewBinding implements Unbinder {
  private CheckDataItemAdpater.ViewHolder target;

  public CheckDataItemAdpater$ViewHolder_ViewBinding(CheckDataItemAdpater.ViewHolder target,
      View source) {
    this.target = target;

    target.billNumber = Utils.findRequiredViewAsType(source, R.id.public_billNumber, "field 'billNumber'", TextView.class);
    target.unitName = Utils.findRequiredViewAsType(source, R.id.public_unitName, "field 'unitName'", TextView.class);
    target.sumMoney = Utils.findRequiredViewAsType(source, R.id.public_sumMoney, "field 'sumMoney'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckDataItemAdpater.ViewHolder target = this.target;
    // unbind clears the holder fields and this reference. A second call finds target null and
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.billNumber = null;
    target.unitName = null;
    target.sumMoney = null;
  }
}
