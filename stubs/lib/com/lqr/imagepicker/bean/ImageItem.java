/*
 * Stand-in for the LQR image picker (com.lqr.imagepicker), which no registry here serves: written
 * for this project from its callers, not the library's code. One picked image file.
 */
package com.lqr.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String path;
    public long size;
}
