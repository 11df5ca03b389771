/*
 * Checks the data, calls and SMS tabs under Robolectric, each opened by pressing its percentage
 * button on the summary after a login against the stub operator server, which is started fresh for
 * every test. The helpers read views straight off the activity: text gives one label, rows gives
 * how many entries a detail list holds, and row gives the flattened text of one entry. Between
 * tabs the tests press Volver first, so each tab is built again from the preferences as they
 * stand.
 */
package desarrollo.airenetworks.movisur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class DetailTabsTest {
    private OperatorServer server;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = StubService.start();
        main = StubService.loginAndOpenMain("12345678Z", "clave123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Presses a percentage button (or Volver) and lets the tab change. */
    private void press(int button) {
        main.findViewById(button).performClick();
        // Tab changes run as queued work on the main looper, so it is drained before any view of
        // the new tab is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the texts of every TextView inside the entry, depth first and space-separated, then
     * trims the trailing space.
     */
    private String row(int container, int index) {
        StringBuilder texts = new StringBuilder();
        collect(((LinearLayout) main.findViewById(container)).getChildAt(index), texts);
        return texts.toString().trim();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private int rows(int container) {
        return ((LinearLayout) main.findViewById(container)).getChildCount();
    }

    @Test
    public void dataTabShowsUseAgainstAllowanceAndOneRowPerConnection() {
        press(R.id.Btn_PorcDatos);
        // Matches 500 MB used of the 7168 MB allowance that login stores, in whole percent.
        assertEquals("6%", text(R.id.Txt_PorcDatos));
        assertEquals("500.00MB/7.00GB", text(R.id.Txt_ConsumidoDatos));
        assertEquals(2, rows(R.id.Linear_creadordatos));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.Txt_SinDatos).getVisibility());
        // Drains the looper once more before the bar's progress is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((ProgressBar) main.findViewById(R.id.Progr_Datos)).getProgress());
    }

    @Test
    public void callsTabShowsMinutesUnlimitedAndOneRowPerCall() {
        press(R.id.Btn_PorcLlamadas);
        assertEquals("4min", text(R.id.Txt_PorcLlamadas));
        assertEquals("4 min/ Ilim.", text(R.id.Txt_ConsumidoLlamadas));
        assertEquals(2, rows(R.id.Linear_creadorllamadas));
        // The first 18 characters are the date and the time, 8 characters each with a space after
        // each, so only destination, duration and price are compared.
        assertEquals("911234567 3 min 5 s 0.34 €", row(R.id.Linear_creadorllamadas, 0).substring(18));
    }

    @Test
    public void smsTabShowsSmsAgainstAllowanceAndOneRowPerSms() {
        press(R.id.Btn_PorcSMS);
        assertEquals("1%", text(R.id.Txt_PorcSMS));
        assertEquals("1SMS/100SMS", text(R.id.Txt_ConsumidoSMS));
        assertEquals(1, rows(R.id.Linear_creadorsms));
        // Dropping the 18 characters of date and time leaves the destination and the price with
        // two decimals.
        assertEquals("600999888 0.09 €", row(R.id.Linear_creadorsms, 0).substring(18));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.Txt_SinSMS).getVisibility());
    }

    @Test
    public void tabsShowThePickedPastMonth() throws Exception {
        StubService.optionsMenu(main);
        // Choosing mes1 reloads the previous month; the enabled data button signals that the
        // reload has finished.
        shadowOf(main).clickMenuItem(R.id.mes1);
        shadowOf(Looper.getMainLooper()).idle();
        StubService.await(() -> main.findViewById(R.id.Btn_PorcDatos).isEnabled());

        press(R.id.Btn_PorcDatos);
        assertEquals("1.00GB/5.00GB", text(R.id.Txt_ConsumidoDatos));
        assertEquals(1, rows(R.id.Linear_creadordatos));
        // Volver returns to the summary so the next percentage button is on screen.
        press(R.id.Btn_VolverResumen);
        press(R.id.Btn_PorcLlamadas);
        assertEquals("30 min/ 300 min", text(R.id.Txt_ConsumidoLlamadas));
        assertEquals("10%", text(R.id.Txt_PorcLlamadas));
        press(R.id.Btn_VolverResumen);
        press(R.id.Btn_PorcSMS);
        assertEquals("2SMS/100SMS", text(R.id.Txt_ConsumidoSMS));
        assertEquals(2, rows(R.id.Linear_creadorsms));
    }

    @Test
    public void tabsWithoutAllowanceOrRecordsAndOverTheAllowance() {
        // No records of a kind: the tab's text instead of rows, and "-" with no allowance.
        main.getSharedPreferences("IONConf", 0).edit().putInt("NumConexiones", 0).putInt("DatosTOT0", 0)
                .putInt("NumSMS", 0).putInt("SMSTOT0", 0).putInt("LlamadasTOT0", 3).commit();
        // The edits take effect without a reload because each tab reads the preferences only when
        // its view is built.
        press(R.id.Btn_PorcDatos);
        assertEquals(View.VISIBLE, main.findViewById(R.id.Txt_SinDatos).getVisibility());
        assertEquals(0, rows(R.id.Linear_creadordatos));
        assertEquals("500.00MB/ -", text(R.id.Txt_ConsumidoDatos));
        press(R.id.Btn_VolverResumen);
        // SMSCons0 is left at 1, so the SMS tab shows that count against "-".
        press(R.id.Btn_PorcSMS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.Txt_SinSMS).getVisibility());
        assertEquals("1SMS/ -", text(R.id.Txt_ConsumidoSMS));
        press(R.id.Btn_VolverResumen);
        // 4 minutes used of 3: the bar and the label stop at 100 %.
        press(R.id.Btn_PorcLlamadas);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100%", text(R.id.Txt_PorcLlamadas));
        assertEquals("4 min/ 3 min", text(R.id.Txt_ConsumidoLlamadas));
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.Progr_Llamadas)).getProgress());
    }
}
