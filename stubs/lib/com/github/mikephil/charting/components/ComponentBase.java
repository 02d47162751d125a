/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
 * written for this project from its callers, not the library's code. Base of the chart's parts: an enabled flag.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
