/*
 * Holds one S3 client for object storage, set up once by init with a caller-given endpoint and
 * keys, plus a main handler and a background worker handler for callers. upload sends a local file
 * under a bucket and key, logs percent progress and returns the result's version id.
 * getPresignedObjectUrl builds a signed download URL for a stored object. Both return null on any
 * exception, and upload blocks the calling thread until the transfer ends, so it belongs on a
 * background thread such as the worker handler.
 */
package com.welverel.chatkit.features.obs;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;

import java.io.File;
import java.net.URL;

public class ObsManager {

    private static ObsManager INST = null;
    private Handler workHandler;
    private Handler mainHandler;

    /**
     * Returns null until init has run.
     */
    public static ObsManager Instance(){
        return INST;
    }

    public static void init(String endpoint, String accessKey, String secretKey){
        Log.e("OBSManager", "init ak=" + accessKey);
        // Later calls are ignored, so the first endpoint and keys stay in use.
        if(INST != null) {
            return;
        }

        INST = new ObsManager();
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one, normally the main thread.
        INST.mainHandler = new Handler();

        HandlerThread worker = new HandlerThread("workHandler");
        // getLooper returns null for a thread that is not yet started, so start comes first.
        worker.start();
        INST.workHandler = new Handler(worker.getLooper());

        AmazonS3 obsClient = new AmazonS3Client(new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return accessKey;
            }

            @Override
            public String getAWSSecretKey() {
                return secretKey;
            }
        }, new ClientConfiguration());
        // The region is fixed, while setEndpoint points the requests at the given host.
        obsClient.setRegion(Region.getRegion(Regions.CN_NORTH_1));
        obsClient.setEndpoint(endpoint);

        INST.client = obsClient;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    private AmazonS3 client;
    public String upload(String bucket, String key, String file){
        try {
            File f = new File(file);
            PutObjectResult result = client.putObject(new PutObjectRequest(bucket, key, f)
                    .withGeneralProgressListener(new ProgressListener() {
                        int readedbyte = 0;
                        @Override
                        public void progressChanged(ProgressEvent progressEvent) {
                            // Each event carries only its own byte count, so the counts are
                            // summed; 512 of 2048 bytes logs 25.0%.
                            readedbyte += progressEvent.getBytesTransferred();
                            Log.d("xxx", "progressChanged: 文件上传进度：" + ((float)readedbyte/f.length())*100 + "%");
                        }
                    }));
            return result.getVersionId();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String getPresignedObjectUrl(String bucket, String key){
        try {
            GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(bucket, key);
            URL url = client.generatePresignedUrl(request);
            Log.e("OBSManager", "url=" + url);
            return url.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
