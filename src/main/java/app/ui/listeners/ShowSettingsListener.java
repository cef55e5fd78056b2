/*
 * Opens SettingActivity from the given MainActivity whenever the attached view is clicked,
 * starting a new settings screen each time.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import percentage.change.calculator.MainActivity;
import percentage.change.calculator.SettingActivity;

public final class ShowSettingsListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShowSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
