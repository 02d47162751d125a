/*
 * A Butter Knife binding that stores thirty views in MainFragment's fields and routes taps on ten
 * views to the fragment's single onClick(View), which tells them apart by id. The constructor runs
 * once per inflated view. unbind reverses it by clearing the fragment's fields and every listener,
 * and it may be called only once. Eight of the clickable ids are also bound as fields.
 * btn_warning_confirm and btn_warning_still are reached only through their listeners.
 */
package com.talritor.hypophysis.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.talritor.hypophysis.R;

/**
 * Binds MainFragment's views and click handlers to its layout. A missing id or a wrong view type throws
 * at bind time.
 */
public class MainFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is null after unbind, which is how a second unbind is detected.
   */
  private MainFragment target;

  /**
   * Each view* field keeps a view that got a click listener here, so unbind can still detach it
   * after the fragment's own fields are nulled.
   */
  private View viewLlInput;

  private View viewLlWarningList;

  private View viewIvMoreRecord;

  private View viewIvRefresh;

  private View viewIvSetting;

  /**
   * The two warning buttons have no fragment field, so these are the only references to them that
   * the binding keeps.
   */
  private View viewBtnWarningConfirm;

  private View viewBtnWarningStill;

  private View viewIvAddDevice;

  private View viewIvMedicine;

  private View viewIvHelp;

  /**
   * source is the root that is searched for every id, so it must be the inflated fragment layout
   * containing all the ids below.
   */
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    // Reused for each click view in turn; its value matters only until it is copied into the
    // matching view* field.
    View view;
    target.tv_msgCount = Utils.findRequiredViewAsType(source, R.id.tv_msgCount, "field 'tv_msgCount'", TextView.class);
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    target.ivMoreRecord = Utils.findRequiredViewAsType(source, R.id.iv_more_record, "field 'ivMoreRecord'", ImageView.class);
    target.ll_input = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'll_input'", LinearLayout.class);
    target.ll_warning_list = Utils.findRequiredViewAsType(source, R.id.ll_warning_list, "field 'll_warning_list'", LinearLayout.class);
    // The field is typed as the charting library's BarChart, so the chart id in the layout must be
    // a BarChart or a subclass of it.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", BarChart.class);
    target.llNormal = Utils.findRequiredViewAsType(source, R.id.ll_normal, "field 'llNormal'", LinearLayout.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    target.pgbEle = Utils.findRequiredViewAsType(source, R.id.pgb_ele, "field 'pgbEle'", ProgressBar.class);
    target.tvDeviceMain = Utils.findRequiredViewAsType(source, R.id.tv_device_main, "field 'tvDeviceMain'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    // pgb_dosage is bound as a TextView, not as a ProgressBar like pgb_ele, so that layout element
    // must be a TextView.
    target.pgbDosage = Utils.findRequiredViewAsType(source, R.id.pgb_dosage, "field 'pgbDosage'", TextView.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    target.tvNextTime = Utils.findRequiredViewAsType(source, R.id.tv_next_time, "field 'tvNextTime'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDeviceTime = Utils.findRequiredViewAsType(source, R.id.tv_device_time, "field 'tvDeviceTime'", TextView.class);
    target.svData = Utils.findRequiredViewAsType(source, R.id.sv_data, "field 'svData'", ScrollView.class);
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    target.tvBackIn = Utils.findRequiredViewAsType(source, R.id.tv_back_in, "field 'tvBackIn'", TextView.class);
    target.tvDayVolume = Utils.findRequiredViewAsType(source, R.id.tv_day_volume, "field 'tvDayVolume'", TextView.class);
    target.RL_warning = Utils.findRequiredViewAsType(source, R.id.RL_warning, "field 'RL_warning'", RelativeLayout.class);
    target.tv_warning_text = Utils.findRequiredViewAsType(source, R.id.tv_warning_text, "field 'tv_warning_text'", TextView.class);
    target.tvBleLog = Utils.findRequiredViewAsType(source, R.id.tv_ble_log, "field 'tvBleLog'", TextView.class);
    target.tvRefreshTime = Utils.findRequiredViewAsType(source, R.id.tv_refresh_time, "field 'tvRefreshTime'", TextView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
    target.llChange = Utils.findRequiredViewAsType(source, R.id.ll_change, "field 'llChange'", LinearLayout.class);
    target.ivAddDevice = Utils.findRequiredViewAsType(source, R.id.iv_add_device, "field 'ivAddDevice'", ImageView.class);
    target.ivMedicine = Utils.findRequiredViewAsType(source, R.id.iv_medicine, "field 'ivMedicine'", ImageView.class);
    target.ivHelp = Utils.findRequiredViewAsType(source, R.id.iv_help, "field 'ivHelp'", ImageView.class);
    // ll_input is found again as a plain View for its listener; it is the same object that already
    // sits in target.ll_input.
    view = Utils.findRequiredView(source, R.id.ll_input, "method 'onClick'");
    viewLlInput = view;
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // being handled in the same pass of the main thread, and otherwise calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, which is how the fragment's one onClick knows which of the ten
        // ids fired.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_warning_list, "method 'onClick'");
    viewLlWarningList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_record, "method 'onClick'");
    viewIvMoreRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'onClick'");
    viewIvRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClick'");
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_warning_confirm and btn_warning_still are looked up only here, so a layout without them
    // throws even though no field needs them.
    view = Utils.findRequiredView(source, R.id.btn_warning_confirm, "method 'onClick'");
    viewBtnWarningConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_warning_still, "method 'onClick'");
    viewBtnWarningStill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_device, "method 'onClick'");
    viewIvAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_medicine, "method 'onClick'");
    viewIvMedicine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last binding; a new clickable id needs a view* field, a block like this one and
    // a matching clear in unbind.
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onClick'");
    viewIvHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied into a local so this.target can be nulled before the fragment's
    // fields are cleared.
    MainFragment target = this.target;
    // A second unbind throws here instead of reaching the view* fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the views of the layout being torn
    // down, so those views can be collected.
    target.tv_msgCount = null;
    target.iv_setting = null;
    target.ivMoreRecord = null;
    target.ll_input = null;
    target.ll_warning_list = null;
    target.chart = null;
    target.llNormal = null;
    target.llNoData = null;
    target.pgbEle = null;
    target.tvDeviceMain = null;
    target.tvDeviceName = null;
    target.pgbDosage = null;
    target.tvVolume = null;
    target.tvNextTime = null;
    target.tvName = null;
    target.tvDeviceTime = null;
    target.svData = null;
    target.ivRefresh = null;
    target.tvBackIn = null;
    target.tvDayVolume = null;
    target.RL_warning = null;
    target.tv_warning_text = null;
    target.tvBleLog = null;
    target.tvRefreshTime = null;
    target.ivMenu = null;
    target.ivNotice = null;
    target.llChange = null;
    target.ivAddDevice = null;
    target.ivMedicine = null;
    target.ivHelp = null;

    // Clearing each listener removes the anonymous DebouncingOnClickListener, which holds the
    // fragment through the final target parameter.
    viewLlInput.setOnClickListener(null);
    viewLlInput = null;
    viewLlWarningList.setOnClickListener(null);
    viewLlWarningList = null;
    viewIvMoreRecord.setOnClickListener(null);
    viewIvMoreRecord = null;
    viewIvRefresh.setOnClickListener(null);
    viewIvRefresh = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewBtnWarningConfirm.setOnClickListener(null);
    viewBtnWarningConfirm = null;
    viewBtnWarningStill.setOnClickListener(null);
    viewBtnWarningStill = null;
    viewIvAddDevice.setOnClickListener(null);
    viewIvAddDevice = null;
    viewIvMedicine.setOnClickListener(null);
    viewIvMedicine = null;
    viewIvHelp.setOnClickListener(null);
    viewIvHelp = null;
  }
}
