/*
 * Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting), which no registry here serves:
 * written for this project from its callers, not the library's code. Only the type named by IValueFormatter; the stand-in passes null for it.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
