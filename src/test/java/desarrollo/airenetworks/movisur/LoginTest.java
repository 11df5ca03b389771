/*
 * Drives the login screen under Robolectric against a stub operator server started anew for each
 * test. typeAndPress fills both fields and clicks the button, and the tests then wait with
 * StubService.await because the outcome arrives later. A good login is checked by the next started
 * activity and by the values the login chain has stored in IONConf. Bad logins are checked by
 * their toast and by no activity being started.
 */
package desarrollo.airenetworks.movisur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private OperatorServer server;

    @Before
    public void startServer() throws Exception {
        server = StubService.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The same preferences file the app writes, read through the test application.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
    }

    /**
     * Returns as soon as the click is made; callers must wait for its outcome themselves.
     */
    private login typeAndPress(String user, String pass) {
        login activity = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) activity.findViewById(R.id.Etxt_Usuario)).setText(user);
        ((EditText) activity.findViewById(R.id.Etxt_Pass)).setText(pass);
        activity.findViewById(R.id.Btn_login).performClick();
        return activity;
    }

    @Test
    public void launcherShowsSavedUserAndPasswordWhenRemembered() {
        // Written before the activity is built, since the form is filled when the screen starts.
        prefs().edit().putString("usuario", "12345678Z").putString("clave", "secreta")
                .putBoolean("recordar", true).commit();

        login activity = Robolectric.buildActivity(login.class).setup().get();

        assertEquals("12345678Z", ((EditText) activity.findViewById(R.id.Etxt_Usuario)).getText().toString());
        assertEquals("secreta", ((EditText) activity.findViewById(R.id.Etxt_Pass)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.Check_pass)).isChecked());
        assertNotNull(activity.findViewById(R.id.Btn_login));
        assertNotNull(activity.findViewById(R.id.Btn_registro));
        assertNotNull(activity.findViewById(R.id.Btn_olvidopass));
    }

    @Test
    public void goodLoginRunsTheChainAndOpensTheMainScreen() throws Exception {
        login activity = typeAndPress("12345678Z", "clave123");

        // The login screen finishes once it has started the main screen, so finishing marks the
        // end of the chain.
        StubService.await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = prefs();
        assertEquals("ana.garcia@example.com", prefs.getString("Email", null));
        // Two lines are stored, with per-line keys suffixed by index 0 for the first.
        assertEquals(2, prefs.getInt("NumLineas", 0));
        assertEquals("600111222", prefs.getString("Telefono0", null));
        assertEquals("Tarifa 5GB", prefs.getString("NombreTarifa0", null));
        assertEquals(1, prefs.getInt("numTarifas0", 0));
        // Tariff allowance plus the line's bonuses from getBonosAdicionales.
        assertEquals(5120 + 2048, prefs.getInt("DatosTOT0", 0));
        assertEquals(200 + 100 + 9999, prefs.getInt("LlamadasTOT0", 0));
        // Record counts are kept under unsuffixed keys, which is how the detail tabs read them.
        assertEquals(2, prefs.getInt("NumConexiones", 0));
        assertEquals(2, prefs.getInt("NumLlamadas", 0));
        assertEquals(1, prefs.getInt("NumSMS", 0));
        assertEquals("600999888", prefs.getString("SMSDestino0", null));
    }

    @Test
    public void wrongPasswordShowsItsToast() throws Exception {
        login activity = typeAndPress("12345678Z", "mala");

        StubService.await(() -> ShadowToast.getLatestToast() != null);

        // A wrong password keeps the typed user; only the empty-user case below clears a field.
        assertEquals("Contraseña Incorrecta", ShadowToast.getTextOfLatestToast());
        assertEquals("12345678Z", ((EditText) activity.findViewById(R.id.Etxt_Usuario)).getText().toString());
        // No activity is started, so the user stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownOrEmptyUserShowsItsToastAndClearsTheFields() throws Exception {
        // Empty fields count as an unknown user, and the password field is cleared.
        login activity = typeAndPress("", "");

        StubService.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Usuario Incorrecto", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.Etxt_Pass)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
