/*
 * Checks the registration and password-recovery screens under Robolectric against the stub
 * operator server. recuPass is opened with the very intent the login screen's button starts, as in
 * the app, while registro is built directly. The tests type into the fields, click, and wait with
 * StubService.await for the dialog, toast or finish that ends each request. Success paths also
 * check that no log line carries the web service's credentials.
 */
package desarrollo.airenetworks.movisur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private OperatorServer server;

    @Before
    public void startServer() throws Exception {
        server = StubService.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens recuPass from the login screen's button, as the user does. */
    private recuPass openFromLogin(int button) {
        login start = Robolectric.buildActivity(login.class).setup().get();
        start.findViewById(button).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(recuPass.class, intent).setup().get();
    }

    private static void type(android.app.Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** The web service's user and password (IONConf testeo, imagenPrueba) appear in no log line. */
    private static void assertLogsHoldNoServiceCredentials(android.app.Activity activity) {
        // Both credentials must be stored under testeo and imagenPrueba, since String.contains
        // throws NullPointerException on a null argument.
        android.content.SharedPreferences prefs = activity.getSharedPreferences("IONConf", 0);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(prefs.getString("testeo", null)));
            assertFalse(item.msg.contains(prefs.getString("imagenPrueba", null)));
        }
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null until some dialog has been shown, which makes it usable as an await condition.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void registrationWithDniAndPhoneShowsTheDialogAndReturnsToLogin() throws Exception {
        recuPass activity = openFromLogin(R.id.Btn_registro);
        type(activity, R.id.Etxt_recUsuario1, "12345678Z");
        type(activity, R.id.Etxt_recTelefono1, "600111222");
        // Section 1's button sends DNI and phone; the success dialog comes first, then the screen
        // finishes and returns to login.
        activity.findViewById(R.id.Btn_recPass1).performClick();

        StubService.await(() -> dialogMessage() != null);
        assertTrue(dialogMessage().contains("Su registro se ha realizado correctamente"));

        StubService.await(activity::isFinishing);
        assertEquals(login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertLogsHoldNoServiceCredentials(activity);
    }

    @Test
    public void recoveryWithTheServiceDownSaysSo() throws Exception {
        recuPass activity = openFromLogin(R.id.Btn_olvidopass);
        // The server is stopped after the screen is open, so only the request itself fails.
        server.stop();
        type(activity, R.id.Etxt_recTelefono2, "600333444");
        activity.findViewById(R.id.Btn_recPass2).performClick();

        StubService.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error del servidor", ShadowToast.getTextOfLatestToast());
        // No dialog appears at all; the toast alone reports the failure.
        assertNull(dialogMessage());
    }

    @Test
    public void passwordRecoveryShowsItsOwnMessage() throws Exception {
        recuPass activity = openFromLogin(R.id.Btn_olvidopass);
        // Section 2 takes only the phone number.
        type(activity, R.id.Etxt_recTelefono2, "600333444");
        activity.findViewById(R.id.Btn_recPass2).performClick();

        StubService.await(() -> dialogMessage() != null);
        assertTrue(dialogMessage().contains("Su contraseña se ha recuperado correctamente"));
    }

    @Test
    public void rejectedRegistrationShowsTheCodeAndClearsTheFields() throws Exception {
        recuPass activity = openFromLogin(R.id.Btn_registro);
        // 611000222 is a number the stub server rejects; the rejection toast shows and the phone
        // field is emptied.
        type(activity, R.id.Etxt_recTelefono2, "611000222");
        activity.findViewById(R.id.Btn_recPass2).performClick();

        StubService.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Número no activo o no pertenece a usuario", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.Etxt_recTelefono2)).getText().toString());
        assertNull(dialogMessage());
    }

    @Test
    public void sectionArrowFoldsAndUnfoldsItsSection() {
        recuPass activity = openFromLogin(R.id.Btn_registro);
        ExpandableLinearLayout section = activity.findViewById(R.id.expandableLayout1);
        View arrow = activity.findViewById(R.id.button);

        // The first click folds the section; 500 ms of idle time lets the animation run to its end
        // before the state is read.
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(section.isExpanded());
        assertEquals(View.GONE, section.getVisibility());

        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(section.isExpanded());
        assertEquals(View.VISIBLE, section.getVisibility());
        // After unfolding, the arrow sits at 180 degrees.
        assertEquals(180f, arrow.getRotation(), 0.01f);
    }

    private registro openRegistro() {
        // registro is built on its own, without coming from login.
        return Robolectric.buildActivity(registro.class).setup().get();
    }

    @Test
    public void registroSendsDniAndPhoneAndTheServerAccepts() throws Exception {
        registro activity = openRegistro();
        type(activity, R.id.Etxt_recUsuario, "12345678Z");
        type(activity, R.id.Etxt_recTelefono, "600111222");
        activity.findViewById(R.id.Btn_recPass).performClick();

        StubService.await(activity::isFinishing);
        // The first SOAPCLIENT log line ends with the method name and the code the server
        // answered.
        assertTrue(ShadowLog.getLogsForTag("SOAPCLIENT").get(0).msg.endsWith("register_app: 0001"));
        // On this screen a toast, not a dialog, reports success, and the activity finishes back to
        // login.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Su registro se ha realizado correctamente"));
        assertEquals(login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertLogsHoldNoServiceCredentials(activity);
    }

    @Test
    public void registroWithAPhoneThatIsNotTheUsersShowsTheServersRejection() throws Exception {
        registro activity = openRegistro();
        type(activity, R.id.Etxt_recUsuario, "12345678Z");
        type(activity, R.id.Etxt_recTelefono, "611000222");
        activity.findViewById(R.id.Btn_recPass).performClick();

        StubService.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Número no activo o no pertenece a usuario", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registroWithAnEmptyFieldAsksForTheDataAndSendsNothing() {
        registro activity = openRegistro();
        type(activity, R.id.Etxt_recUsuario, "12345678Z");
        activity.findViewById(R.id.Btn_recPass).performClick();

        // The toast is read without waiting, because no request is made before it appears.
        assertEquals("Introduzca los datos", ShadowToast.getTextOfLatestToast());
        // An empty SOAPCLIENT log shows that no request was sent.
        assertTrue(ShadowLog.getLogsForTag("SOAPCLIENT").isEmpty());
    }
}
