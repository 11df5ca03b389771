/*
 * Checks the main screen after a real login against the stub operator server: its four tabs, the
 * summary's stored figures, the month menu, and the reloads started by a month pick, a line pick
 * or the refresh button. The options menu is built once per activity, and monthMenu prepares it
 * again before each read, so its title and visibility follow the current state. Reloads are
 * awaited through awaitReload. reopenWith skips the server and opens a fresh activity on edited
 * preferences, to reach cases the stub data does not hold.
 */
package desarrollo.airenetworks.movisur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Spanish month names in calendar order, indexed by month value minus 1 to build the expected
     * menu titles.
     */
    private static final String[] MONTHS = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
        "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    private OperatorServer server;
    private MainActivity main;
    /**
     * Built by StubService.optionsMenu for the current main; buildMenu must run again whenever
     * main is replaced.
     */
    private Menu menu;

    @Before
    public void startServer() throws Exception {
        server = StubService.start();
        main = StubService.loginAndOpenMain("12345678Z", "clave123");
        buildMenu();
    }

    private void buildMenu() throws Exception {
        menu = StubService.optionsMenu(main);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private MenuItem monthMenu() {
        // Runs the activity's menu preparation so the month item reflects the selected tab, line
        // and month.
        main.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_mes);
    }

    private static String monthTitle(java.time.LocalDate month) {
        // Gives "name year", e.g. month value 3 gives MONTHS[2], "Marzo", followed by the year.
        return MONTHS[month.getMonthValue() - 1] + " " + month.getYear();
    }

    /** Picks an entry of the month menu and lets the summary tab be built again. */
    private void pickMonth(int entry) {
        shadowOf(main).clickMenuItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitReload() throws InterruptedException {
        // Both conditions are needed: the summary shows again and its buttons are enabled only
        // when the reload has ended.
        StubService.await(() -> main.findViewById(R.id.Scroll_Resumen).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.Btn_PorcDatos).isEnabled());
    }

    @Test
    public void mainScreenShowsTabsAndTheMonthMenuSinceTheLineStarted() {
        ActionBar bar = main.getActionBar();
        // RESUMEN comes first and SMS last; the calls tab is index 2, as the percentage-button
        // test checks.
        assertEquals(4, bar.getTabCount());
        assertEquals("RESUMEN", bar.getTabAt(0).getText());
        assertEquals("SMS", bar.getTabAt(3).getText());

        MenuItem month = monthMenu();
        java.time.LocalDate today = java.time.LocalDate.now();
        assertEquals(monthTitle(today), month.getTitle().toString());
        assertTrue(month.isVisible());
        // The first line started over a year ago: the current month and the six before.
        for (int i = 0; i < 7; i++) {
            assertTrue(month.getSubMenu().getItem(i).isVisible());
        }
        // Item i of the submenu is the month i months back, so item 6 is six months ago.
        assertEquals(monthTitle(today.minusMonths(6)), month.getSubMenu().getItem(6).getTitle().toString());
    }

    @Test
    public void summaryShowsTheStoredLineForTheCurrentMonth() {
        assertEquals("600111222", text(R.id.Btn_numLinea));
        assertEquals("Ana Garcia Lopez", text(R.id.Txt_Nombre));
        assertEquals("- DNI/NIF: ", text(R.id.Txt_DNI));
        assertEquals("ana.garcia@example.com", text(R.id.Txt_cuentaemail));
        // Tarifa 2GB ended last month: only the tariff in force this month is shown and charged.
        assertEquals(View.GONE, main.findViewById(R.id.Linear_Tipo1).getVisibility());
        assertEquals("Tarifa 5GB", text(R.id.Txt_Tarifaactual));
        assertEquals("15.00 €", text(R.id.Txt_precioeurotarifa));
        assertEquals(View.VISIBLE, main.findViewById(R.id.Scroll_vozcontacto).getVisibility());
        assertEquals("Bono 2GB", text(R.id.Txt_BonoDatos));
        assertEquals("0.54 €", text(R.id.Txt_precioeurollamadas));
        assertEquals("29.63 €", text(R.id.Txt_precioeurototal));
        assertEquals("6%", text(R.id.Btn_PorcDatos));
        assertEquals("500.00MB/7.00GB", text(R.id.Txt_ConsumidoDatos));
        // The summary label has no space before "min", unlike the calls tab's "4 min/ Ilim.".
        assertEquals("4min/ Ilim.", text(R.id.Txt_ConsumidoLlamadas));
        assertEquals("1SMS/100SMS", text(R.id.Txt_ConsumidoSMS));
    }

    @Test
    public void pickingAPastMonthReloadsAndShowsItsHistory() throws Exception {
        pickMonth(R.id.mes1);
        // The loading image shows right after the pick, before the reload ends.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Loadingimg).getVisibility());
        awaitReload();

        // The menu title moves to the picked month.
        assertEquals(monthTitle(java.time.LocalDate.now().minusMonths(1)), monthMenu().getTitle().toString());
        // Two tariffs in force that month, the voice bonus of that month and its records.
        assertEquals("Tarifa 2GB", text(R.id.Txt_nombretarifa1));
        assertEquals("Tarifa 5GB", text(R.id.Txt_nombretarifa2));
        assertEquals("Bono 100 min", text(R.id.Txt_Extra));
        assertEquals("1.50 €", text(R.id.Txt_precioeurollamadas));
        assertEquals("29.58 €", text(R.id.Txt_precioeurototal));
        assertEquals("1.00GB/5.00GB", text(R.id.Txt_ConsumidoDatos));
        assertEquals("10%", text(R.id.Btn_PorcLlamadas));
        assertEquals("2SMS/100SMS", text(R.id.Txt_ConsumidoSMS));

        // mes0 is the current month, so the total returns to the summary test's figure.
        pickMonth(R.id.mes0);
        awaitReload();
        assertEquals("29.63 €", text(R.id.Txt_precioeurototal));
    }

    @Test
    public void aPastMonthWithAnUnmeteredDataBonusLoads() throws Exception {
        // Three months back: Tarifa 2GB, Bono 1GB and Bono redes sociales, sent with no capacity.
        pickMonth(R.id.mes3);
        awaitReload();
        assertEquals(monthTitle(java.time.LocalDate.now().minusMonths(3)), monthMenu().getTitle().toString());
        assertEquals("Tarifa 2GB", text(R.id.Txt_Tarifaactual));
        // The unmetered bonus adds nothing: 3.00 GB is the tariff's 2 GB plus the 1 GB bonus.
        assertEquals("0.00MB/3.00GB", text(R.id.Txt_ConsumidoDatos));
    }

    @Test
    public void pickingAnotherLineReloadsItsOwnDataAndMonthRange() throws Exception {
        // The line button opens a list dialog with one entry per stored line.
        main.findViewById(R.id.Btn_numLinea).performClick();
        AlertDialog lines = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = lines.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Entry 1 is the second line, 600333444.
        shadowOf(list).performItemClick(1);
        awaitReload();

        assertEquals("600333444", text(R.id.Btn_numLinea));
        assertEquals("Luis Garcia Lopez", text(R.id.Txt_Nombre));
        // Its tariff changes this month: the old one with its end date, then the new one.
        assertEquals("Tarifa Voz", text(R.id.Txt_nombretarifa1));
        assertEquals("Tarifa 2GB", text(R.id.Txt_nombretarifa2));
        assertEquals("15.25 €", text(R.id.Txt_precioeurototal));
        // That line started two months ago, this year: three entries at most.
        int since = Math.min(3, java.time.LocalDate.now().getMonthValue());
        MenuItem month = monthMenu();
        // Items up to since - 1 are shown and the next is hidden. In February since is 2, so items
        // 0 and 1 show and item 2 does not; from March on, item 2 shows and item 3 does not.
        assertTrue(month.getSubMenu().getItem(since - 1).isVisible());
        assertFalse(month.getSubMenu().getItem(since).isVisible());

        // Two months back the line had no tariff yet.
        pickMonth(R.id.mes2);
        awaitReload();
        assertEquals("600333444", text(R.id.Btn_numLinea));
        assertEquals("No hay Tarifa asociada", text(R.id.Txt_Tarifaactual));
        assertEquals("-", text(R.id.Txt_precioeurotarifa));
        assertEquals("0min/ -", text(R.id.Txt_ConsumidoLlamadas));
    }

    @Test
    public void refreshDisablesTheButtonsWhileItReloads() throws Exception {
        // Right after the click the buttons are disabled and Relative_Refresalir is hidden, before
        // any answer arrives.
        main.findViewById(R.id.Btn_ActualizarDatos).performClick();
        assertFalse(main.findViewById(R.id.Btn_PorcDatos).isEnabled());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.Relative_Refresalir).getVisibility());

        awaitReload();
        assertTrue(main.findViewById(R.id.Btn_PorcLlamadas).isEnabled());
        // Once reloaded, the same line and total come back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Relative_Refresalir).getVisibility());
        assertEquals("600111222", text(R.id.Btn_numLinea));
        assertEquals("29.63 €", text(R.id.Txt_precioeurototal));
    }

    @Test
    public void percentageButtonsOpenTheirTabAndVolverReturns() {
        // The calls percentage button selects tab 2, and the month menu is hidden outside the
        // summary.
        main.findViewById(R.id.Btn_PorcLlamadas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.getActionBar().getSelectedNavigationIndex());
        assertFalse(monthMenu().isVisible());

        // Volver brings back tab 0, and the month menu with it.
        main.findViewById(R.id.Btn_VolverResumen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getActionBar().getSelectedNavigationIndex());
        assertTrue(monthMenu().isVisible());
    }

    /** Opens the main screen again on what the preferences hold now (no reload). */
    private void reopenWith(String... intKeysAndValues) throws Exception {
        android.content.SharedPreferences.Editor editor = main.getSharedPreferences("IONConf", 0).edit();
        // Arguments come in key and value pairs with the value parsed as int, so an odd count
        // fails on the last key; with no arguments, only the reopening happens.
        for (int i = 0; i < intKeysAndValues.length; i += 2) {
            editor.putInt(intKeysAndValues[i], Integer.parseInt(intKeysAndValues[i + 1]));
        }
        editor.commit();
        // A new activity reads the edited values as it starts; the old main is simply replaced, so
        // the menu is rebuilt for the new one.
        main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        buildMenu();
    }

    @Test
    public void summaryFormatsAllowancesAndCapsPercentages() throws Exception {
        // No data or call allowance: used amounts only, with "-" as the total.
        reopenWith("DatosTOT0", "0", "LlamadasTOT0", "0", "SMSTOT0", "0");
        // With no allowance the button shows the used amount, 500MB, instead of a percentage.
        assertEquals("500MB", text(R.id.Btn_PorcDatos));
        assertEquals("500.00MB/ -", text(R.id.Txt_ConsumidoDatos));
        assertEquals("4min/ -", text(R.id.Txt_ConsumidoLlamadas));
        assertEquals("1SMS/ -", text(R.id.Txt_ConsumidoSMS));

        // Over the allowance: the button and the bar stop at 100 %; GB from 1000 MB used.
        reopenWith("DatosTOT0", "300", "DatosCons0", "1048576", "LlamadasTOT0", "3", "LlamadasCons0", "360");
        assertEquals("100%", text(R.id.Btn_PorcDatos));
        assertEquals("1.00GB/300MB", text(R.id.Txt_ConsumidoDatos));
        assertEquals(100, ((android.widget.ProgressBar) main.findViewById(R.id.Progr_Datos)).getProgress());
        // LlamadasCons0 of 360 shows as 6min, twice the 3min allowance, so the calls button also
        // stops at 100%.
        assertEquals("100%", text(R.id.Btn_PorcLlamadas));
        assertEquals("6min/3min", text(R.id.Txt_ConsumidoLlamadas));
    }

    @Test
    public void aCurrentMonthWithNoTariffStoredShowsNoTariff() throws Exception {
        // What getLineas leaves when it lists no tariff in force for the line: no count stored.
        main.getSharedPreferences("IONConf", 0).edit().remove("numTarifas0").commit();
        // reopenWith with no pairs just opens the screen again on the edited preferences.
        reopenWith();
        assertEquals("No hay Tarifa asociada", text(R.id.Txt_Tarifaactual));
        assertEquals("-", text(R.id.Txt_precioeurotarifa));
        // This is 29.63 € less the 15.00 € tariff, as no tariff is charged.
        assertEquals("14.63 €", text(R.id.Txt_precioeurototal));
    }

    @Test
    public void monthListCountsAcrossTheTurnOfTheYear() throws Exception {
        // In the coming February, with a line started the November before: four months.
        java.time.LocalDate february = java.time.LocalDate.now().plusYears(1).withMonth(2).withDayOfMonth(15);
        // The simulated clock is moved to that February, so the screen computes the month list
        // from it.
        android.os.SystemClock.setCurrentTimeMillis(february.atStartOfDay(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli());
        main.getSharedPreferences("IONConf", 0).edit()
                .putString("FechaAlta0", String.format("10/11/%02d", (february.getYear() - 1) % 100)).commit();
        reopenWith();

        MenuItem month = monthMenu();
        assertEquals(monthTitle(february), month.getTitle().toString());
        assertEquals(monthTitle(february.minusMonths(1)), month.getSubMenu().getItem(1).getTitle().toString());
        assertEquals(monthTitle(february.minusMonths(3)), month.getSubMenu().getItem(3).getTitle().toString());
        assertTrue(month.getSubMenu().getItem(3).isVisible());
        // November, December, January and February fill items 0 to 3; item 4 would be October and
        // is hidden.
        assertFalse(month.getSubMenu().getItem(4).isVisible());
    }
}
