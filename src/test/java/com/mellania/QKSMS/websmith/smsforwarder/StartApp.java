package com.mellania.QKSMS.websmith.smsforwarder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mellania.QKSMS.websmith.smsforwarder.Screen.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: launches SplashScreen under Robolectric with the server stand-in running, waits out
 * its 2 s and prints the screen it reached. Run by the README's start command, not by the tests.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String next = started(splash);
        if (next == null && ShadowDialog.getLatestDialog() != null) {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            next = "a dialog: " + (message == null ? "" : message.getText());
        }
        System.out.println("SplashScreen showed \"" + ((TextView) splash.findViewById(R.id.version)).getText()
                + "\" and routed to " + next);
    }
}
