/*
 * Asks the server for version information through the shared RetrofitClient service, always with
 * the fixed argument "1", and returns the resulting Observable.
 */
package com.talritor.hypophysis.frame.model;

import com.talritor.hypophysis.entity.VersionData;
import com.talritor.hypophysis.frame.contract.MainAcContract;
import com.talritor.hypophysis.net.ResponseData;
import com.talritor.hypophysis.net.RetrofitClient;

import rx.Observable;

public class MainAcModel implements MainAcContract.Model {

    @Override
    public Observable<ResponseData<VersionData>> getVersion() {
        return RetrofitClient.getInstance().service.getVersion("1");
    }
}
