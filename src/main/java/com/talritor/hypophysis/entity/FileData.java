package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * Result of file/uploadFile: filePath is relative to Constants.IMG_HOST, e.g.
 * "upload/xyz.png".
 */
public class FileData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
