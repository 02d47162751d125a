/*
 * Displays the activity_user_info layout; the activity has no logic beyond inflating it.
 */
package com.welverel.chatkit.features;

import android.app.Activity;
import android.os.Bundle;

import com.welverel.chatkit.R;

public class UserInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }

}
