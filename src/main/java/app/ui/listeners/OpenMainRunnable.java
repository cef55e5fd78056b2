/*
 * Opens MainActivity from the splash screen and then finishes the splash screen, so going back
 * from the main screen does not return to it.
 */
package app.ui.listeners;

import android.content.Intent;

import percentage.change.calculator.MainActivity;
import percentage.change.calculator.SplashScreen;

public final class OpenMainRunnable implements Runnable {
    public final SplashScreen splashScreen;

    public OpenMainRunnable(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public final void run() {
        splashScreen.startActivity(new Intent(splashScreen, MainActivity.class));
        splashScreen.finish();
    }
}
