/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
 * written for this project from its callers, not the library's code. The chart's description label (holder; the stand-in does not draw it).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
