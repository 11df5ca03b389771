/*
 * Checks logout and exit against the stub operator service by running the app's login and main
 * activities under Robolectric. Before each test, the login screen is filled and submitted with
 * the password-remember box ticked, and the main screen is built from the intent it starts. Each
 * test then presses back or the exit button, answers the confirmation dialog, and inspects the
 * IONConf shared preferences and the next login screen. JUnit builds a new instance per test, so
 * `server` and `main` never carry over between tests.
 */
package desarrollo.airenetworks.movisur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private OperatorServer server;
    /**
     * The second test reassigns this after its own login, so `kept()` reads through the newest
     * main screen.
     */
    private MainActivity main;

    @Before
    public void loginRemembered() throws Exception {
        // Must run before the click: `start()` also sets Robolectric's clock and the transport's
        // base URL, so the login requests reach this server.
        server = StubService.start();
        login start = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) start.findViewById(R.id.Etxt_Usuario)).setText("12345678Z");
        ((EditText) start.findViewById(R.id.Etxt_Pass)).setText("clave123");
        ((CheckBox) start.findViewById(R.id.Check_pass)).setChecked(true);
        // The login requests run off the main thread, so the activity is not finishing yet when
        // the click returns.
        start.findViewById(R.id.Btn_login).performClick();
        StubService.await(start::isFinishing);
        // Robolectric records started activities but does not launch them, so the main screen is
        // built from the intent the login screen started.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sends only the ACTION_DOWN half of the key. If the key showed no dialog, the returned dialog
     * is whatever Robolectric recorded last, possibly an older one.
     */
    private static AlertDialog pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answer(AlertDialog dialog, String button) {
        // The app puts "Si" on the negative button and "No" on the positive one.
        int which = "Si".equals(button) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
        // Guards the swapped mapping above: if the app's labels ever change, the test fails here
        // instead of clicking the opposite choice.
        assertEquals(button, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Runs the click's queued work, such as finishing and starting the login screen, before
        // the caller asserts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the whole file again on every call, so each check sees the state after the dialog's
     * handler ran; 0 is MODE_PRIVATE.
     */
    private Map<String, ?> kept() {
        return main.getSharedPreferences("IONConf", 0).getAll();
    }

    /**
     * Does not check the map's size; callers add that (5 after logout, 3 after exiting from the
     * login screen).
     */
    private static void assertOnlySessionKeysKept(Map<String, ?> prefs) {
        assertEquals("12345678Z", prefs.get("usuario"));
        assertEquals("clave123", prefs.get("clave"));
        assertEquals(Boolean.TRUE, prefs.get("recordar"));
        // A missing key gives null from the map, so this checks that Telefono0 is gone.
        assertNull(prefs.get("Telefono0"));
    }

    @Test
    public void backKeyLogsOutAndLoginShowsTheRememberedUser() {
        AlertDialog dialog = pressBack(main);
        assertEquals("¿Desea cerrar sesión?", shadowOf(dialog).getMessage().toString());
        answer(dialog, "No");
        // "No" leaves the main screen running, so a second back press below gets a fresh dialog.
        assertFalse(main.isFinishing());

        answer(pressBack(main), "Si");
        assertTrue(main.isFinishing());
        assertOnlySessionKeysKept(kept());
        // Five entries survive logout: the three session keys checked above plus two this test
        // does not name.
        assertEquals(5, kept().size());
        Intent next = shadowOf(main).getNextStartedActivity();
        // The login screen rebuilt from the intent the main screen started must show the
        // remembered user and password.
        login again = Robolectric.buildActivity(login.class, next).setup().get();
        assertEquals("12345678Z", ((EditText) again.findViewById(R.id.Etxt_Usuario)).getText().toString());
        assertEquals("clave123", ((EditText) again.findViewById(R.id.Etxt_Pass)).getText().toString());
    }

    @Test
    public void aPasswordThatIsNotToBeRememberedIsNotKeptAfterLogout() throws Exception {
        answer(pressBack(main), "Si");
        login again = Robolectric.buildActivity(login.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((CheckBox) again.findViewById(R.id.Check_pass)).setChecked(false);
        again.findViewById(R.id.Btn_login).performClick();
        StubService.await(again::isFinishing);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();

        answer(pressBack(main), "Si");
        assertEquals("12345678Z", kept().get("usuario"));
        assertEquals(Boolean.FALSE, kept().get("recordar"));
        // With the box unticked, logout keeps the user but removes the password and stores
        // recordar as false.
        assertNull(kept().get("clave"));
    }

    @Test
    public void exitButtonAndBackOnLoginCloseTheApp() {
        // The summary's exit button (android:onClick="salir") is the last one of its bar.
        ViewGroup bar = main.findViewById(R.id.Relative_Refresalir);
        // Picks the exit button by position. If the bar's children are reordered, this clicks a
        // different view.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Desea salir de la aplicación?", shadowOf(dialog).getMessage().toString());
        answer(dialog, "Si");
        assertTrue(main.isFinishing());
        // Exiting starts no screen, unlike logout, which starts the login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertOnlySessionKeysKept(kept());

        // A fresh login screen in the same test reads the same preferences the main screen left.
        login start = Robolectric.buildActivity(login.class).setup().get();
        dialog = pressBack(start);
        assertEquals("¿Desea salir de la aplicación?", shadowOf(dialog).getMessage().toString());
        answer(dialog, "Si");
        assertTrue(start.isFinishing());
        SharedPreferences prefs = start.getSharedPreferences("IONConf", 0);
        // Exiting from the login screen leaves exactly the three session keys.
        assertEquals(3, prefs.getAll().size());
        assertOnlySessionKeysKept(prefs.getAll());
    }
}
