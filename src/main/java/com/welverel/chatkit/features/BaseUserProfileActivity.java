package com.welverel.chatkit.features;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of a chat user's profile screen. userId is the extra "USER_PROFILE_KEY" (the user's
 * uuid, as the chat screen passes it); subclasses set their layout in loadContentView, which
 * onCreate calls. The action bar shows the up arrow.
 */
public abstract class BaseUserProfileActivity extends AppCompatActivity {

    public static final String USER_PROFILE_KEY = "USER_PROFILE_KEY";

    protected String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra(USER_PROFILE_KEY);
        loadContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected abstract void loadContentView();
}
