/*
 * Shows a user's profile. Each time the screen resumes, it fetches the profile for userId from
 * Config.USER_INFO_API, sending the token saved in shared preferences as a header. The UI callback
 * then fills the avatar, mobile and account views. The response is a code/data envelope read into
 * Result. Any code other than 200, like a request failure, shows a toast and a fixed not-found
 * text in the account view.
 */
package com.welverel.chatkit.features.def;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welverel.chatkit.R;
import com.welverel.chatkit.commons.models.UserProfile;
import com.welverel.chatkit.features.BaseUserProfileActivity;
import com.welverel.chatkit.features.Config;
import com.welverel.chatkit.features.net.OKHttpHelper;
import com.welverel.chatkit.features.net.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

public class DefaultUserProfileActivity extends BaseUserProfileActivity {
    private static final String TAG = "UserProfileActivity";
    // 获取用户信息URL
    protected String apiUrl;
    protected ImageView avatarImageView;
    protected TextView mobileTextView;
    protected TextView accountTextView;
    /**
     * This prefix (the backend replacement, which serves the uploads) is prepended to the
     * relative avatar path from the profile response.
     */
    private static final String IMG_PRE = "http://127.0.0.1:18080/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiUrl = Config.USER_INFO_API;
        avatarImageView = findViewById(R.id.avatar_image_view);
        mobileTextView = findViewById(R.id.mobile_text_view);
        accountTextView = findViewById(R.id.account_text_view);
    }

    @Override
    protected void loadContentView() {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    protected void loadData() {
        // A missing token gives an empty header value rather than no header.
        SharedPreferences sp = getSharedPreferences(Config.SHAREPREF_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(Config.USER_TOKEN, "");
        Map<String, String> headers = new HashMap<>(2);
        headers.put("token", token);

        // The user id is appended directly to apiUrl, so apiUrl must end where the id belongs:
        // apiUrl "A/" and userId 42 give "A/42".
        String url = String.format("%s%s", apiUrl, this.userId);
        OKHttpHelper.get(url, null, headers, new SimpleCallback<String>() {
            @Override
            public void onUiSuccess(String jsonString) {
                Log.i(TAG, jsonString);
                Gson gson = new Gson();
                Result result = gson.fromJson(jsonString, Result.class);
                // Gson leaves code at 0 when the field is absent, which also takes the failure
                // branch.
                if(result.getCode() == 200) {
                    // data is parsed as an untyped Object, which Gson turns into maps and lists.
                    // It is therefore written back to JSON and read again as a UserProfile.
                    String json = gson.toJson(result.getData());
                    UserProfile profile = gson.fromJson(json, UserProfile.class);
                    String imgUrl = profile.getHeadImgUrl();
                    // Only a non-empty path is prefixed. Null or empty shows the default avatar
                    // drawable.
                    if(imgUrl != null && !imgUrl.isEmpty()) {
                        imgUrl = IMG_PRE + imgUrl;
                        Glide.with(DefaultUserProfileActivity.this).load(imgUrl).into(avatarImageView);
                    } else
                        avatarImageView.setImageResource(R.drawable.avatar_def);

                    mobileTextView.setText(profile.getMobile());
                    accountTextView.setText(profile.getAccount());
                } else {
                    Toast.makeText(DefaultUserProfileActivity.this, "用户信息获取失败", Toast.LENGTH_SHORT).show();
                    accountTextView.setText("无此用户");
                    Log.e(TAG, jsonString);
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                Toast.makeText(DefaultUserProfileActivity.this, "用户信息获取失败", Toast.LENGTH_SHORT).show();
                accountTextView.setText("无此用户");
                Log.e(TAG, code + ": " + msg);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any menu item, including the up arrow, closes the screen.
        finish();
        return true;
    }

    /**
     * Gson fills these fields by reflection, so their names must match the response keys.
     */
    public static class Result {
        private int code;
        private Object data;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
