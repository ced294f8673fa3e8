/*
 * Settings screen with a single checkbox for push notifications. It shows the stored preference,
 * and on each change it saves the new value and sets Parse's default push callback to
 * PagerActivity when enabled or to null when disabled.
 */
package garvoria.cat.politicat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import garvoria.cat.politicat.R;
import garvoria.cat.politicat.ui.utils.SharedPreferencesManager;

import com.parse.PushService;

public class SettingsActivity extends BasePoliticatActivity {

    CheckBox notifications;

    public static Intent makeIntent(final Context ctx) {
        return new Intent(ctx, SettingsActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        notifications = (CheckBox) findViewById(R.id.cb_activity_settings_notification);

        configCheckBox();
        configActionBar();
    }

    private void configCheckBox() {
        // The stored value is applied before the listener is attached, so setting up the box does
        // not trigger a save or change the push callback.
        notifications.setChecked(SharedPreferencesManager.isPushNotificationPreferenceEnabled(this.getApplicationContext()));
        notifications.setOnCheckedChangeListener(checkBoxListener);
    }

    /**
     * This field initialiser runs before onCreate, so the listener already exists when
     * configCheckBox attaches it.
     */
    private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferencesManager.savePushNotificationPreference(getApplicationContext(),isChecked);
            buttonView.setChecked(isChecked);
            // Enabling makes PagerActivity the default target for pushes, and disabling clears it
            // by passing null.
            if (isChecked)
                PushService.setDefaultPushCallback(SettingsActivity.this.getApplicationContext(), PagerActivity.class);
            else
                PushService.setDefaultPushCallback(SettingsActivity.this.getApplicationContext(), null);
        }
    };



    private void configActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.settings));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
