/*
 * A Butter Knife view binding for CheckDataItemDetileAdpater.ViewHolder. The constructor looks up
 * four TextViews in the row view by id and stores them in the holder, and unbind releases them.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.clothingeditionclient.R;

public class CheckDataItemDetileAdpater$ViewHolder_ViewBinding implements Unbinder {
  private CheckDataItemDetileAdpater.ViewHolder target;

  public CheckDataItemDetileAdpater$ViewHolder_ViewBinding(CheckDataItemDetileAdpater.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has this id or the view has another type, so the
    // row layout must contain all four views.
    target.accountCode = Utils.findRequiredViewAsType(source, R.id.public_accountCode, "field 'accountCode'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.public_accountName, "field 'accountName'", TextView.class);
    target.sumMoney = Utils.findRequiredViewAsType(source, R.id.public_sumMoney, "field 'sumMoney'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.public_remark, "field 'remark'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckDataItemDetileAdpater.ViewHolder target = this.target;
    // A second call to unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountCode = null;
    target.accountName = null;
    target.sumMoney = null;
    target.remark = null;
  }
}
