/*
 * Runs the app once by hand rather than as a check. It starts the stub server first, which also
 * sets the clock and routes SOAP calls to it, then fills and submits the login screen. The login
 * either ends in a toast, which is printed, or in a finished login screen, whose started intent
 * builds the main screen. On success it prints the selected tab's text and every visible non-empty
 * text under the container. The server is stopped in every case.
 */
package desarrollo.airenetworks.movisur;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.OperatorServer;

/**
 * The app's start (README): Robolectric plays Android. It starts the stub operator service,
 * opens the manifest's launcher screen, types the user and password given as -Dusuario and
 * -Dclave, presses the login button, lets the login chain run and prints what the screens show.
 * Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Comes before any screen is built so the login requests already go to this server.
        OperatorServer server = StubService.start();
        try {
            // `buildActivity` is given the class explicitly; the intent only supplies the launcher
            // action and category the home screen would send.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("desarrollo.airenetworks.movisur");
            Activity screen = Robolectric.buildActivity(login.class, launch).setup().get();
            ((EditText) screen.findViewById(R.id.Etxt_Usuario)).setText(System.getProperty("usuario", ""));
            ((EditText) screen.findViewById(R.id.Etxt_Pass)).setText(System.getProperty("clave", ""));
            screen.findViewById(R.id.Btn_login).performClick();
            // The lambda below needs an effectively final variable, and `screen` is reassigned
            // later.
            Activity login = screen;
            // Success finishes the login screen; a failure is expected to show a toast. If neither
            // happens within 20 s, `await` throws an AssertionError.
            StubService.await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
            if (!login.isFinishing()) {
                // Returning here still runs the finally block, so the server is stopped.
                System.out.println("Login: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            Intent next = shadowOf(login).getNextStartedActivity();
            screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            System.out.println("Main screen: " + screen.getActionBar().getSelectedTab().getText());
            print(screen.findViewById(R.id.container), "");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk: a view that is INVISIBLE or GONE stops the walk for its whole subtree.
     * Children get the same indent, so every line shares the caller's indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText also print their text here.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
