package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talritor.hypophysis.R;

/**
 * Binds DeviceMangeActivity's views and click handlers to its layout. A missing id or a wrong view type throws
 * at bind time.
 */
public class DeviceMangeActivity_ViewBinding implements Unbinder {
  private DeviceMangeActivity target;

  private View viewTvScan;

  private View viewTvBind;

  private View viewTvUnbind;

  public DeviceMangeActivity_ViewBinding(DeviceMangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceMangeActivity_ViewBinding(final DeviceMangeActivity target, View source) {
    this.target = target;

    View view;
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceMac = Utils.findRequiredViewAsType(source, R.id.tv_device_mac, "field 'tvDeviceMac'", TextView.class);
    target.tvScan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tvScan'", TextView.class);
    target.tvBind = Utils.findRequiredViewAsType(source, R.id.tv_bind, "field 'tvBind'", TextView.class);
    target.tvUnbind = Utils.findRequiredViewAsType(source, R.id.tv_unbind, "field 'tvUnbind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_scan, "method 'onClick'");
    viewTvScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind, "method 'onClick'");
    viewTvBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unbind, "method 'onClick'");
    viewTvUnbind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceMangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.tvDeviceMac = null;
    target.tvScan = null;
    target.tvBind = null;
    target.tvUnbind = null;

    viewTvScan.setOnClickListener(null);
    viewTvScan = null;
    viewTvBind.setOnClickListener(null);
    viewTvBind = null;
    viewTvUnbind.setOnClickListener(null);
    viewTvUnbind = null;
  }
}
