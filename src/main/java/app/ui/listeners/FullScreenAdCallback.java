/*
 * Clears the splash screen's fullScreenAd reference once a fullscreen ad is dismissed, fails to
 * show or has shown, logging each event. After any of these outcomes the splash screen no longer
 * holds that ad.
 */
package app.ui.listeners;

import android.util.Log;

import ads.AdDisplayCallback;
import ads.AdDisplayError;

import percentage.change.calculator.SplashScreen;

public final class FullScreenAdCallback extends AdDisplayCallback {
    public final  SplashScreen splashScreen;

    public FullScreenAdCallback(SplashScreen splashScreen){
        this.splashScreen = splashScreen;
    }

    @Override
    public final void onAdDismissed() {
        /* Ad was dismissed. */
        Log.d("TAG", "Ad was dismissed.");
        this.splashScreen.fullScreenAd = null;
    }

    @Override
        /* Called when fullscreen content failed to show. */
    public final void onAdFailedToShow(AdDisplayError adError) {
        Log.d("TAG", "Ad failed to show.");
        splashScreen.fullScreenAd = null;
    }

    @Override
    public final void onAdShowed() {
        Log.d("TAG", "Ad showed fullscreen content.");
        /* Called when the ad showed fullscreen content. */
        splashScreen.fullScreenAd = null;
    }
}
