package com.talvazo.mercedesmemedia.activities;

import android.os.Bundle;
import android.widget.Switch;

import com.mbusa.memedia.android.R;

import app.dialer.PermissionSwitchKt;
import preferences.Preferences;

/**
 * The settings screen the profile opens: one switch per stored consent, shown as stored and bound
 * through PermissionSwitch, which asks with PermissionDialogs before a consent is granted.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolbarTitle(getString(R.string.settings_title));

        bindConsent(R.id.switch_settings_notifications, "prefSettingsNotifications");
        bindConsent(R.id.switch_settings_location, "prefSettingsLocation");
        bindConsent(R.id.switch_settings_calendar, "prefSettingsCalendar");
    }

    private void bindConsent(int switchId, String permissionName) {
        Switch consentSwitch = findViewById(switchId);
        // A missing key reads as false, so a consent that was never stored shows as off. The state
        // is set before the listener is bound, so setting it triggers nothing.
        consentSwitch.setChecked(Preferences.getBoolean(permissionName, this));
        // The same name serves as the stored key and as the consent that PermissionSwitch asks
        // about.
        PermissionSwitchKt.setOnPermissionChangeListener(consentSwitch, permissionName);
    }
}
