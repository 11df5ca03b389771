/*
 * Test helpers that share one setup order. `start()` must come before any login because it sets
 * Robolectric's clock and points the SOAP transport at the stub server. `loginAndOpenMain` and
 * `await` then drive the real login screen, polling the main looper while the requests run on
 * background threads. `optionsMenu` builds the main screen's menu the way the action bar does.
 */
package desarrollo.airenetworks.movisur;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.time.Instant;
import java.util.function.BooleanSupplier;

import org.ksoap2.transport.HttpTransportSE;

import stubserver.OperatorServer;

/** Test helper: the stub operator service on a free loopback port, and waiting for the app. */
final class StubService {
    private StubService() {
    }

    static OperatorServer start() throws Exception {
        // Robolectric's clock starts in 1970: the app reads today's month from it.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // A relative path, resolved against the test JVM's working directory.
        OperatorServer server = new OperatorServer(new File("stubs/data/operator.xml"));
        server.start(0);
        // The property is JVM-wide and stays set after `stop()`; the next `start()` overwrites it
        // with the new port.
        System.setProperty(HttpTransportSE.BASE_PROPERTY, "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Logs in through the login screen, as the user does, and opens the main screen it starts. */
    static MainActivity loginAndOpenMain(String user, String pass) throws InterruptedException {
        login start = org.robolectric.Robolectric.buildActivity(login.class).setup().get();
        ((android.widget.EditText) start.findViewById(R.id.Etxt_Usuario)).setText(user);
        ((android.widget.EditText) start.findViewById(R.id.Etxt_Pass)).setText(pass);
        start.findViewById(R.id.Btn_login).performClick();
        await(start::isFinishing);
        android.content.Intent next = shadowOf(start).getNextStartedActivity();
        return org.robolectric.Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    /** The options menu as the platform's action bar builds it (its MenuBuilder is hidden API). */
    static android.view.Menu optionsMenu(MainActivity main) throws Exception {
        // Built by reflection because MenuBuilder is hidden API. Create and then prepare are
        // called in the order the platform calls them.
        android.view.Menu menu = (android.view.Menu) Class.forName("com.android.internal.view.menu.MenuBuilder")
                .getConstructor(android.content.Context.class).newInstance(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Real wall-clock time bounds the wait; Robolectric's SystemClock, set by `start()`, is
        // not the timer here.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Runs the results the background requests posted to the main thread, then sleeps 20
            // ms before checking again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
