/*
 * Shows one phone line's account summary: client details, tariffs, bonuses, and the month's
 * consumption with costs and usage percentages, for either today's month or a past one.
 * onCreateView first rebuilds state from shared preferences and draws it. When the app-wide data
 * flag is set, or on refresh or a line change, it runs a chain of SOAP requests through
 * FetchDetailTask, and each step stores what it parses back into preferences. After each step
 * handleResult picks the next requestType and calls loadData again, until type 10 restores the
 * main view. The getCDR data step posts progress 1, so updateView rereads preferences and redraws.
 * Counts, selectedLine and the parallel arrays are shared by every step, and initArraysForType
 * must run after the counts it sizes from are set.
 */
package desarrollo.airenetworks.movisur;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The detail screens are filled by building rows in code from parallel String arrays, where
 * entries sharing an index describe the same item. Which request runs is chosen by requestType.
 *
 * Resumen de la linea seleccionada: datos del cliente, tarifas, bonos y consumos del mes
 * seleccionado (actual o historico).
 */
public class MovisurFragment extends Fragment {

	/**
	 * Every view field below is looked up in onCreateView and stays null until then, so loadData,
	 * the row builders and updateView can only run after the view exists.
	 */
	private Button lineButton;
	private Button refreshButton;
	private ImageButton loadingButton;
	private ScrollView mainScroll;
	private RelativeLayout refreshExitLayout;
	private LinearLayout loadingLayout;
	private ImageView loadFrame1;
	private ImageView loadFrame2;
	private ImageView loadFrame3;
	private LinearLayout consumptionDetailsLayout;
	private TextView rateDetailName1;
	private TextView rateDetailName2;
	private TextView rateDetailDate1;
	private TextView rateDetailDate2;
	private TextView tariffPriceText1;
	private TextView tariffPriceText2;
	private TextView voiceBonusText;
	private TextView dataBonusTitle;
	private Button dataPercentButton;
	private Button callsPercentButton;
	private Button smsPercentButton;
	private TextView dataConsumedText;
	private TextView callsConsumedText;
	private TextView smsConsumedText;
	private ProgressBar dataProgress;
	private ProgressBar dataProgressNeg;
	private ProgressBar callsProgress;
	private ProgressBar callsProgressNeg;
	private ProgressBar smsProgress;
	private ProgressBar smsProgressNeg;
	/**
	 * The two Detail containers receive the priced bonus rows and the two Contact containers
	 * receive the rows without a price. Rows only accumulate, so callers empty them with
	 * removeAllViewsInLayout before a reload draws them again.
	 */
	private LinearLayout voiceBonusDetailContainer;
	private LinearLayout dataBonusDetailContainer;
	private LinearLayout dataBonusContactContainer;
	private LinearLayout voiceBonusContactContainer;
	private RelativeLayout tariffDetailLayout1;
	private TextView nameText;
	private TextView dniLabelText;
	private TextView dniNumberText;
	private TextView emailText;
	private TextView phoneNumberText;
	private Button modifyButton;
	private TextView currentTariffText;
	private TextView extraText;
	private TextView bonusDataText;
	private LinearLayout tariffType1Layout;
	private LinearLayout tariffType2Layout;
	private ScrollView voiceContactScroll;
	private ScrollView dataContactScroll;
	private ScrollView voiceScroll;
	private ScrollView dataScroll;
	private TextView rateNameText1;
	private TextView rateNameText2;
	private TextView rateDateText1;
	private TextView rateDateText2;
	private TextView euroTariffPriceText;
	private TextView bonusTotalText;
	private TextView callsCostText;
	private TextView dataCostText;
	private TextView smsCostText;
	private TextView euroTotalPriceText;
	private RelativeLayout tariffDetailLayout2;
	/**
	 * Read from preferences in onCreateView and again in updateView. loadData passes them as the
	 * first four request entries, which doInBackground sends as the user, pass, usuario_ov and
	 * pass_ov properties.
	 */
	private String userName = null;
	private String password = null;
	private String testMode = null;
	private String testImage = null;
	/**
	 * Month and year chosen app-wide, fetched from GlobalClass in onCreateView. The month is used
	 * 1-based, as DaysMonth[mesActual - 1] and the comparison with currentMonth require. getCDR
	 * and getCDR_historico send both values as mes and anyo.
	 */
	private Integer mesActual = 0;
	private Integer anyoActual = 0;
	/**
	 * Today's date from Time, set in onCreateView, with currentMonth shifted to 1..12. Of the
	 * three, only currentMonth steers logic: it chooses between the current-month and historic
	 * display and decides the step after getLineas.
	 */
	private Integer currentDay = 0;
	private Integer currentMonth = 0;
	private Integer currentYear = 0;
	/**
	 * Chain step to run next. loadData starts a request for 1, 2, 3, 4, 5, 7, 8 and 9, restores
	 * the main view for 10, and does nothing for anything else. handleResult advances it after
	 * each task ends.
	 */
	private Integer requestType = 0;
	/**
	 * Set to now once in onCreateView; only its month, monthDay and year are read.
	 */
	private Time lastUpdateTime = null;
	/**
	 * Copy of GlobalClass's data-loaded flag taken at onCreateView. When true, the view first
	 * draws stored data and then starts the request chain. Step 10 clears both this field and the
	 * global flag.
	 */
	private Boolean detailMode = false;
	/**
	 * Days per month for a non-leap year, index 0 for January. Only a log line in onCreateView
	 * reads it, and that read needs mesActual between 1 and 12.
	 */
	private Integer[] DaysMonth = null;
	private String[] phoneKeys = null;
	private String[] clientKeys = null;
	private String[] aliasKeys = null;
	private String[] dniKeys = null;
	private String[] startDateKeys = null;
	private String[] tariffTypeKeys = null;
	private String[] tariffNameKeys = null;
	private String[] tariffCodeKeys = null;
	/**
	 * Key of the selected line's tariff-history count, "numTarifas" plus the line index. getLineas
	 * rebuilds it with each parsed line's index.
	 */
	private String numTarifasKey = null;
	/**
	 * Keys for one line's tariff history, built as prefix + line index + tariff index.
	 */
	private String[] tariffHistoryNameKeys = null;
	private String[] tariffHistoryAmountKeys = null;
	private String[] tariffHistoryStartKeys = null;
	private String[] tariffHistoryEndKeys = null;
	/**
	 * Keys for each bonus type letter of the selected line, "tipoBonoA" + line + bonus position
	 * among all its bonuses.
	 */
	private String[] bonoAKeys = null;
	private String[] voiceBonusNameKeys = null;
	private String[] dataBonusNameKeys = null;
	private String[] voiceBonusPriceKeys = null;
	private String[] dataBonusPriceKeys = null;
	private String[] voiceBonusStartKeys = null;
	private String[] dataBonusStartKeys = null;
	private String[] voiceBonusEndKeys = null;
	private String[] dataBonusEndKeys = null;
	/**
	 * Keys of the per-line flag that records whether getLineas saw a "bonos" property for that
	 * line.
	 */
	private String[] bonusFieldKeys = null;
	/**
	 * Keys of per-line usage (used and allowance) for data, calls and SMS; the used values are
	 * rewritten by both getLineas and the historic step.
	 */
	private String[] dataConsumedKeys = null;
	private String[] callsUsedKeys = null;
	private String[] smsConsumedKeys = null;
	private String[] dataTotalKeys = null;
	private String[] callsTotalKeys = null;
	private String[] smsTotalKeys = null;
	/**
	 * Keys of the per-line month costs for calls, data and SMS, stored as text by getLineas.
	 */
	private String[] callsMonthPriceKeys = null;
	private String[] dataMonthPriceKeys = null;
	private String[] smsMonthPriceKeys = null;
	/**
	 * Keys of the historic tariffs of the selected line, built by initArraysForType(51).
	 */
	private String[] cdrhTariffNameKeys = null;
	private String[] cdrhTariffAmountKeys = null;
	private String[] cdrhTariffStartKeys = null;
	/**
	 * Single keys, not arrays: the selected line's historic data, call and SMS limits, such as
	 * "DatosTotalCDRH" plus the line index, set by initArraysForType(51).
	 */
	private String dataLimitKey = null;
	private String callsLimitKey = null;
	private String smsLimitKey = null;
	/**
	 * Keys of historic bonus types and of historic voice and data bonus details, built by types
	 * 52, 521 and 522 with the selected line in each key.
	 */
	private String[] cdrhBonusTypeKeys = null;
	private String[] cdrhVoiceBonusNameKeys = null;
	private String[] cdrhDataBonusNameKeys = null;
	private String[] cdrhVoiceBonusPriceKeys = null;
	private String[] cdrhDataBonusPriceKeys = null;
	private String[] cdrhVoiceBonusStartKeys = null;
	private String[] cdrhDataBonusStartKeys = null;
	private String[] cdrhVoiceBonusEndKeys = null;
	private String[] cdrhDataBonusEndKeys = null;
	/**
	 * Keys of the historic cost totals per line, built by initArraysForType(5).
	 */
	private String[] consumoTotalKeys = null;
	private String[] consumoDatosTotalKeys = null;
	private String[] consumoVozTotalKeys = null;
	private String[] consumoSmsTotalKeys = null;
	/**
	 * Keys of the tariff amounts per line. They are allocated only by initArraysForType(1).
	 */
	private String[] tariffAmountKeys = null;
	private String[] smsAmountKeys = null;
	private String[] callSetupKeys = null;
	private String[] minutesAmountKeys = null;
	/**
	 * Keys of promotion fields, prefix plus promotion index.
	 */
	private String[] promoDescriptionKeys = null;
	private String[] promoImageKeys = null;
	private String[] promoNameKeys = null;
	private String[] promoUrlKeys = null;
	/**
	 * Both refer to the same shared preferences file. editor is replaced by a fresh prefs.edit()
	 * at most write sites, while the getBonos step writes through whichever editor was last stored
	 * here.
	 */
	private SharedPreferences prefs = null;
	public SharedPreferences.Editor editor = null;
	/**
	 * Per-line values, indexed by line number and sized by lineCount in initArraysForType(1).
	 * onCreateView fills only the selected line's slot for most of them, while updateView and the
	 * getLineas parse fill every line.
	 */
	private String[] linePhones = null;
	private Integer[] lineClients = null;
	private String[] lineUserNames = null;
	private String[] lineDnis = null;
	/**
	 * dniType picks the label shown before the document number: 4 gives CIF, 2 gives NIE, and 0 or
	 * any other value gives DNI/NIF.
	 */
	private String email = null;
	private Integer dniType = 0;
	/**
	 * Start dates as stored. They are read as dd/mm/yy, with the month at characters 3-4 and the
	 * year at 6-7.
	 */
	private String[] lineDates = null;
	/**
	 * Month and four-digit year each line started, parsed from lineDates. They filter the lines
	 * menu and are pushed to GlobalClass when a line is picked.
	 */
	private Integer[] mesesAltaLinea = null;
	private Integer[] anyosAltaLinea = null;
	/**
	 * Number of lines, from "NumLineas" or from the size of the getLineas response. It sizes every
	 * per-line array.
	 */
	private Integer lineCount = 0;
	/**
	 * Index of the line on display, stored under "Linea". Many keys embed it, so it must be set
	 * before initArraysForType builds them.
	 */
	private Integer selectedLine = 0;
	/**
	 * Tariff id per line from getLineas' "tarifa". getTarifas takes the response entry whose
	 * id_geco equals it.
	 */
	private Integer[] lineTariffTypes = null;
	private String[] lineTariffNames = null;
	private String[] lineTariffCodes = null;
	/**
	 * Size of the selected line's tariff history: 0 shows no tariff, 1 shows it alone, and 2 or
	 * more show entries 0 and 1.
	 */
	private Integer numTarifas = 0;
	/**
	 * Tariff history of the selected line, index-aligned: tariffNames[i], tariffPrices[i],
	 * tariffStartDates[i] and tariffEndDates[i] describe the same tariff.
	 */
	private String[] tariffNames = null;
	private String[] tariffPrices = null;
	private String[] tariffStartDates = null;
	private String[] tariffEndDates = null;
	/**
	 * Number of stored bonus type letters for the selected line. A value above 0 is what lets the
	 * current-month view draw its bonus section.
	 */
	private Integer bonoACount = 0;
	/**
	 * Numbers of voice ("V") and data ("D") bonuses for the selected line. Unlike the other counts
	 * they start as null, so they must be loaded before initArraysForType(221 or 222) or a row
	 * builder unboxes them.
	 */
	private Integer voiceBonusCount = null;
	private Integer dataBonusCount = null;
	/**
	 * Type letter of each bonus, index-aligned with bonoAKeys.
	 */
	private String[] bonoAValues = null;
	private String[] voiceBonusNames = null;
	private String[] dataBonusNames = null;
	private String[] voiceBonusPrices = null;
	private String[] dataBonusPrices = null;
	/**
	 * Start and end dates of voice and data bonuses. An end of "false" or "" means none, which the
	 * row builders draw as an empty second line.
	 */
	private String[] bonosVozDetalleFecha = null;
	private String[] bonosDatosDetalleFecha = null;
	private String[] bonosVozDetalleFin = null;
	private String[] dataBonusEnd = null;
	/**
	 * Whether getLineas saw a "bonos" property, per line. After getTarifas it decides whether the
	 * two bonus requests run.
	 */
	private Boolean[] hasBonus = null;
	/**
	 * Data used in MB as a float, dataConsumedKb / 1024: 1536 gives 1.5.
	 */
	private Float dataConsumedMb = null;
	/**
	 * Data allowance in MB per line. 0 is drawn as no limit, and getBonos adds data bonus megas to
	 * it.
	 */
	private Integer[] dataTotalMb = null;
	/**
	 * Data used per line, read as KB: getLineas' "megas" or the historic "datos", truncated to
	 * int.
	 */
	private Integer[] dataConsumedKb = null;
	/**
	 * Display strings for data used and allowance, two decimals, with MB or GB appended by the
	 * caller.
	 */
	private String formattedDataTotal = null;
	private String formattedDataUsed = null;
	/**
	 * Call time per line in seconds, drawn as whole minutes by dividing by 60.
	 */
	private Integer[] callsUsed = null;
	/**
	 * Minutes included per line. 0 is drawn as no limit and 9900 or more as "Ilim.".
	 */
	private Integer[] callsTotal = null;
	/**
	 * SMS used and included per line; an allowance of 0 is drawn as no limit.
	 */
	private Integer[] smsUsed = null;
	private Integer[] smsTotal = null;
	/**
	 * Usage percentages for the three buttons and bars. Any value over 100 is drawn as 100.
	 */
	private Integer dataPercent = 0;
	private Integer callsPercent = 0;
	private Integer smsPercent = 0;
	/**
	 * Number of historic tariffs from getCDR_historico, stored without a line suffix.
	 */
	private Integer cdrhTariffCount = 0;
	/**
	 * Historic tariff names, prices and start dates, index-aligned.
	 */
	private String[] cdrhRateNames = null;
	private String[] cdrhRatePrices = null;
	private String[] cdrhRateStartDates = null;
	/**
	 * Historic limits: data in MB, calls in minutes and SMS in units. They come from the last
	 * historic tariff plus the capacities of the historic bonuses.
	 */
	private Integer cdrhDataLimit = 0;
	private Integer cdrhCallsLimit = 0;
	private Integer cdrhSmsLimit = 0;
	/**
	 * Number of historic bonuses of any type, stored without a line suffix.
	 */
	private Integer cdrhBonusCount = 0;
	/**
	 * Keys for individual call-detail records, built in the getCDR parse with a per-type prefix
	 * and the record index.
	 */
	private String[] idBonoKeys             = null;
	private String[] tipoBonoKeys           = null;
	private String[] dateKeys              = null;
	private String[] consumoKeys            = null;
	private String[] destinoKeys            = null;
	private String[] smsDestinoKeys         = null;
	private String[] llamadaPrecioKeys           = null;
	private String[] datosPrecioKeys      = null;
	private String[] smsPrecioKeys        = null;
	/**
	 * Used by onCreateContextMenu as a map from menu position to line index. Slot k holds
	 * the line shown as menu item id k+1.
	 */
	private Integer[]  menuLines            = null;
	/**
	 * Bonus ids and type letters that getLineas stored under "IDBono" and "TipoBono" keys.
	 * getBonos reads them back to match its response entries.
	 */
	private Integer numBonos          = 0;
	private Integer[]  bonoIds               = null;
	private String[] bonoTipos           = null;
	/**
	 * Historic voice and data bonus counts; they size the arrays of types 521 and 522 and bound
	 * the historic row builders.
	 */
	private Integer cdrhVoiceBonusCount = 0;
	private Integer cdrhDataBonusCount = 0;
	private String[] cdrhBonusTypes            = null;
	private String[] cdrhVoiceBonusNames       = null;
	private String[] cdrhDataBonusNames        = null;
	private String[] cdrhVoiceBonusPrices      = null;
	private String[] cdrhDataBonusPrices       = null;
	private String[] cdrhVoiceBonusStarts  = null;
	private String[] cdrhDataBonusStarts   = null;
	private String[] cdrhVoiceBonusEnds    = null;
	private String[] cdrhDataBonusEnds     = null;
	/**
	 * Historic costs per line as text: total, data, voice and SMS, all parsed with Float.valueOf
	 * when drawn.
	 */
	private String[] cdrhTotalCost            = null;
	private String[] cdrhDataCost    = null;
	private String[] cdrhVoiceCost   = null;
	private String[] cdrhSmsCost     = null;
	/**
	 * Current-month costs per line as text from getLineas, turned into numbers by Float.valueOf
	 * when drawn.
	 */
	private String[] consumoVozMes          = null;
	private String[] consumoDatosMes           = null;
	private String[] consumoSmsMes            = null;
	/**
	 * Tariff amounts per line from getTarifas, stored under the amount keys of type 1.
	 */
	private String[] importeTarifa             = null;
	private String[] importeSmsTarifa                = null;
	private String[] importeEstablecimientoTarifa          = null;
	private String[] importeMinutosTarifa            = null;
	/**
	 * Price of the data bonus row being drawn, parsed from its text.
	 */
	private Float dataBonusPrice         = null;
	/**
	 * Running sum of bonus prices. addDataBonusRowsWithPrice adds to it, so it must hold a number before that
	 * call or unboxing null throws.
	 */
	private Float runningCostTotal        = null;
	/**
	 * Formats with two decimals, so 12.5 becomes 12.50, using the default locale's decimal
	 * separator. Many spots create a new instance right before use.
	 */
	private DecimalFormat costFormatter          = null;
	private String formattedCost          = null;
	/**
	 * Entries in the last getCDR response, 0 when it is "[]". It sizes the arrays of
	 * initArraysForType(3).
	 */
	private Integer cdrCount    = 0;
	/**
	 * Parsed call-detail records, index-aligned per record: date, megas or seconds, destination
	 * and amount, depending on the type.
	 */
	private String[] fechasConexiones         = null;
	private Integer[]  conexionesMegas          = null;
	private Integer[]  segundosLlamadas          = null;
	private String[] destinosLlamadas      = null;
	private String[] destinosSms           = null;
	private String[] importesLlamadas      = null;
	private String[] importesConexiones    = null;
	private String[] importesSms           = null;
	/**
	 * Number of promotions; 0 when the service reports none or sends an "info" entry.
	 */
	private Integer numPromociones    = 0;
	private String[] imagenesPromo           = null;
	private String[] descripcionesPromo     = null;
	private String[] nombresPromo            = null;
	private String[] urlsPromo             = null;
	private String[] promoKeys          = null;
	/**
	 * Which of the three loading images shows next; it cycles 0, 1, 2.
	 */
	private Integer frameIndex        = 0;
	/**
	 * Animation task and its timer; startAnimation creates both and stopAnimation cancels the
	 * timer.
	 */
	private TimerTask animacionTask   = null;
	private Timer     animacionTimer  = null;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that built it. Timer
	 * ticks reach the views through it.
	 */
	private Handler handler = new Handler();
    /**
     * Key "NumBonos" plus the line index, under which getLineas stores the bonus count that
     * getBonos reads back.
     */
    private String bonosCountKey = null;
    /**
     * Day part of a historic tariff's start date, its first two characters; it is only logged.
     */
    private String diaAlta = null;
    /**
     * Price of the voice bonus row being drawn.
     */
    private Float importe = null;
    private ImageButton[] menuButtons = null;
    /**
     * Month total shown at the bottom: consumption, tariff and bonus amounts added together.
     */
    private Float totalCost = null;
    private Float voiceCost = null;
    /**
     * Tariff prices (first and second row, and their sum) and the month's data and SMS amounts.
     */
    private Float tariffPrice1 = null;
    private Float tariffPrice2 = null;
    private Float tariffCost = null;
    private Float dataCost = null;
    private Float smsCost = null;
    /**
     * Two-decimal strings for the tariff price, the three consumption costs and the total.
     */
    private String formattedTariffPrice = null;
    private String formattedVoiceCost = null;
    private String formattedDataCost = null;
    private String formattedSmsCost = null;
    private String formattedTotalCost = null;

    // Starts the request selected by requestType; type 10 returns to the main view instead.
    private void loadData() {
        // These two buttons stay disabled while a chain runs and step 10 enables them again; the
        // SMS button is left as it is.
        dataPercentButton.setEnabled(false);
        callsPercentButton.setEnabled(false);
        // doInBackground reads requestType again, so the value set before this call must still
        // hold when the task runs. getBonos, getCDR and getCDR_historico depend on it because
        // doInBackground only resets it for getLineas, getTarifas and getPromociones.
        switch (requestType) {
            case 1:
                // Every request passes the same first four entries in this order: testMode,
                // testImage, userName, password, followed by the method name. getBonos and getCDR add
                // a sixth entry choosing VOZ, DATOS or SMS.
                new FetchDetailTask().execute(new String[]{testMode, testImage, userName, password, "getLineas"});
                break;
            case 2:
                // getTarifas needs lineClients for the selected line, which getLineas fills in the
                // same chain.
                new FetchDetailTask().execute(new String[]{testMode, testImage, userName, password, "getTarifas"});
                break;
            case 3:
                // Types 3 and 4 call the same bonus service; the sixth entry goes out as the
                // tipo_bono property.
                new FetchDetailTask().execute(new String[]{testMode, testImage, userName, password, "getBonos", "VOZ"});
                break;
            case 4:
                new FetchDetailTask().execute(new String[]{testMode, testImage, userName, password, "getBonos", "DATOS"});
                break;
            case 5:
                // Historic summary for mesActual and anyoActual, used when the selected month is
                // not today's month.
                new FetchDetailTask().execute(new String[]{testMode, testImage, userName, password, "getCDRHistorico"});
                break;
            case 7:
                // Types 7, 8 and 9 fetch the detail records for DATOS, VOZ and SMS in turn; the
                // sixth entry goes out as tipo_servicio.
                new FetchDetailTask().execute(new String[]{testMode, testImage, userName, password, "getCDR", "DATOS"});
                break;
            case 8:
                new FetchDetailTask().execute(new String[]{testMode, testImage, userName, password, "getCDR", "VOZ"});
                break;
            case 9:
                new FetchDetailTask().execute(new String[]{testMode, testImage, userName, password, "getCDR", "SMS"});
                break;
            case 10:
                // detailMode is cleared before it is passed on, so the notice is always hidden when
                // returning to the main view.
                detailMode = false;
                setAvisoVisible(detailMode);
                // Undoes the loading screen set up at chain start: the action bar and main scroll
                // return, and the animation and loading images go away.
                getActivity().getActionBar().show();
                stopAnimation();
                loadingLayout.setVisibility(View.INVISIBLE);
                loadingButton.setVisibility(View.INVISIBLE);
                mainScroll.setVisibility(View.VISIBLE);
                refreshExitLayout.setVisibility(View.VISIBLE);
                dataPercentButton.setEnabled(true);
                callsPercentButton.setEnabled(true);
                break;
            default:
                break;
        }

    }

    /**
     * Builds one priced row per voice entry into voiceBonusDetailContainer: the name with an optional end date
     * stacked on the left, and the amount on the right. It only appends, and nothing here removes
     * earlier rows, so calling it twice shows each row twice.
     */
    private void addCdrhVoiceBonusRows() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        // cdrhVoiceBonusCount bounds every array read in the loop, so cdrhVoiceBonusNames, cdrhVoiceBonusPrices and cdrhVoiceBonusEnds
        // each need at least that many entries.
        for (int j = 0; j < cdrhVoiceBonusCount; j++) {
            Log.d("IONMOBILE", "numBonosVozCDRH" + j);
            // horizontalLayout1 is the whole row. Its left part, vertical, stacks the name above
            // the date, and its right part, horizontalLayout2, holds the price.
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());
            TextView coste1 = new TextView(getActivity());

            // The name, price and end date at index j belong to the same historic voice bonus.
            textView1.setText(cdrhVoiceBonusNames[j]);
            textView1.setTextSize(12);
            // Float.valueOf throws on text that is not a number and on a null entry.
            // cdrhVoiceBonusPrices must therefore hold a parseable amount at every index below
            // cdrhVoiceBonusCount.
            importe = Float.valueOf(cdrhVoiceBonusPrices[j]);
            // Each row adds its amount to runningCostTotal, so runningCostTotal must already hold a number before this
            // runs, since the field starts as null. The caller decides when the total starts from
            // zero, and running this twice without a reset counts every amount twice.
            runningCostTotal = runningCostTotal + importe;
            // A new formatter for each row; an amount of 3.5 is shown as 3.50 €.
            costFormatter = new DecimalFormat("0.00");
            formattedCost = costFormatter.format(importe);
            coste1.setText(formattedCost + " €");
            coste1.setTextSize(12);
            // The historic parse stores "false" when fecha_fin is null, so both markers give an
            // empty date line. A null entry throws here, because equals is called on it.
            if (cdrhVoiceBonusEnds[j].equals("false") || cdrhVoiceBonusEnds[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + cdrhVoiceBonusEnds[j] + ")");
            }
            textView2.setTextSize(10);
            // The date text gets a fixed width of eighteen '0' glyphs at the 10sp size set just
            // above, so setTextSize has to come before this measurement.
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            horizontalLayout2.setGravity(Gravity.RIGHT);
            textView1.setGravity(Gravity.LEFT);

            // Both columns wrap their content and share the spare width by weight: 1 for the name
            // column and 2 for the price column.
            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
            vertical.addView(textView1);
            vertical.addView(textView2);
            vertical.setOrientation(LinearLayout.VERTICAL);
            horizontalLayout2.addView(coste1);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);
            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            // Rows are appended after any already in the container.
            voiceBonusDetailContainer.addView(horizontalLayout1);
        }
    }

    /**
     * Builds one priced row per data entry into dataBonusDetailContainer, laid out like the voice rows. It only
     * appends to the container.
     */
    private void addCdrhDataBonusRows() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        // cdrhDataBonusNames, cdrhDataBonusPrices and cdrhDataBonusEnds each need at least cdrhDataBonusCount entries.
        for (int j = 0; j < cdrhDataBonusCount; j++) {
            Log.d("IONMOBILE", "numBonosdatosCDRH" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());
            TextView coste1 = new TextView(getActivity());

            // The name, price and end date at index j belong to the same historic data bonus.
            textView1.setText(cdrhDataBonusNames[j]);
            textView1.setTextSize(12);
            // Float.valueOf throws on a null or non-numeric price, so each entry must parse.
            dataBonusPrice = Float.valueOf(cdrhDataBonusPrices[j]);
            // This adds to the same runningCostTotal total as the voice rows, so when both methods run, runningCostTotal
            // ends up holding voice plus data amounts.
            runningCostTotal = runningCostTotal + dataBonusPrice;
            costFormatter = new DecimalFormat("0.00");
            formattedCost = costFormatter.format(dataBonusPrice);
            coste1.setText(formattedCost + " €");
            coste1.setTextSize(12);
            // Same end-date rule as the voice rows: "false" or "" leaves the second line empty.
            if (cdrhDataBonusEnds[j].equals("false") || cdrhDataBonusEnds[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + cdrhDataBonusEnds[j] + ")");
            }
            textView2.setTextSize(10);
            // Fixed date width of eighteen '0' glyphs at 10sp, measured after the size is set.
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            horizontalLayout2.setGravity(Gravity.RIGHT);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
            vertical.addView(textView1);
            vertical.addView(textView2);
            vertical.setOrientation(LinearLayout.VERTICAL);
            horizontalLayout2.addView(coste1);
            vertical.setLayoutParams(lparams2);
            // Name column weight 1 and price column weight 2, as in the voice rows.
            horizontalLayout2.setLayoutParams(lparams);
            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            // Appended after existing rows; callers clear the container before a reload.
            dataBonusDetailContainer.addView(horizontalLayout1);
        }
    }

    /**
     * Builds voice rows without amounts, with the date centred in the right-hand column. It
     * appends to voiceBonusContactContainer, the same container addVoiceBonusRows fills.
     */
    private void addCdrhVoiceBonusRowsNoPrice() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        for (int j = 0; j < cdrhVoiceBonusCount; j++) {
            Log.d("IONMOBILE", "numBonosVozCDRH" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());

            // Name only on the left; no amount is parsed, so runningCostTotal is untouched.
            textView1.setText(cdrhVoiceBonusNames[j]);
            textView1.setTextSize(12);
            // Empty or "false" end dates leave the right column blank.
            if (cdrhVoiceBonusEnds[j].equals("false") || cdrhVoiceBonusEnds[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + cdrhVoiceBonusEnds[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            // With no price column, the date sits centred in its own right-hand column.
            horizontalLayout2.setGravity(Gravity.CENTER);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            // Spare width is split 1:3 between the name column and the date column.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            vertical.addView(textView1);
            // Here the date is beside the name, not stacked below it as in the priced rows.
            horizontalLayout2.addView(textView2);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);
            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            // Appended to the contact container, which the priced builders never touch.
            voiceBonusContactContainer.addView(horizontalLayout1);
        }
    }

    /**
     * Builds data rows without amounts, with the date centred on the right. It appends to
     * dataBonusContactContainer, the same container addDataBonusRows fills.
     */
    private void addCdrhDataBonusRowsNoPrice() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        for (int j = 0; j < cdrhDataBonusCount; j++) {
            Log.d("IONMOBILE", "numBonosDatosCDRH" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());

            // Name of the historic data bonus at index j.
            textView1.setText(cdrhDataBonusNames[j]);
            textView1.setTextSize(12);

            // Empty or "false" end dates leave the date column blank.
            if (cdrhDataBonusEnds[j].equals("false") || cdrhDataBonusEnds[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + cdrhDataBonusEnds[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            // Date centred in the weight-3 right column.
            horizontalLayout2.setGravity(Gravity.CENTER);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            vertical.addView(textView1);
            horizontalLayout2.addView(textView2);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);
            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            // Appended after existing rows in the data contact container.
            dataBonusContactContainer.addView(horizontalLayout1);
        }
    }

    /**
     * Builds one row per voice bonus from the parallel arrays voiceBonusNames and bonosVozDetalleFin,
     * where the same index describes the same bonus. It appends to voiceBonusContactContainer.
     */
    private void addVoiceBonusRows() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        // voiceBonusCount starts as null and is unboxed here, so it must be set first. voiceBonusNames and
        // bonosVozDetalleFin need at least that many entries.
        for (int j = 0; j < voiceBonusCount; j++) {
            Log.d("IONMOBILE", "numBonosVoz" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());

            // Name and end date at index j come from the same stored bonus.
            textView1.setText(voiceBonusNames[j]);
            textView1.setTextSize(12);
            // The getLineas parse stores "false" when fecha_baja is missing or null, so those
            // bonuses show no date.
            if (bonosVozDetalleFin[j].equals("false") || bonosVozDetalleFin[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + bonosVozDetalleFin[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            // Date centred in the right column; no amount is drawn.
            horizontalLayout2.setGravity(Gravity.CENTER);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            // Spare width split 1:3 between name and date.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            vertical.addView(textView1);
            horizontalLayout2.addView(textView2);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);

            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            // Appended; onContextItemSelected, the refresh button and the detailMode start-up
            // clear the container first.
            voiceBonusContactContainer.addView(horizontalLayout1);
        }
    }

    /**
     * Same rows as addVoiceBonusRows, plus the amount from voiceBonusPrices on the right, appended to
     * voiceBonusDetailContainer instead.
     */
    private void addVoiceBonusRowsWithPrice() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        for (int j = 0; j < voiceBonusCount; j++) {
            Log.d("IONMOBILE", "numBonosVoz" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());
            TextView coste1 = new TextView(getActivity());

            // Name, price and end date at index j describe the same current bonus.
            textView1.setText(voiceBonusNames[j]);
            textView1.setTextSize(12);
            // voiceBonusPrices must hold a parseable number at each index, and each amount is also added to
            // runningCostTotal.
            importe = Float.valueOf(voiceBonusPrices[j]);
            runningCostTotal = runningCostTotal + importe;
            // A new formatter per row, so 4 is drawn as 4.00 €.
            costFormatter = new DecimalFormat("0.00");
            formattedCost = costFormatter.format(importe);
            coste1.setText(formattedCost + " €");
            coste1.setTextSize(12);
            // Same end-date rule: "false" or "" leaves the date line empty.
            if (bonosVozDetalleFin[j].equals("false") || bonosVozDetalleFin[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + bonosVozDetalleFin[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            // Price aligned to the right edge of its weight-2 column.
            horizontalLayout2.setGravity(Gravity.RIGHT);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
            // Name and date are stacked in one vertical column, with the price beside it.
            vertical.setOrientation(LinearLayout.VERTICAL);
            vertical.addView(textView1);
            vertical.addView(textView2);
            horizontalLayout2.addView(coste1);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);

            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            // Appended to the detail container after any earlier rows.
            voiceBonusDetailContainer.addView(horizontalLayout1);
        }
    }

    /**
     * Builds one row per data bonus from dataBonusNames and dataBonusEnd, appended to
     * dataBonusContactContainer.
     */
    private void addDataBonusRows() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        // dataBonusCount starts as null and is unboxed here, so it must be set first. dataBonusNames and
        // dataBonusEnd need at least that many entries.
        for (int j = 0; j < dataBonusCount; j++) {
            Log.d("IONMOBILE", "numBonosVoz" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());

            // Name and end date at index j come from the same data bonus.
            textView1.setText(dataBonusNames[j]);
            textView1.setTextSize(12);
            // "false" or "" as end date leaves the right column empty.
            if (dataBonusEnd[j].equals("false") || dataBonusEnd[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + dataBonusEnd[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            // Date centred in the weight-3 column, as in the voice contact rows.
            horizontalLayout2.setGravity(Gravity.CENTER);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            vertical.addView(textView1);
            horizontalLayout2.addView(textView2);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);

            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            // Appended after existing rows in the data contact container.
            dataBonusContactContainer.addView(horizontalLayout1);
        }
    }


	
	/**
	 * Appends one row per data bonus to dataBonusDetailContainer. Each row has the name with an
	 * optional end date on the left and the price on the right. It adds each price to
	 * runningCostTotal.
	 */
	private void addDataBonusRowsWithPrice() {

		Log.d("IONMOBILE","Estamos dentro del addlinear");

		// Declared once but given fresh views on every pass, so each row owns its views.
		LinearLayout rowLine     = null;
		LinearLayout bonoCol     = null;
		LinearLayout priceCol    = null;
		TextView rowText      = null;
		TextView fechaTxt2    = null;
		TextView priceLabel2  = null;
		LinearLayout.LayoutParams params = null;
		LinearLayout.LayoutParams prParams = null;

		// Requires initArraysForType(222) and filled dataBonusNames, dataBonusPrices and
		// dataBonusEnd of at least this length. A count of 0 adds nothing.
		for(int i=0;i<dataBonusCount;i++) {

			Log.d("IONMOBILE","numBonosVoz"+i);

			rowLine     = new LinearLayout(getActivity());
			bonoCol     = new LinearLayout(getActivity());
			priceCol    = new LinearLayout(getActivity());
			rowText     = new TextView(getActivity());
			fechaTxt2   = new TextView(getActivity());
			priceLabel2 = new TextView(getActivity());			

			// Name of data bonus i; its price and end date come from the same index.
			rowText.setText(dataBonusNames[i]);
			rowText.setTextSize(12);

			// Throws NumberFormatException on a non-numeric price. The getLineas parse stores
			// "0.00" in place of an empty pvp so stored prices parse.
			dataBonusPrice = Float.valueOf(dataBonusPrices[i]);
			// Adds this bonus to the same running total the voice rows use, so a draw that runs
			// both builders sums voice and data bonuses.
			runningCostTotal= runningCostTotal + dataBonusPrice;
			costFormatter   = new DecimalFormat("0.00");
			formattedCost   = costFormatter.format(dataBonusPrice);

			priceLabel2.setText(""+formattedCost+" \u20ac");
			priceLabel2.setTextSize(12);

			// Same test as the other builders, written the other way round: only a real date gets
			// the "(Hasta ...)" line.
			if(!dataBonusEnd[i].equals("false") && 
					!dataBonusEnd[i].equals("")) {
				fechaTxt2.setText("(Hasta "+dataBonusEnd[i]+")");
			} else {
				fechaTxt2.setText("");
			}

			fechaTxt2.setTextSize(10);
			// Date width fixed to eighteen '0' glyphs at the 10sp size set just above.
			fechaTxt2.setWidth((int)fechaTxt2.getPaint().measureText("000000000000000000"));

			priceCol.setGravity(Gravity.RIGHT);
			rowText.setGravity(Gravity.LEFT);

			params   = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			// Spare width split 1:2 between the name column and the price column.
			prParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);

			bonoCol.setOrientation(LinearLayout.VERTICAL);

			bonoCol.addView(rowText);
			bonoCol.addView(fechaTxt2);
			priceCol.addView(priceLabel2);

			bonoCol.setLayoutParams(params);
			priceCol.setLayoutParams(prParams);

			rowLine.addView(bonoCol);
			rowLine.addView(priceCol);

			// Appended after any rows already present.
			dataBonusDetailContainer.addView(rowLine);

		}


	}

	public void startAnimation() {

		// A new Timer on each call; stopAnimation only cancels the one held in animacionTimer.
		animacionTimer = new Timer();
		createAnimationTask();

		// First frame change after 500 ms and then every 500 ms, so one pass through the three
		// frames takes 1.5 s.
		animacionTimer.schedule(animacionTask,500, 500);

	}

	/**
	 * Stores the flag that onCreateView reads back through isConectado as detailMode.
	 */
	public void setAvisoVisible(Boolean visible) {

		((GlobalClass)this.getActivity().getApplicationContext()).setDataLoaded(visible);

	}

	/**
	 * Allocates the arrays of one data group, chosen by type, and builds their preference keys.
	 * Sizes come from the count fields, which must be set first. Reallocation drops any values
	 * held before, so callers read preferences or parse a response afterwards.
	 */
	public void initArraysForType(Integer type) {

		int i = 0;

		switch(type) {

		case 1:  // case CLIENT

			// Keys are prefix plus line index: with lineCount 2, phoneKeys becomes {"Telefono0",
			// "Telefono1"}.
			phoneKeys          = new String[lineCount];         // Telefono
			clientKeys         = new String[lineCount];         // cliente
			aliasKeys           = new String[lineCount];         // Nombre
			dniKeys            = new String[lineCount];         // DNI
			startDateKeys      = new String[lineCount];         // Fecha Alta
			tariffTypeKeys     = new String[lineCount];         // TipoTarifa
			tariffNameKeys     = new String[lineCount];         // NombreTarifa
			tariffCodeKeys     = new String[lineCount];         // SiglasTarifa
			dataConsumedKeys       = new String[lineCount];         // Datos
			dataTotalKeys      = new String[lineCount];         // Datos total
			callsUsedKeys      = new String[lineCount];         // Llamadas
			callsTotalKeys     = new String[lineCount];         // Llamadas total
			smsConsumedKeys        = new String[lineCount];         // SMS
			smsTotalKeys       = new String[lineCount];         // SMS total
			bonusFieldKeys     = new String[lineCount];         // campo bonos
			callsMonthPriceKeys = new String[lineCount];        // precio mes llamadas
			dataMonthPriceKeys = new String[lineCount];         // precio mes datos
			smsMonthPriceKeys  = new String[lineCount];         // precio mes SMS
            
			// The four amount key arrays are allocated only here. Case 11 writes into them without
			// allocating, so type 1 must run before type 11.
			tariffAmountKeys   = new String[lineCount];         // importe tarifa
			smsAmountKeys      = new String[lineCount];         // importe sms tarifa
			callSetupKeys      = new String[lineCount];         // establecimiento
			minutesAmountKeys  = new String[lineCount];         // importe minutos

		for(i=0;i<lineCount;i++) {

			phoneKeys[i]      = "Telefono" + i;
			clientKeys[i]     = "cliente" + i;
			aliasKeys[i]       = "Nombre" + i;
			dniKeys[i]        = "DNI" + i;
			startDateKeys[i]  = "FechaAlta" + i;
			tariffTypeKeys[i] = "TipoTarifa" + i;
			tariffNameKeys[i] = "NombreTarifa" + i;
			tariffCodeKeys[i] = "SiglasTarifa" + i;

			tariffAmountKeys[i]  = "Tarifaimporte" + i;
			smsAmountKeys[i]     = "SMSimporte" + i;
			callSetupKeys[i]     = "establecimiento" + i;
			minutesAmountKeys[i] = "Minutosimporte" + i;

			dataConsumedKeys[i]   = "DatosCons" + i;
			dataTotalKeys[i]  = "DatosTOT" + i;
			callsUsedKeys[i]  = "LlamadasCons" + i;
			callsTotalKeys[i] = "LlamadasTOT" + i;
			smsConsumedKeys[i]    = "SMSCons" + i;
			smsTotalKeys[i]   = "SMSTOT" + i;
			bonusFieldKeys[i] = "CampoBonos" + i;

			callsMonthPriceKeys[i] = "Llamadaspreciomes" + i;
			dataMonthPriceKeys[i]  = "Datospreciomes" + i;

			smsMonthPriceKeys[i]   = "SMSpreciomes" + i;
		}

		// Per-line value arrays. dataTotalMb, callsTotal and smsTotal are not among them; case 11
		// allocates those.
		dataConsumedKb   = new Integer[lineCount];
		linePhones       = new String[lineCount];
		lineClients   = new Integer[lineCount];
		lineUserNames      = new String[lineCount];
		lineDnis     = new String[lineCount];
		lineDates        = new String[lineCount];
		menuLines       = new Integer[lineCount];
		consumoVozMes = new String[lineCount];
		consumoDatosMes  = new String[lineCount];
		consumoSmsMes   = new String[lineCount];
		lineTariffTypes         = new Integer[lineCount];
		lineTariffNames       = new String[lineCount];
		lineTariffCodes         = new String[lineCount];
		callsUsed        = new Integer[lineCount];
		smsUsed        = new Integer[lineCount];
		hasBonus      = new Boolean[lineCount];
		
		break;

		case 2:  // case BONOS 

			idBonoKeys   = new String[numBonos];
			tipoBonoKeys = new String[numBonos];
			bonoIds      = new Integer[numBonos];
			bonoTipos    = new String[numBonos];

		for(i=0;i<numBonos;i++) {

			idBonoKeys[i]   =  "IDBono"   + selectedLine +  i;
			tipoBonoKeys[i] =  "TipoBono" + selectedLine +  i;

		}
		break;


		// Only allocates arrays, sized by cdrCount. No key names are built for this type.
		case 3:

			// Only the arrays are made here; the getCDR parse fills in the keys with its own
			// per-type prefixes.
			dateKeys          = new String[cdrCount];
			consumoKeys        = new String[cdrCount];
			destinoKeys        = new String[cdrCount];
			llamadaPrecioKeys       = new String[cdrCount];
			datosPrecioKeys  = new String[cdrCount];
			smsPrecioKeys    = new String[cdrCount];
			smsDestinoKeys     = new String[cdrCount];
			fechasConexiones      = new String[cdrCount];

			conexionesMegas       = new Integer[cdrCount];
			segundosLlamadas       = new Integer[cdrCount];
			destinosLlamadas   = new String[cdrCount];
			destinosSms        = new String[cdrCount];

			importesLlamadas   = new String[cdrCount];
			importesConexiones = new String[cdrCount];
			importesSms        = new String[cdrCount];

			break;

		case 4:

			// Promotion keys use the promotion index alone, so they are not tied to a line.
			promoUrlKeys         = new String[numPromociones];
			promoImageKeys       = new String[numPromociones];
			promoDescriptionKeys = new String[numPromociones];
			promoNameKeys        = new String[numPromociones];
			urlsPromo            = new String[numPromociones];
			imagenesPromo          = new String[numPromociones];
			descripcionesPromo    = new String[numPromociones];
			nombresPromo           = new String[numPromociones];
			promoKeys         = new String[numPromociones];

		for(i=0;i<numPromociones;i++) {

			promoUrlKeys[i]         = "urlProm"         + i;
			promoNameKeys[i]        = "nombreProm"      + i;
			promoDescriptionKeys[i] = "descripcionProm" + i;
			promoImageKeys[i]       = "imagenProm"      + i;
		}

		break;

		case 5:

			consumoTotalKeys           = new String[lineCount];
			consumoDatosTotalKeys  = new String[lineCount];
			consumoVozTotalKeys = new String[lineCount];
			consumoSmsTotalKeys   = new String[lineCount];
			cdrhTotalCost             = new String[lineCount];
			cdrhDataCost     = new String[lineCount];
			cdrhVoiceCost    = new String[lineCount];
			cdrhSmsCost      = new String[lineCount];

		for(i=0;i<lineCount;i++) {

			consumoTotalKeys[i]           = "ConsumoTotal" + i;
			consumoDatosTotalKeys[i]  = "DatospreciomesH" + i;
			consumoVozTotalKeys[i] = "LlamadaspreciomesH" + i;
			consumoSmsTotalKeys[i]   = "SMSpreciomesH" + i;
		}

		break;

		case 11:

			// Reallocates the amount value arrays but reuses the key arrays from type 1.
			importeTarifa    = new String[lineCount];
			importeSmsTarifa       = new String[lineCount];
			importeEstablecimientoTarifa = new String[lineCount];
			importeMinutosTarifa   = new String[lineCount];

		for(i=0;i<lineCount;i++) {

			tariffAmountKeys[i]  = "Tarifaimporte" + i;
			smsAmountKeys[i]     = "SMSimporte" + i;
			callSetupKeys[i]     = "establecimiento" + i;
			minutesAmountKeys[i] = "Minutosimporte" + i;
			
		}
		
		// The allowance arrays are replaced here, so values loaded before a type-11 call are lost.
		dataTotalMb = new Integer[lineCount];
		
		callsTotal      = new Integer[lineCount];
		smsTotal       = new Integer[lineCount];
		
		break;
        
		case 12:  // case TARIFAS

			// Keys use selectedLine; the getLineas parse overwrites them with its own line index
			// for each line it reads.
			tariffHistoryNameKeys   = new String[numTarifas];
			tariffHistoryAmountKeys = new String[numTarifas];
			tariffHistoryStartKeys  = new String[numTarifas];
			tariffHistoryEndKeys    = new String[numTarifas];

		for(i=0;i<numTarifas;i++) {

			tariffHistoryNameKeys[i]   = "nombreTarifaH" + selectedLine + i;
			tariffHistoryAmountKeys[i] = "importeTarifaH" + selectedLine + i;
			tariffHistoryStartKeys[i]  = "fechaAltaTarifaH" + selectedLine + i;
			tariffHistoryEndKeys[i]    = "fechaBajaTarifaH" + selectedLine + i;

		}

		// Value arrays for the history, index-aligned with the keys above.
		tariffNames = new String[numTarifas];
		tariffPrices = new String[numTarifas];
		tariffStartDates     = new String[numTarifas];
		tariffEndDates        = new String[numTarifas];

		break;

		case 22:  // case BONOSA

			// Keys and values for each bonus type letter of the selected line.
			bonoAKeys = new String[bonoACount];
			bonoAValues   = new String[bonoACount];

		for(i=0;i<bonoACount;i++) {

			bonoAKeys[i] =  "tipoBonoA" + selectedLine +  i;

		}

		break;

		// Tariff keys for the selected line, counted by cdrhTariffCount. The three total keys hold one
		// value per line.
		case 51:  // case TARIFAS CDRH

			// The limit keys below depend only on selectedLine, so they are rebuilt even when
			// cdrhTariffCount is 0.
			cdrhTariffNameKeys   = new String[cdrhTariffCount];
			cdrhTariffAmountKeys = new String[cdrhTariffCount];
			cdrhTariffStartKeys  = new String[cdrhTariffCount];

			dataLimitKey  = "DatosTotalCDRH"    + selectedLine;
			callsLimitKey = "LlamadasTotalCDRH" + selectedLine;
			smsLimitKey   = "SMSTotalCDRH"      + selectedLine;

		for(i=0;i<cdrhTariffCount;i++) {

			cdrhTariffNameKeys[i]   =  "nombreTarifaCDRH"     + selectedLine +  i;
			cdrhTariffAmountKeys[i] =  "importeTarifaCDRH"   + selectedLine +  i;
			cdrhTariffStartKeys[i]  =  "fechaAltaTarifaCDRH" + selectedLine +  i;

		}

		// Value arrays aligned with the keys above.
		cdrhRateNames  = new String[cdrhTariffCount];
		cdrhRatePrices = new String[cdrhTariffCount];
		cdrhRateStartDates    = new String[cdrhTariffCount];
		break;

		case 52: // case BONOS CDRH

			// One type key per historic bonus, "tipoBonoCDRH" + line + index.
			cdrhBonusTypeKeys = new String[cdrhBonusCount];
			cdrhBonusTypes    = new String[cdrhBonusCount];
			
		for(i=0;i<cdrhBonusCount;i++) {

			cdrhBonusTypeKeys[i] =  "tipoBonoCDRH" + selectedLine +  i;

		}

		break;

		case 221: // case BONOS VOZ

			// voiceBonusCount is unboxed for the sizes, so a null count throws
			// NullPointerException.
			voiceBonusNameKeys   = new String[voiceBonusCount];
			voiceBonusPriceKeys  = new String[voiceBonusCount];
			voiceBonusStartKeys  = new String[voiceBonusCount];
			voiceBonusEndKeys    = new String[voiceBonusCount];

			voiceBonusNames      = new String[voiceBonusCount];
			voiceBonusPrices     = new String[voiceBonusCount];
			bonosVozDetalleFecha = new String[voiceBonusCount];
			bonosVozDetalleFin   = new String[voiceBonusCount];

		for(i=0;i<voiceBonusCount;i++) {

			voiceBonusNameKeys[i]  =  "nombreBonoVoz" + selectedLine +  i;
			voiceBonusPriceKeys[i] =  "PVPBonoVoz"    + selectedLine +  i;
			voiceBonusStartKeys[i] =  "fechaAltaBonoVoz" + selectedLine +  i;
			voiceBonusEndKeys[i]   =  "fechafinBonoVoz" + selectedLine +  i;

		}

		break;

		case 222: // case BONOS DATOS

			// dataBonusCount is unboxed here as well and must be set first.
			dataBonusNameKeys   = new String[dataBonusCount];
			dataBonusPriceKeys  = new String[dataBonusCount];
			dataBonusStartKeys  = new String[dataBonusCount];
			dataBonusEndKeys    = new String[dataBonusCount];

			dataBonusNames      = new String[dataBonusCount];
			dataBonusPrices     = new String[dataBonusCount];
			bonosDatosDetalleFecha = new String[dataBonusCount];
			dataBonusEnd   = new String[dataBonusCount];

		for(i=0;i<dataBonusCount;i++) {

			dataBonusNameKeys[i]  =  "nombreBonoDatos" + selectedLine +  i;
			dataBonusPriceKeys[i] =  "PVPBonoDatos" + selectedLine +  i;
			dataBonusStartKeys[i] =  "fechaAltaBonoDatos" + selectedLine +  i;
			dataBonusEndKeys[i]   =  "fechafinBonoDatos" + selectedLine +  i;

		}

		break;

		case 521:

			// Historic voice bonus keys and value arrays, sized by cdrhVoiceBonusCount.
			cdrhVoiceBonusNameKeys   = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusPriceKeys  = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusStartKeys  = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusEndKeys    = new String[cdrhVoiceBonusCount];

			cdrhVoiceBonusNames      = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusPrices     = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusStarts = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusEnds   = new String[cdrhVoiceBonusCount];

		for(i=0;i<cdrhVoiceBonusCount;i++) {

			cdrhVoiceBonusNameKeys[i]  =  "nombreBonoVozCDRH" + selectedLine +  i;
			cdrhVoiceBonusPriceKeys[i] =  "PVPBonoVozCDRH"    + selectedLine +  i;
			cdrhVoiceBonusStartKeys[i] =  "fechaAltaBonoVozCDRH" + selectedLine +  i;
			cdrhVoiceBonusEndKeys[i]   =  "fechafinBonoVozCDRH" + selectedLine +  i;

		}

		break;

		case 522:

			// Historic data bonus keys and value arrays, sized by cdrhDataBonusCount.
			cdrhDataBonusNameKeys   = new String[cdrhDataBonusCount];
			cdrhDataBonusPriceKeys  = new String[cdrhDataBonusCount];
			cdrhDataBonusStartKeys  = new String[cdrhDataBonusCount];
			cdrhDataBonusEndKeys    = new String[cdrhDataBonusCount];

			cdrhDataBonusNames      = new String[cdrhDataBonusCount];
			cdrhDataBonusPrices     = new String[cdrhDataBonusCount];
			cdrhDataBonusStarts = new String[cdrhDataBonusCount];
			cdrhDataBonusEnds   = new String[cdrhDataBonusCount];

		for(i=0;i<cdrhDataBonusCount;i++) {

			cdrhDataBonusNameKeys[i]  =  "nombreBonoDatosCDRH" + selectedLine +  i;
			cdrhDataBonusPriceKeys[i] =  "PVPBonoDatosCDRH"    + selectedLine +  i;
			cdrhDataBonusStartKeys[i] =  "fechaAltaBonoDatosCDRH" + selectedLine +  i;
			cdrhDataBonusEndKeys[i]   =  "fechafinBonoDatosCDRH" + selectedLine +  i;

		}

		break;

		// Any other type changes nothing.
		default:
			break;

		}

	}

	public void stopAnimation() {

		// Does nothing when no timer is held. cancel stops future ticks, but a frame change
		// already posted to handler still runs.
		if(animacionTimer!=null) {

			animacionTimer.cancel();
			// Cleared so that a later call does not cancel the same timer twice.
			animacionTimer=null;

		}

	}

	/**
	 * Stores the line's start month through GlobalClass.setStartMonth, so the month menu of the
	 * whole application follows the picked line.
	 */
	public void setStartMonth(Integer startMonth) {

		((GlobalClass)this.getActivity().getApplicationContext()).setStartMonth(startMonth);

	}

	/**
	 * Builds the task that startAnimation schedules. Its run executes on the Timer's thread, so
	 * the visibility changes are posted through handler.
	 */
	public void createAnimationTask() {

		animacionTask = new TimerTask() {
			@Override
			public void run() {
				// Only the posted runnable touches the three image views.
				handler.post(new Runnable() {
					@Override
					public void run() {

						// cycles the three loading images
						switch(frameIndex){
						case 0:
							loadFrame1.setVisibility(View.VISIBLE);
							loadFrame2.setVisibility(View.INVISIBLE);
							loadFrame3.setVisibility(View.INVISIBLE);
							break;

						case 1:
							loadFrame1.setVisibility(View.INVISIBLE);
							loadFrame2.setVisibility(View.VISIBLE);
							loadFrame3.setVisibility(View.INVISIBLE);
							break;

						case 2:
							loadFrame1.setVisibility(View.INVISIBLE);
							loadFrame2.setVisibility(View.INVISIBLE);
							loadFrame3.setVisibility(View.VISIBLE);
							break;

						default:
							break;

						}
						
						// Advanced after the switch and wrapped at 3, so the shown frame goes 0,
						// 1, 2, 0 and so on.
						frameIndex++;

						if(frameIndex==3) 
							frameIndex=0;
							
					}
				});
			}
		};

	}

	/**
	 * Pushes the line's start year to GlobalClass, paired with setStartMonth.
	 */
	public void setStartYear(Integer startYear) {

		((GlobalClass)this.getActivity().getApplicationContext()).setStartYear(startYear);

	}

	/**
	 * Reads the flag that setAvisoVisible writes; onCreateView turns it into detailMode.
	 */
	public Boolean isConectado() {

		return ((GlobalClass)this.getActivity().getApplicationContext()).getDataLoaded();

	}

	/**
	 * Month chosen app-wide; onCreateView treats it as 1-based.
	 */
	public Integer getSelectedMonth() {

		return ((GlobalClass)this.getActivity().getApplicationContext()).getCurrentMonth();

	}

	/**
	 * Year chosen app-wide, compared with anyosAltaLinea when building the lines menu.
	 */
	public Integer getSelectedYear() {

		return ((GlobalClass)this.getActivity().getApplicationContext()).getCurrentYear();

	}

    @Override
	public void onConfigurationChanged(Configuration evt) {

		// Adds nothing to the default handling.
		super.onConfigurationChanged(evt);

	}

    @Override
	public boolean onContextItemSelected(MenuItem item){
        
		// Menu item ids start at 1, and menuLines maps each id back to the real line index set in
		// onCreateContextMenu.
		selectedLine = menuLines[item.getItemId()-1];

		// The id-to-line mapping above assumes onCreateContextMenu ran for the current menu, since
		// menuLines is only filled there.
		Log.d("TARIFA linea 797","num_linea vale: "+selectedLine);

		// The text comes from linePhones, which the same index also uses for the footer phone.
		this.lineButton.setText(linePhones[selectedLine]);
		phoneNumberText.setText(linePhones[selectedLine]);
		nameText.setText(lineUserNames[selectedLine]);
		dniNumberText.setText(lineDnis[selectedLine]);

		// The line's mesesAltaLinea and anyosAltaLinea values become the app-wide selection through
		// GlobalClass.
		this.setStartMonth(mesesAltaLinea[selectedLine]);
		this.setStartYear(anyosAltaLinea[selectedLine]);

		getActivity().invalidateOptionsMenu (); // call onCreateOptionsMenu()

		requestType   = 1;                           // set to know the task to do
        
		voiceBonusContactContainer.removeAllViewsInLayout();     // clean previously generated elements
		dataBonusContactContainer.removeAllViewsInLayout();
		voiceBonusDetailContainer.removeAllViewsInLayout();
        dataBonusDetailContainer.removeAllViewsInLayout();

		// Same loading screen as a refresh: action bar and main scroll hidden, animation and
		// loading images shown while the chain runs.
		getActivity().getActionBar().hide();

		mainScroll.setVisibility(View.INVISIBLE);
		refreshExitLayout.setVisibility(View.INVISIBLE);
		loadingButton.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);

		startAnimation();

		// The request reads the field selectedLine, not the stored value. The getLineas parse
		// writes "Linea" from that field too, and updateView reads it back later, so the field and
		// the stored value both end up naming the picked line.
		loadData();
        
		prefs  = getActivity().getSharedPreferences("IONConf", android.content.Context.MODE_PRIVATE);
		editor = prefs.edit();

		// Saved so that the next onCreateView opens on this line.
		editor.putInt("Linea",selectedLine);
		editor.commit();

		return true;

	}

    /**
     * Builds the lines menu from the lines whose start is not after the current month and year.
     * Item ids are kept consecutive from 1 and menuLines is filled with the matching line
     * indexes.
     */
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getActivity().getMenuInflater();
		// The inflated items are cleared at once, so only the lines added in the loop appear.
		inflater.inflate(R.menu.menu_lineas, menu);
		menu.clear();
		
		// Counts the lines skipped so far; subtracting it keeps item ids and menuLines slots free
		// of gaps.
		int itemNumber = 0;

		for(int i=0;i<lineCount;i++) {
			
			Log.d("FALLOMENU","AnyoAlta "+i+": "+anyosAltaLinea[i]+" Anyo: "+anyoActual);
			
			if(anyosAltaLinea[i]<anyoActual) {					
					menu.add(0, i+1-itemNumber, 0,  linePhones[i]).setIcon(R.drawable.boton_style);
					menuLines[i-itemNumber]=i;					
			} else {
				if(mesesAltaLinea[i]<=mesActual && anyoActual.equals(anyosAltaLinea[i])) {
					menu.add(0, i+1-itemNumber, 0,  linePhones[i]).setIcon(R.drawable.boton_style);
					menuLines[i-itemNumber]=i;
				}
				else
					itemNumber = itemNumber + 1;
			}
		}    
		
		// With exactly one qualifying line the menu is emptied, so there is nothing to switch to.
		if((lineCount - itemNumber)==1) {
			menu.clear();
		}

	}


		/**
		 * Builds the summary from stored preferences alone, then starts the request chain when
		 * detailMode is set.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
			View rootView;
			rootView = inflater.inflate(R.layout.fragment_resumen, container, false);
			
			// Captured once when the view is created; the date parts below do not change while the
			// fragment lives.
			lastUpdateTime = new Time(Time.getCurrentTimezone());
			lastUpdateTime.setToNow();
			
			currentMonth= lastUpdateTime.month;
			// Time.month runs 0 to 11, so adding 1 gives 1 to 12 to match mesActual.
			currentMonth = currentMonth + 1;

			currentDay = lastUpdateTime.monthDay;

			Log.d("IONFECHA","Este es el mes incrementado: " + currentMonth);
			Log.d("IONFECHA","Este es el dia que actuo el Señor: " + currentDay);


			currentYear = lastUpdateTime.year;

			// The flag is read before drawing; at the end it decides whether a fresh load replaces
			// the stored figures.
			detailMode = isConectado();
			mesActual = getSelectedMonth();
			anyoActual = getSelectedYear();
			Log.d("IONFECHA","Mes es: " + mesActual + " Ano: " +anyoActual);
			DaysMonth = new Integer[12];
			
			DaysMonth[0] = 31; //Enero
			DaysMonth[1] = 28; //Febrero
			DaysMonth[2] = 31; //Marzo
			DaysMonth[3] = 30;
			DaysMonth[4] = 31;
			DaysMonth[5] = 30;
			DaysMonth[6] = 31;
			DaysMonth[7] = 31;
			DaysMonth[8] = 30;
			DaysMonth[9] = 31;
			DaysMonth[10] = 30;
			DaysMonth[11] = 31;

			// Needs mesActual in 1..12, or the index is out of bounds.
			Log.d("IONFECHA","Estos son los dias del mes Seleccionado: " + DaysMonth[mesActual - 1]);

			// Containers that receive the rows built in code.
			voiceBonusDetailContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadorbonovozdetalle);

            dataBonusDetailContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadorbonodatosdetalle);
			dataBonusContactContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadorbonosdatoscontacto);  
			voiceBonusContactContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadorbonosvozcontacto);
			loadingButton = (ImageButton) rootView.findViewById(R.id.Btn_Cargadatos);
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.Loadingimg);
            loadFrame1 = (ImageView) rootView.findViewById(R.id.Load1);
            loadFrame2 = (ImageView) rootView.findViewById(R.id.Load2);
            loadFrame3 = (ImageView) rootView.findViewById(R.id.Load3);
			// Loading widgets start hidden and are only shown while a request chain runs.
			loadingButton.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
			mainScroll = (ScrollView) rootView.findViewById(R.id.Scroll_Resumen);
			
			refreshExitLayout = (RelativeLayout) rootView.findViewById(R.id.Relative_Refresalir);
		    
			lineButton = (Button) rootView.findViewById(R.id.Btn_numLinea);
			refreshButton = (Button) rootView.findViewById(R.id.Btn_ActualizarDatos);

			// Lets the activity rebuild its options menu for the new view.
			getActivity().invalidateOptionsMenu();
			
			nameText = (TextView) rootView.findViewById(R.id.Txt_Nombre);
			dniLabelText = (TextView) rootView.findViewById(R.id.Txt_DNI);
			dniNumberText = (TextView) rootView.findViewById(R.id.Txt_numeroDNI);
			
			emailText = (TextView) rootView.findViewById(R.id.Txt_cuentaemail);
			phoneNumberText = (TextView) rootView.findViewById(R.id.Txt_numerotlf);

			currentTariffText = (TextView) rootView.findViewById(R.id.Txt_Tarifaactual);
            tariffType1Layout = (LinearLayout) rootView.findViewById(R.id.Linear_Tipo1);
            tariffType2Layout = (LinearLayout) rootView.findViewById(R.id.Linear_Tipo2);
			rateNameText1 = (TextView) rootView.findViewById(R.id.Txt_nombretarifa1);
			rateNameText2 = (TextView) rootView.findViewById(R.id.Txt_nombretarifa2);
			rateDateText1 = (TextView) rootView.findViewById(R.id.Txt_fechatarifa1);
			rateDateText2 = (TextView) rootView.findViewById(R.id.Txt_fechatarifa2);
			extraText = (TextView) rootView.findViewById(R.id.Txt_Extra);
			voiceContactScroll = (ScrollView) rootView.findViewById(R.id.Scroll_vozcontacto);

			voiceScroll = (ScrollView) rootView.findViewById(R.id.Scroll_Voz);
			bonusDataText = (TextView) rootView.findViewById(R.id.Txt_BonoDatos);

			
			dataContactScroll = (ScrollView) rootView.findViewById(R.id.Scroll_datoscontacto);
			dataScroll = (ScrollView) rootView.findViewById(R.id.Scroll_Datos);
			consumptionDetailsLayout = (LinearLayout) rootView.findViewById(R.id.Linear_DetallesConsumo);

			euroTariffPriceText = (TextView) rootView.findViewById(R.id.Txt_precioeurotarifa);
			rateDetailName1 = (TextView) rootView.findViewById(R.id.Txt_tarifadetalle1);
			rateDetailName2 = (TextView) rootView.findViewById(R.id.Txt_tarifadetalle2);
			rateDetailDate1 = (TextView) rootView.findViewById(R.id.Txt_fechatarifadetalle1);
			rateDetailDate2 = (TextView) rootView.findViewById(R.id.Txt_fechatarifadetalle2);
			tariffPriceText1 = (TextView) rootView.findViewById(R.id.Txt_precioeurotarifa1);
			tariffPriceText2 = (TextView) rootView.findViewById(R.id.Txt_precioeurotarifa2);
			bonusTotalText = (TextView) rootView.findViewById(R.id.Txt_precioeurobonos);
			
			tariffDetailLayout1 = (RelativeLayout) rootView.findViewById(R.id.Layout_Htarifadetalle1);
			tariffDetailLayout2 = (RelativeLayout) rootView.findViewById(R.id.Layout_Htarifadetalle2);

			voiceBonusText=(TextView) rootView.findViewById(R.id.Txt_BonoVoz);
			dataBonusTitle = (TextView) rootView.findViewById(R.id.Txt_BonotitulodetalleDatos);
			//Datos
			dataCostText = (TextView) rootView.findViewById(R.id.Txt_precioeurodatos);
			//SMS
			smsCostText = (TextView) rootView.findViewById(R.id.Txt_precioeuroSMS);
			//Llamadas
			callsCostText = (TextView) rootView.findViewById(R.id.Txt_precioeurollamadas);
			//Total
			
			euroTotalPriceText = (TextView) rootView.findViewById(R.id.Txt_precioeurototal);
					
			//Layout - Porcentaje Consumido
			dataPercentButton = (Button) rootView.findViewById(R.id.Btn_PorcDatos);
			callsPercentButton = (Button) rootView.findViewById(R.id.Btn_PorcLlamadas);
			smsPercentButton = (Button) rootView.findViewById(R.id.Btn_PorcSMS);

			// Layout - Consumo Bono
			dataConsumedText = (TextView) rootView.findViewById(R.id.Txt_ConsumidoDatos);
			callsConsumedText = (TextView) rootView.findViewById(R.id.Txt_ConsumidoLlamadas);
			smsConsumedText = (TextView) rootView.findViewById(R.id.Txt_ConsumidoSMS);

			dataProgress = (ProgressBar) rootView.findViewById(R.id.Progr_Datos);
			dataProgressNeg = (ProgressBar) rootView.findViewById(R.id.Progr_Datos_neg);
			callsProgress = (ProgressBar) rootView.findViewById(R.id.Progr_Llamadas);
			callsProgressNeg = (ProgressBar) rootView.findViewById(R.id.Progr_Llam_neg);
			smsProgress = (ProgressBar) rootView.findViewById(R.id.Progr_SMS);
			smsProgressNeg = (ProgressBar) rootView.findViewById(R.id.Progr_SMS_neg);

			// All stored state below comes from this one preferences file.
			prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);


			//3 - Cargar Datos
			userName=prefs.getString("usuario", null);
			password=prefs.getString("clave", null);
			testMode=prefs.getString("testeo", null);
			testImage=prefs.getString("imagenPrueba", null);
			
			email = prefs.getString("Email", null);
			dniType = prefs.getInt("TipoDNI",0);
			
			// The selected line must be known before the counts and keys that embed it.
			selectedLine = prefs.getInt("Linea",0);
			numTarifasKey = "numTarifas" + selectedLine;
			numTarifas = prefs.getInt(numTarifasKey, 0);
			
			bonoACount = prefs.getInt("numBonosA" + selectedLine,0);
            dataBonusCount = prefs.getInt("numBonosDatos" + selectedLine, 0);
			voiceBonusCount = prefs.getInt("numBonosVoz" + selectedLine,0);

			// Historic counts are stored without a line number, so they describe the last historic
			// load, whichever line that was for.
			cdrhTariffCount = prefs.getInt("numTarifasCDRH",0);
			cdrhBonusCount = prefs.getInt("numBonosCDRH",0);
            cdrhDataBonusCount = prefs.getInt("numBonosDatosCDRH",0);
            cdrhVoiceBonusCount = prefs.getInt("numBonosVozCDRH",0);

			Log.d("Tarifaimporte","num_linea: " + selectedLine );

			lineCount = prefs.getInt("NumLineas",0);

			numPromociones =prefs.getInt("numPromociones",0);
			


			// Order matters: type 1 allocates the key arrays that type 11 fills, and every count
			// these calls use has been read just above.
			initArraysForType(1);
			initArraysForType(4);
			initArraysForType(11);
			initArraysForType(12);
			initArraysForType(22);
			initArraysForType(221);
            initArraysForType(222);
            initArraysForType(5);
            initArraysForType(51);
            initArraysForType(52);
            initArraysForType(521);
            initArraysForType(522);
			
			menuButtons = new ImageButton[numPromociones];
			
			mesesAltaLinea = new Integer[lineCount];
			anyosAltaLinea = new Integer[lineCount];
			// Start month and year for every line, needed by the lines menu. A null date or one
			// shorter than 8 characters throws. "15/03/14" gives month 3 and year 2014.
			for(int i = 0; i < lineCount; i++)
            {
                linePhones[i]=prefs.getString(phoneKeys[i],null);
                lineDates[i] = prefs.getString(startDateKeys[i],null);
                Log.d("FECHAALTA","Fecha es: " + lineDates[i] );
                mesesAltaLinea[i] = Integer.parseInt(lineDates[i].substring(3,5));
                Log.d("FECHAALTA","Mes es: " + mesesAltaLinea[i]);
                anyosAltaLinea[i] = Integer.parseInt("20" + lineDates[i].substring(6,8));
                Log.d("FECHAALTA","Año es: " + anyosAltaLinea[i]);
            }
			// Only the selected line's other values are loaded here; the other lines' slots stay
			// null until updateView or getLineas fills them.
			lineClients[selectedLine] = prefs.getInt(clientKeys[selectedLine],0);
			lineUserNames[selectedLine] = prefs.getString(aliasKeys[selectedLine],null);
			lineDnis[selectedLine] = prefs.getString(dniKeys[selectedLine],null);
            lineTariffTypes[selectedLine] = prefs.getInt(tariffTypeKeys[selectedLine],0);
            lineTariffNames[selectedLine] = prefs.getString(tariffNameKeys[selectedLine],null);
            lineTariffCodes[selectedLine] = prefs.getString(tariffCodeKeys[selectedLine],null);
            dataConsumedKb[selectedLine] = prefs.getInt(dataConsumedKeys[selectedLine],0);
			dataTotalMb[selectedLine] = prefs.getInt(dataTotalKeys[selectedLine],0);
			callsUsed[selectedLine] = prefs.getInt(callsUsedKeys[selectedLine],0);
			callsTotal[selectedLine] = prefs.getInt(callsTotalKeys[selectedLine],0);
			smsUsed[selectedLine] = prefs.getInt(smsConsumedKeys[selectedLine],0);
			smsTotal[selectedLine] = prefs.getInt(smsTotalKeys[selectedLine],0);
            consumoVozMes[selectedLine] = prefs.getString(callsMonthPriceKeys[selectedLine],null);
            consumoDatosMes[selectedLine] = prefs.getString(dataMonthPriceKeys[selectedLine],null);
            consumoSmsMes[selectedLine] = prefs.getString(smsMonthPriceKeys[selectedLine],null);
			importeTarifa[selectedLine] = prefs.getString(tariffAmountKeys[selectedLine], null);
			Log.d("TARIFA linea 399", "TarifaImporte 0: " + importeTarifa[0]);
            importeSmsTarifa[selectedLine] = prefs.getString(smsAmountKeys[selectedLine], null);
            importeEstablecimientoTarifa[selectedLine] = prefs.getString(callSetupKeys[selectedLine], null);
            importeMinutosTarifa[selectedLine] = prefs.getString(minutesAmountKeys[selectedLine], null);
            cdrhTotalCost[selectedLine] = prefs.getString(consumoTotalKeys[selectedLine],null);
            cdrhDataCost[selectedLine] = prefs.getString(consumoDatosTotalKeys[selectedLine],null);
            cdrhVoiceCost[selectedLine] = prefs.getString(consumoVozTotalKeys[selectedLine],null);
            cdrhSmsCost[selectedLine] = prefs.getString(consumoSmsTotalKeys[selectedLine],null);

			
			// Defaults to false when getLineas never stored the flag.
			hasBonus[selectedLine] = prefs.getBoolean(bonusFieldKeys[selectedLine], false);

			// Tariff history of the selected line, read with the keys built by type 12.
			for(int i = 0; i < numTarifas; i++)
            {
                tariffNames[i] = prefs.getString(tariffHistoryNameKeys[i],null);
                tariffPrices[i] = prefs.getString(tariffHistoryAmountKeys[i],null);
                tariffStartDates[i] = prefs.getString(tariffHistoryStartKeys[i],null);
                tariffEndDates[i] = prefs.getString(tariffHistoryEndKeys[i],null);
            }
			for (int i = 0; i < bonoACount; i++)
            {
                // getSharedPreferences returns the same stored data each time, so reassigning
                // prefs inside the loop does not change what is read.
                prefs=getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                Log.d("TipoBONOA",bonoAKeys[i]);
                bonoAValues[i]=prefs.getString(bonoAKeys[i],null);
            }
			for (int i = 0; i < dataBonusCount; i++)
            {
                prefs=getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                dataBonusNames[i]=prefs.getString(dataBonusNameKeys[i],null);
                dataBonusPrices[i]=prefs.getString(dataBonusPriceKeys[i],null);
                bonosDatosDetalleFecha[i] = prefs.getString(dataBonusStartKeys[i],null);
                dataBonusEnd[i]=prefs.getString(dataBonusEndKeys[i],null);
            }
			for (int i = 0; i < voiceBonusCount; i++)
            {
                prefs=getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                voiceBonusNames[i]=prefs.getString(voiceBonusNameKeys[i],null);
                voiceBonusPrices[i]=prefs.getString(voiceBonusPriceKeys[i],null);
                bonosVozDetalleFecha[i] = prefs.getString(voiceBonusStartKeys[i],null);
                bonosVozDetalleFin[i] = prefs.getString(voiceBonusEndKeys[i],null);
            }
			
			for (int i = 0; i < numPromociones; i++)
			{

				prefs=getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
				
				    imagenesPromo[i] = prefs.getString(promoImageKeys[i],null);
					Log.d("PROMOPROMO","IMAGEN PROMn PREVIA CONTADOR DE IMAGENES RECIBI: " + imagenesPromo[i]);
				descripcionesPromo[i] = prefs.getString(promoDescriptionKeys[i],null);
				nombresPromo[i] = prefs.getString(promoNameKeys[i],null);
				urlsPromo[i] = prefs.getString(promoUrlKeys[i], null);
				promoKeys[i] = prefs.getString(promoKeys[i], null);
			}
			
			
			// The limit keys come from initArraysForType(51) above, built with this selectedLine.
			cdrhDataLimit = prefs.getInt(dataLimitKey, 0);
			cdrhCallsLimit = prefs.getInt(callsLimitKey, 0);
			cdrhSmsLimit = prefs.getInt(smsLimitKey, 0);

			for(int i = 0; i < cdrhTariffCount; i++)
            {
                prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                cdrhRateNames[i] = prefs.getString(cdrhTariffNameKeys[i],null);
                cdrhRatePrices[i] = prefs.getString(cdrhTariffAmountKeys[i],null);
                cdrhRateStartDates[i] = prefs.getString(cdrhTariffStartKeys[i],null);
            }
			for(int i = 0; i < cdrhBonusCount; i++)
            {
                prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                cdrhBonusTypes[i] = prefs.getString(cdrhBonusTypeKeys[i],null);
            }
            for(int i = 0; i < cdrhDataBonusCount; i++)
            {
                prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                cdrhDataBonusNames[i] = prefs.getString(cdrhDataBonusNameKeys[i],null);
                cdrhDataBonusPrices[i] = prefs.getString(cdrhDataBonusPriceKeys[i], null);
                cdrhDataBonusStarts[i] = prefs.getString(cdrhDataBonusStartKeys[i],null);
                cdrhDataBonusEnds[i] = prefs.getString(cdrhDataBonusEndKeys[i], null);
            }
            for(int i = 0; i < cdrhVoiceBonusCount; i++)
            {
                prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                cdrhVoiceBonusNames[i] = prefs.getString(cdrhVoiceBonusNameKeys[i],null);
                cdrhVoiceBonusPrices[i] = prefs.getString(cdrhVoiceBonusPriceKeys[i], null);
                cdrhVoiceBonusStarts[i] = prefs.getString(cdrhVoiceBonusStartKeys[i],null);
                cdrhVoiceBonusEnds[i] = prefs.getString(cdrhVoiceBonusEndKeys[i], null);
            }
			
			// linePhones holds the line names read with phoneKeys as keys. The same text fills
			// both the line button and the footer.
			lineButton.setText(linePhones[selectedLine]);
			nameText.setText(lineUserNames[selectedLine]);
			dniNumberText.setText(lineDnis[selectedLine]);
			emailText.setText(email);
			phoneNumberText.setText(linePhones[selectedLine]);

			// Label before the document number, chosen by the stored dniType.
			if (dniType == 4){
							dniLabelText.setText("- CIF: ");							
					}else if(dniType == 0){
						dniLabelText.setText("- DNI/NIF: ");
					}else if( dniType == 2){
						dniLabelText.setText("- NIE: ");	
					}else{
						dniLabelText.setText("- DNI/NIF: ");
					}
			// Tariff name stored by getTarifas for this line; the tariff block below can hide it.
			currentTariffText.setText(lineTariffNames[selectedLine]);
			// When the selected month is today's month, the live figures from getLineas and
			// getTarifas are shown; otherwise the stored historic figures.
			if (mesActual.equals(currentMonth))
			{
				// Every bonus area is hidden first and shown again below only where there is
				// something to show.
				voiceContactScroll.setVisibility(View.GONE);
            	dataContactScroll.setVisibility(View.GONE);
            	voiceScroll.setVisibility(View.GONE);
            	dataScroll.setVisibility(View.GONE);
            	voiceBonusText.setVisibility(View.GONE);
            	dataBonusTitle.setVisibility(View.GONE);
				// With two or more tariffs, only indexes 0 and 1 are shown. Index 1 goes in the
				// first row with its end date from tariffEndDates[1], and index 0 goes in the second
				// row.
				if (numTarifas > 1){
					
					tariffType1Layout.setVisibility(View.VISIBLE);
					tariffType2Layout.setVisibility(View.VISIBLE);
					tariffDetailLayout1.setVisibility(View.VISIBLE);
					tariffDetailLayout2.setVisibility(View.VISIBLE);
					rateDetailName1.setVisibility(View.VISIBLE);
					rateDetailName2.setVisibility(View.VISIBLE);
					rateDetailDate1.setVisibility(View.VISIBLE);
					rateDetailDate2.setVisibility(View.VISIBLE);
					tariffPriceText1.setVisibility(View.VISIBLE);
					tariffPriceText2.setVisibility(View.VISIBLE);
					currentTariffText.setVisibility(View.GONE);
					rateNameText1.setText(tariffNames[1]);
					rateNameText2.setText(tariffNames[0]);
					rateDateText1.setText("(Hasta " + tariffEndDates[1] + ")");
					rateDetailName1.setText(tariffNames[1]);
					rateDetailDate1.setText("(Hasta " + tariffEndDates[1] + ")");
					rateDetailName2.setText(tariffNames[0]);
					rateDetailDate2.setText("");
					euroTariffPriceText.setText("-");
					Log.d("HTARIFALLO","Tenemos numTarifas: " + numTarifas);
					//Tariff price 1
					tariffPrice1 = Float.valueOf(tariffPrices[1]);
					Log.d("historico","el precio de la tarifa es : "+ tariffPrice1);
					costFormatter=new DecimalFormat("0.00");
					formattedTariffPrice=costFormatter.format(tariffPrice1);
					Log.d("historico","el precio de la tarifa es : "+ formattedTariffPrice);
					tariffPriceText1.setText( formattedTariffPrice + " €");
					//Tariff price 2
					tariffPrice2 = Float.valueOf(tariffPrices[0]);
					costFormatter = new DecimalFormat("0.00");
					formattedTariffPrice = costFormatter.format(tariffPrice2);
					tariffPriceText2.setText( formattedTariffPrice + " €");
				            tariffCost = tariffPrice1 + tariffPrice2;
						}else{
							tariffType1Layout.setVisibility(View.GONE);
							tariffType2Layout.setVisibility(View.GONE);
							rateDetailName1.setVisibility(View.GONE);
							rateDetailName2.setVisibility(View.GONE);
							rateDetailDate1.setVisibility(View.GONE);
							rateDetailDate2.setVisibility(View.GONE);
							tariffPriceText1.setVisibility(View.GONE);
							tariffPriceText2.setVisibility(View.GONE);
							tariffDetailLayout1.setVisibility(View.GONE);
							tariffDetailLayout2.setVisibility(View.GONE);
							currentTariffText.setVisibility(View.VISIBLE);
							// With no tariff, tariffCost is 0 and the price shows "-". With one,
							// its price comes from tariffPrices[0].
							currentTariffText.setText(numTarifas == 0 ? "No hay Tarifa asociada" : tariffNames[0]);
							tariffCost = numTarifas == 0 ? 0.0F : Float.valueOf(tariffPrices[0]);
							costFormatter=new DecimalFormat("0.00");
							formattedTariffPrice=costFormatter.format(tariffCost);
							euroTariffPriceText.setText(numTarifas == 0 ? "-" : formattedTariffPrice + " €");
						}
				    //Bonos
				    runningCostTotal = 0.0F;
				    prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
				    // Read again from preferences; the bonus section below only runs when at least
				    // one type letter is stored for this line.
				    bonoACount = prefs.getInt("numBonosA" + selectedLine,0);
		            if (bonoACount > 0){
					    initArraysForType(22);
			            for (int i = 0; i < bonoACount; i++)
			            {
			                prefs=getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
			                Log.d("TipoBONOA",bonoAKeys[i]);
			                bonoAValues[i]=prefs.getString(bonoAKeys[i],null);
			            }
					    // With exactly one voice bonus its name goes into extraText instead of a
					    // contact row; the priced row is added either way.
					    voiceBonusCount = prefs.getInt("numBonosVoz" + selectedLine,0);
					    Log.d("numBonosVOZINICIO","numBonosVoz: " + selectedLine + " " + voiceBonusCount);
					    initArraysForType(221);
					    if(voiceBonusCount>0){
				            for (int i = 0; i < voiceBonusCount; i++)
				            {

				                voiceBonusNames[i]=prefs.getString(voiceBonusNameKeys[i],null);
				                voiceBonusPrices[i]=prefs.getString(voiceBonusPriceKeys[i],null);
				                bonosVozDetalleFecha[i] = prefs.getString(voiceBonusStartKeys[i],null);
				                bonosVozDetalleFin[i] = prefs.getString(voiceBonusEndKeys[i],null);
				            } if(voiceBonusCount>1){
				            	voiceScroll.setVisibility(View.VISIBLE);
				            	voiceContactScroll.setVisibility(View.VISIBLE);
	            				extraText.setVisibility(View.GONE);
								addVoiceBonusRows();
							}else{
				            	voiceScroll.setVisibility(View.VISIBLE);
				            	voiceContactScroll.setVisibility(View.GONE);
	            				extraText.setVisibility(View.VISIBLE);
	            				extraText.setText(voiceBonusNames[voiceBonusCount-1]);
							}
				            voiceBonusText.setVisibility(View.VISIBLE);
							// Adds each voice bonus price to runningCostTotal and draws the priced
							// rows.
							addVoiceBonusRowsWithPrice();
				      	}else{
								voiceScroll.setVisibility(View.GONE);
				            	voiceContactScroll.setVisibility(View.GONE);
				            	voiceBonusText.setVisibility(View.GONE);
				            	extraText.setVisibility(View.VISIBLE);
				            	extraText.setText("No hay bonos asociados");
				            	
				        }

					    // Data bonus details are reloaded under keys rebuilt for the selected
					    // line.
					    dataBonusCount = prefs.getInt("numBonosDatos" + selectedLine,0);
					    initArraysForType(222);
				            for (int i = 0; i < dataBonusCount; i++){
				            	dataBonusNames[i]=prefs.getString(dataBonusNameKeys[i],null);
				                dataBonusPrices[i]=prefs.getString(dataBonusPriceKeys[i],null);
				                bonosDatosDetalleFecha[i] = prefs.getString(dataBonusStartKeys[i],null);
				                dataBonusEnd[i]=prefs.getString(dataBonusEndKeys[i],null);
				            }

				            // Same layout rule as voice: more than one data bonus gets contact
				            // rows, and a single one shows its name in bonusDataText.
				            if(dataBonusCount>0){
				            	if(dataBonusCount>1){
				            		dataScroll.setVisibility(View.VISIBLE);
				            		dataContactScroll.setVisibility(View.VISIBLE);
				            		bonusDataText.setVisibility(View.GONE);
				            		addDataBonusRows();
				            	}else{
				            		dataScroll.setVisibility(View.VISIBLE);
				            		dataContactScroll.setVisibility(View.GONE);
				            		bonusDataText.setVisibility(View.VISIBLE);
				            		bonusDataText.setText(dataBonusNames[dataBonusCount-1]);
				            	}
				            	dataBonusTitle.setVisibility(View.VISIBLE);
				            	// Adds each data bonus price to runningCostTotal and draws the
				            	// priced rows.
				            	addDataBonusRowsWithPrice();
				            }else{
				            	dataScroll.setVisibility(View.GONE);
				            	dataContactScroll.setVisibility(View.GONE);
				            	dataBonusTitle.setVisibility(View.GONE);
				            	bonusDataText.setVisibility(View.VISIBLE);
				            	bonusDataText.setText("No hay bonos asociados");
				            }


					    // The bonus total label shows "-" when bonuses exist, although their sum
					    // still goes into totalCost below.
					    bonusTotalText.setText("-");
					} else {
				        voiceScroll.setVisibility(View.GONE);
				    	dataScroll.setVisibility(View.GONE);
				    	voiceContactScroll.setVisibility(View.GONE);
				    	dataContactScroll.setVisibility(View.GONE);
				    	extraText.setVisibility(View.VISIBLE);
				    	extraText.setText("No hay bonos asociados");
				    	
				    	bonusDataText.setVisibility(View.VISIBLE);
				    	bonusDataText.setText("No hay bonos asociados");
				    	dataBonusTitle.setVisibility(View.GONE);
				    	voiceBonusText.setVisibility(View.GONE);
				        // With no bonuses runningCostTotal is still 0, so this prints 0.00 €.
				        costFormatter = new DecimalFormat("0.00");
						formattedCost = costFormatter.format(runningCostTotal);
	                    bonusTotalText.setText( formattedCost + " €");
				   	}
		           //Consumos al Final
					voiceCost = Float.valueOf(consumoVozMes[selectedLine]);
		            dataCost = Float.valueOf(consumoDatosMes[selectedLine]);
		            smsCost = Float.valueOf(consumoSmsMes[selectedLine]);
		            voiceCost = Float.valueOf(consumoVozMes[selectedLine]);
		            dataCost = Float.valueOf(consumoDatosMes[selectedLine]);
		            smsCost = Float.valueOf(consumoSmsMes[selectedLine]);
					//Voz
					formattedVoiceCost=costFormatter.format(voiceCost);
					//Datos
		            formattedDataCost =costFormatter.format(dataCost);
					//SMS
		            formattedSmsCost = costFormatter.format(smsCost);
		            callsCostText.setText(formattedVoiceCost + " €");
		            dataCostText.setText(formattedDataCost + " €");
		            smsCostText.setText(formattedSmsCost + " €");
					//TOTAL
		            totalCost = voiceCost+dataCost+smsCost+tariffCost+runningCostTotal;
					costFormatter=new DecimalFormat("0.00");
					formattedTotalCost=costFormatter.format(totalCost);
					euroTotalPriceText.setText(formattedTotalCost + " €");
					
				    // An allowance of 0 means no limit: the button shows MB used and the text ends
				    // in "/ -".
				    if (dataTotalMb[selectedLine] == 0){
						dataPercent = 0;
						// Integer division here, so 1500 KB shows as 1MB, while the text below
						// keeps two decimals.
						dataPercentButton.setText(dataConsumedKb[selectedLine] / 1024 + "MB");
						dataConsumedMb = (float)dataConsumedKb[selectedLine] / 1024;
						// From 1000 MB the amount is shown in GB by dividing by 1024: 2048 MB
						// shows 2.00GB.
						if(dataConsumedMb >= 1000){
							costFormatter = new DecimalFormat("0.00");
							formattedDataUsed = costFormatter.format(dataConsumedMb/1024);
							dataConsumedText.setText(formattedDataUsed + "GB/ -");
						}else{
							costFormatter = new DecimalFormat("0.00");
							formattedDataUsed = costFormatter.format(dataConsumedMb);
							dataConsumedText.setText(formattedDataUsed + "MB/ -");
						}
						Log.d("IONMOBILE"," DatosTotal: " +  dataTotalMb[selectedLine] + " pDatos: " + dataPercent);
					}else{
						dataConsumedMb = (float)dataConsumedKb[selectedLine] / 1024;
						// Example: 512000 KB is 500 MB, which against 2000 MB gives 25%.
						dataPercent =(int)(dataConsumedMb*100/dataTotalMb[selectedLine]);
						dataPercentButton.setText(dataPercent + "%");
						Log.d("IONMOBILE","DatosCons: " + dataConsumedMb + " DatosTotal: " +  dataTotalMb[selectedLine] + " pDatos: " + dataPercent);
						// Allowances of 1000 MB or more are shown in GB, so 3072 MB becomes
						// 3.00GB.
						if(dataTotalMb[selectedLine]>=1000){
							costFormatter = new DecimalFormat("0.00");
							formattedDataTotal = costFormatter.format(dataTotalMb[selectedLine]/1024.0F);
							if(dataConsumedMb >= 1000){
								formattedDataUsed = costFormatter.format(dataConsumedMb/1024);
								dataConsumedText.setText(formattedDataUsed + "GB/" + formattedDataTotal + "GB");
							}else{
								costFormatter = new DecimalFormat("0.00");
								formattedDataUsed = costFormatter.format(dataConsumedMb);
								dataConsumedText.setText(formattedDataUsed + "MB/" + formattedDataTotal + "GB");
							}
						}else if(dataConsumedMb >= 1000){
							costFormatter = new DecimalFormat("0.00");
							formattedDataUsed = costFormatter.format(dataConsumedMb/1024);
							dataConsumedText.setText(formattedDataUsed + "GB/" + dataTotalMb[selectedLine] + "MB");
						}else{
							costFormatter = new DecimalFormat("0.00");
							formattedDataUsed = costFormatter.format(dataConsumedMb);
							dataConsumedText.setText(formattedDataUsed + "MB/" + dataTotalMb[selectedLine] + "MB");
						}
					}
					//Llamadas: limite 0 -> sin limite, a partir de 9900 -> ilimitadas
					if (callsTotal[selectedLine] == 0 || callsTotal[selectedLine] >= 9900){
						callsPercent = 0;
						// The button shows whole minutes used: 125 seconds show as 2min.
						callsPercentButton.setText(callsUsed[selectedLine]/60  + "min");
						if(callsTotal[selectedLine] == 0){
							callsConsumedText.setText(callsUsed[selectedLine]/60  + "min/ -");
						}else{
							callsConsumedText.setText(callsUsed[selectedLine]/60  + "min/ Ilim.");
						}
					}else{
		            	// callsUsed is in seconds and callsTotal in minutes, so seconds*10/6
		            	// equals minutes*100. Integer division runs left to right: 1800 s against
		            	// a 100 min limit gives 1800*10/6 = 3000, then 3000/100 = 30%.
		            	callsPercent = callsUsed[selectedLine] * 10 / 6 / callsTotal[selectedLine] ;
		                callsPercentButton.setText( callsPercent + "%"); 
		                callsConsumedText.setText((callsUsed[selectedLine])/60 + "min/" + callsTotal[selectedLine] + "min");
					}
					//SMS
					if (smsTotal[selectedLine] == 0 ){
						smsPercent = 0;
						smsPercentButton.setText("" + smsUsed[selectedLine]);
						smsConsumedText.setText(smsUsed[selectedLine] + "SMS/ -");
					}else{
						// Example: 30 of 150 SMS gives 3000 / 150 = 20%.
						smsPercent = (smsUsed[selectedLine] * 100/ smsTotal[selectedLine]);
						smsPercentButton.setText( smsPercent + "%");
						smsConsumedText.setText( smsUsed[selectedLine] + "SMS/" + smsTotal[selectedLine] + "SMS");
					}
					// Bars and buttons stop at 100, while the consumed texts above keep the real
					// figures.
					if(dataPercent > 100){
						dataProgress.setProgress(100);
						dataProgressNeg.setProgress(100);
						dataPercentButton.setText( "100%");
					}else{
						dataProgress.setProgress(dataPercent);
						dataProgressNeg.setProgress(dataPercent);
					}
					if(callsPercent > 100){
						callsProgress.setProgress(100);
						callsProgressNeg.setProgress(100);
						callsPercentButton.setText( "100%");
					}else{
						callsProgress.setProgress(callsPercent);
						callsProgressNeg.setProgress(callsPercent);
					}
					if(smsPercent > 100){
						smsProgress.setProgress(100);
						smsProgressNeg.setProgress(100);
						smsPercentButton.setText("100%");
					}else{
						smsProgress.setProgress(smsPercent);
						smsProgressNeg.setProgress(smsPercent);
					}
			}else{	//Historicos
				//0: sin tarifa, 1: una tarifa, resto: dos tarifas
				tariffCost = 0F; 
				switch (cdrhTariffCount){
				case 0:
					tariffType1Layout.setVisibility(View.GONE);
					tariffType2Layout.setVisibility(View.GONE);
					currentTariffText.setVisibility(View.VISIBLE);
					tariffDetailLayout1.setVisibility(View.GONE);
					tariffDetailLayout2.setVisibility(View.GONE);
					rateDetailName1.setVisibility(View.GONE);
					rateDetailName2.setVisibility(View.GONE);
					rateDetailDate1.setVisibility(View.GONE);
					rateDetailDate2.setVisibility(View.GONE);
					tariffPriceText1.setVisibility(View.GONE);
					tariffPriceText2.setVisibility(View.GONE);
					currentTariffText.setText("No hay Tarifa asociada");
					euroTariffPriceText.setText("-");
					break;
				case 1:
					tariffType1Layout.setVisibility(View.GONE);
					tariffType2Layout.setVisibility(View.GONE);
					currentTariffText.setVisibility(View.VISIBLE);
					tariffDetailLayout1.setVisibility(View.GONE);
					tariffDetailLayout2.setVisibility(View.GONE);
					rateDetailName1.setVisibility(View.GONE);
					rateDetailName2.setVisibility(View.GONE);
					rateDetailDate1.setVisibility(View.GONE);
					rateDetailDate2.setVisibility(View.GONE);
					tariffPriceText1.setVisibility(View.GONE);
					tariffPriceText2.setVisibility(View.GONE);
					// A single historic tariff is shown by name with its price as the whole tariff
					// cost.
					currentTariffText.setText(cdrhRateNames[0]);
					tariffCost = Float.valueOf(cdrhRatePrices[0]);
					costFormatter=new DecimalFormat("0.00");
					formattedTariffPrice=costFormatter.format(tariffCost);
                    euroTariffPriceText.setText( formattedTariffPrice + " €");
					break;	
				default:
					tariffType1Layout.setVisibility(View.VISIBLE);
					tariffType2Layout.setVisibility(View.VISIBLE);
					tariffDetailLayout1.setVisibility(View.VISIBLE);
					tariffDetailLayout2.setVisibility(View.VISIBLE);
					currentTariffText.setVisibility(View.GONE);
					rateDetailName1.setVisibility(View.VISIBLE);
					rateDetailName2.setVisibility(View.VISIBLE);
					rateDetailDate1.setVisibility(View.VISIBLE);
					rateDetailDate2.setVisibility(View.VISIBLE);
					tariffPriceText1.setVisibility(View.VISIBLE);
					tariffPriceText2.setVisibility(View.VISIBLE);
					// In the historic view index 0 goes in the first row, and its "Hasta" date is
					// the start date of tariff 1.
					rateNameText1.setText(cdrhRateNames[0]);
					rateDateText1.setText("(Hasta " + cdrhRateStartDates[1] + ")");
					rateNameText2.setText(cdrhRateNames[1]);
					rateDetailName1.setText(cdrhRateNames[0]);
					rateDetailDate1.setText("(Hasta " + cdrhRateStartDates[1] + ")");
					rateDetailName2.setText(cdrhRateNames[1]);
					euroTariffPriceText.setText("-");
					//Tariff price 1
					tariffPrice1 = Float.valueOf(cdrhRatePrices[0]);	
					Log.d("historico","el precio de la tarifa es : "+ tariffPrice1);
					costFormatter=new DecimalFormat("0.00");
					formattedTariffPrice=costFormatter.format(tariffPrice1);
					Log.d("historico","el precio de la tarifa es : "+ formattedTariffPrice);
					tariffPriceText1.setText( formattedTariffPrice + " €");
					//Tariff price 2
					tariffPrice2 = Float.valueOf(cdrhRatePrices[1]);
					costFormatter=new DecimalFormat("0.00");
					formattedTariffPrice=costFormatter.format(tariffPrice2);
					tariffPriceText2.setText( formattedTariffPrice + " €");
					// Both historic tariff prices are added, as in the current-month view.
					tariffCost = tariffPrice1 + tariffPrice2;
					break;	
				}
				//Bonos
				runningCostTotal = 0.0F;
				// The stored historic bonus count gates the whole bonus section.
				if(cdrhBonusCount>0){
					Log.d("numbonosCDRH","El número de bonos CDRH: " + cdrhBonusCount);
					
					if(cdrhVoiceBonusCount>0){
						Log.d("numbonosCDRH","El número de bonosVoz  CDRH: " + cdrhVoiceBonusCount);
						if(cdrhVoiceBonusCount>1){
            	voiceScroll.setVisibility(View.VISIBLE);
            	voiceContactScroll.setVisibility(View.VISIBLE);
            	extraText.setVisibility(View.GONE);
                 		// With more than one historic voice bonus, the rows without price go into
                 		// the contact container.
                 		addCdrhVoiceBonusRowsNoPrice();
            }else{
            	voiceScroll.setVisibility(View.VISIBLE);
            	voiceContactScroll.setVisibility(View.GONE);
            	extraText.setVisibility(View.VISIBLE);
            	extraText.setText(cdrhVoiceBonusNames[cdrhVoiceBonusCount-1]);
            	}
						voiceBonusText.setVisibility(View.VISIBLE);
						// The priced historic rows add each voice bonus price to runningCostTotal.
						addCdrhVoiceBonusRows();
						bonusTotalText.setText("-");
					}else{
		            	voiceScroll.setVisibility(View.GONE);
		            	voiceContactScroll.setVisibility(View.GONE);
		            	voiceBonusText.setVisibility(View.GONE);
		            	extraText.setVisibility(View.VISIBLE);
		            	extraText.setText("No hay bonos asociados");
		            }
            // Same layout rule for historic data bonuses.
            if(cdrhDataBonusCount>0){
           	 Log.d("numbonosCDRH","El número de bonosDatos  CDRH: " + cdrhDataBonusCount);
            if(cdrhDataBonusCount>1){
           	 dataScroll.setVisibility(View.VISIBLE);
           	 dataContactScroll.setVisibility(View.VISIBLE);
                bonusDataText.setVisibility(View.GONE);
            addCdrhDataBonusRowsNoPrice();
            }else{
           	 dataScroll.setVisibility(View.VISIBLE);
           	 dataContactScroll.setVisibility(View.GONE);
                bonusDataText.setVisibility(View.VISIBLE);
                bonusDataText.setText(cdrhDataBonusNames[cdrhDataBonusCount-1]);
            }
            dataBonusTitle.setVisibility(View.VISIBLE);
        		// The priced historic rows add each data bonus price to runningCostTotal.
        		addCdrhDataBonusRows();
            }else{
           	 dataScroll.setVisibility(View.GONE);
           	 dataContactScroll.setVisibility(View.GONE);
           	 dataBonusTitle.setVisibility(View.GONE);
              	bonusDataText.setVisibility(View.VISIBLE);
              	bonusDataText.setText("No hay bonos asociados");
            }

					bonusTotalText.setText("-");
				} else {
					voiceScroll.setVisibility(View.GONE);
			    	dataScroll.setVisibility(View.GONE);
			    	voiceContactScroll.setVisibility(View.GONE);
			    	dataContactScroll.setVisibility(View.GONE);
			    	extraText.setVisibility(View.VISIBLE);
			    	extraText.setText("No hay bonos asociados");
			    	bonusDataText.setVisibility(View.VISIBLE);
			    	bonusDataText.setText("No hay bonos asociados");
			    	dataBonusTitle.setVisibility(View.GONE);
			    	voiceBonusText.setVisibility(View.GONE);
			        costFormatter = new DecimalFormat("0.00");
					formattedCost = costFormatter.format(runningCostTotal);
                    bonusTotalText.setText( formattedCost + " €");
				}
				//Consumos al Final 
				if(!detailMode){
		           voiceCost = Float.valueOf(cdrhVoiceCost[selectedLine]);
		           dataCost = Float.valueOf(cdrhDataCost[selectedLine]);
		           smsCost = Float.valueOf(cdrhSmsCost[selectedLine]);
		           //Voz
		           costFormatter=new DecimalFormat("0.00");
		           formattedVoiceCost=costFormatter.format(voiceCost);
		           //Datos
		           formattedDataCost =costFormatter.format(dataCost);
		           //SMS
		           formattedSmsCost = costFormatter.format(smsCost);
		           callsCostText.setText(formattedVoiceCost + " €");
		           dataCostText.setText(formattedDataCost + " €");
		           smsCostText.setText(formattedSmsCost + " €");
		           //TOTAL
		           totalCost = Float.valueOf(cdrhTotalCost[selectedLine]) + runningCostTotal + tariffCost;
				}else{
		            totalCost = 0F + runningCostTotal + tariffCost;
				}
				
				costFormatter=new DecimalFormat("0.00");
				formattedTotalCost=costFormatter.format(totalCost);
				euroTotalPriceText.setText( formattedTotalCost + " €");
				// A historic data limit of 0 means no limit, drawn as MB used with "/ -".
				if (cdrhDataLimit == 0){
					dataPercent = 0;
	                dataPercentButton.setText( dataConsumedKb[selectedLine] / 1024 + "MB");
	                dataConsumedMb = (float)dataConsumedKb[selectedLine] / 1024;
	                if(dataConsumedMb >= 1000){
	                	costFormatter = new DecimalFormat("0.00");
	                	formattedDataUsed = costFormatter.format(dataConsumedMb/1024);
	                	dataConsumedText.setText(formattedDataUsed + "GB/ -");
	                }else{
	                	costFormatter = new DecimalFormat("0.00");
	                	formattedDataUsed = costFormatter.format(dataConsumedMb);
	                	dataConsumedText.setText(formattedDataUsed + "MB/ -");
	                }
				}else{
					dataConsumedMb = (float)dataConsumedKb[selectedLine] / 1024;
                	// Example: 1024000 KB is 1000 MB, which against a 2000 MB limit gives 50%.
                	dataPercent =(int)(dataConsumedMb*100/cdrhDataLimit);
    				dataPercentButton.setText(dataPercent + "%");
    				if(cdrhDataLimit>=1000){
    					costFormatter = new DecimalFormat("0.00");
                    	formattedDataTotal = costFormatter.format(cdrhDataLimit/1024.0F);
                    	if(dataConsumedMb >= 1000){
                        	formattedDataUsed = costFormatter.format(dataConsumedMb/1024);
                        	dataConsumedText.setText(formattedDataUsed + "GB/" + formattedDataTotal + "GB");
    					}else{
    						costFormatter = new DecimalFormat("0.00");
    						formattedDataUsed = costFormatter.format(dataConsumedMb);
    						dataConsumedText.setText(formattedDataUsed + "MB/" + formattedDataTotal + "GB");
					}
				}else if(dataConsumedMb >= 1000){
					costFormatter = new DecimalFormat("0.00");
					formattedDataUsed = costFormatter.format(dataConsumedMb/1024);
					dataConsumedText.setText(formattedDataUsed + "GB/" + cdrhDataLimit + "MB");
				}else{
					costFormatter = new DecimalFormat("0.00");
					formattedDataUsed = costFormatter.format(dataConsumedMb);
					dataConsumedText.setText(formattedDataUsed + "MB/" + cdrhDataLimit + "MB");
				}
					Log.d("IONMOBILE","DatosCons: " + dataConsumedMb + " DatosTotal: " +  cdrhDataLimit + " pDatos: " + dataPercent);	
				}
				// Same rule as the current month: 0 shows "-" and 9900 or more shows "Ilim.".
				if (cdrhCallsLimit == 0 || cdrhCallsLimit >=9900){
					callsPercent = 0;
					callsPercentButton.setText(callsUsed[selectedLine]/60 + "min");
					if(cdrhCallsLimit == 0){
						callsConsumedText.setText(callsUsed[selectedLine]/60  + "min/ -");
					}else{
						callsConsumedText.setText(callsUsed[selectedLine]/60  + "min/ Ilim.");
					}
				}else{
	                // Same seconds-to-percent rule as the current-month view, against the historic
	                // minute limit.
	                callsPercent = callsUsed[selectedLine] * 10 / 6 / cdrhCallsLimit;
	                callsPercentButton.setText(callsPercent + "%");
	                callsConsumedText.setText((callsUsed[selectedLine])/60 + "min/" + cdrhCallsLimit + "min");
				}
				if (cdrhSmsLimit == 0 ){ 
					smsPercent = 0;
	                smsPercentButton.setText("" + smsUsed[selectedLine]);
	                smsConsumedText.setText(smsUsed[selectedLine] + "SMS/ -");
				}else{
	                // Example: 10 of 40 SMS gives 1000 / 40 = 25%.
	                smsPercent = (smsUsed[selectedLine] * 100/ cdrhSmsLimit);
	                smsPercentButton.setText(smsPercent + "%");
	                smsConsumedText.setText(smsUsed[selectedLine] + "SMS/" + cdrhSmsLimit + "SMS");
				}
				// Clamped to 100 as in the current-month view.
				if(dataPercent > 100){
					dataProgress.setProgress(100);
					dataProgressNeg.setProgress(100);
					dataPercentButton.setText( "100%");
				}else{
					dataProgress.setProgress(dataPercent);
					dataProgressNeg.setProgress(dataPercent);
			    }
				if(callsPercent > 100){
					callsProgress.setProgress(100);
					callsProgressNeg.setProgress(100);
					callsPercentButton.setText( "100%");
				}else{
					callsProgress.setProgress(callsPercent);
					callsProgressNeg.setProgress(callsPercent);
			    }
				if(smsPercent > 100){
					smsProgress.setProgress(100);
					smsProgressNeg.setProgress(100);
					smsPercentButton.setText("100%");
			   }else{
					smsProgress.setProgress(smsPercent);
					smsProgressNeg.setProgress(smsPercent);
			   }
			}
			
			// Wipes the rows just built, since the chain will draw them again, then starts at
			// getLineas behind the loading screen.
			if (detailMode){
				voiceBonusContactContainer.removeAllViewsInLayout();
				dataBonusContactContainer.removeAllViewsInLayout();
				voiceBonusDetailContainer.removeAllViewsInLayout();
				dataBonusDetailContainer.removeAllViewsInLayout();
				voiceBonusContactContainer.removeAllViewsInLayout();
				dataBonusContactContainer.removeAllViewsInLayout();
				voiceBonusDetailContainer.removeAllViewsInLayout();
				dataBonusDetailContainer.removeAllViewsInLayout();
				requestType = 1;
				getActivity().getActionBar().hide();
	        	mainScroll.setVisibility(View.INVISIBLE);
	        	refreshExitLayout.setVisibility(View.INVISIBLE);
                loadingButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
	        	startAnimation();
	       	 	loadData();
			}
			// Long-pressing the line button also opens the menu built by onCreateContextMenu.
			registerForContextMenu(lineButton);
	
			lineButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With a single line there is nothing to choose, so the tap does nothing.
					if (lineCount > 1)
					{
						getActivity().openContextMenu(v);
					}
				}
			});
	
			refreshButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
                        // Same start as a line change, without changing the line: rows cleared,
                        // loading screen shown, chain from getLineas.
                        voiceBonusContactContainer.removeAllViewsInLayout();
						dataBonusContactContainer.removeAllViewsInLayout();
                    	voiceBonusDetailContainer.removeAllViewsInLayout();
                    	dataBonusDetailContainer.removeAllViewsInLayout();
                        requestType = 1;
                        getActivity().getActionBar().hide();
                    	mainScroll.setVisibility(View.INVISIBLE);
                    	refreshExitLayout.setVisibility(View.INVISIBLE);
                        loadingButton.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);
                    	startAnimation();
                   	 	loadData();
				}
			});
			modifyButton = (Button) rootView.findViewById(R.id.Btn_mainModificar);
			// The button starts invisible. Its handler opens the modificarDatos screen and
			// finishes this activity.
			modifyButton.setVisibility(View.INVISIBLE);
			
			modifyButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					Intent myIntent = new Intent(getActivity(), modificarDatos.class);
					startActivity(myIntent);  
					getActivity().finish(); 

				}
			});
				
			return rootView;
		}	

    /**
     * Runs one SOAP request per execution. doInBackground builds and sends it and stores what it
     * parses in fields and preferences, onPostExecute passes the result to handleResult, and error
     * codes are reported through publishProgress.
     */
    private class FetchDetailTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Namespace, endpoint, method name and SOAP action of the current request, chosen from
         * params[4].
         */
        private String soapNamespace = null;
        private String parameter = null;
        private String methodName = null;
        private String soapAction = null;

        @Override
        protected Boolean doInBackground(String... params) {
            // params[4] names the service call. Namespace and endpoint are the same for every
            // call; only the method and action differ.
            switch (params[4]) {
                case "getLineas":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getLineas";
                    soapAction = "URN:IONMOBILEAPPWS#getLineas";
                    // Only getLineas, getTarifas and getPromociones set requestType here; the
                    // other calls keep the value loadData was called with.
                    requestType = 1;
                    break;
                case "getTarifas":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getTarifas";
                    soapAction = "URN:IONMOBILEAPPWS#getTarifas";
                    requestType = 2;
                    break;
                case "getBonos":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getBonosAdicionales";
                    soapAction = "URN:IONMOBILEAPPWS#getLineasSolicitud";
                    break;
                case "getCDRHistorico":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getCDR_historico";
                    soapAction = "URN:IONMOBILEAPPWS#getCDR_historico";
                    break;
                case "getPromociones":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getPromociones";
                    soapAction = "URN:IONMOBILEAPPWS#getPromociones";
                    requestType = 6;
                    break;
                case "getCDR":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getCDR";
                    soapAction = "URN:IONMOBILEAPPWS#getCDR";
                    break;
                default:
                    break;
            }

            // The method object wraps a single "datos" child that carries every parameter.
            SoapObject Credenciales = new SoapObject(soapNamespace, methodName);
            SoapObject DatosCredenciales = new SoapObject(soapNamespace, "datos");

            // Entries 0 and 1 go out as "user" and "pass" on every call.
            DatosCredenciales.addProperty("user", params[0]);
            DatosCredenciales.addProperty("pass", params[1]);

            switch (requestType) {
                //getLineas
                case 1:
                    DatosCredenciales.addProperty("usuario_ov", params[2]);
                    DatosCredenciales.addProperty("pass_ov", params[3]);
                    // linePhones holds phone numbers from a previous getLineas parse, and
                    // selectedLine must be a valid index into it.
                    DatosCredenciales.addProperty("telefono", linePhones[selectedLine]);
                    requestType = 1;
                    break;
                //getTarifas
                case 2:
                    // Tariffs are requested by client number only, which getLineas stored for the
                    // selected line.
                    DatosCredenciales.addProperty("cliente", lineClients[selectedLine]);

                    requestType = 2;
                    break;
                case 5:
                    DatosCredenciales.addProperty("usuario_ov", params[2]);
                    DatosCredenciales.addProperty("pass_ov", params[3]);
                    // Type 5 sends the phone inside its own "telefono" object, while type 1 and
                    // the getCDR calls send it as a plain property.
                    DatosCredenciales.addProperty("mes", mesActual);
                    DatosCredenciales.addProperty("anyo", anyoActual);
                    SoapObject telefono = new SoapObject(soapNamespace, "telefono");
                    telefono.addProperty("telefono", linePhones[selectedLine]);
                    DatosCredenciales.addProperty("telefono", telefono);
                    break;
                case 3:
                case 4:
                    // lineTariffCodes[selectedLine] holds the tariff siglas stored by the getTarifas
                    // step.
                    DatosCredenciales.addProperty("tarifa",lineTariffCodes[selectedLine]);
                    // Entry 5 is "VOZ" for type 3 and "DATOS" for type 4.
                    DatosCredenciales.addProperty("tipo_bono",params[5]);
                    break;


                case 6:
                    requestType = 6;
                    break;
                case 7: // getCDR
                case 8:
                case 9:
                    // getCDR sends the chosen month and year, the service type from entry 5, the
                    // phone, the login pair and the client number.
                    DatosCredenciales.addProperty("mes", mesActual);
                    DatosCredenciales.addProperty("anyo", anyoActual);
                    DatosCredenciales.addProperty("tipo_servicio", params[5]);
                    DatosCredenciales.addProperty("telefono",linePhones[selectedLine]);
                    DatosCredenciales.addProperty("usuario_ov", params[2]);
                    DatosCredenciales.addProperty("pass_ov", params[3]);
                    DatosCredenciales.addProperty("cliente", lineClients[selectedLine]);
                    break;
                default:
                    break;
            }

            // Attaches the filled "datos" object to the request.
            Credenciales.addProperty("datos", DatosCredenciales);

            // The request carries the credentials, so only the method is logged
            Log.d("MOVILAPP", "El request es: " + methodName);

            // SOAP 1.1 envelope with its .NET-style flag turned on.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Credenciales);

            // The transport posts to the endpoint chosen above.
            HttpTransportSE transporte = new HttpTransportSE(parameter);

            try {
                Log.d("MOVILAPP", "Hemos entrado al Try");

                // Blocking network call; this method runs off the UI thread, and any exception
                // from here on ends in the catch below with false.
                transporte.call(soapAction, envelope);

                Log.d("MOVILAPP", "Hemos hecho el call " + params[4]);
                // A response whose text matches one of the codes below ends the step: progress is
                // posted for updateView's message, and false makes handleResult end the chain at
                // step 10.
                String response = envelope.getResponse().toString();

                // Error codes returned by the service; an empty promotion list is not an error
                switch (response) {
                    case "0002":
                        publishProgress(2);
                        return false;
                    case "0003":
                        // For promotions, 0003 and 0004 count as an empty list: 0 is stored as the
                        // count and the step succeeds.
                        if (requestType == 6) {
                            numPromociones = 0;
                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                            editor = prefs.edit();
                            editor.putInt("numPromociones", numPromociones);
                            editor.commit();
                            return true;
                        } else {
                            publishProgress(3);
                            return false;
                        }
                    case "0004":
                        if (requestType == 6) {
                            numPromociones = 0;
                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                            editor = prefs.edit();
                            editor.putInt("numPromociones", numPromociones);
                            editor.commit();
                            return true;
                        } else {
                            publishProgress(4);
                            return false;
                        }
                    // updateView shows "Mes y/o año incorrectos." for 6, a user-data error for 7
                    // and 8, and a service-type error for 9.
                    case "0006":
                        publishProgress(6);
                        return false;
                    case "0007":
                        publishProgress(7);
                        return false;
                    case "0008":
                        publishProgress(8);
                        return false;
                    case "0009":
                        publishProgress(9);
                        return false;
                }

                Log.d("MOVILAPP", "Metodo Seleccionado: " + requestType.toString());

                // Any other response is parsed by step. A response that is not a SoapObject makes
                // the cast throw, which also ends in false.
                switch (requestType) {
                    case 1: {
                        SoapObject LineasResponse = (SoapObject) envelope.getResponse();
                        // One child per line. Its count replaces lineCount and type 1 reallocates
                        // every per-line array, dropping values the view had loaded.
                        lineCount = LineasResponse.getPropertyCount();
                        initArraysForType(1);
                        Log.d("MOVILAPP", "num lineas: " + lineCount.toString());
                        for (int num_linea = 0; num_linea < lineCount; num_linea++) {
                            Log.d("MOVILAPP", "Linea: " + num_linea);
                            SoapObject Parametros = (SoapObject) LineasResponse.getProperty(num_linea);
                            Log.d("MOVILAPP", "Parametros Linea " + num_linea + ": " + Parametros);

                            // Text fields are decoded again: their characters are taken as
                            // ISO-8859-1 bytes and read back as UTF-8, which turns UTF-8 text read
                            // as Latin-1 back into the intended characters.
                            linePhones[num_linea] = new String(Parametros.getProperty("telefono").toString().getBytes("ISO-8859-1"), "UTF-8"); //telefono
                            // cliente must be an integer string, or parseInt throws and the step
                            // fails.
                            lineClients[num_linea] = Integer.parseInt(Parametros.getProperty("cliente").toString());//cliente

                            lineUserNames[num_linea] = new String(Parametros.getProperty("nombre_usuario").toString().getBytes("ISO-8859-1"), "UTF-8");//nombre_usuario
                            lineDnis[num_linea] = new String(Parametros.getProperty("dni_usuario").toString().getBytes("ISO-8859-1"), "UTF-8");//dni_usuario
                            lineDates[num_linea] = new String(Parametros.getProperty("fecha_alta").toString().getBytes("ISO-8859-1"), "UTF-8");//fecha_alta
                            Log.d("fechacas", "la fecha de alta es: " +lineDates[num_linea]);
                            // Month costs are stored as text and only parsed when drawn.
                            consumoVozMes[num_linea] = Parametros.getProperty("consumo_voz").toString();//consumo_voz
                            consumoDatosMes[num_linea]= Parametros.getProperty("consumo_datos").toString();//consumo_datos
                            consumoSmsMes[num_linea]= Parametros.getProperty("consumo_sms").toString();//consumo_sms

                            Log.d("dineros","Llamadaspreciomes[i] "+consumoVozMes[num_linea]);
                            Log.d("dineros","Datospreciomes[i] "+consumoDatosMes[num_linea]);
                            Log.d("dineros","SMSpreciomes[i] "+consumoSmsMes[num_linea]);

                            // This tariff id is what getTarifas matches against id_geco.
                            lineTariffTypes[num_linea]=Integer.parseInt(Parametros.getProperty("tarifa").toString());//tarifa
                            // Recojo Las HTARIFAS
                            SoapObject Tarifas = (SoapObject) Parametros.getProperty("h_tarifas");
                            Log.d("HTARIFA", "La HTARIFAS SON: " + Tarifas.getPropertyCount()+Tarifas);
                            // Each line's history replaces numTarifas and the history arrays, so
                            // after the loop they hold the last line's; preferences keep each
                            // line's under its own keys.
                            numTarifas = Tarifas.getPropertyCount();

                            initArraysForType(12);

                            for (int HT = 0; HT < numTarifas; HT++) {
                                SoapObject HTARIFAS = (SoapObject) Tarifas.getProperty(HT);

                                numTarifasKey = "numTarifas" + String.valueOf(num_linea);
                                tariffHistoryNameKeys[HT] = "nombreTarifaH" + String.valueOf(num_linea) + HT;
                                tariffHistoryAmountKeys[HT] = "importeTarifaH" + String.valueOf(num_linea) + HT;
                                tariffHistoryStartKeys[HT] = "fechaAltaTarifaH" + String.valueOf(num_linea) + HT;
                                tariffHistoryEndKeys[HT] = "fechaBajaTarifaH" + String.valueOf(num_linea) + HT;


                                tariffNames[HT] = new String(HTARIFAS.getProperty("nombre").toString().getBytes("ISO-8859-1"), "UTF-8");//Nombre de la tarifa
                                tariffPrices[HT] = HTARIFAS.getProperty("pvp").toString();//pvp
                                tariffStartDates[HT] = HTARIFAS.getProperty("fecha_alta").toString();
                                // A tariff without fecha_baja is stored with the end text
                                // "actual".
                                if (HTARIFAS.hasProperty("fecha_baja"))
                                    tariffEndDates[HT] = HTARIFAS.getProperty("fecha_baja").toString();//fecha_baja
                                else
                                    tariffEndDates[HT] = "actual";//tarifa en vigor

                                prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                editor = prefs.edit();


                                editor.putInt(numTarifasKey, numTarifas);

                                editor.putString(tariffHistoryNameKeys[HT], tariffNames[HT]);
                                editor.putString(tariffHistoryAmountKeys[HT], tariffPrices[HT]);
                                editor.putString(tariffHistoryStartKeys[HT], tariffStartDates[HT]);
                                editor.putString(tariffHistoryEndKeys[HT], tariffEndDates[HT]);

                                // Committed once per tariff, so each tariff's entries are saved
                                // before the next is read.
                                editor.commit();
                            }


                            // Recojo Los Bonos Adicionales
                            // Compruebo si la linea tiene bonos
                            if (Parametros.hasProperty("bonos") == false) {
                                hasBonus[num_linea] = false;
                                numBonos = 0;
                            } else {
                                hasBonus[num_linea] = true;
                                SoapObject Bonos = (SoapObject) Parametros.getProperty("bonos");
                                Log.d("MOVILAPP", "Bono: " + Bonos);
                                numBonos = Bonos.getPropertyCount();



                                initArraysForType(2);

                                for (int j = 0; j < numBonos; j++) {
                                    bonosCountKey = "NumBonos" + String.valueOf(num_linea);
                                    idBonoKeys[j]="IDBono" + String.valueOf(num_linea)+j;
                                    tipoBonoKeys[j]="TipoBono" + String.valueOf(num_linea)+j;

                                    SoapObject bono = (SoapObject) Bonos.getProperty(j);

                                    // The bonus id must be an integer string, or the step fails.
                                    bonoIds[j] = Integer.parseInt(bono.getProperty("id").toString());//id
                                    bonoTipos[j] = new String(bono.getProperty("tipo").toString().getBytes("ISO-8859-1"), "UTF-8");//tipo


                                    prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                    editor = prefs.edit();


                                    editor.putInt(bonosCountKey,  numBonos);

                                    editor.putInt(idBonoKeys[j],bonoIds[j]);
                                    editor.putString(tipoBonoKeys[j],bonoTipos[j]);

                                    editor.commit();

                                }
                            }





                            // Detalle de los bonos de la linea
                            Log.d("BONH", "Hay Bonos? " + Parametros.hasProperty("bonos"));
                            // Second pass: counts bonuses by type letter, sizes the voice and data
                            // arrays, then stores their names, prices and dates.
                            if(Parametros.hasProperty("bonos") && Parametros.getProperty("bonos") != null) {
                                SoapObject Bonos = (SoapObject) Parametros.getProperty("bonos");

                                Log.d("BONH", "Esto es Bono Histerico: " + Bonos.toString());
                                Log.d("BONH", "Esta es la BON H 0: " + Bonos.getProperty(0).toString());
                                bonoACount = Bonos.getPropertyCount();
                                Log.d("BONH", "numero de Bonos CDRH: " + String.valueOf(bonoACount));


                                initArraysForType(22);

                                // Counters restart for each line with bonuses. A type other than
                                // "D" or "V" is counted in neither and leaves no detail entry.
                                dataBonusCount = 0;
                                voiceBonusCount = 0;

                                //Cuento los Bonos por Tipo
                                for (int BAX = 0; BAX < bonoACount; BAX++) {
                                    SoapObject bono = (SoapObject) Bonos.getProperty(BAX);

                                    Log.d("BONH", "Esto es Bono CDRH: " + bono.toString());


                                    bonoAKeys[BAX]="tipoBonoA" + String.valueOf(num_linea)+BAX;
                                    bonoAValues[BAX] = bono.getProperty("tipo").toString();//tipo

                                    switch (bonoAValues[BAX]) {
                                        case "D":
                                            dataBonusCount++;
                                            break;
                                        case "V":
                                            voiceBonusCount++;
                                            break;
                                    }
                                }

                                initArraysForType(221);
                                initArraysForType(222);
                                // VH and DH are the next free slot in the voice and data arrays;
                                // each advances only when a bonus of its type is stored.
                                int VH=0;

                                int DH=0;

                                for (int BAY = 0; BAY < bonoACount; BAY++) {
                                    SoapObject bono = (SoapObject) Bonos.getProperty(BAY);

                                    Log.d("BONH", "Esto es NEW Bono Getlineas : " + bono.toString());

                                    switch (bonoAValues[BAY]) {
                                        case "D":
                                            dataBonusNameKeys[DH]="nombreBonoDatos" + String.valueOf(num_linea)+DH;
                                            dataBonusPriceKeys[DH]="PVPBonoDatos" + String.valueOf(num_linea)+DH;
                                            dataBonusStartKeys[DH]="fechaAltaBonoDatos" + String.valueOf(num_linea)+DH;
                                            dataBonusEndKeys[DH]="fechafinBonoDatos" + String.valueOf(num_linea)+DH;
                                            if(bono.getProperty("descripcion").equals("")){
                                                dataBonusNames[DH] = "";
                                                Log.d("Login","campo despcripcion vacio ");
                                            }
                                            else {
                                                dataBonusNames[DH] = bono.getProperty("descripcion").toString();
                                                Log.d("Login","campo despcripcion  "+dataBonusNames[DH]);
                                            }
                                            // An empty pvp is stored as "0.00" so that
                                            // Float.valueOf in the priced row builders can parse
                                            // it.
                                            if(bono.getProperty("pvp").toString().equals("")){
                                                Log.d("Login","campo pvp vacio ");
                                                dataBonusPrices[DH] = "0.00";
                                            }
                                            else {
                                                dataBonusPrices[DH] = bono.getProperty("pvp").toString();
                                                Log.d("Login","campo pvp  "+bono.getProperty("pvp").toString());
                                            }

                                            Log.d("BONH", "Nombre BONO DATOS " + DH + " : " + dataBonusNames[DH] + " ImporteBono: " + dataBonusPrices[DH]);

                                            bonosDatosDetalleFecha[DH] = bono.getProperty("fecha_alta").toString();//Fecha Alta
                                            // A missing or null fecha_baja is stored as "false",
                                            // which the row builders draw as no end date.
                                            if(bono.hasProperty("fecha_baja"))
                                            {
                                                if(bono.getProperty("fecha_baja") == null)
                                                {
                                                    dataBonusEnd[DH] = "false";
                                                }
                                                else
                                                {
                                                    dataBonusEnd[DH] = bono.getProperty("fecha_baja").toString();//Fecha de Fin de Bono
                                                }

                                            } else {
                                                dataBonusEnd[DH] = "false";//Fecha de Fin de Bono
                                            }
                                            Log.d("BONH", "FechaAlta BONO DATOS " + DH + " : " + bonosDatosDetalleFecha[DH]+ " FechaFinBono: " + dataBonusEnd[DH]);

                                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                            editor = prefs.edit();



                                            // bonoAKeys is indexed by BAY, the position among all
                                            // bonuses, while the detail keys use DH, the position
                                            // among data bonuses.
                                            editor.putString(bonoAKeys[BAY],bonoAValues[BAY]);
                                            editor.putString(dataBonusNameKeys[DH],dataBonusNames[DH]);
                                            editor.putString(dataBonusPriceKeys[DH],dataBonusPrices[DH]);
                                            editor.putString(dataBonusStartKeys[DH],bonosDatosDetalleFecha[DH]);
                                            editor.putString(dataBonusEndKeys[DH],dataBonusEnd[DH]);
                                            editor.commit();
                                            DH++;
                                            break;
                                        case "V":
                                            voiceBonusNameKeys[VH]="nombreBonoVoz" + String.valueOf(num_linea)+VH;
                                            voiceBonusPriceKeys[VH]="PVPBonoVoz" + String.valueOf(num_linea)+VH;
                                            voiceBonusStartKeys[VH]="fechaAltaBonoVoz" + String.valueOf(num_linea)+VH;
                                            voiceBonusEndKeys[VH]="fechafinBonoVoz" + String.valueOf(num_linea)+VH;


                                            if(bono.getProperty("descripcion").equals("")){
                                                voiceBonusNames[VH] = "";
                                                Log.d("Login","campo despcripcion vacio ");
                                            }
                                            else {
                                                voiceBonusNames[VH] = bono.getProperty("descripcion").toString();
                                                Log.d("Login","campo despcripcion  "+voiceBonusNames[VH]);
                                            }

                                            // An empty voice pvp is stored as "0.00" as well.
                                            if(bono.getProperty("pvp").toString().equals("")){
                                                Log.d("Login","campo pvp vacio ");
                                                voiceBonusPrices[VH] = "0.00";
                                            }
                                            else {
                                                voiceBonusPrices[VH] = bono.getProperty("pvp").toString();
                                                Log.d("Login","campo pvp  "+bono.getProperty("pvp").toString());
                                            }
                                            Log.d("BONH", "Nombre BONO VOZ " + VH + " : " + voiceBonusNames[VH]+ " ImporteBono: " + voiceBonusPrices[VH]);

                                            bonosVozDetalleFecha[VH] = bono.getProperty("fecha_alta").toString();//Fecha Alta
                                            // Same end-date rule as data bonuses: missing or null
                                            // becomes "false".
                                            if(bono.hasProperty("fecha_baja"))
                                            {
                                                if(bono.getProperty("fecha_baja") == null)
                                                {
                                                    bonosVozDetalleFin[VH] = "false";
                                                }
                                                else
                                                {
                                                    bonosVozDetalleFin[VH] = bono.getProperty("fecha_baja").toString();//Fecha de Fin de Bono
                                                }

                                            } else {
                                                bonosVozDetalleFin[VH] = "false";//Fecha de Fin de Bono
                                            }
                                            Log.d("BONH", "FechaAlta BONO VOZ " + VH + " : " + bonosVozDetalleFecha[VH] + " FechaFinBono: " + bonosVozDetalleFin[VH]);


                                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                            editor = prefs.edit();



                                            // The type letter and the voice details are committed
                                            // together.
                                            editor.putString(bonoAKeys[BAY],bonoAValues[BAY]);
                                            editor.putString(voiceBonusNameKeys[VH],voiceBonusNames[VH]);
                                            editor.putString(voiceBonusPriceKeys[VH], voiceBonusPrices[VH]);
                                            editor.putString(voiceBonusStartKeys[VH], bonosVozDetalleFecha[VH]);
                                            editor.putString(voiceBonusEndKeys[VH], bonosVozDetalleFin[VH]);
                                            editor.commit();
                                            VH++;
                                            break;
                                    }
                                }


                            }
                            else
                            {
                                Log.d("BONH","NO HAY BONOS");
                                // Without bonos, bonoACount is 0, which makes the current-month
                                // view skip the bonus section for this line.
                                bonoACount = 0;
                            }


                            // megas is parsed as a float and truncated. The display treats the
                            // result as KB and divides by 1024 for MB.
                            dataConsumedKb[num_linea] = (int) Float.parseFloat(Parametros.getProperty("megas").toString());//megas
                            // segundos is call time in seconds, later drawn as minutes by dividing
                            // by 60.
                            callsUsed[num_linea] = Integer.parseInt(Parametros.getProperty("segundos").toString());//segundos
                            smsUsed[num_linea] = Integer.parseInt(Parametros.getProperty("sms").toString());//sms


                            // NumLineas and Linea are rewritten on every line with the same
                            // values, so later steps keep the selected line.
                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);


                            editor = prefs.edit();
                            editor.putInt("NumLineas", lineCount);

                            editor.putInt("Linea", selectedLine);

                            // Bonus counts are stored per line, with the line index as a suffix.
                            editor.putInt("numBonos" + String.valueOf(num_linea), numBonos);
                            editor.putInt("numBonosA" + String.valueOf(num_linea),bonoACount);
                            editor.putInt("numBonosDatos" + String.valueOf(num_linea),dataBonusCount);
                            editor.putInt("numBonosVoz" + String.valueOf(num_linea),voiceBonusCount);


                            editor.putString(phoneKeys[num_linea], linePhones[num_linea]);
                            editor.putInt(clientKeys[num_linea],lineClients[num_linea]);
                            editor.putString(aliasKeys[num_linea], lineUserNames[num_linea]);
                            editor.putString(dniKeys[num_linea],lineDnis[num_linea]);
                            editor.putInt(tariffTypeKeys[num_linea],lineTariffTypes[num_linea]);

                            editor.putString(callsMonthPriceKeys[num_linea],consumoVozMes[num_linea]);
                            editor.putString(dataMonthPriceKeys[num_linea],consumoDatosMes[num_linea]);
                            editor.putString(smsMonthPriceKeys[num_linea],consumoSmsMes[num_linea]);



                            editor.putInt(dataConsumedKeys[num_linea],dataConsumedKb[num_linea]);
                            editor.putInt(callsUsedKeys[num_linea],callsUsed[num_linea]);
                            editor.putInt(smsConsumedKeys[num_linea], smsUsed[num_linea]);
                            editor.putBoolean(bonusFieldKeys[num_linea],hasBonus[num_linea]);

                            // One commit per line holds everything parsed for it.
                            editor.commit();

                        } // lineas


                        break;
                    }
                    case 2: { // Tarifas
                        SoapObject TarifasResponse = (SoapObject) envelope.getResponse();
                        Log.d("Tarifas","Parametros Tarifa " +  TarifasResponse);

                        // Type 11 reallocates the amount arrays and the three allowance arrays, so
                        // only the matching tariff below sets them.
                        initArraysForType(11);
                        Log.d("MOVILAPP", "NumLinea " + String.valueOf(selectedLine));
                        for (int num_tarifa = 0; num_tarifa < TarifasResponse.getPropertyCount(); num_tarifa++) {

                            SoapObject Tarifas = (SoapObject) TarifasResponse.getProperty(num_tarifa);

                            Log.d("FALLOTARIFA","TipoTarifa: "+ String.valueOf(lineTariffTypes[selectedLine]));
                            Log.d("FALLOTARIFA","Idgeco: "+Tarifas.getProperty("id_geco"));


                            // Takes the entry whose id_geco equals the line's tariff id from
                            // getLineas; with several matches the last one wins.
                            if (lineTariffTypes[selectedLine].equals(Integer.parseInt(Tarifas.getProperty("id_geco").toString()))) {
                                lineTariffNames[selectedLine] = new String(Tarifas.getProperty("nombre_tarifa").toString().getBytes("ISO-8859-1"), "UTF-8");//Nombre_Tarifa
                                lineTariffCodes[selectedLine] = new String(Tarifas.getProperty("siglas").toString().getBytes("ISO-8859-1"), "UTF-8");//Siglas


                                // Allowances in MB, minutes and SMS, before any bonus is added by
                                // getBonos.
                                dataTotalMb[selectedLine]=Integer.parseInt(Tarifas.getProperty("megas").toString());//Megas
                                Log.d("MOVILAPP", "DatosTotal Tarifa: " + dataTotalMb[selectedLine]);
                                callsTotal[selectedLine]=Integer.parseInt(Tarifas.getProperty("minutos").toString());//Minutos
                                smsTotal[selectedLine]=Integer.parseInt(Tarifas.getProperty("sms").toString());//SMS

                                Log.d("MOVILAPP", "Tipo Tarifa: "+  lineTariffTypes[selectedLine] +" Id_Tarifa: "+ Tarifas.getProperty("id_geco"));
                                importeTarifa[selectedLine] = Tarifas.getProperty("importe_tarifa").toString();
                                Log.d("TARIFA linea 1310", "TarifaImporte: " + importeTarifa[selectedLine]);
                                importeSmsTarifa[selectedLine] = Tarifas.getProperty("importe_sms").toString();
                                importeEstablecimientoTarifa[selectedLine] = Tarifas.getProperty("importe_establecimiento").toString();
                                importeMinutosTarifa[selectedLine] = Tarifas.getProperty("importe_minutos").toString();

                                Log.d("dineros","Tarifaimporte[num_linea] "+ importeTarifa[selectedLine]);
                                Log.d("dineros","SMSimporte[num_linea] "+ Float.parseFloat (Tarifas.getProperty("importe_sms").toString()));
                                Log.d("dineros","establecimiento[num_linea] "+ Float.parseFloat (Tarifas.getProperty("importe_establecimiento").toString()));
                                Log.d("dineros","Minutosimporte[num_linea] "+ Float.parseFloat (Tarifas.getProperty("importe_minutos").toString()));





                                Log.d("MOVILAPP", "Tipo Tarifa: " +  lineTariffTypes[selectedLine] +" Id_Tarifa: "+ Tarifas.getProperty("id_geco"));
                                Log.d("dineros","SMSTOT[num_linea] "+Integer.parseInt (Tarifas.getProperty("sms").toString()));

                            }
                        }
                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        editor = prefs.edit();

                        // Saved under the selected line's keys; getBonos later adds bonus
                        // allowances on top of these totals.
                        editor.putString(tariffNameKeys[selectedLine], lineTariffNames[selectedLine]);
                        editor.putString(tariffCodeKeys[selectedLine], lineTariffCodes[selectedLine]);
                        editor.putInt(dataTotalKeys[selectedLine], dataTotalMb[selectedLine]);
                        editor.putInt(callsTotalKeys[selectedLine], callsTotal[selectedLine]);
                        editor.putInt(smsTotalKeys[selectedLine],smsTotal[selectedLine]);
                        editor.putString(tariffAmountKeys[selectedLine],importeTarifa[selectedLine]);
                        editor.putString(smsAmountKeys[selectedLine],importeSmsTarifa[selectedLine]);
                        editor.putString(callSetupKeys[selectedLine],importeEstablecimientoTarifa[selectedLine]);
                        editor.putString(minutesAmountKeys[selectedLine],importeMinutosTarifa[selectedLine] );

                        editor.commit();
                        break;
                    }
                    case 3:
                    case 4: {
                        SoapObject BonosResponse = (SoapObject) envelope.getResponse();
                        Log.d("APPBONOS", "GetBonos nos da: " +  BonosResponse);

                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        // Bonus ids and types come from what getLineas stored for this line, not
                        // from this response.
                        numBonos=prefs.getInt("NumBonos"+ String.valueOf(selectedLine),0);

                        initArraysForType(2);
                        for(int v=0; v < numBonos; v++) {
                            Log.d("APPBONOS", "IDBono: " +selectedLine+" "+ v +" "+bonoIds[v]);
                            // Each stored bonus is compared with every response entry by id; its
                            // keys and values are reread from preferences on each inner pass.
                            for (int j = 0; j  < BonosResponse.getPropertyCount(); j ++) {

                                idBonoKeys[v]="IDBono" + selectedLine +v;
                                tipoBonoKeys[v]="TipoBono" + selectedLine +v;

                                bonoIds[v]=prefs.getInt(idBonoKeys[v],0);
                                bonoTipos[v]=prefs.getString(tipoBonoKeys[v],null);

                                Log.d("APPBONOS", "SHARED_TIPOBONO(J): " +idBonoKeys[v]);
                                Log.d("APPBONOS", "NumLinea: " +selectedLine+" NumBono: "+v+" IDBONO: " +bonoIds[v]+" TIPOBONO: "+bonoTipos[v]);


                                Log.d("APPBONOS", "Entro en la J");
                                SoapObject Bonos = (SoapObject) BonosResponse.getProperty(j);

                                // A match adds the bonus's minutes to the call allowance ("V") or
                                // its megas, truncated, to the data allowance ("D"). Example: 100
                                // minutes plus a 50-minute bonus stores 150.
                                if (bonoIds[v].equals(Integer.parseInt(Bonos.getProperty("id").toString()))) {
                                    switch (bonoTipos[v]) {
                                        case "V":
                                            callsTotal[selectedLine] += Integer.parseInt(Bonos.getProperty("minutos").toString());
                                            // editor is whatever was last assigned to the field;
                                            // this case never calls prefs.edit() itself.
                                            editor.putInt(callsTotalKeys[selectedLine],callsTotal[selectedLine]);
                                            editor.commit();
                                            break;
                                        case "D":
                                            dataTotalMb[selectedLine] = (int) Float.parseFloat(Bonos.getProperty("megas").toString()) + dataTotalMb[selectedLine];

                                            editor.putInt(dataTotalKeys[selectedLine],dataTotalMb[selectedLine]);
                                            editor.commit();
                                            break;
                                    }


                                }
                                else {
                                    switch (requestType) {
                                        case 3:
                                            break;
                                        case 4:
                                            break;
                                    }
                                }
                            }

                        }


                        break;
                    }
                    case 5: { // Historico
                        Log.d("HISTORICO", "Respuesta historico: " + envelope.getResponse());
                        SoapObject cdrResponse = (SoapObject) envelope.getResponse();


                        // Tarifa Historica

                        Log.d("TARIFAH", "Hay tarifa? " + cdrResponse.getProperty("tarifas"));
                        // A null tarifas property means no historic tariffs. The count and the
                        // tariff limits are stored as 0.
                        if(cdrResponse.getProperty("tarifas") == null){
                            Log.d("TARIFAH", "NO HAY TARIFAS");
                            cdrhTariffCount = 0;
                            cdrhDataLimit = 0;
                            cdrhCallsLimit = 0;
                            cdrhSmsLimit = 0;
                        } else {

                            SoapObject TarifasResponse = (SoapObject) cdrResponse.getProperty("tarifas");
                            Log.d("TARIFAH", "Esto es Tarifa Historica: " + TarifasResponse.toString());
                            Log.d("TARIFAH", "Esta es la Tarifa H 0: " + TarifasResponse.getProperty(0).toString());
                            // One child per historic tariff; the count also sizes the arrays of
                            // type 51.
                            cdrhTariffCount = TarifasResponse.getPropertyCount();

                            //Creo los arrays para trabajar
                            initArraysForType(51);

                            // Each tariff's name, price and start date go to its own keys, and the
                            // limits are written again on every pass.
                            for (int h = 0; h < cdrhTariffCount; h++) {
                                SoapObject Tarifas = (SoapObject) TarifasResponse.getProperty(h);

                                cdrhRateNames[h] = Tarifas.getProperty("nombre").toString();//nombre
                                cdrhRatePrices[h] = Tarifas.getProperty("pvp").toString();//pvp
                                cdrhRateStartDates[h] = Tarifas.getProperty("fecha_alta").toString();//Fecha Alta
                                // Limits are overwritten on each tariff, so after the loop the
                                // stored limits are the last tariff's.
                                cdrhCallsLimit = Integer.parseInt(Tarifas.getProperty("voz").toString());//voz
                                cdrhSmsLimit = Integer.parseInt(Tarifas.getProperty("sms").toString());//sms
                                Log.d("TARIFAH", "DatosTotalCDRH Tarifa:" + h + " " + String.valueOf(cdrhDataLimit));

                                // The data limit is kept in MB: a GB value is multiplied by 1024,
                                // so "1.5" GB becomes 1536.
                                if(Tarifas.getProperty("unidades_datos").toString().equals("GB")) {
                                    cdrhDataLimit = (int) (Float.parseFloat(Tarifas.getProperty("datos").toString()) * 1024);//datos
                                }else {
                                    cdrhDataLimit = Integer.parseInt(Tarifas.getProperty("datos").toString());//datos
                                }

                                Log.d("TARIFAH", "DatosTotalCDRH Tarifa:" + h + " " + String.valueOf(cdrhDataLimit) + " " +  Tarifas.getProperty("unidades_datos").toString());
                                // First two characters of the start date, the day in dd/mm/yy
                                // form; only logged.
                                diaAlta = (cdrhRateStartDates[h].substring(0, 2));
                                Log.d("TARIFAH", "DiaAlta Tarifa:" + h + " " + diaAlta );


                                Log.d("TARIFAH", "Nombre Tarifa " + h + " : " + cdrhRateNames[h] + " ImporteTarifa: " + cdrhRatePrices[h]);

                                prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                editor = prefs.edit();
                                editor.putString(cdrhTariffNameKeys[h], cdrhRateNames[h]);
                                editor.putString(cdrhTariffAmountKeys[h], cdrhRatePrices[h]);
                                editor.putString(cdrhTariffStartKeys[h], cdrhRateStartDates[h]);
                                // The limit keys carry the selected line, built by type 51.
                                editor.putInt(dataLimitKey, cdrhDataLimit);
                                editor.putInt(callsLimitKey, cdrhCallsLimit);
                                editor.putInt(smsLimitKey, cdrhSmsLimit);
                                editor.commit();


                            }
                        }


                        // Cargar histórico de bonos, volviendo a buscar el tipo de cada bono
                        Log.d("BONH", "Hay Bonos? " + cdrResponse.hasProperty("bonos"));
                        if(cdrResponse.hasProperty("bonos") && cdrResponse.getProperty("bonos") != null) {
                            SoapObject BonosHistoricoReponse = (SoapObject) cdrResponse.getProperty("bonos");
                            Log.d("BONH", "Esto es Bono Histerico: " + BonosHistoricoReponse.toString());
                            Log.d("BONH", "Esta es la BON H 0: " + BonosHistoricoReponse.getProperty(0).toString());
                            // One child per historic bonus; its type letter decides which array it
                            // lands in.
                            cdrhBonusCount = BonosHistoricoReponse.getPropertyCount();
                            Log.d("BONH", "numero de Bonos CDRH: " + String.valueOf(cdrhBonusCount));


                            //Creo los arrays para trabajar
                            initArraysForType(52);

                            // Counters restart before counting; types other than "D" and "V" are
                            // counted in neither.
                            cdrhDataBonusCount = 0;
                            cdrhVoiceBonusCount = 0;

                            //Cuento los Bonos por Tipo
                            for (int BAX = 0; BAX < cdrhBonusCount; BAX++) {
                                SoapObject Bonos = (SoapObject) BonosHistoricoReponse.getProperty(BAX);

                                Log.d("BONH", "Esto es Bono CDRH: " + Bonos.toString());

                                cdrhBonusTypes[BAX] = Bonos.getProperty("tipo").toString();//tipo

                                switch (cdrhBonusTypes[BAX]) {
                                    case "D":
                                        cdrhDataBonusCount++;
                                        break;
                                    case "V":
                                        cdrhVoiceBonusCount++;
                                        break;
                                }
                            }

                            // Arrays are sized only after counting, so each type's details fill
                            // slots 0 up to its count.
                            initArraysForType(521);
                            initArraysForType(522);
                            int VH=0;
                            int DH=0;

                            for (int BAY = 0; BAY < cdrhBonusCount; BAY++) {
                                SoapObject Bonos = (SoapObject) BonosHistoricoReponse.getProperty(BAY);

                                Log.d("BONH", "Esto es Bono CDRH: " + Bonos.toString());
                                switch (cdrhBonusTypes[BAY]) {
                                    case "D":
                                        cdrhDataBonusNames[DH] = Bonos.getProperty("nombre").toString();//nombre
                                        cdrhDataBonusPrices[DH] = Bonos.getProperty("pvp").toString();//pvp
                                        Log.d("BONH", "Nombre BONO DATOS " + DH + " : " + cdrhDataBonusNames[DH] + " ImporteBono: " + cdrhDataBonusPrices[DH]);

                                        cdrhDataBonusStarts[DH] = Bonos.getProperty("fecha_alta").toString();//Fecha Alta
                                        // Here the end-date field is fecha_fin; a null value is
                                        // stored as "false".
                                        if(Bonos.getProperty("fecha_fin") == null)
                                        {
                                            cdrhDataBonusEnds[DH] = "false";
                                        }
                                        else
                                        {
                                            cdrhDataBonusEnds[DH] = Bonos.getProperty("fecha_fin").toString();//Fecha de Fin de Bono
                                        }

                                        // A data bonus with capacidad raises the historic data
                                        // limit, GB again times 1024: 1000 MB plus a 0.5 GB bonus
                                        // gives 1512.
                                        if(Bonos.hasProperty("capacidad")== true) {
                                            if(Bonos.getProperty("unidades_capacidad").toString().equals("GB")) {
                                                cdrhDataLimit = cdrhDataLimit + (int) (Float.parseFloat(Bonos.getProperty("capacidad").toString()) * 1024);//capacidad
                                            }else {
                                                cdrhDataLimit = cdrhDataLimit + Integer.parseInt(Bonos.getProperty("capacidad").toString());//capacidad
                                            }}
                                        Log.d("BonH", "DatosTotalCDRH Bono:" + BAY + " " + String.valueOf(cdrhDataLimit) + " " +  (Bonos.hasProperty("unidades_capacidad") ? Bonos.getProperty("unidades_capacidad") : ""));
                                        Log.d("BONH", "FechaAlta BONO DATOS " + DH + " : " + cdrhDataBonusStarts[DH] + " FechaFinBono: " + cdrhDataBonusEnds[DH]);

                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                        editor = prefs.edit();
                                        editor.putString(cdrhBonusTypeKeys[BAY],cdrhBonusTypes[BAY]);
                                        editor.putString(cdrhDataBonusNameKeys[DH],cdrhDataBonusNames[DH]);
                                        editor.putString(cdrhDataBonusPriceKeys[DH],cdrhDataBonusPrices[DH]);
                                        editor.putString(cdrhDataBonusStartKeys[DH],cdrhDataBonusStarts[DH]);
                                        editor.putString(cdrhDataBonusEndKeys[DH],cdrhDataBonusEnds[DH]);
                                        // The raised data limit is written again after each data
                                        // bonus.
                                        editor.putInt(dataLimitKey, cdrhDataLimit);
                                        editor.commit();
                                        DH++;
                                        break;
                                    case "V":
                                        cdrhVoiceBonusNames[VH] = Bonos.getProperty("nombre").toString();//nombre
                                        cdrhVoiceBonusPrices[VH] = Bonos.getProperty("pvp").toString();//pvp
                                        Log.d("BONH", "Nombre BONO VOZ " + VH + " : " + cdrhVoiceBonusNames[VH] + " ImporteBono: " + cdrhVoiceBonusPrices[VH]);
                                        cdrhVoiceBonusStarts[VH] = Bonos.getProperty("fecha_alta").toString();//Fecha Alta
                                        if(Bonos.getProperty("fecha_fin") == null)
                                        {
                                            cdrhVoiceBonusEnds[VH] = "false";
                                        }
                                        else
                                        {
                                            cdrhVoiceBonusEnds[VH] = Bonos.getProperty("fecha_fin").toString();//Fecha de Fin de Bono
                                        }
                                        // A voice bonus with capacidad adds its minutes to the
                                        // historic call limit.
                                        if(Bonos.hasProperty("capacidad")== true)
                                        {
                                            cdrhCallsLimit = Integer.parseInt(Bonos.getProperty("capacidad").toString()) + cdrhCallsLimit;//capacidad
                                        }
                                        Log.d("BONH", "FechaAlta BONO VOZ " + VH + " : " + cdrhVoiceBonusStarts[VH] + " FechaFinBono: " + cdrhVoiceBonusEnds[VH]);

                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                        editor = prefs.edit();
                                        editor.putString(cdrhBonusTypeKeys[BAY],cdrhBonusTypes[BAY]);
                                        editor.putString(cdrhVoiceBonusNameKeys[VH],cdrhVoiceBonusNames[VH]);
                                        editor.putString(cdrhVoiceBonusPriceKeys[VH], cdrhVoiceBonusPrices[VH]);
                                        editor.putString(cdrhVoiceBonusStartKeys[VH], cdrhVoiceBonusStarts[VH]);
                                        editor.putString(cdrhVoiceBonusEndKeys[VH], cdrhVoiceBonusEnds[VH]);

                                        editor.putInt(callsLimitKey, cdrhCallsLimit);
                                        editor.commit();
                                        VH++;
                                        break;
                                }
                            }


                        }
                        else
                        {
                            Log.d("BONH","NO HAY BONOS");
                            // Without bonos, cdrhBonusCount is 0, so the historic view shows "No
                            // hay bonos asociados".
                            cdrhBonusCount = 0;
                        }


                        // Type 5 reallocates the per-line historic cost arrays, so only the
                        // selected line's slot is set below.
                        initArraysForType(5);

                        // Información Total del Historico
                        cdrhTotalCost[selectedLine] = cdrResponse.getProperty("consumo").toString();//consumo
                        // datos is truncated to int and goes into dataConsumedKb, the same slot
                        // and key used for current data use.
                        dataConsumedKb[selectedLine] = (int) Float.parseFloat(cdrResponse.getProperty("datos").toString());//datos
                        callsUsed[selectedLine] = Integer.parseInt(cdrResponse.getProperty("min").toString());//min
                        smsUsed[selectedLine] = Integer.parseInt(cdrResponse.getProperty("sms").toString());//sms
                        cdrhDataCost[selectedLine] = cdrResponse.getProperty("consumo_datos").toString();//consumo_datos
                        cdrhVoiceCost[selectedLine] = cdrResponse.getProperty("consumo_voz").toString();//consumo_voz
                        cdrhSmsCost[selectedLine] = cdrResponse.getProperty("consumo_sms").toString();//consumo_sms

                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        // Counts are stored without a line suffix, while the limit keys carry the
                        // line built by type 51.
                        editor.putInt("numTarifasCDRH", cdrhTariffCount);
                        editor.putInt(dataLimitKey, cdrhDataLimit);
                        editor.putInt(callsLimitKey, cdrhCallsLimit);
                        editor.putInt(smsLimitKey, cdrhSmsLimit);
                        editor.putInt("numBonosCDRH", cdrhBonusCount);
                        editor.putInt("numBonosDatosCDRH", cdrhDataBonusCount);
                        editor.putInt("numBonosVozCDRH", cdrhVoiceBonusCount);
                        editor.putString(consumoTotalKeys[selectedLine], cdrhTotalCost[selectedLine]);
                        editor.putInt(dataConsumedKeys[selectedLine], dataConsumedKb[selectedLine]);
                        editor.putInt(callsUsedKeys[selectedLine], callsUsed[selectedLine]);
                        editor.putInt(smsConsumedKeys[selectedLine],smsUsed[selectedLine]);
                        editor.putString(consumoDatosTotalKeys[selectedLine], cdrhDataCost[selectedLine]);
                        editor.putString(consumoVozTotalKeys[selectedLine],cdrhVoiceCost[selectedLine]);
                        editor.putString(consumoSmsTotalKeys[selectedLine],cdrhSmsCost[selectedLine]);
                        editor.commit();
                        break;
                    }
                    case 6: {
                        SoapObject promoResponse = (SoapObject) envelope.getResponse();
                        Log.d("PROMOCIONACAS", "GetPromociones da: " + promoResponse);


                        // One child per promotion; its count sizes the arrays of type 4.
                        numPromociones = promoResponse.getPropertyCount();
                        initArraysForType(4);
                        Log.d("MOVILAPP", "num promociones: " + numPromociones.toString());
                        for (int Promo = 0; Promo < numPromociones; Promo++) {
                            SoapObject Promociones = (SoapObject) promoResponse.getProperty(Promo);
                            String infoAux ="";
                            // An "info" entry sets the count to 0, and since the loop condition
                            // rereads it, the loop stops after this entry and 0 is what gets
                            // stored.
                            if(Promociones.hasProperty("info")){
                                numPromociones = 0;
                                infoAux = Promociones.getProperty("info").toString();
                            }
                            Log.d("PROMOCIONACAS", "PromoReal es: " +Promociones );

                            imagenesPromo[Promo]= Promociones.getProperty("imagen").toString();
                            // Name, url and description are decoded again from Latin-1 bytes as
                            // UTF-8; the image value is stored as received.
                            nombresPromo[Promo] = new String(Promociones.getProperty("nombre").toString().getBytes("ISO-8859-1"), "UTF-8");//nombre
                            urlsPromo[Promo]= new String(Promociones.getProperty("url").toString().getBytes("ISO-8859-1"), "UTF-8");//url
                            descripcionesPromo[Promo] = new String(Promociones.getProperty("descripcion").toString().getBytes("ISO-8859-1"), "UTF-8");//descripcion

                            Log.d("PROMOCIONACAS", "ImagenPROM es: " + imagenesPromo[Promo] );
                            Log.d("PROMOCIONACAS", "Nombre es: " + nombresPromo[Promo] );
                            Log.d("PROMOCIONACAS", "URLes :" + urlsPromo[Promo] );
                            Log.d("PROMOCIONACAS", "Descripcion es: " + descripcionesPromo[Promo] );


                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                            editor = prefs.edit();


                            editor.putString(promoImageKeys[Promo],imagenesPromo[Promo]);
                            editor.putString(promoDescriptionKeys[Promo],descripcionesPromo[Promo]);
                            editor.putString(promoNameKeys[Promo],nombresPromo[Promo]);
                            editor.putString(promoUrlKeys[Promo],urlsPromo[Promo]);
                            editor.putString(promoKeys[Promo],promoKeys[Promo]);
                            editor.putString("infoPromo",infoAux);
                            // The count and info text are written with every promotion, so the
                            // last write holds the final values.
                            editor.putInt("numPromociones",numPromociones);
                            editor.commit();
                        }
                        break;
                    }
                    // Type 7 first posts progress 1, so updateView rereads preferences and redraws
                    // on the UI thread, then falls through to the parsing shared with 8 and 9.
                    case 7://getCDR
                        publishProgress(1);
                    case 8:
                    case 9: {
                        Log.d("MOVILAPP", "Obtenemos: " + envelope.getResponse().toString());
                        // An empty list comes back as "[]"; the count 0 is stored under the key of
                        // the current type.
                        if (envelope.getResponse().toString().equals("[]")) {
                            cdrCount = 0;
                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                            editor = prefs.edit();
                            switch (requestType) {
                                case 7: // conexiones de datos
                                    editor.putInt("NumConexiones", cdrCount);
                                    editor.commit();
                                    break;
                                case 8:
                                    editor.putInt("NumLlamadas", cdrCount);
                                    editor.commit();
                                    break;
                                case 9:
                                    editor.putInt("NumSMS", cdrCount);
                                    editor.commit();
                                    break;
                            }

                        } else {
                            SoapObject connResponse = (SoapObject) envelope.getResponse();
                            // One child per record; the count sizes the arrays of type 3 and is
                            // stored with each record.
                            cdrCount = connResponse.getPropertyCount();
                            Log.d("MOVILAPP", "num conexiones: " + cdrCount.toString());

                            initArraysForType(3);
                            for (int num_conn = 0; num_conn < cdrCount; num_conn++) {
                                SoapObject connSO = (SoapObject) connResponse.getProperty(num_conn);

                                // Every record carries a date; the other fields depend on the
                                // type.
                                fechasConexiones[num_conn] =connSO.getProperty("fecha").toString();//fecha
                                Log.d("MOVILAPP", "Fecha: "+num_conn+" "+ fechasConexiones[num_conn]);
                                switch (requestType) {
                                    case 7: // DATOS

                                        // Data record: megas must be an integer string, stored
                                        // with its amount under "FechaD", "ConsD" and
                                        // "Datosprecio" keys plus the record index.
                                        conexionesMegas[num_conn] = Integer.parseInt(connSO.getProperty("megas").toString());//megas
                                        importesConexiones[num_conn] =connSO.getProperty("importe").toString();//importe
                                        dateKeys[num_conn] ="FechaD"+ num_conn;
                                        consumoKeys[num_conn] ="ConsD"+ num_conn;
                                        datosPrecioKeys[num_conn]="Datosprecio"+num_conn;

                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                        editor = prefs.edit();
                                        editor.putInt("NumConexiones", cdrCount);
                                        editor.putString(dateKeys[num_conn], fechasConexiones[num_conn]);
                                        editor.putInt(consumoKeys[num_conn], conexionesMegas[num_conn]);
                                        editor.putString(datosPrecioKeys[num_conn], importesConexiones[num_conn]);



                                        editor.commit();
                                        break;
                                    case 8: // LLAMADAS

                                        // Call record: seconds, destination and amount under
                                        // "FechaV", "ConsV", "Destino" and "Llamadaprecio" keys
                                        // plus the index.
                                        segundosLlamadas[num_conn] = Integer.parseInt(connSO.getProperty("segundos").toString());
                                        destinosLlamadas[num_conn] = connSO.getProperty("destino").toString();
                                        importesLlamadas[num_conn] = connSO.getProperty("importe").toString();
                                        Log.d("dineros","Llamadaprecio[i] "+Float.parseFloat(connSO.getProperty("importe").toString()));



                                        dateKeys[num_conn] ="FechaV"+ num_conn;
                                        consumoKeys[num_conn] ="ConsV"+ num_conn;
                                        destinoKeys[num_conn]="Destino"+ num_conn;
                                        llamadaPrecioKeys[num_conn]="Llamadaprecio"+num_conn;

                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                        editor = prefs.edit();
                                        editor.putInt("NumLlamadas", cdrCount);
                                        editor.putString(dateKeys[num_conn], fechasConexiones[num_conn]);
                                        editor.putInt(consumoKeys[num_conn], segundosLlamadas[num_conn]);
                                        editor.putString(destinoKeys[num_conn], destinosLlamadas[num_conn]);
                                        editor.putString(llamadaPrecioKeys[num_conn], importesLlamadas[num_conn]);


                                        editor.commit();
                                        break;
                                    case 9: // SMS

                                        // SMS record: amount and decoded destination under
                                        // "FechaM", "SMSprecio" and "SMSDestino" keys plus the
                                        // index.
                                        importesSms[num_conn]=connSO.getProperty("importe").toString();
                                        destinosSms[num_conn] =new String(connSO.getProperty("destino").toString().getBytes("ISO-8859-1"), "UTF-8");//destino
                                        Log.d("dineros","SMSDestino[i] "+destinosSms[num_conn]);
                                        Log.d("dineros","SMSprecio[i] "+importesSms[num_conn]);

                                        Log.d("dineros","AQUI LLEGA");




                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                        editor = prefs.edit();
                                        editor.putInt("NumSMS", cdrCount);
                                        Log.d("dineros","AQUI NO LLEGA 1");


                                        dateKeys[num_conn] = "FechaM" + num_conn;
                                        smsPrecioKeys[num_conn]="SMSprecio"+num_conn;
                                        smsDestinoKeys[num_conn]="SMSDestino"+num_conn;
                                        Log.d("dineros","AQUI NO LLEGA 2");

                                        editor.putString(dateKeys[num_conn],  fechasConexiones[num_conn]);
                                        Log.d("dineros","AQUI NO LLEGA 3");
                                        editor.putString(smsPrecioKeys[num_conn], importesSms[num_conn]);
                                        Log.d("dineros","AQUI NO LLEGA 4");
                                        editor.putString(smsDestinoKeys[num_conn], destinosSms[num_conn]);
                                        Log.d("dineros","AQUI NO LLEGA 5");
                                        editor.commit();

                                        break;
                                }

                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Reached only when the step's parsing finished without throwing.
                return true;

            } catch (Exception e) {
                // Any failure, whether network, cast or parse, returns false, and handleResult
                // ends the chain at step 10.
                Log.d("MOVILAPP", "El Try no funciona");
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after doInBackground returns, so the next step starts only
            // once this one's results are stored.
            handleResult(result);
        }

        /**
         * Moves requestType to the next step and calls loadData again; a false result jumps
         * straight to 10.
         */
        protected void handleResult(Boolean result) {
            if (result) {
                //Metodo de Feliz Retorno
                switch (requestType) {
                    case 1://getLineas
                        // After getLineas, today's month goes on to getTarifas (2) and any other
                        // month first loads the history (5).
                        if (mesActual.equals(currentMonth))
                            requestType = 2;
                        else
                            requestType=5;
                        break;


                    case 2: //getTarifas
                        // Bonus requests run only when getLineas found bonos for the selected
                        // line; otherwise the chain goes straight to getCDR data (7).
                        if (hasBonus[selectedLine] == true)
                            requestType = 3;
                        else
                            requestType = 7;
                        break;

                    case 3: // getBonosVoz
                        Log.d("MOVILAPP", "Bonos VOZ Actualizados.");
                        requestType = 4;
                        break;
                    case 4: // getBonosDatos
                        Log.d("MOVILAPP", "Bonos DATOS Actualizados");
                        requestType = 7;
                        break;

                    case 5: // getCDR Historico
                        // After the history, getTarifas runs, and the chain continues as for the
                        // current month.
                        requestType =2;
                        break;

                    case 6: // getPromociones
                        requestType = 7;
                        break;
                    case 7: // getCDR
                        requestType = 8;
                        break;

                    case 8: // getCDR Llamadas
                        requestType = 9;
                        break;
                    case 9: // getCDR SMS
                        // After the SMS records, 10 restores the main view and the chain ends.
                        requestType = 10;
                        break;
                    default:
                        break;
                }
                loadData();
            } else {
                Log.d("MOVILAPP", "Nos hemos ido a comer...");
                // On failure no further requests run; 10 restores the main view.
                requestType = 10;
                loadData();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, so updateView can touch the views directly.
            updateView(values);
        }

        /**
         * Handles progress codes: 1 reloads all stored data and redraws, and the others show a
         * Toast, some worded by requestType.
         */
        protected void updateView(Integer... params) {
            switch (params[0]) {
                case 1:
                    // Reloads the settings and counts that the chain has just rewritten in
                    // preferences.
                    prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                    userName = prefs.getString("usuario", null);
                    password = prefs.getString("clave", null);
                    testMode = prefs.getString("testeo", null);
                    testImage = prefs.getString("imagenPrueba", null);
                    email = prefs.getString("Email", null);
                    dniType = prefs.getInt("TipoDNI", 0);
                    selectedLine = prefs.getInt("Linea", 0);
                    numTarifasKey = "numTarifas" + String.valueOf(selectedLine);
                    numTarifas = prefs.getInt(numTarifasKey, 0);

                    bonoACount = prefs.getInt("numBonosA" + String.valueOf(selectedLine), 0);
                    dataBonusCount = prefs.getInt("numBonosDatos" + String.valueOf(selectedLine), 0);
                    voiceBonusCount = prefs.getInt("numBonosVoz" + String.valueOf(selectedLine), 0);

                    cdrhTariffCount = prefs.getInt("numTarifasCDRH", 0);
                    cdrhBonusCount = prefs.getInt("numBonosCDRH", 0);
                    cdrhDataBonusCount = prefs.getInt("numBonosDatosCDRH", 0);
                    cdrhVoiceBonusCount = prefs.getInt("numBonosVozCDRH", 0);

                    Log.d("Tarifaimporte", "num_linea: " + String.valueOf(selectedLine));

                    lineCount = prefs.getInt("NumLineas", 0);
                    numPromociones = prefs.getInt("numPromociones", 0);

                    // Same allocation order as onCreateView, using the counts reread above.
                    initArraysForType(1);
                    initArraysForType(4);
                    initArraysForType(11);
                    initArraysForType(12);
                    initArraysForType(22);
                    initArraysForType(221);
                    initArraysForType(222);
                    initArraysForType(5);
                    initArraysForType(51);
                    initArraysForType(52);
                    initArraysForType(521);
                    initArraysForType(522);

                    menuButtons = new ImageButton[numPromociones];

                    mesesAltaLinea = new Integer[lineCount];
                    anyosAltaLinea = new Integer[lineCount];
                    // Unlike onCreateView, every line's stored values are loaded, not only the
                    // selected line's.
                    for (int i = 0; i < lineCount; i++) {
                        linePhones[i] = prefs.getString(phoneKeys[i], null);
                        lineClients[i] = prefs.getInt(clientKeys[i], 0);
                        lineUserNames[i] = prefs.getString(aliasKeys[i], null);
                        lineDnis[i] = prefs.getString(dniKeys[i], null);
                        lineDates[i] = prefs.getString(startDateKeys[i], null);
                        Log.d("FECHAALTA", "Fecha es: " + lineDates[i]);
                        // The date is stored as dd/mm/yy
                        mesesAltaLinea[i] = Integer.parseInt(lineDates[i].substring(3, 5));
                        Log.d("FECHAALTA", "Mes es: " + String.valueOf(mesesAltaLinea[i]));
                        anyosAltaLinea[i] = Integer.parseInt("20" + lineDates[i].substring(6, 8));
                        Log.d("FECHAALTA", "A\u00f1o es: " + String.valueOf(anyosAltaLinea[i]));
                        lineTariffTypes[i] = prefs.getInt(tariffTypeKeys[i], 0);
                        lineTariffNames[i] = prefs.getString(tariffNameKeys[i], null);
                        lineTariffCodes[i] = prefs.getString(tariffCodeKeys[i], null);
                        dataConsumedKb[i] = prefs.getInt(dataConsumedKeys[i], 0);
                        dataTotalMb[i] = prefs.getInt(dataTotalKeys[i], 0);
                        callsUsed[i] = prefs.getInt(callsUsedKeys[i], 0);
                        callsTotal[i] = prefs.getInt(callsTotalKeys[i], 0);
                        smsUsed[i] = prefs.getInt(smsConsumedKeys[i], 0);
                        smsTotal[i] = prefs.getInt(smsTotalKeys[i], 0);
                        consumoVozMes[i] = prefs.getString(callsMonthPriceKeys[i], null);
                        consumoDatosMes[i] = prefs.getString(dataMonthPriceKeys[i], null);
                        consumoSmsMes[i] = prefs.getString(smsMonthPriceKeys[i], null);
                        importeTarifa[i] = prefs.getString(tariffAmountKeys[i], null);
                        Log.d("TARIFA linea 399", "TarifaImporte 0: " + importeTarifa[0]);
                        importeSmsTarifa[i] = prefs.getString(smsAmountKeys[i], null);
                        importeEstablecimientoTarifa[i] = prefs.getString(callSetupKeys[i], null);
                        importeMinutosTarifa[i] = prefs.getString(minutesAmountKeys[i], null);
                        cdrhTotalCost[i] = prefs.getString(consumoTotalKeys[i], null);
                        cdrhDataCost[i] = prefs.getString(consumoDatosTotalKeys[i], null);
                        cdrhVoiceCost[i] = prefs.getString(consumoVozTotalKeys[i], null);
                        cdrhSmsCost[i] = prefs.getString(consumoSmsTotalKeys[i], null);
                        hasBonus[i] = prefs.getBoolean(bonusFieldKeys[i], false);
                    }
                    for (int i = 0; i < numTarifas; i++) {
                        tariffNames[i] = prefs.getString(tariffHistoryNameKeys[i], null);
                        tariffPrices[i] = prefs.getString(tariffHistoryAmountKeys[i], null);
                        tariffStartDates[i] = prefs.getString(tariffHistoryStartKeys[i], null);
                        tariffEndDates[i] = prefs.getString(tariffHistoryEndKeys[i], null);
                    }
                    for (int i = 0; i < bonoACount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        Log.d("TipoBONOA", bonoAKeys[i]);
                        bonoAValues[i] = prefs.getString(bonoAKeys[i], null);
                    }
                    for (int i = 0; i < dataBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        dataBonusNames[i] = prefs.getString(dataBonusNameKeys[i], null);
                        dataBonusPrices[i] = prefs.getString(dataBonusPriceKeys[i], null);
                        bonosDatosDetalleFecha[i] = prefs.getString(dataBonusStartKeys[i], null);
                        dataBonusEnd[i] = prefs.getString(dataBonusEndKeys[i], null);
                    }
                    for (int i = 0; i < voiceBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        voiceBonusNames[i] = prefs.getString(voiceBonusNameKeys[i], null);
                        voiceBonusPrices[i] = prefs.getString(voiceBonusPriceKeys[i], null);
                        bonosVozDetalleFecha[i] = prefs.getString(voiceBonusStartKeys[i], null);
                        bonosVozDetalleFin[i] = prefs.getString(voiceBonusEndKeys[i], null);
                    }
                    for (int i = 0; i < numPromociones; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        imagenesPromo[i] = prefs.getString(promoImageKeys[i], null);
                        Log.d("PROMOPROMO", "IMAGEN PROMn PREVIA CONTADOR DE IMAGENES RECIBI: " + imagenesPromo[i]);
                        descripcionesPromo[i] = prefs.getString(promoDescriptionKeys[i], null);
                        nombresPromo[i] = prefs.getString(promoNameKeys[i], null);
                        urlsPromo[i] = prefs.getString(promoUrlKeys[i], null);
                        promoKeys[i] = prefs.getString(promoKeys[i], null);
                    }
                    for (int i = 0; i < cdrhTariffCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        cdrhRateNames[i] = prefs.getString(cdrhTariffNameKeys[i], null);
                        cdrhRatePrices[i] = prefs.getString(cdrhTariffAmountKeys[i], null);
                        cdrhRateStartDates[i] = prefs.getString(cdrhTariffStartKeys[i], null);
                    }
                    for (int i = 0; i < cdrhBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        cdrhBonusTypes[i] = prefs.getString(cdrhBonusTypeKeys[i], null);
                    }
                    for (int i = 0; i < cdrhDataBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        cdrhDataBonusNames[i] = prefs.getString(cdrhDataBonusNameKeys[i], null);
                        cdrhDataBonusPrices[i] = prefs.getString(cdrhDataBonusPriceKeys[i], null);
                        cdrhDataBonusStarts[i] = prefs.getString(cdrhDataBonusStartKeys[i], null);
                        cdrhDataBonusEnds[i] = prefs.getString(cdrhDataBonusEndKeys[i], null);
                    }
                    for (int i = 0; i < cdrhVoiceBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        cdrhVoiceBonusNames[i] = prefs.getString(cdrhVoiceBonusNameKeys[i], null);
                        cdrhVoiceBonusPrices[i] = prefs.getString(cdrhVoiceBonusPriceKeys[i], null);
                        cdrhVoiceBonusStarts[i] = prefs.getString(cdrhVoiceBonusStartKeys[i], null);
                        cdrhVoiceBonusEnds[i] = prefs.getString(cdrhVoiceBonusEndKeys[i], null);
                    }
                    // The header and footer show the selected line's phone and holder.
                    lineButton.setText(linePhones[selectedLine]);
                    phoneNumberText.setText(linePhones[selectedLine]);
                    nameText.setText(lineUserNames[selectedLine]);
                    dniNumberText.setText(lineDnis[selectedLine]);
                    currentTariffText.setText(lineTariffNames[selectedLine]);
                    // Bonus count stored by getLineas for the selected line.
                    numBonos = prefs.getInt("NumBonos" + String.valueOf(selectedLine), 0);
                    // Same split as onCreateView: today's month shows live figures, any other
                    // month the historic ones.
                    if (mesActual.equals(currentMonth)) {
                        voiceScroll.setVisibility(View.GONE);
                        dataScroll.setVisibility(View.GONE);
                        voiceContactScroll.setVisibility(View.GONE);
                        dataContactScroll.setVisibility(View.GONE);
                        voiceBonusText.setVisibility(View.GONE);
                        dataBonusTitle.setVisibility(View.GONE);
                        // With two or more tariffs, index 1 fills the first row and index 0 the
                        // second.
                        if (numTarifas > 1) {
                            tariffType1Layout.setVisibility(View.VISIBLE);
                            tariffType2Layout.setVisibility(View.VISIBLE);
                            rateDetailName1.setVisibility(View.VISIBLE);
                            rateDetailName2.setVisibility(View.VISIBLE);
                            rateDetailDate1.setVisibility(View.VISIBLE);
                            rateDetailDate2.setVisibility(View.VISIBLE);
                            tariffPriceText1.setVisibility(View.VISIBLE);
                            tariffPriceText2.setVisibility(View.VISIBLE);
                            tariffDetailLayout1.setVisibility(View.VISIBLE);
                            tariffDetailLayout2.setVisibility(View.VISIBLE);
                            currentTariffText.setVisibility(View.GONE);
                            rateNameText1.setText(tariffNames[1]);
                            rateNameText2.setText(tariffNames[0]);
                            rateDateText1.setText("(Hasta " + tariffEndDates[1] + ")");
                            rateDetailName1.setText(tariffNames[1]);
                            rateDetailDate1.setText("(Hasta " + tariffEndDates[1] + ")");
                            rateDetailName2.setText(tariffNames[0]);
                            rateDetailDate2.setText("");
                            euroTariffPriceText.setText("-");
                            tariffPrice1 = Float.valueOf(tariffPrices[1]);
                            Log.d("historico", "el precio de la tarifa es : " + String.valueOf(tariffPrice1));
                            costFormatter = new DecimalFormat("0.00");
                            formattedTariffPrice = costFormatter.format(tariffPrice1);
                            Log.d("historico", "el precio de la tarifa es : " + formattedTariffPrice);
                            tariffPriceText1.setText(formattedTariffPrice + " \u20ac");
                            tariffPrice2 = Float.valueOf(tariffPrices[0]);
                            costFormatter = new DecimalFormat("0.00");
                            formattedTariffPrice = costFormatter.format(tariffPrice2);
                            tariffPriceText2.setText(formattedTariffPrice + " \u20ac");
                            // Both prices are added, as in onCreateView.
                            tariffCost = tariffPrice1 + tariffPrice2;
                        } else {
                            tariffType1Layout.setVisibility(View.GONE);
                            tariffType2Layout.setVisibility(View.GONE);
                            rateDetailName1.setVisibility(View.GONE);
                            rateDetailName2.setVisibility(View.GONE);
                            rateDetailDate1.setVisibility(View.GONE);
                            rateDetailDate2.setVisibility(View.GONE);
                            tariffPriceText1.setVisibility(View.GONE);
                            tariffPriceText2.setVisibility(View.GONE);
                            tariffDetailLayout1.setVisibility(View.GONE);
                            tariffDetailLayout2.setVisibility(View.GONE);
                            currentTariffText.setVisibility(View.VISIBLE);
                            // With one tariff, entry 0 is shown and its price is the whole tariff
                            // total. With none, "No hay Tarifa asociada" and "-", adding nothing.
                            currentTariffText.setText(numTarifas == 0 ? "No hay Tarifa asociada" : tariffNames[0]);
                            // 0 tariffs add nothing; one tariff adds its price.
                            tariffCost = numTarifas == 0 ? 0.0F : Float.valueOf(tariffPrices[0]);
                            costFormatter = new DecimalFormat("0.00");
                            formattedTariffPrice = costFormatter.format(tariffCost);
                            euroTariffPriceText.setText(numTarifas == 0 ? "-" : formattedTariffPrice + " \u20ac");
                        }
                        // Reset before the priced row builders add to it.
                        runningCostTotal = 0.0F;
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        bonoACount = prefs.getInt("numBonosA" + String.valueOf(selectedLine), 0);
                        // The bonus section is drawn only when at least one type letter is stored
                        // for this line.
                        if (bonoACount > 0) {
                            initArraysForType(22);
                            for (int i = 0; i < bonoACount; i++) {
                                prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                Log.d("TipoBONOA", bonoAKeys[i]);
                                bonoAValues[i] = prefs.getString(bonoAKeys[i], null);
                            }
                            voiceBonusCount = prefs.getInt("numBonosVoz" + String.valueOf(selectedLine), 0);
                            Log.d("numBonosPROGRESS",
                                    "numBonosVoz: " + String.valueOf(selectedLine) + " " + String.valueOf(voiceBonusCount));
                            initArraysForType(221);
                            if (voiceBonusCount > 0) {
                                for (int i = 0; i < voiceBonusCount; i++) {
                                    voiceBonusNames[i] = prefs.getString(voiceBonusNameKeys[i], null);
                                    voiceBonusPrices[i] = prefs.getString(voiceBonusPriceKeys[i], null);
                                    bonosVozDetalleFecha[i] = prefs.getString(voiceBonusStartKeys[i], null);
                                    bonosVozDetalleFin[i] = prefs.getString(voiceBonusEndKeys[i], null);
                                }
                                if (voiceBonusCount > 1) {
                                    voiceScroll.setVisibility(View.VISIBLE);
                                    voiceContactScroll.setVisibility(View.VISIBLE);
                                    extraText.setVisibility(View.GONE);
                                    addVoiceBonusRows();
                                } else {
                                    voiceScroll.setVisibility(View.VISIBLE);
                                    voiceContactScroll.setVisibility(View.GONE);
                                    extraText.setVisibility(View.VISIBLE);
                                    extraText.setText(voiceBonusNames[voiceBonusCount - 1]);
                                }
                                voiceBonusText.setVisibility(View.VISIBLE);
                                // Adds each voice bonus price to runningCostTotal.
                                addVoiceBonusRowsWithPrice();
                                // The label reads "-" once voice bonuses are priced in rows.
                                bonusTotalText.setText("-");
                            } else {
                                voiceScroll.setVisibility(View.GONE);
                                voiceContactScroll.setVisibility(View.GONE);
                                voiceBonusText.setVisibility(View.GONE);
                                extraText.setVisibility(View.VISIBLE);
                                extraText.setText("No hay bonos asociados");
                            }
                            dataBonusCount = prefs.getInt("numBonosDatos" + String.valueOf(selectedLine), 0);
                            Log.d("numBonosPROGRESS",
                                    "numBonosDatos: " + String.valueOf(selectedLine) + " " + String.valueOf(dataBonusCount));
                            initArraysForType(222);
                            for (int i = 0; i < dataBonusCount; i++) {
                                dataBonusNames[i] = prefs.getString(dataBonusNameKeys[i], null);
                                dataBonusPrices[i] = prefs.getString(dataBonusPriceKeys[i], null);
                                bonosDatosDetalleFecha[i] = prefs.getString(dataBonusStartKeys[i], null);
                                dataBonusEnd[i] = prefs.getString(dataBonusEndKeys[i], null);
                            }
                            if (dataBonusCount > 0) {
                                if (dataBonusCount > 1) {
                                    dataScroll.setVisibility(View.VISIBLE);
                                    dataContactScroll.setVisibility(View.VISIBLE);
                                    bonusDataText.setVisibility(View.GONE);
                                    addDataBonusRows();
                                } else {
                                    dataScroll.setVisibility(View.VISIBLE);
                                    dataContactScroll.setVisibility(View.GONE);
                                    bonusDataText.setVisibility(View.VISIBLE);
                                    bonusDataText.setText(dataBonusNames[dataBonusCount - 1]);
                                }
                                dataBonusTitle.setVisibility(View.VISIBLE);
                                // Adds each data bonus price to runningCostTotal.
                                addDataBonusRowsWithPrice();
                                bonusTotalText.setText("-");
                            } else {
                                dataScroll.setVisibility(View.GONE);
                                dataContactScroll.setVisibility(View.GONE);
                                dataBonusTitle.setVisibility(View.GONE);
                                bonusDataText.setVisibility(View.VISIBLE);
                                bonusDataText.setText("No hay bonos asociados");
                            }
                        } else {
                            voiceScroll.setVisibility(View.GONE);
                            dataScroll.setVisibility(View.GONE);
                            voiceContactScroll.setVisibility(View.GONE);
                            dataContactScroll.setVisibility(View.GONE);
                            extraText.setVisibility(View.VISIBLE);
                            extraText.setText("No hay bonos asociados");
                            bonusDataText.setVisibility(View.VISIBLE);
                            bonusDataText.setText("No hay bonos asociados");
                            dataBonusTitle.setVisibility(View.GONE);
                            voiceBonusText.setVisibility(View.GONE);
                            // No bonuses, so this shows 0.00 €.
                            costFormatter = new DecimalFormat("0.00");
                            formattedCost = costFormatter.format(runningCostTotal);
                            bonusTotalText.setText(formattedCost + " \u20ac");
                        }
                        // The month costs must be numeric text, as stored by getLineas.
                        voiceCost = Float.valueOf(consumoVozMes[selectedLine]);
                        dataCost = Float.valueOf(consumoDatosMes[selectedLine]);
                        smsCost = Float.valueOf(consumoSmsMes[selectedLine]);
                        voiceCost = Float.valueOf(consumoVozMes[selectedLine]);
                        dataCost = Float.valueOf(consumoDatosMes[selectedLine]);
                        smsCost = Float.valueOf(consumoSmsMes[selectedLine]);
                        costFormatter = new DecimalFormat("0.00");
                        formattedVoiceCost = costFormatter.format(voiceCost);
                        formattedDataCost = costFormatter.format(dataCost);
                        formattedSmsCost = costFormatter.format(smsCost);
                        callsCostText.setText(formattedVoiceCost + " \u20ac");
                        dataCostText.setText(formattedDataCost + " \u20ac");
                        smsCostText.setText(formattedSmsCost + " \u20ac");
                        // Same sum as onCreateView: consumption plus tariff plus bonuses.
                        totalCost = voiceCost + dataCost + smsCost + tariffCost + runningCostTotal;
                        costFormatter = new DecimalFormat("0.00");
                        formattedTotalCost = costFormatter.format(totalCost);
                        euroTotalPriceText.setText(String.valueOf(formattedTotalCost) + " \u20ac");
                        Log.d("PETA", "Aqui tenemos Datos Total " + String.valueOf(dataTotalMb[selectedLine]));
                        // A data allowance of 0 is drawn as no limit.
                        if (dataTotalMb[selectedLine] == 0) {
                            dataPercent = 0;
                            dataPercentButton.setText(dataConsumedKb[selectedLine] / 1024 + "MB");
                            dataConsumedMb = dataConsumedKb[selectedLine] / 1024.0F;
                            if (dataConsumedMb >= 1000.0F) {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataUsed = costFormatter.format(dataConsumedMb / 1024.0F);
                                dataConsumedText.setText(formattedDataUsed + "GB/ -");
                            } else {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataUsed = costFormatter.format(dataConsumedMb);
                                dataConsumedText.setText(formattedDataUsed + "MB/ -");
                            }
                            Log.d("Consumo",
                                    " DatosTotal: " + String.valueOf(dataTotalMb[selectedLine]) + " pDatos: "
                                    + String.valueOf(dataPercent));
                        } else {
                            dataConsumedMb = dataConsumedKb[selectedLine] / 1024.0F;
                            // Example: 1024000 KB is 1000 MB, which against a 4000 MB allowance
                            // gives 25%.
                            dataPercent = (int) (dataConsumedMb * 100.0F / dataTotalMb[selectedLine]);
                            dataPercentButton.setText(String.valueOf(dataPercent) + "%");
                            Log.d("Consumo",
                                    "DatosCons: " + String.valueOf(dataConsumedMb) + " DatosTotal: "
                                    + String.valueOf(dataTotalMb[selectedLine]) + " pDatos: "
                                    + String.valueOf(dataPercent));
                            // Allowances from 1000 MB up are shown in GB.
                            if (dataTotalMb[selectedLine] >= 1000) {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataTotal = costFormatter.format(dataTotalMb[selectedLine] / 1024.0F);
                                if (dataConsumedMb >= 1000.0F) {
                                    formattedDataUsed = costFormatter.format(dataConsumedMb / 1024.0F);
                                    dataConsumedText.setText(formattedDataUsed + "GB/" + formattedDataTotal + "GB");
                                } else {
                                    costFormatter = new DecimalFormat("0.00");
                                    formattedDataUsed = costFormatter.format(dataConsumedMb);
                                    dataConsumedText.setText(formattedDataUsed + "MB/" + formattedDataTotal + "GB");
                                }
                            } else if (dataConsumedMb >= 1000.0F) {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataUsed = costFormatter.format(dataConsumedMb / 1024.0F);
                                dataConsumedText.setText(formattedDataUsed + "GB/"
                                        + String.valueOf(dataTotalMb[selectedLine]) + "MB");
                            } else {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataUsed = costFormatter.format(dataConsumedMb);
                                dataConsumedText.setText(formattedDataUsed + "MB/"
                                        + String.valueOf(dataTotalMb[selectedLine]) + "MB");
                            }
                        }
                        // Limits of 9900 minutes or more are shown as unlimited
                        if (callsTotal[selectedLine] != 0
                                && callsTotal[selectedLine] < 9900) {
                            // 3000 seconds against 100 minutes: 3000 * 10 / 6 = 5000, then 5000 /
                            // 100 = 50%.
                            callsPercent = callsUsed[selectedLine] * 10 / 6
                                    / callsTotal[selectedLine];
                            callsPercentButton.setText(String.valueOf(callsPercent) + "%");
                            callsConsumedText.setText(callsUsed[selectedLine] / 60 + "min/"
                                    + String.valueOf(callsTotal[selectedLine]) + "min");
                        } else {
                            callsPercent = 0;
                            callsPercentButton.setText(callsUsed[selectedLine] / 60 + "min");
                            if (callsTotal[selectedLine] == 0) {
                                callsConsumedText.setText(callsUsed[selectedLine] / 60 + "min/ -");
                            } else {
                                callsConsumedText.setText(callsUsed[selectedLine] / 60 + "min/ Ilim.");
                            }
                        }
                        if (smsTotal[selectedLine] == 0) {
                            smsPercent = 0;
                            smsPercentButton.setText("" + String.valueOf(smsUsed[selectedLine]));
                            smsConsumedText.setText(String.valueOf(smsUsed[selectedLine]) + "SMS/ -");
                        } else {
                            // Whole-number percent; 7 of 30 SMS gives 700 / 30 = 23%.
                            smsPercent = smsUsed[selectedLine] * 100
                                    / smsTotal[selectedLine];
                            smsPercentButton.setText(String.valueOf(smsPercent) + "%");
                            smsConsumedText.setText(String.valueOf(smsUsed[selectedLine]) + "SMS/"
                                    + String.valueOf(smsTotal[selectedLine]) + "SMS");
                        }
                        // Clamped to 100 on bars and buttons.
                        if (dataPercent > 100) {
                            dataProgress.setProgress(100);
                            dataProgressNeg.setProgress(100);
                            dataPercentButton.setText("100%");
                        } else {
                            dataProgress.setProgress(dataPercent);
                            dataProgressNeg.setProgress(dataPercent);
                        }
                        if (callsPercent > 100) {
                            callsProgress.setProgress(100);
                            callsProgressNeg.setProgress(100);
                            callsPercentButton.setText("100%");
                        } else {
                            callsProgress.setProgress(callsPercent);
                            callsProgressNeg.setProgress(callsPercent);
                        }
                        if (smsPercent > 100) {
                            smsProgress.setProgress(100);
                            smsProgressNeg.setProgress(100);
                            smsPercentButton.setText("100%");
                        } else {
                            smsProgress.setProgress(smsPercent);
                            smsProgressNeg.setProgress(smsPercent);
                        }
                    } else {
                        // Other periods are shown from the CDRH history data
                        Log.d("historico", "else : " + String.valueOf(cdrhTariffCount));
                        // Starts at 0 so the no-tariff case adds nothing.
                        tariffCost = 0.0F;
                        switch (cdrhTariffCount) {
                            case 0:
                                tariffType1Layout.setVisibility(View.GONE);
                                tariffType2Layout.setVisibility(View.GONE);
                                tariffDetailLayout1.setVisibility(View.GONE);
                                tariffDetailLayout2.setVisibility(View.GONE);
                                currentTariffText.setVisibility(View.VISIBLE);
                                rateDetailName1.setVisibility(View.GONE);
                                rateDetailName2.setVisibility(View.GONE);
                                rateDetailDate1.setVisibility(View.GONE);
                                rateDetailDate2.setVisibility(View.GONE);
                                tariffPriceText1.setVisibility(View.GONE);
                                tariffPriceText2.setVisibility(View.GONE);
                                currentTariffText.setText("No hay Tarifa asociada");
                                euroTariffPriceText.setText("-");
                                break;
                            case 1:
                                tariffType1Layout.setVisibility(View.GONE);
                                tariffType2Layout.setVisibility(View.GONE);
                                tariffDetailLayout1.setVisibility(View.GONE);
                                tariffDetailLayout2.setVisibility(View.GONE);
                                currentTariffText.setVisibility(View.VISIBLE);
                                rateDetailName1.setVisibility(View.GONE);
                                rateDetailName2.setVisibility(View.GONE);
                                rateDetailDate1.setVisibility(View.GONE);
                                rateDetailDate2.setVisibility(View.GONE);
                                tariffPriceText1.setVisibility(View.GONE);
                                tariffPriceText2.setVisibility(View.GONE);
                                currentTariffText.setText(cdrhRateNames[0]);
                                // The single historic tariff's price is the whole tariff cost.
                                tariffCost = Float.valueOf(cdrhRatePrices[0]);
                                costFormatter = new DecimalFormat("0.00");
                                formattedTariffPrice = costFormatter.format(tariffCost);
                                euroTariffPriceText.setText(formattedTariffPrice + " \u20ac");
                                break;
                            default:
                                tariffType1Layout.setVisibility(View.VISIBLE);
                                tariffType2Layout.setVisibility(View.VISIBLE);
                                currentTariffText.setVisibility(View.GONE);
                                tariffDetailLayout1.setVisibility(View.VISIBLE);
                                tariffDetailLayout2.setVisibility(View.VISIBLE);
                                rateDetailName1.setVisibility(View.VISIBLE);
                                rateDetailName2.setVisibility(View.VISIBLE);
                                rateDetailDate1.setVisibility(View.VISIBLE);
                                rateDetailDate2.setVisibility(View.VISIBLE);
                                tariffPriceText1.setVisibility(View.VISIBLE);
                                tariffPriceText2.setVisibility(View.VISIBLE);
                                rateNameText1.setText(cdrhRateNames[0]);
                                // The first row's "Hasta" date is the start date of historic
                                // tariff 1.
                                rateDateText1.setText("(Hasta " + cdrhRateStartDates[1] + ")");
                                rateNameText2.setText(cdrhRateNames[1]);
                                euroTariffPriceText.setText("-");
                                rateDetailName1.setText(cdrhRateNames[0]);
                                rateDetailDate1.setText("(Hasta " + cdrhRateStartDates[1] + ")");
                                rateDetailName2.setText(cdrhRateNames[1]);
                                Log.d("historico", "el precio de la tarifa es : " + cdrhRatePrices[0]);
                                tariffPrice1 = Float.valueOf(cdrhRatePrices[0]);
                                Log.d("historico", "el precio de la tarifa es : " + String.valueOf(tariffPrice1));
                                costFormatter = new DecimalFormat("0.00");
                                formattedTariffPrice = costFormatter.format(tariffPrice1);
                                Log.d("historico", "el precio de la tarifa es : " + formattedTariffPrice);
                                tariffPriceText1.setText(formattedTariffPrice + " \u20ac");
                                tariffPrice2 = Float.valueOf(cdrhRatePrices[1]);
                                costFormatter = new DecimalFormat("0.00");
                                formattedTariffPrice = costFormatter.format(tariffPrice2);
                                tariffPriceText2.setText(formattedTariffPrice + " \u20ac");
                                // Both historic tariff prices are summed.
                                tariffCost = tariffPrice1 + tariffPrice2;
                                break;
                        }
                        // Reset before the historic priced rows add to it.
                        runningCostTotal = 0.0F;
                        if (cdrhBonusCount > 0) {
                            Log.d("numbonosCDRH", "El n\u00famero de bonos  CDRH: " + String.valueOf(cdrhBonusCount));
                            if (cdrhVoiceBonusCount > 0) {
                                Log.d("numbonosCDRH", "El n\u00famero de bonosVoz  CDRH: " + String.valueOf(cdrhVoiceBonusCount));
                                if (cdrhVoiceBonusCount > 1) {
                                    voiceScroll.setVisibility(View.VISIBLE);
                                    voiceContactScroll.setVisibility(View.VISIBLE);
                                    extraText.setVisibility(View.GONE);
                                    addCdrhVoiceBonusRowsNoPrice();
                                } else {
                                    voiceScroll.setVisibility(View.VISIBLE);
                                    voiceContactScroll.setVisibility(View.GONE);
                                    extraText.setVisibility(View.VISIBLE);
                                    extraText.setText(cdrhVoiceBonusNames[cdrhVoiceBonusCount - 1]);
                                }
                                voiceBonusText.setVisibility(View.VISIBLE);
                                // Adds each historic voice bonus price to runningCostTotal.
                                addCdrhVoiceBonusRows();
                                bonusTotalText.setText("-");
                            } else {
                                voiceScroll.setVisibility(View.GONE);
                                voiceContactScroll.setVisibility(View.GONE);
                                voiceBonusText.setVisibility(View.GONE);
                                extraText.setVisibility(View.VISIBLE);
                                extraText.setText("No hay bonos asociados");
                            }
                            if (cdrhDataBonusCount > 0) {
                                Log.d("numbonosCDRH",
                                        "El n\u00famero de bonosDatos  CDRH: " + String.valueOf(cdrhDataBonusCount));
                                if (cdrhDataBonusCount > 1) {
                                    dataScroll.setVisibility(View.VISIBLE);
                                    dataContactScroll.setVisibility(View.VISIBLE);
                                    bonusDataText.setVisibility(View.GONE);
                                    addCdrhDataBonusRowsNoPrice();
                                } else {
                                    dataScroll.setVisibility(View.VISIBLE);
                                    dataContactScroll.setVisibility(View.GONE);
                                    bonusDataText.setVisibility(View.VISIBLE);
                                    bonusDataText.setText(cdrhDataBonusNames[cdrhDataBonusCount - 1]);
                                }
                                dataBonusTitle.setVisibility(View.VISIBLE);
                                // Adds each historic data bonus price to runningCostTotal.
                                addCdrhDataBonusRows();
                                bonusTotalText.setText("-");
                            } else {
                                dataScroll.setVisibility(View.GONE);
                                dataContactScroll.setVisibility(View.GONE);
                                dataBonusTitle.setVisibility(View.GONE);
                                bonusDataText.setVisibility(View.VISIBLE);
                                bonusDataText.setText("No hay bonos asociados");
                            }
                        } else {
                            voiceScroll.setVisibility(View.GONE);
                            dataScroll.setVisibility(View.GONE);
                            voiceContactScroll.setVisibility(View.GONE);
                            dataContactScroll.setVisibility(View.GONE);
                            extraText.setVisibility(View.VISIBLE);
                            extraText.setText("No hay bonos asociados");
                            bonusDataText.setVisibility(View.VISIBLE);
                            bonusDataText.setText("No hay bonos asociados");
                            dataBonusTitle.setVisibility(View.GONE);
                            voiceBonusText.setVisibility(View.GONE);
                            costFormatter = new DecimalFormat("0.00");
                            formattedCost = costFormatter.format(runningCostTotal);
                            bonusTotalText.setText(formattedCost + " \u20ac");
                        }
                        // Unlike onCreateView, the stored historic costs are always drawn here,
                        // since the chain has just stored them.
                        voiceCost = Float.valueOf(cdrhVoiceCost[selectedLine]);
                        dataCost = Float.valueOf(cdrhDataCost[selectedLine]);
                        smsCost = Float.valueOf(cdrhSmsCost[selectedLine]);
                        costFormatter = new DecimalFormat("0.00");
                        formattedVoiceCost = costFormatter.format(voiceCost);
                        formattedDataCost = costFormatter.format(dataCost);
                        formattedSmsCost = costFormatter.format(smsCost);
                        callsCostText.setText(formattedVoiceCost + " \u20ac");
                        dataCostText.setText(formattedDataCost + " \u20ac");
                        smsCostText.setText(formattedSmsCost + " \u20ac");
                        // Example: stored total 12.00, bonuses 2.50 and tariff 9.00 give 23.50 €.
                        totalCost = Float.valueOf(cdrhTotalCost[selectedLine]) + runningCostTotal + tariffCost;
                        costFormatter = new DecimalFormat("0.00");
                        formattedTotalCost = costFormatter.format(totalCost);
                        euroTotalPriceText.setText(String.valueOf(formattedTotalCost) + " \u20ac");
                        if (cdrhDataLimit == 0) {
                            dataPercent = 0;
                            dataPercentButton.setText(dataConsumedKb[selectedLine] / 1024 + "MB");
                            dataConsumedMb = dataConsumedKb[selectedLine] / 1024.0F;
                            if (dataConsumedMb >= 1000.0F) {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataUsed = costFormatter.format(dataConsumedMb / 1024.0F);
                                dataConsumedText.setText(formattedDataUsed + "GB/ -");
                            } else {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataUsed = costFormatter.format(dataConsumedMb);
                                dataConsumedText.setText(formattedDataUsed + "MB/ -");
                            }
                        } else {
                            dataConsumedMb = dataConsumedKb[selectedLine] / 1024.0F;
                            // Percent of the historic data limit in MB, truncated to int.
                            dataPercent = (int) (dataConsumedMb * 100.0F / cdrhDataLimit);
                            dataPercentButton.setText(String.valueOf(dataPercent) + "%");
                            if (cdrhDataLimit >= 1000) {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataTotal = costFormatter.format(cdrhDataLimit / 1024.0F);
                                if (dataConsumedMb >= 1000.0F) {
                                    formattedDataUsed = costFormatter.format(dataConsumedMb / 1024.0F);
                                    dataConsumedText.setText(formattedDataUsed + "GB/" + formattedDataTotal + "GB");
                                } else {
                                    costFormatter = new DecimalFormat("0.00");
                                    formattedDataUsed = costFormatter.format(dataConsumedMb);
                                    dataConsumedText.setText(formattedDataUsed + "MB/" + formattedDataTotal + "GB");
                                }
                            } else if (dataConsumedMb >= 1000.0F) {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataUsed = costFormatter.format(dataConsumedMb / 1024.0F);
                                dataConsumedText.setText(formattedDataUsed + "GB/" + String.valueOf(cdrhDataLimit) + "MB");
                            } else {
                                costFormatter = new DecimalFormat("0.00");
                                formattedDataUsed = costFormatter.format(dataConsumedMb);
                                dataConsumedText.setText(formattedDataUsed + "MB/" + String.valueOf(cdrhDataLimit) + "MB");
                            }
                            Log.d("Consumo",
                                    "DatosCons: " + String.valueOf(dataConsumedMb) + " DatosTotal: "
                                    + String.valueOf(cdrhDataLimit) + " pDatos: " + String.valueOf(dataPercent));
                        }
                        // A historic minute limit of 0 or 9900 and above is drawn without a
                        // percentage.
                        if (cdrhCallsLimit != 0 && cdrhCallsLimit < 9900) {
                            callsPercent = callsUsed[selectedLine] * 10 / 6 / cdrhCallsLimit;
                            callsPercentButton.setText(String.valueOf(callsPercent) + "%");
                            callsConsumedText.setText(callsUsed[selectedLine] / 60 + "min/"
                                    + String.valueOf(cdrhCallsLimit) + "min");
                        } else {
                            callsPercent = 0;
                            callsPercentButton.setText(callsUsed[selectedLine] / 60 + "min");
                            if (cdrhCallsLimit == 0) {
                                callsConsumedText.setText(callsUsed[selectedLine] / 60 + "min/ -");
                            } else {
                                callsConsumedText.setText(callsUsed[selectedLine] / 60 + "min/ Ilim.");
                            }
                        }
                        if (cdrhSmsLimit == 0) {
                            smsPercent = 0;
                            smsPercentButton.setText("" + String.valueOf(smsUsed[selectedLine]));
                            smsConsumedText.setText(String.valueOf(smsUsed[selectedLine]) + "SMS/ -");
                        } else {
                            // Whole-number percent of the historic SMS limit.
                            smsPercent = smsUsed[selectedLine] * 100 / cdrhSmsLimit;
                            smsPercentButton.setText(String.valueOf(smsPercent) + "%");
                            smsConsumedText.setText(String.valueOf(smsUsed[selectedLine]) + "SMS/"
                                    + String.valueOf(cdrhSmsLimit) + "SMS");
                        }
                        // Clamped to 100 as in the other views.
                        if (dataPercent > 100) {
                            dataProgress.setProgress(100);
                            dataProgressNeg.setProgress(100);
                            dataPercentButton.setText("100%");
                        } else {
                            dataProgress.setProgress(dataPercent);
                            dataProgressNeg.setProgress(dataPercent);
                        }
                        if (callsPercent > 100) {
                            callsProgress.setProgress(100);
                            callsProgressNeg.setProgress(100);
                            callsPercentButton.setText("100%");
                        } else {
                            callsProgress.setProgress(callsPercent);
                            callsProgressNeg.setProgress(callsPercent);
                        }
                        if (smsPercent > 100) {
                            smsProgress.setProgress(100);
                            smsProgressNeg.setProgress(100);
                            smsPercentButton.setText("100%");
                        } else {
                            smsProgress.setProgress(smsPercent);
                            smsProgressNeg.setProgress(smsPercent);
                        }
                    }
                    break;

                // Progress 2 comes from the 0002 response code, whatever the step.
                case 2:
                    Toast.makeText(getActivity(), "Error de Servidor", Toast.LENGTH_SHORT).show();
                    break;
                // 3 comes from 0003; the message depends on the step that received it.
                case 3:
                    switch (requestType) {
                        case 1:
                            Toast.makeText(getActivity(), "Usuario Incorrecto", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                        case 4:
                            Toast.makeText(getActivity(), "Usuario Incorrecto", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            Toast.makeText(getActivity(), "Error en la consulta de promociones", Toast.LENGTH_SHORT).show();
                            break;
                        case 7:
                        case 8:
                            Toast.makeText(getActivity(), "Usuario Incorrecto", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                // 4 comes from 0004; the message names what was missing for that step.
                case 4:
                    switch (requestType) {
                        case 1:
                            Toast.makeText(getActivity(), "Error al obtener datos de usuario", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                        case 4:
                            Toast.makeText(getActivity(), "No existen bonos para la tarifa asociada", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            Toast.makeText(getActivity(), "No existen promociones para el usuario", Toast.LENGTH_SHORT).show();
                            break;
                        case 7:
                        case 8:
                            Toast.makeText(getActivity(), "La l\u00ednea a consultar no corresponde al cliente.",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                // 6 comes from 0006, whatever the step.
                case 6:
                    Toast.makeText(getActivity(), "Mes y/o a\u00f1o incorrectos.", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                case 8:
                    Toast.makeText(getActivity(), "Error al obtener datos de usuario", Toast.LENGTH_SHORT).show();
                    break;
                // 9 comes from 0009, whatever the step.
                case 9:
                    Toast.makeText(getActivity(), "No se ha introducido correctamente el tipo de Servicio", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }

    }
}
