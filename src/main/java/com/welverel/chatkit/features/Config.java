package com.welverel.chatkit.features;

/**
 * Settings of the chat module. All hosts are the replacement servers on this machine.
 */
public class Config {
    /**
     * IM server as host:port; the client builds "https://%s/im/...".
     */
    public static final String IM_SERVER_HOST = "127.0.0.1:18443";
    /**
     * S3 path-style object store for chat images and files.
     */
    public static final String MINIO_ENDPOINT = "http://127.0.0.1:18900";
    public static final String MINIO_ACCESS_KEY = "chatkit-obs";
    public static final String MINIO_SECRET_KEY = "chatkit-obs-secret-0001";
    /**
     * App credentials for registering IM users and looking up app users; APP_CODE also prefixes
     * the chat buckets ("{APP_CODE}-{friendId}"), so it stays lowercase.
     */
    public static final String APP_CODE = "hypophysis";
    public static final String APP_TOKEN = "hypophysis-im-token";

    private static final String API_HOST = "http://127.0.0.1:18080/api/";
    /**
     * GET + user uuid: {code, message, data: UserProfile}.
     */
    public static final String USER_INFO_API = API_HOST + "user/detail/encrypt/";
    /**
     * GET + friend uuid + "/" + own uuid: data non-empty when a data request may be sent.
     */
    public static final String SHOW_REQUEST_USER_DATA_API = API_HOST + "patientData/canApply/";
    /**
     * GET + friend uuid + "/" + own uuid: sends the data request.
     */
    public static final String SEND_REQUEST_USER_DATA_API = API_HOST + "patientData/apply/";
    /**
     * POST a ReportMessage.
     */
    public static final String SEND_REPORT_MESSAGE_DATA_API = API_HOST + "report/message";
    /**
     * Whether the chat screen offers the request-data menu item.
     */
    public static final boolean NEED_REQUEST_DATA_MENU = true;

    /**
     * The app's preference file and its token key (SharedPrefUtil), sent as the "token" header.
     */
    public static final String SHAREPREF_NAME = "person_sharepref";
    public static final String USER_TOKEN = "user_token";

    /**
     * Screens opened by class name, so the module has no compile-time link to them.
     */
    public static final String FIND_USER_ACTIVITY = "com.talritor.hypophysis.ui.activity.AddFriendActivity";
    public static final String USER_INFO_CLASS_NAME = "com.welverel.chatkit.features.def.DefaultUserProfileActivity";

    /**
     * The backend's answer envelope {code, message, data}.
     */
    public static class Result {
        private int code;
        private String message;
        private Object data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Object getData() {
            return data;
        }
    }
}
