/*
 * Hosts the dialog list screen. It sets a custom action bar title with an up arrow and, on first
 * creation, adds DefaultDialogsFragment with the "user" parcelable taken from the launching
 * intent. The options menu either opens a friend-search screen named by a class string in Config
 * or, for any other item such as the up arrow, closes the screen.
 */
package com.welverel.chatkit.features.def;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.welverel.chatkit.R;
import com.welverel.chatkit.features.Config;

public class DefaultDialogsActivity extends AppCompatActivity {
    public DefaultDialogsActivity() {
        super(R.layout.activity_default_dialogs);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == R.id.add_friend_menu) {
            try {
                // The screen to open is found from a class-name string at run time rather than
                // from a class literal.
                Class c = Class.forName(Config.FIND_USER_ACTIVITY);
                startActivity(new Intent(this, c));
            } catch (ClassNotFoundException ignore) {
            }
        } else
            finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dialog_actions_menu, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.title_layout);
        ab.setHomeAsUpIndicator(R.drawable.chat_menu_back);
        ab.setDisplayHomeAsUpEnabled(true);
        AppCompatTextView title = findViewById(R.id.chat_action_bar_title);
        title.setText(R.string.chat);

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            Bundle extras = new Bundle();
            extras.putParcelable("user", getIntent().getParcelableExtra("user"));
            getSupportFragmentManager()
                    .beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.dialogFragment, DefaultDialogsFragment.class, extras)
                    .commit();
        }
    }

}
