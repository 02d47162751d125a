/*
 * Binds MenuActivity's views and click handlers and later releases them. The constructor looks up
 * each required view in the source view and assigns four fields on the target. It also gives ten
 * clickable views a DebouncingOnClickListener that forwards the click to target.onClick. Those ten
 * views are kept in fields so that unbind can detach their listeners. unbind clears its target
 * reference first, so a second call throws, and then nulls the target's fields and removes every
 * listener.
 */
package com.talritor.hypophysis.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.talritor.hypophysis.R;
import com.talritor.hypophysis.widget.CircleImageView;

public class MenuActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Null marks the bindings as already cleared.
     */
    private MenuActivity target;

    /**
     * One field for each clickable view, held only so unbind can remove its listener. The field
     * names carry no meaning the code relies on.
     */
    private View view2131296586;
    private View view2131296669;
    private View view2131296657;
    private View view2131296673;
    private View view2131296670;
    private View view2131296681;
    private View view2131296645;
    private View view2131296644;
    private View view2131297024;
    private View view2131296677;

    public MenuActivity_ViewBinding(MenuActivity target) {
        // Uses the window's decor view as the source, so the layout must already be set. Otherwise
        // the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public MenuActivity_ViewBinding(final MenuActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has a different type. The
        // quoted text names the field in that error.
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tv_msgCount = Utils.findRequiredViewAsType(source, R.id.tv_msgCount, "field 'tv_msgCount'", TextView.class);
        target.scInputHistory = Utils.findRequiredViewAsType(source, R.id.sc_input_history, "field 'scInputHistory'", SwitchButton.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        view2131296586 = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a double tap does not open a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_name, "method 'onClick'");
        view2131296669 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_device_manage, "method 'onClick'");
        view2131296657 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_notice, "method 'onClick'");
        view2131296673 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_need_add_friend, "method 'onClick'");
        view2131296670 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_screen, "method 'onClick'");
        view2131296681 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_agreement, "method 'onClick'");
        view2131296645 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_aboutus, "method 'onClick'");
        view2131296644 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onClick'");
        view2131297024 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_privacy_agreement, "method 'onClick'");
        view2131296677 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MenuActivity target = this.target;
        // A second unbind fails here instead of dereferencing views that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHeader = null;
        target.tvName = null;
        target.tv_msgCount = null;
        target.scInputHistory = null;

        // The listener is removed before the reference is dropped, so the view no longer calls
        // onClick on the released activity.
        view2131296586.setOnClickListener(null);
        view2131296586 = null;
        view2131296669.setOnClickListener(null);
        view2131296669 = null;
        view2131296657.setOnClickListener(null);
        view2131296657 = null;
        view2131296673.setOnClickListener(null);
        view2131296673 = null;
        view2131296670.setOnClickListener(null);
        view2131296670 = null;
        view2131296681.setOnClickListener(null);
        view2131296681 = null;
        view2131296645.setOnClickListener(null);
        view2131296645 = null;
        view2131296644.setOnClickListener(null);
        view2131296644 = null;
        view2131297024.setOnClickListener(null);
        view2131297024 = null;
        view2131296677.setOnClickListener(null);
        view2131296677 = null;


    }
}
