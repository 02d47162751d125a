/*
 * Binds AgreementDialog's five view fields by id from a source view and sets them to null on
 * unbind. The one-argument constructor searches the dialog window's decor view, so it only finds
 * the views after the dialog's content has been set.
 */
package com.talritor.hypophysis.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

public class AgreementDialog_ViewBinding implements Unbinder {
  private AgreementDialog target;

  public AgreementDialog_ViewBinding(AgreementDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public AgreementDialog_ViewBinding(AgreementDialog target, View source) {
    this.target = target;

    // Each lookup is required and typed: tv_agreement and tv_agreement_more must be LinearLayouts,
    // and the others must be TextViews.
    target.tvAgreementText = Utils.findRequiredViewAsType(source, R.id.tv_agreement_text, "field 'tvAgreementText'", TextView.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", LinearLayout.class);
    target.tvAgreementMore = Utils.findRequiredViewAsType(source, R.id.tv_agreement_more, "field 'tvAgreementMore'", LinearLayout.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", TextView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
  }

  @Override
  public void unbind() {
    AgreementDialog target = this.target;
    // Unbinding twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAgreementText = null;
    target.tvAgreement = null;
    target.tvAgreementMore = null;
    target.tvSure = null;
    target.tvNo = null;
  }
}
