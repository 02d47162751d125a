package com.talritor.hypophysis;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's sandbox (registered in META-INF/services) with one change: org.apache.http comes
 * from the app's classpath (the HttpClient 4.5 the S3 client of ObsManager runs on), not from
 * the old copy inside android-all, which lacks members 4.5 has.
 */
public class TestAndroidConfigurer extends AndroidConfigurer {

    public TestAndroidConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
