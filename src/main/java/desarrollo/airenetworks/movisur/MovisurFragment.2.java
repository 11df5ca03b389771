package desarrollo.airenetworks.movisur;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that lists a client's lines and, for the chosen line, its tariffs, bonuses and usage.
 * All per-line and per-bonus data lives in parallel arrays sized by the count fields below.
 */
public class MovisurFragment extends Fragment {

	private Button backButton;
	private ImageButton backButton2;
	private ScrollView mainScroll;
	private RelativeLayout lineasLayout;
	private LinearLayout headerLayout;
	private ImageView bannerImage;
	private ImageView arrowImage;
	private ImageView load3Image;
	private LinearLayout tarifasContainer;
	private LinearLayout bonosDatosContainer;
	private LinearLayout dataBonusLayout;
	private LinearLayout resumenContainer;
	private TextView emptyMessageText;
	private TextView dniNumberText;
	private TextView footerText;

	//Asignamos variables
	private String clientId        = null;
	private String password        = null;
	private Integer mesActual =0;
	private Integer anyoActual =0;
	private Integer currentMonth2 =0;
	private Integer requestType = 0;
	private String[] phoneKeys              = null;
	private String[] clientKeys             = null;
	private String[] nameKeys               = null;
	private String[] dniKeys                = null;
	private String[] startDateKeys          = null;
	private String[] tariffTypeKeys         = null;
	private String[] tariffNameKeys         = null;
	private String[] tariffCodeKeys         = null;
	private String[] tariffHistoryNameKeys  = null;
	private String[] tariffHistoryAmountKeys = null;
	private String[] tariffHistoryStartKeys = null;
	private String[] tariffHistoryEndKeys   = null;
	private String[] bonoATypeKeys          = null;
	private String[] voiceBonusNameKeys     = null;
	private String[] dataBonusNameKeys      = null;
	private String[] voiceBonusPriceKeys    = null;
	private String[] dataBonusPriceKeys     = null;
	private String[] voiceBonusStartKeys    = null;
	private String[] dataBonusStartKeys     = null;
	private String[] voiceBonusEndKeys      = null;
	private String[] dataBonusEndKeys       = null;
	private String[] bonoIdKeys             = null;
	private String[] bonoTypeKeys           = null;
	private String[] bonusFieldKeys         = null;
	private String[] dataUsedKeys           = null;
	private String[] callsUsedKeys          = null;
	private String[] smsUsedKeys            = null;
	private String[] dataTotalKeys          = null;
	private String[] callsTotalKeys         = null;
	private String[] smsTotalKeys           = null;
	private String[] fechaKeys              = null;
	private String[] consumoKeys            = null;
	private String[] destinoKeys            = null;
	private String[] smsDestinoKeys         = null;
	private String[] callsMonthPriceKeys    = null;
	private String[] dataMonthPriceKeys     = null;
	private String[] smsMonthPriceKeys      = null;
	private String[] cdrhTariffNameKeys     = null;
	private String[] cdrhTariffAmountKeys   = null;
	private String[] cdrhTariffStartKeys    = null;
	private String cdrhDataTotalKey         = null;
	private String cdrhCallsTotalKey        = null;
	private String cdrhSmsTotalKey          = null;
	private String[] cdrhBonusTypeKeys      = null;
	private String[] cdrhVoiceBonusNameKeys = null;
	private String[] cdrhDataBonusNameKeys  = null;
	private String[] cdrhVoiceBonusPriceKeys = null;
	private String[] cdrhDataBonusPriceKeys = null;
	private String[] cdrhVoiceBonusStartKeys = null;
	private String[] cdrhDataBonusStartKeys = null;
	private String[] cdrhVoiceBonusEndKeys  = null;
	private String[] cdrhDataBonusEndKeys   = null;
	private String[] consumoTotalKeys       = null;
	private String[] dataMonthPriceHistoryKeys  = null;
	private String[] callsMonthPriceHistoryKeys = null;
	private String[] smsMonthPriceHistoryKeys   = null;
	private String[] tariffAmountKeys       = null;
	private String[] smsAmountKeys          = null;
	private String[] callSetupKeys          = null;
	private String[] minutesAmountKeys      = null;
	private String[] consumoHoras           = null;
	private String[] consumoDuraciones      = null;
	private String[] consumoImportes        = null;
	private String[] promoDescriptionKeys   = null;
	private String[] promoImageKeys         = null;
	private String[] promoNameKeys          = null;
	private String[] promoUrlKeys           = null;
	private SharedPreferences prefs         = null;
	public SharedPreferences.Editor editor  = null;

	private String[] bonusCodes          = null;
	private Integer[]  bonusRemaining        = null;
	private String[] bonusLabels         = null;
	private String[] bonusDetails        = null;
	private String[] lineDates           = null;
	private Integer[]  bonoAIds              = null;
	private Integer[]  anyosAltaLinea        = null;
	/**
	 * Also reused by onCreateContextMenu as a map from menu position to line index. Slot k holds
	 * the line shown as menu item id k+1.
	 */
	private Integer[]  cdrVolumes            = null;
	/**
	 * Size of every per-line array built by initArraysForType cases 1, 5 and 11. It must be set
	 * before those cases run.
	 */
	private Integer lineCount         = 0;
	private Integer selectedLine      = 0;
	private Integer[]  cdrTimes              = null;
	private String[] cdrNumbers          = null;
	private String[] cdrTypes            = null;
	private Integer numTarifas        = 0;
	private String[] cdrDestinations     = null;
	private String[] cdrDescriptions     = null;
	private String[] cdrStatuses         = null;
	private String[] cdrCodes            = null;
	private Integer bonoACount        = 0;
	/**
	 * Starts as null, unlike the other counts. Case 221 of initArraysForType throws
	 * NullPointerException on unboxing until it is assigned, and so does case 222 or addBonoRows
	 * for dataBonusCount.
	 */
	private Integer voiceBonusCount   = null;
	private Integer dataBonusCount    = null;
	private String[] bonoAValues         = null;
	private String[] voiceBonusNames     = null;
	private String[] dataBonusNames      = null;
	private String[] voiceBonusPrices    = null;
	private String[] dataBonusPrices     = null;
	private String[] voiceBonusStartDates = null;
	private String[] dataBonusStartDates = null;
	private String[] voiceBonusEndDates  = null;
	private String[] dataBonusEndDates   = null;
	private Integer numBonos          = 0;
	private Integer[]  bonoIds               = null;
	private String[] bonoTipos           = null;
	private Boolean[] activeFlags         = null;
	private Integer[]  bonosVozIdsAux        = null;
	private Integer[]  dataConsumedKb        = null;
	private Integer[]  bonosIdsA             = null;
	private Integer[]  bonosIdsB             = null;
	private Integer[]  bonosIdsC             = null;
	private Integer[]  smsTotal              = null;
	private Integer bonusUsed         = 0;
	private String[] cdrhRateNames       = null;
	private String[] cdrhRatePrices      = null;
	private String[] cdrhRateEnd         = null;
	private Integer cdrhBonusCount    = 0;
	private Integer cdrhVoiceBonusCount = 0;
	private Integer cdrhDataBonusCount = 0;
	private String[] cdrhBonusTypes            = null;
	private String[] cdrhVoiceBonusNames       = null;
	private String[] cdrhDataBonusNames        = null;
	private String[] cdrhVoiceBonusPrices      = null;
	private String[] cdrhDataBonusPrices       = null;
	private String[] cdrhVoiceBonusStartDates  = null;
	private String[] cdrhDataBonusStartDates   = null;
	private String[] cdrhVoiceBonusEndDates    = null;
	private String[] cdrhDataBonusEndDates     = null;
	private String[] consumoTotales            = null;
	private String[] dataMonthPricesHistory    = null;
	private String[] callsMonthPricesHistory   = null;
	private String[] smsMonthPricesHistory     = null;
	private String[] callsMonthPrices          = null;
	private String[] dataMonthPrices           = null;
	private String[] smsMonthPrices            = null;
	private String[] tariffAmounts             = null;
	private String[] smsAmounts                = null;
	private String[] callSetupAmounts          = null;
	private String[] minutesAmounts            = null;
	private Float dataCostCurrent         = null;
	/**
	 * Running sum of bonus prices. addBonoRows adds to it, so it must hold a number before that
	 * call or unboxing null throws.
	 */
	private Float runningCostTotal        = null;
	private DecimalFormat costFormatter          = null;
	private String formattedCost          = null;
	private Integer activeTabIndex    = 0;
	private String[] bonosDatosIds         = null;
	private Integer[]  bonosVozIdsB          = null;
	private Integer[]  bonosVozIdsC          = null;
	private String[] destinosLlamadas      = null;
	private String[] destinosSms           = null;
	private String[] importesLlamadas      = null;
	private String[] importesConexiones    = null;
	private String[] importesSms           = null;
	private Integer numPromociones    = 0;
	private String[] promoImages           = null;
	private String[] promoDescriptions     = null;
	private String[] promoNames            = null;
	private String[] promoUrls             = null;
	private String[] promoTargets          = null;
	/**
	 * Which of the three loading images is visible. It stays in 0..2.
	 */
	private Integer frameIndex        = 0;
	private TimerTask animacionTask   = null;
	private Timer     animacionTimer  = null;
	/**
	 * Bound to the Looper of the thread that creates the fragment. Timer callbacks post through it
	 * so view changes run on that thread.
	 */
	private Handler handler = new Handler();

	
	/**
	 * Appends one row per data bonus to bonosDatosContainer. Each row has the name with an
	 * optional end date on the left and the price on the right. It adds each price to
	 * runningCostTotal.
	 */
	private void addBonoRows() {

		Log.d("IONMOBILE","Estamos dentro del addlinear");

		LinearLayout rowLine     = null;
		LinearLayout bonoCol     = null;
		LinearLayout priceCol    = null;
		TextView rowText      = null;
		TextView fechaTxt2    = null;
		TextView priceLabel2  = null;
		LinearLayout.LayoutParams params = null;
		LinearLayout.LayoutParams prParams = null;

		// Requires initArraysForType(222) and filled dataBonusNames, dataBonusPrices and
		// dataBonusEndDates of at least this length. A count of 0 adds nothing.
		for(int i=0;i<dataBonusCount;i++) {

			Log.d("IONMOBILE","numBonosVoz"+i);

			rowLine     = new LinearLayout(getActivity());
			bonoCol     = new LinearLayout(getActivity());
			priceCol    = new LinearLayout(getActivity());
			rowText     = new TextView(getActivity());
			fechaTxt2   = new TextView(getActivity());
			priceLabel2 = new TextView(getActivity());			

			rowText.setText(dataBonusNames[i]);
			rowText.setTextSize(12);

			// Throws NumberFormatException if the stored price is not a plain decimal number.
			dataCostCurrent = Float.valueOf(dataBonusPrices[i]);
			runningCostTotal= runningCostTotal + dataCostCurrent;
			// Rounds to two decimals, e.g. 3.5 shows as "3.50". The separator follows the default
			// locale, so it may appear as "3,50".
			costFormatter   = new DecimalFormat("0.00");
			formattedCost   = costFormatter.format(dataCostCurrent);

			priceLabel2.setText(""+formattedCost+" \u20ac");
			priceLabel2.setTextSize(12);

			// The string "false" and the empty string both mean the bonus has no end date, and the
			// line is left blank. A null end date throws here.
			if(!dataBonusEndDates[i].equals("false") && 
					!dataBonusEndDates[i].equals("")) {
				fechaTxt2.setText("(Hasta "+dataBonusEndDates[i]+")");
			} else {
				fechaTxt2.setText("");
			}

			fechaTxt2.setTextSize(10);
			// Fixed width of 18 digits at the small size, so every date line takes the same width
			// whatever its text.
			fechaTxt2.setWidth((int)fechaTxt2.getPaint().measureText("000000000000000000"));

			priceCol.setGravity(Gravity.RIGHT);
			rowText.setGravity(Gravity.LEFT);

			// With wrap-content widths, spare row width is split 1:2 between the name column and
			// the price column.
			params   = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			prParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);

			bonoCol.setOrientation(LinearLayout.VERTICAL);

			bonoCol.addView(rowText);
			bonoCol.addView(fechaTxt2);
			priceCol.addView(priceLabel2);

			bonoCol.setLayoutParams(params);
			priceCol.setLayoutParams(prParams);

			rowLine.addView(bonoCol);
			rowLine.addView(priceCol);

			bonosDatosContainer.addView(rowLine);

		}


	}

	/**
	 * Call stopAnimation before starting again. Only the timer last stored in animacionTimer can
	 * be cancelled.
	 */
	public void startAnimation() {

		animacionTimer = new Timer();
		createAnimationTask();

		// First frame change after 500 ms, then every 500 ms. The cycle of three images repeats
		// every 1500 ms.
		animacionTimer.schedule(animacionTask,500, 500);

	}

	/**
	 * Stores the flag app-wide in GlobalClass, where isConectado reads it back. Needs the fragment
	 * attached, or getActivity() is null.
	 */
	public void setAvisoVisible(Boolean visible) {

		((GlobalClass)this.getActivity().getApplicationContext()).setDataLoaded(visible);

	}

	/**
	 * Allocates the key and value arrays for one request type. It fills the key arrays with
	 * preference names made of a prefix plus indexes. The matching count field must be set first;
	 * 0 gives empty arrays and a negative count throws NegativeArraySizeException. Unknown types
	 * change nothing.
	 */
	public void initArraysForType(Integer type) {

		int i = 0;

		switch(type) {

		case 1:  // case CLIENT

			phoneKeys          = new String[lineCount];         // Telefono
			clientKeys         = new String[lineCount];         // cliente
			nameKeys           = new String[lineCount];         // Nombre
			dniKeys            = new String[lineCount];         // DNI
			startDateKeys      = new String[lineCount];         // Fecha Alta
			tariffTypeKeys     = new String[lineCount];         // TipoTarifa
			tariffNameKeys     = new String[lineCount];         // NombreTarifa
			tariffCodeKeys     = new String[lineCount];         // SiglasTarifa
			dataUsedKeys       = new String[lineCount];         // Datos
			dataTotalKeys      = new String[lineCount];         // Datos total
			callsUsedKeys      = new String[lineCount];         // Llamadas
			callsTotalKeys     = new String[lineCount];         // Llamadas total
			smsUsedKeys        = new String[lineCount];         // SMS
			smsTotalKeys       = new String[lineCount];         // SMS total
			bonusFieldKeys     = new String[lineCount];         // campo bonos
			callsMonthPriceKeys = new String[lineCount];        // precio mes llamadas
			dataMonthPriceKeys = new String[lineCount];         // precio mes datos
			smsMonthPriceKeys  = new String[lineCount];         // precio mes SMS
            
			tariffAmountKeys   = new String[lineCount];         // importe tarifa
			smsAmountKeys      = new String[lineCount];         // importe sms tarifa
			callSetupKeys      = new String[lineCount];         // establecimiento
			minutesAmountKeys  = new String[lineCount];         // importe minutos

		for(i=0;i<lineCount;i++) {

			phoneKeys[i]      = "Telefono" + i;
			clientKeys[i]     = "cliente" + i;
			nameKeys[i]       = "Nombre" + i;
			dniKeys[i]        = "DNI" + i;
			startDateKeys[i]  = "FechaAlta" + i;
			tariffTypeKeys[i] = "TipoTarifa" + i;
			tariffNameKeys[i] = "NombreTarifa" + i;
			tariffCodeKeys[i] = "SiglasTarifa" + i;

			tariffAmountKeys[i]  = "Tarifaimporte" + i;
			smsAmountKeys[i]     = "SMSimporte" + i;
			callSetupKeys[i]     = "establecimiento" + i;
			minutesAmountKeys[i] = "Minutosimporte" + i;

			dataUsedKeys[i]   = "DatosCons" + i;
			dataTotalKeys[i]  = "DatosTOT" + i;
			callsUsedKeys[i]  = "LlamadasCons" + i;
			callsTotalKeys[i] = "LlamadasTOT" + i;
			smsUsedKeys[i]    = "SMSCons" + i;
			smsTotalKeys[i]   = "SMSTOT" + i;
			bonusFieldKeys[i] = "CampoBonos" + i;

			callsMonthPriceKeys[i] = "Llamadaspreciomes" + i;
			dataMonthPriceKeys[i]  = "Datospreciomes" + i;

			smsMonthPriceKeys[i]   = "SMSpreciomes" + i;
		}

		// Value arrays are only allocated here; their slots stay null until filled elsewhere.
		dataConsumedKb   = new Integer[lineCount];
		bonusCodes       = new String[lineCount];
		bonusRemaining   = new Integer[lineCount];
		bonusLabels      = new String[lineCount];
		bonusDetails     = new String[lineCount];
		lineDates        = new String[lineCount];
		cdrVolumes       = new Integer[lineCount];
		callsMonthPrices = new String[lineCount];
		dataMonthPrices  = new String[lineCount];
		smsMonthPrices   = new String[lineCount];
		cdrTimes         = new Integer[lineCount];
		cdrNumbers       = new String[lineCount];
		cdrTypes         = new String[lineCount];
		bonosIdsA        = new Integer[lineCount];
		bonosIdsC        = new Integer[lineCount];
		activeFlags      = new Boolean[lineCount];
		
		break;

		case 2:  // case BONOS 

			bonoIdKeys   = new String[numBonos];
			bonoTypeKeys = new String[numBonos];
			bonoIds      = new Integer[numBonos];
			bonoTipos    = new String[numBonos];

		for(i=0;i<numBonos;i++) {

			bonoIdKeys[i]   =  "IDBono"   + selectedLine +  i;
			bonoTypeKeys[i] =  "TipoBono" + selectedLine +  i;

		}
		break;


		// Only allocates arrays, sized by activeTabIndex. No key names are built for this type.
		case 3:

			fechaKeys          = new String[activeTabIndex];
			consumoKeys        = new String[activeTabIndex];
			destinoKeys        = new String[activeTabIndex];
			consumoHoras       = new String[activeTabIndex];
			consumoDuraciones  = new String[activeTabIndex];
			consumoImportes    = new String[activeTabIndex];
			smsDestinoKeys     = new String[activeTabIndex];
			bonosDatosIds      = new String[activeTabIndex];

			bonosVozIdsB       = new Integer[activeTabIndex];
			bonosVozIdsC       = new Integer[activeTabIndex];
			destinosLlamadas   = new String[activeTabIndex];
			destinosSms        = new String[activeTabIndex];

			importesLlamadas   = new String[activeTabIndex];
			importesConexiones = new String[activeTabIndex];
			importesSms        = new String[activeTabIndex];

			break;

		case 4:

			promoUrlKeys         = new String[numPromociones];
			promoImageKeys       = new String[numPromociones];
			promoDescriptionKeys = new String[numPromociones];
			promoNameKeys        = new String[numPromociones];
			promoUrls            = new String[numPromociones];
			promoImages          = new String[numPromociones];
			promoDescriptions    = new String[numPromociones];
			promoNames           = new String[numPromociones];
			promoTargets         = new String[numPromociones];

		for(i=0;i<numPromociones;i++) {

			promoUrlKeys[i]         = "urlProm"         + i;
			promoNameKeys[i]        = "nombreProm"      + i;
			promoDescriptionKeys[i] = "descripcionProm" + i;
			promoImageKeys[i]       = "imagenProm"      + i;
		}

		break;

		case 5:

			consumoTotalKeys           = new String[lineCount];
			dataMonthPriceHistoryKeys  = new String[lineCount];
			callsMonthPriceHistoryKeys = new String[lineCount];
			smsMonthPriceHistoryKeys   = new String[lineCount];
			consumoTotales             = new String[lineCount];
			dataMonthPricesHistory     = new String[lineCount];
			callsMonthPricesHistory    = new String[lineCount];
			smsMonthPricesHistory      = new String[lineCount];

		for(i=0;i<lineCount;i++) {

			consumoTotalKeys[i]           = "ConsumoTotal" + i;
			dataMonthPriceHistoryKeys[i]  = "DatospreciomesH" + i;
			callsMonthPriceHistoryKeys[i] = "LlamadaspreciomesH" + i;
			smsMonthPriceHistoryKeys[i]   = "SMSpreciomesH" + i;
		}

		break;

		// Writes into the key arrays allocated by case 1 without reallocating them. Case 1 must
		// have run with the same or a larger lineCount, or this throws.
		case 11:

			tariffAmounts    = new String[lineCount];
			smsAmounts       = new String[lineCount];
			callSetupAmounts = new String[lineCount];
			minutesAmounts   = new String[lineCount];

		for(i=0;i<lineCount;i++) {

			tariffAmountKeys[i]  = "Tarifaimporte" + i;
			smsAmountKeys[i]     = "SMSimporte" + i;
			callSetupKeys[i]     = "establecimiento" + i;
			minutesAmountKeys[i] = "Minutosimporte" + i;
			
		}
		
		bonosVozIdsAux = new Integer[lineCount];
		
		bonosIdsB      = new Integer[lineCount];
		smsTotal       = new Integer[lineCount];
		
		break;
        
		case 12:  // case TARIFAS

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

		cdrDestinations = new String[numTarifas];
		cdrDescriptions = new String[numTarifas];
		cdrStatuses     = new String[numTarifas];
		cdrCodes        = new String[numTarifas];

		break;

		case 22:  // case BONOSA

			bonoATypeKeys = new String[bonoACount];
			bonoAValues   = new String[bonoACount];

		for(i=0;i<bonoACount;i++) {

			bonoATypeKeys[i] =  "tipoBonoA" + selectedLine +  i;

		}

		break;

		// Tariff keys for the selected line, counted by bonusUsed. The three total keys hold one
		// value per line.
		case 51:  // case TARIFAS CDRH

			cdrhTariffNameKeys   = new String[bonusUsed];
			cdrhTariffAmountKeys = new String[bonusUsed];
			cdrhTariffStartKeys  = new String[bonusUsed];

			cdrhDataTotalKey  = "DatosTotalCDRH"    + selectedLine;
			cdrhCallsTotalKey = "LlamadasTotalCDRH" + selectedLine;
			cdrhSmsTotalKey   = "SMSTotalCDRH"      + selectedLine;

		for(i=0;i<bonusUsed;i++) {

			cdrhTariffNameKeys[i]   =  "nombreTarifaCDRH"     + selectedLine +  i;
			cdrhTariffAmountKeys[i] =  "importeTarifaCDRH"   + selectedLine +  i;
			cdrhTariffStartKeys[i]  =  "fechaAltaTarifaCDRH" + selectedLine +  i;

		}

		cdrhRateNames  = new String[bonusUsed];
		cdrhRatePrices = new String[bonusUsed];
		cdrhRateEnd    = new String[bonusUsed];
		break;

		case 52: // case BONOS CDRH

			cdrhBonusTypeKeys = new String[cdrhBonusCount];
			cdrhBonusTypes    = new String[cdrhBonusCount];
			
		for(i=0;i<cdrhBonusCount;i++) {

			cdrhBonusTypeKeys[i] =  "tipoBonoCDRH" + selectedLine +  i;

		}

		break;

		case 221: // case BONOS VOZ

			voiceBonusNameKeys   = new String[voiceBonusCount];
			voiceBonusPriceKeys  = new String[voiceBonusCount];
			voiceBonusStartKeys  = new String[voiceBonusCount];
			voiceBonusEndKeys    = new String[voiceBonusCount];

			voiceBonusNames      = new String[voiceBonusCount];
			voiceBonusPrices     = new String[voiceBonusCount];
			voiceBonusStartDates = new String[voiceBonusCount];
			voiceBonusEndDates   = new String[voiceBonusCount];

		for(i=0;i<voiceBonusCount;i++) {

			voiceBonusNameKeys[i]  =  "nombreBonoVoz" + selectedLine +  i;
			voiceBonusPriceKeys[i] =  "PVPBonoVoz"    + selectedLine +  i;
			voiceBonusStartKeys[i] =  "fechaAltaBonoVoz" + selectedLine +  i;
			voiceBonusEndKeys[i]   =  "fechafinBonoVoz" + selectedLine +  i;

		}

		break;

		case 222: // case BONOS DATOS

			dataBonusNameKeys   = new String[dataBonusCount];
			dataBonusPriceKeys  = new String[dataBonusCount];
			dataBonusStartKeys  = new String[dataBonusCount];
			dataBonusEndKeys    = new String[dataBonusCount];

			dataBonusNames      = new String[dataBonusCount];
			dataBonusPrices     = new String[dataBonusCount];
			dataBonusStartDates = new String[dataBonusCount];
			dataBonusEndDates   = new String[dataBonusCount];

		for(i=0;i<dataBonusCount;i++) {

			dataBonusNameKeys[i]  =  "nombreBonoDatos" + selectedLine +  i;
			dataBonusPriceKeys[i] =  "PVPBonoDatos" + selectedLine +  i;
			dataBonusStartKeys[i] =  "fechaAltaBonoDatos" + selectedLine +  i;
			dataBonusEndKeys[i]   =  "fechafinBonoDatos" + selectedLine +  i;

		}

		break;

		case 521:

			cdrhVoiceBonusNameKeys   = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusPriceKeys  = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusStartKeys  = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusEndKeys    = new String[cdrhVoiceBonusCount];

			cdrhVoiceBonusNames      = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusPrices     = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusStartDates = new String[cdrhVoiceBonusCount];
			cdrhVoiceBonusEndDates   = new String[cdrhVoiceBonusCount];

		for(i=0;i<cdrhVoiceBonusCount;i++) {

			cdrhVoiceBonusNameKeys[i]  =  "nombreBonoVozCDRH" + selectedLine +  i;
			cdrhVoiceBonusPriceKeys[i] =  "PVPBonoVozCDRH"    + selectedLine +  i;
			cdrhVoiceBonusStartKeys[i] =  "fechaAltaBonoVozCDRH" + selectedLine +  i;
			cdrhVoiceBonusEndKeys[i]   =  "fechafinBonoVozCDRH" + selectedLine +  i;

		}

		break;

		case 522:

			cdrhDataBonusNameKeys   = new String[cdrhDataBonusCount];
			cdrhDataBonusPriceKeys  = new String[cdrhDataBonusCount];
			cdrhDataBonusStartKeys  = new String[cdrhDataBonusCount];
			cdrhDataBonusEndKeys    = new String[cdrhDataBonusCount];

			cdrhDataBonusNames      = new String[cdrhDataBonusCount];
			cdrhDataBonusPrices     = new String[cdrhDataBonusCount];
			cdrhDataBonusStartDates = new String[cdrhDataBonusCount];
			cdrhDataBonusEndDates   = new String[cdrhDataBonusCount];

		for(i=0;i<cdrhDataBonusCount;i++) {

			cdrhDataBonusNameKeys[i]  =  "nombreBonoDatosCDRH" + selectedLine +  i;
			cdrhDataBonusPriceKeys[i] =  "PVPBonoDatosCDRH"    + selectedLine +  i;
			cdrhDataBonusStartKeys[i] =  "fechaAltaBonoDatosCDRH" + selectedLine +  i;
			cdrhDataBonusEndKeys[i]   =  "fechafinBonoDatosCDRH" + selectedLine +  i;

		}

		break;

		default:
			break;

		}

	}

	/**
	 * Safe to call when no animation is running. Clearing the field lets the next startAnimation
	 * create a fresh timer, since a cancelled Timer cannot be scheduled again.
	 */
	public void stopAnimation() {

		if(animacionTimer!=null) {

			animacionTimer.cancel();
			animacionTimer=null;

		}

	}

	/**
	 * Stores the value through GlobalClass.setCurrentMonth, so it is shared across the
	 * application.
	 */
	public void setSelectedLinea(Integer linea) {

		((GlobalClass)this.getActivity().getApplicationContext()).setCurrentMonth(linea);

	}

	/**
	 * Builds a task that shows one loading image per tick. It only prepares the task;
	 * startAnimation schedules it.
	 */
	public void createAnimationTask() {

		animacionTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread; views may only be changed on the
				// handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {

						// cycles the three loading images
						switch(frameIndex){
						case 0:
							bannerImage.setVisibility(View.VISIBLE);
							arrowImage.setVisibility(View.INVISIBLE);
							load3Image.setVisibility(View.INVISIBLE);
							break;

						case 1:
							bannerImage.setVisibility(View.INVISIBLE);
							arrowImage.setVisibility(View.VISIBLE);
							load3Image.setVisibility(View.INVISIBLE);
							break;

						case 2:
							bannerImage.setVisibility(View.INVISIBLE);
							arrowImage.setVisibility(View.INVISIBLE);
							load3Image.setVisibility(View.VISIBLE);
							break;

						default:
							break;

						}
						
						// Wraps to 0 after 2, so the images cycle 0, 1, 2, 0, …
						frameIndex++;

						if(frameIndex==3) 
							frameIndex=0;
							
					}
				});
			}
		};

	}

	public void setSelectedTarifa(Integer anyo) {

		((GlobalClass)this.getActivity().getApplicationContext()).setStartYear(anyo);

	}

	/**
	 * Returns the flag last set by setAvisoVisible. Needs the fragment attached.
	 */
	public Boolean isConectado() {

		return ((GlobalClass)this.getActivity().getApplicationContext()).getDataLoaded();

	}

	public Integer getSelectedLinea() {

		return ((GlobalClass)this.getActivity().getApplicationContext()).getCurrentMonth();

	}

	/**
	 * Reads the current year held by GlobalClass.
	 */
	public Integer getSelectedTarifa() {

		return ((GlobalClass)this.getActivity().getApplicationContext()).getCurrentYear();

	}

    @Override
	public void onConfigurationChanged(Configuration evt) {

		super.onConfigurationChanged(evt);

	}

    /**
     * Handles a pick from the lines menu: switches the screen to the chosen line, shows the
     * loading state, reloads and saves the choice.
     */
    @Override
	public boolean onContextItemSelected(MenuItem item){
        
		// Menu item ids start at 1, and cdrVolumes maps each id back to the real line index set in
		// onCreateContextMenu.
		selectedLine = cdrVolumes[item.getItemId()-1];

		Log.d("TARIFA linea 797","num_linea vale: "+selectedLine);

		// The chosen line's texts go to the back button, footer and header fields before the old
		// views are cleared.
		this.backButton.setText(bonusCodes[selectedLine]);
		footerText.setText(bonusCodes[selectedLine]);
		emptyMessageText.setText(bonusLabels[selectedLine]);
		dniNumberText.setText(bonusDetails[selectedLine]);

		// The line's bonoAIds and anyosAltaLinea values become the app-wide selection through
		// GlobalClass.
		this.setSelectedLinea(bonoAIds[selectedLine]);
		this.setSelectedTarifa(anyosAltaLinea[selectedLine]);

		getActivity().invalidateOptionsMenu (); // call onCreateOptionsMenu()

		requestType   = 1;                           // set to know the task to do
        
		resumenContainer.removeAllViewsInLayout();     // clean previously generated elements
		dataBonusLayout.removeAllViewsInLayout();
		tarifasContainer.removeAllViewsInLayout();
        bonosDatosContainer.removeAllViewsInLayout();

		// The action bar and the list are hidden while loading, and only the back button and
		// header stay visible.
		getActivity().getActionBar().hide();

		mainScroll.setVisibility(View.INVISIBLE);
		lineasLayout.setVisibility(View.INVISIBLE);
		backButton2.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.VISIBLE);

		// The animation starts before loadData so the loading images show while data is fetched.
		startAnimation();

		loadData();
        
		// The chosen line index is kept under "Linea" in the private "IONConf" preferences.
		prefs  = getActivity().getSharedPreferences("IONConf", android.content.Context.MODE_PRIVATE);
		editor = prefs.edit();

		editor.putInt("Linea",selectedLine);
		// commit() writes synchronously and returns only after the value is stored.
		editor.commit();

		return true;

	}

    /**
     * Builds the lines menu from the lines whose start is not after the current month and year.
     * Item ids are kept consecutive from 1 and cdrVolumes is filled with the matching line
     * indexes.
     */
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.menu_lineas, menu);
		// The inflated resource items are dropped. Only the items added below remain.
		menu.clear();
		
		int itemNumber = 0;

		for(int i=0;i<lineCount;i++) {
			
			Log.d("FALLOMENU","AnyoAlta "+i+": "+anyosAltaLinea[i]+" Anyo: "+anyoActual);
			
			// A line that started in an earlier year is always listed. Unboxing throws if its
			// start year is null.
			if(anyosAltaLinea[i]<anyoActual) {					
					menu.add(0, i+1-itemNumber, 0,  bonusCodes[i]).setIcon(R.drawable.boton_style);
					cdrVolumes[i-itemNumber]=i;					
			} else {
				// Same-year lines are listed only if their month is not after mesActual. Integer
				// values are compared with equals because == on boxed values compares references.
				// Lines starting in a later year are skipped.
				if(bonoAIds[i]<=mesActual && anyoActual.equals(anyosAltaLinea[i])) {
					menu.add(0, i+1-itemNumber, 0,  bonusCodes[i]).setIcon(R.drawable.boton_style);
					cdrVolumes[i-itemNumber]=i;
				}
				else
					itemNumber = itemNumber + 1;
			}
		}    
		
		// With exactly one listed line there is nothing to choose, so the menu is left empty.
		if((lineCount - itemNumber)==1) {
			menu.clear();
		}

	}

}
