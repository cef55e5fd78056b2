/*
 * Handles the result of a consent information update for a MainActivity. A personalized or
 * non-personalized status is written back to ConsentInformation. An unknown status leads, for
 * requests located in the EEA or at an unknown location, to building a consent form with both ad
 * options and a ConsentFormCallback; otherwise personalized consent is recorded. A failed update
 * does nothing.
 */
package app.ui.listeners;

import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import percentage.change.calculator.MainActivity;

public final class ConsentUpdateListener implements ConsentInfoUpdateListener {
    public final MainActivity activity;

    public ConsentUpdateListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onFailedToUpdateConsentInfo(String reason) {
    }

    @Override
    public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
        Log.d("ContentValues", "onConsentInfoUpdated");
        switch (consentStatus) {
            case PERSONALIZED:
                Log.d("ContentValues", "PERSONALIZED");
                ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
                return;
            case NON_PERSONALIZED:
                Log.d("ContentValues", "NON_PERSONALIZED");
                ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                return;
            case UNKNOWN:
                Log.d("ContentValues", "UNKNOWN");
                if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    // If the URL constructor throws, the builder receives null.
                    URL privacyUrl = null;

                    try {
                        privacyUrl =
                                new URL("https://privacy-policy.example/app");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    ConsentForm.Builder builder = new ConsentForm.Builder(activity, privacyUrl);
                    builder.withListener(new ConsentFormCallback(activity));
                    builder.withPersonalizedAdsOption();
                    builder.withNonPersonalizedAdsOption();

                    // The form is stored on the activity before load(), because
                    // ConsentFormCallback shows activity.form once loading finishes.
                    activity.form = new ConsentForm(builder);
                    activity.form.load();
                }else {
                    // For requests located outside the EEA with unknown status, personalized
                    // consent is recorded without showing a form.
                    Log.d("ContentValues", "PERSONALIZED else");
                    ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
                }
            default:
        }
    }
}
