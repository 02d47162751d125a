package com.talritor.hypophysis.entity;

import com.talritor.hypophysis.base.BaseData;

/**
 * Newest published app version (api/versionPublish/findNewestVersion/1), what
 * UpdateManager.showNoticeDialog(url, versionCode, versionNote, updatedFlag) takes: downloadUrl is
 * the package's address, versionCode the version shown, versionNum the number compared with the
 * installed versionCode, updatedFlag true for a forced update.
 */
public class VersionData extends BaseData {
    private static final long serialVersionUID = 1L;

    private String downloadUrl;
    private int versionNum;
    private String versionCode;
    private String versionNote;
    private boolean updatedFlag;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionNote() {
        return versionNote;
    }

    public void setVersionNote(String versionNote) {
        this.versionNote = versionNote;
    }

    public boolean isUpdatedFlag() {
        return updatedFlag;
    }

    public void setUpdatedFlag(boolean updatedFlag) {
        this.updatedFlag = updatedFlag;
    }
}
