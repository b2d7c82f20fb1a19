/*
 * Connects the twenty TextView fields of SalesQueryDetailAdapter.ViewHolder to their views in one
 * inflated detail row, and clears them on unbind. The constructor finds every view at once, so the
 * layout must contain all twenty ids. Once unbind has run, the holder holds no view references,
 * and this binding cannot be used again.
 */
package com.example.administrator.clothingeditionclient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.administrator.clothingeditionclient.R;

public class SalesQueryDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SalesQueryDetailAdapter.ViewHolder target;

  public SalesQueryDetailAdapter$ViewHolder_ViewBinding(SalesQueryDetailAdapter.ViewHolder target,
      View source) {
    // The holder is kept so that unbind can later null the same fields this constructor sets.
    this.target = target;

    // Each lookup searches under source and throws if the id is absent or the view is not a
    // TextView. The quoted name is used only in that error message.
    target.sales_query_detail_unitcode = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_unitcode, "field 'sales_query_detail_unitcode'", TextView.class);
    target.sales_query_detail_goodcode = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_goodcode, "field 'sales_query_detail_goodcode'", TextView.class);
    target.sales_query_detail_unitname = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_unitname, "field 'sales_query_detail_unitname'", TextView.class);
    target.sales_query_detail_unitprice = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_unitprice, "field 'sales_query_detail_unitprice'", TextView.class);
    target.sales_query_detail_number = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_number, "field 'sales_query_detail_number'", TextView.class);
    target.sales_query_detail_goodunit = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_goodunit, "field 'sales_query_detail_goodunit'", TextView.class);
    target.sales_query_detail_batchcode = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_batchcode, "field 'sales_query_detail_batchcode'", TextView.class);
    target.sales_query_detail_billdate = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_billdate, "field 'sales_query_detail_billdate'", TextView.class);
    target.sales_query_detail_stmname = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_stmname, "field 'sales_query_detail_stmname'", TextView.class);
    // The three zidingyi fields are bound in order 3, 2, 1. Order makes no difference here,
    // because each lookup is independent.
    target.sales_query_detail_zidingyi3 = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_zidingyi3, "field 'sales_query_detail_zidingyi3'", TextView.class);
    target.sales_query_detail_zidingyi2 = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_zidingyi2, "field 'sales_query_detail_zidingyi2'", TextView.class);
    target.sales_query_detail_zidingyi1 = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_zidingyi1, "field 'sales_query_detail_zidingyi1'", TextView.class);
    target.sales_query_detail_goodspec = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_goodspec, "field 'sales_query_detail_goodspec'", TextView.class);
    target.sales_query_detail_goodname = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_goodname, "field 'sales_query_detail_goodname'", TextView.class);
    target.sales_query_detail_billnumber = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_billnumber, "field 'sales_query_detail_billnumber'", TextView.class);
    target.sales_query_detail_amount = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_amount, "field 'sales_query_detail_amount'", TextView.class);
    target.sales_query_detail_remark = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_remark, "field 'sales_query_detail_remark'", TextView.class);
    target.sales_query_detail_note = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_note, "field 'sales_query_detail_note'", TextView.class);
    target.sales_query_detail_auditman = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_auditman, "field 'sales_query_detail_auditman'", TextView.class);
    // After this last lookup every holder field is non-null, which is what getView relies on when
    // it sets the text without checking.
    target.sales_query_detail_billman = Utils.findRequiredViewAsType(source, R.id.sales_query_detail_billman, "field 'sales_query_detail_billman'", TextView.class);
  }

  @Override
  public void unbind() {
    SalesQueryDetailAdapter.ViewHolder target = this.target;
    // A second unbind call reaches this check with target already null, and it throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer points at
    // the holder even though the fields are set one at a time below.
    this.target = null;

    // Nulling each field releases the holder's references to the row's views. The list of fields
    // mirrors the constructor one for one.
    target.sales_query_detail_unitcode = null;
    target.sales_query_detail_goodcode = null;
    target.sales_query_detail_unitname = null;
    target.sales_query_detail_unitprice = null;
    target.sales_query_detail_number = null;
    target.sales_query_detail_goodunit = null;
    target.sales_query_detail_batchcode = null;
    target.sales_query_detail_billdate = null;
    target.sales_query_detail_stmname = null;
    target.sales_query_detail_zidingyi3 = null;
    target.sales_query_detail_zidingyi2 = null;
    target.sales_query_detail_zidingyi1 = null;
    target.sales_query_detail_goodspec = null;
    target.sales_query_detail_goodname = null;
    target.sales_query_detail_billnumber = null;
    target.sales_query_detail_amount = null;
    target.sales_query_detail_remark = null;
    target.sales_query_detail_note = null;
    target.sales_query_detail_auditman = null;
    target.sales_query_detail_billman = null;
  }
}
