/*
 * Receives consent form events for a MainActivity and logs each one. Once the form has loaded, it
 * displays the form held in the activity's form field and ignores any exception that showing it
 * throws.
 */
package app.ui.listeners;

import android.util.Log;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import percentage.change.calculator.MainActivity;

public final class ConsentFormCallback extends ConsentFormListener {
    public final MainActivity activity;

    public ConsentFormCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        Log.d("ContentValues", "onConsentFormClosed");
    }

    @Override
    public final void onConsentFormError(String s) {
        Log.d("ContentValues", "onConsentFormError");
        Log.d("ContentValues", s);
    }

    @Override
    public final void onConsentFormLoaded() {
        Log.d("ContentValues", "onConsentFormLoaded");
        try {
            Log.d("ContentValues", "show ok");
            // activity.form has to be set before loading completes; ConsentUpdateListener assigns
            // it before calling load().
            activity.form.show();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onConsentFormOpened() {
        Log.d("ContentValues", "onConsentFormOpened");
    }
}
