/*
 * Signs the user in against a SOAP web service, then downloads the account's lines, tariffs,
 * bonuses and this month's usage records, saves them in the "IONConf" preferences and opens
 * MainActivity. A login click sets step to 0 and calls runStep, which starts a SoapTask. The
 * task's doRequest sends the call for that step on a background thread, parses the reply into
 * shared arrays and writes preferences. onResult then advances step and calls runStep again. Calls
 * must run one after another because step and the arrays are shared fields. A false result stops
 * the chain and shows the form again.
 */
package desarrollo.airenetworks.movisur;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps every parsed value in fields rather than locals because later steps read what earlier ones
 * stored. Step 2 matches against lineRates from step 1, and steps 3 and 4 send rateSiglasByLine
 * from step 2.
 */
public class login extends Activity {
	// Declaramos las variables a usar en el activity
	// Elementos de la pantalla login.xml
	private RelativeLayout imageLayout;
	private RelativeLayout mainLayout;
	private Button loginButton;
	private Button registerButton;
	private Button forgotPassButton;
	private EditText userInput;
	private EditText passInput;
	private CheckBox passCheckBox;
	private LinearLayout loadingLayout;
	private ImageView loadFrame1;
	private ImageView loadFrame2;
	private ImageView loadFrame3;
	// Definimos las variables de comunicacion con el WS
	private String logTag = "Login";
	/**
	 * Copy of the remember checkbox. onCreate loads it from "recordar", progress code 10 re-reads
	 * it from the checkbox when a login call starts, and clearPreferences uses it to decide
	 * whether the password is kept on exit.
	 */
	private Boolean rememberMe = false;
	/**
	 * Position in the request chain. runStep uses it to choose the call, doRequest to choose the
	 * request fields and the parser, onResult to choose the next step, and onProgressUpdate to
	 * choose the message. The background thread and the UI thread both write it, which holds only
	 * while a single task is running.
	 */
	private Integer step = 0;
	/**
	 * Index of the line whose tariff, bonuses and call records steps 2 to 9 fetch; it is also
	 * saved as "Linea". This class never assigns it after the initializer.
	 */
	private Integer lineIndex = 0;
	/**
	 * Number of children in the getLineas reply; sizes every array that prepareArrays(1) creates.
	 */
	private Integer lineCount = 0;
	/**
	 * Number of promotion entries; sizes the group 4 arrays.
	 */
	private Integer promoCount = 0;
	/**
	 * Number of usage records in the current getCDR reply; sizes the group 3 arrays and is saved
	 * as the record count.
	 */
	private Integer connectionCount = 0;
	// Definimos las variables de la animacion
	private Integer frameIndex = 0;
	private TimerTask animTask = null;
	private Timer animTimer = null;
	/**
	 * Created by the field initializer on the main thread, so Runnables posted from the timer
	 * thread run where views may be changed.
	 */
	private Handler uiHandler = new Handler();
	// Definimos las variables SOAP
	private String userName = null;
	private String password = null;
	/**
	 * Read from "testeo" and "imagenPrueba" in onCreate and passed as the first two task
	 * parameters, which fill the "user" and "pass" fields of every request.
	 */
	private String testMode = null;
	private String testImage = null;
	/**
	 * Filled by the step 0 parser and saved as "Email" and "TipoDNI" when step 0 succeeds.
	 */
	private String email = null;
	private Integer docType = 0;
	/**
	 * Current month (1 to 12) and year, set in onCreate and sent with the usage-record requests of
	 * steps 7 to 9.
	 */
	private Integer month = 0;
	private Integer year = 0;
	// Definimos los abstractos de las Keys a usar en el shared
	private String[] phoneKeys = null;
	private String[] clientKeys = null;
	private String[] nameKeys = null;
	private String[] dniKeys = null;
	private String[] signupDateKeys = null;
	private String[] rateTypeKeys = null;
	private String[] rateNameKeys = null;
	private String[] rateSiglasKeys = null;
	/**
	 * Single key holding the size of the tariff history of the line being parsed, e.g.
	 * "numTarifas0".
	 */
	private String tariffCountKey = null;
	private String[] tariffNameKeys = null;
	private String[] tariffAmountKeys = null;
	private String[] tariffStartKeys = null;
	private String[] tariffEndKeys = null;
	private String[] bonusATypeKeys = null;
	private String[] voiceBonusNameKeys = null;
	private String[] dataBonusNameKeys = null;
	private String[] voiceBonusPvpKeys = null;
	private String[] dataBonusPvpKeys = null;
	private String[] voiceBonusStartKeys = null;
	private String[] dataBonusStartKeys = null;
	private String[] voiceBonusEndKeys = null;
	private String[] dataBonusEndKeys = null;
	/**
	 * Key under which the bonus count of a line is saved, e.g. "NumBonos0"; steps 3 and 4 read the
	 * same name back.
	 */
	private String bonusCountKey = null;
	private String[] bonusIdKeys = null;
	private String[] bonusTypeKeys = null;
	private String[] bonusFlagKeys = null;
	private String[] dataConsKeys = null;
	private String[] callConsKeys = null;
	private String[] smsConsKeys = null;
	private String[] dataTotKeys = null;
	private String[] callTotKeys = null;
	private String[] smsTotKeys = null;
	private String[] connDateKeys = null;
	private String[] connConsKeys = null;
	private String[] callDestKeys = null;
	private String[] smsDestKeys = null;
	private String[] callPriceMonKeys = null;
	private String[] dataPriceMonKeys = null;
	private String[] smsPriceMonKeys = null;
	private String[] rateImportKeys = null;
	private String[] smsImportKeys = null;
	private String[] establishmentKeys = null;
	private String[] minutesImportKeys = null;
	private String[] callPriceKeys = null;
	private String[] dataPriceKeys = null;
	private String[] smsPriceKeys = null;
	private String[] promoUrlKeys = null;
	private String[] promoNameKeys = null;
	private String[] promoImageKeys = null;
	private String[] promoDescKeys = null;
	// Definimos las variables para el manejo de las Preferences
	private SharedPreferences prefs = null;
	public SharedPreferences.Editor prefEditor = null;
	// Definimos los arrays con los datos del usuario
	private String[] linePhones = null;
	private Integer[] lineClients = null;
	private String[] lineNames = null;
	private String[] lineDnis = null;
	private String[] lineDates = null;
	private Integer[] lineRates = null;
	private String[] rateNamesByLine = null;
	private String[] rateSiglasByLine = null;
	/**
	 * Size of the tariff history of the line being parsed; sizes group 12.
	 */
	private Integer tariffCount = 0;
	private String[] tariffNames = null;
	private String[] tariffPvps = null;
	private String[] tariffStarts = null;
	private String[] tariffEnds = null;
	/**
	 * Counts for the bonus history of one line: all entries, then those of type "V" and type "D";
	 * they size groups 22, 221 and 222.
	 */
	private Integer bonusCount = 0;
	private Integer voiceBonusCount = 0;
	private Integer dataBonusCount = 0;
	private String[] bonusTypes = null;
	private String[] voiceBonusDescs = null;
	private String[] dataBonusDescs = null;
	private String[] voiceBonusPvps = null;
	private String[] dataBonusPvps = null;
	private String[] voiceBonusStarts = null;
	private String[] dataBonusStarts = null;
	private String[] voiceBonusEnds = null;
	private String[] dataBonusEnds = null;
	/**
	 * Whether each line's reply had a "bonos" element; after step 2 it decides between the bonus
	 * steps 3 and 4 and jumping to step 7.
	 */
	private Boolean[] hasBonus = null;
	/**
	 * Boxed and null until step 1 sets it. prepareArrays(2) unboxes it, so group 2 can only be
	 * built after that.
	 */
	private Integer bonusTotal = null;
	private Integer[] bonusIds = null;
	private String[] bonusTypesPerLine = null;
	private Integer[] dataMegas = null;
	private Integer[] seconds = null;
	private Integer[] smsCounts = null;
	private Integer[] dataTotals = null;
	private Integer[] minuteTotals = null;
	private Integer[] smsTotals = null;
	private String[] voiceConsumption = null;
	private String[] dataConsumption = null;
	private String[] smsConsumption = null;
	private String[] rateImports = null;
	private String[] smsImports = null;
	private String[] establishmentImports = null;
	private String[] minuteImports = null;
	private String[] connDates = null;
	private Integer[] connMegas = null;
	private Integer[] connSeconds = null;
	private String[] connDestinations = null;
	private String[] smsDestinations = null;
	private String[] connPrices = null;
	private String[] dataPrices = null;
	private String[] smsPrices = null;
	private String[] promoImages = null;
	private String[] promoDescs = null;
	private String[] promoNames = null;
	private String[] promoUrls = null;
	private String[] promoListKeys = null;

	/**
	 * Each case creates a new SoapTask because an AsyncTask instance can execute only once. The
	 * parameters are testMode, testImage, userName and password, then the operation name that
	 * doRequest switches on. Bonus and usage steps add a sixth value that becomes "tipo_bono" or
	 * "tipo_servicio". A step value with no case starts nothing, which ends the chain.
	 */
	private void runStep() {
		switch (step) {
		case 0:
			// Hacemos el login en OV con el el WS
			new SoapTask().execute(testMode, testImage, userName, password, "autentica_ov");
			break;
		case 1:
			// Conseguimos los datos de usuario
			new SoapTask().execute(testMode, testImage, userName, password, "getLineas");
			break;
		case 2:
			// Obtenemos datos Tarifario
			new SoapTask().execute(testMode, testImage, userName, password, "getTarifas");
			break;
		case 3:
			// Vemos los Bonos de la linea activa
			new SoapTask().execute(testMode, testImage, userName, password, "getBonos", "VOZ");
			break;
		case 4:
			// Vemos los Bonos de la linea activa
			new SoapTask().execute(testMode, testImage, userName, password, "getBonos", "DATOS");
			break;
		case 7:
			// Obtenemos datos conexiones de la linea activa
			new SoapTask().execute(testMode, testImage, userName, password, "getCDR", "DATOS");
			break;
		case 8:
			// Obtenemos datos llamadas de la linea activa
			new SoapTask().execute(testMode, testImage, userName, password, "getCDR", "VOZ");
			break;
		case 9:
			// Obtenemos datos SMS de la linea activa
			new SoapTask().execute(testMode, testImage, userName, password, "getCDR", "SMS");
			break;
		case 10:
			// Lanzamos la pantalla inicial
			stopAnimation();
			startActivity(new Intent(login.this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Calls stop first so repeated logins never leave two timers running. A new task is needed
	 * because a TimerTask cannot be scheduled twice. The first frame appears after 500 ms and then
	 * changes every 500 ms.
	 */
	public void startAnimation() {
		stopAnimation();
		animTimer = new Timer();
		createAnimationTask();
		animTimer.schedule(animTask, 500, 500);
	}

	/**
	 * Allocates the arrays of one group, sized from a count field that must already be set. Group
	 * 1 uses lineCount, 2 bonusTotal, 3 connectionCount, 4 promoCount, 12 tariffCount, 22
	 * bonusCount, 221 voiceBonusCount and 222 dataBonusCount. Each call replaces the earlier
	 * arrays of that group, so the values of the previous line or fetch are dropped from memory,
	 * though not from preferences.
	 */
	public void prepareArrays(Integer group) {
		switch (group) {
		// Grupo 1: Creamos los array con la informacion de cada linea
		case 1:
			phoneKeys = new String[lineCount];
			clientKeys = new String[lineCount];
			nameKeys = new String[lineCount];
			dniKeys = new String[lineCount];
			rateTypeKeys = new String[lineCount];
			rateNameKeys = new String[lineCount];
			rateSiglasKeys = new String[lineCount];
			signupDateKeys = new String[lineCount];
			callPriceMonKeys = new String[lineCount];
			dataPriceMonKeys = new String[lineCount];
			smsPriceMonKeys = new String[lineCount];
			rateImportKeys = new String[lineCount];
			smsImportKeys = new String[lineCount];
			establishmentKeys = new String[lineCount];
			minutesImportKeys = new String[lineCount];
			dataConsKeys = new String[lineCount];
			dataTotKeys = new String[lineCount];
			callConsKeys = new String[lineCount];
			callTotKeys = new String[lineCount];
			smsConsKeys = new String[lineCount];
			smsTotKeys = new String[lineCount];
			bonusFlagKeys = new String[lineCount];
			// Creamos los array de datos de cada linea
			linePhones = new String[lineCount];
			lineClients = new Integer[lineCount];
			lineNames = new String[lineCount];
			lineDnis = new String[lineCount];
			lineRates = new Integer[lineCount];
			rateNamesByLine = new String[lineCount];
			rateSiglasByLine = new String[lineCount];
			lineDates = new String[lineCount];
			voiceConsumption = new String[lineCount];
			dataConsumption = new String[lineCount];
			smsConsumption = new String[lineCount];
			rateImports = new String[lineCount];
			smsImports = new String[lineCount];
			establishmentImports = new String[lineCount];
			minuteImports = new String[lineCount];
			dataMegas = new Integer[lineCount];
			dataTotals = new Integer[lineCount];
			seconds = new Integer[lineCount];
			minuteTotals = new Integer[lineCount];
			smsCounts = new Integer[lineCount];
			smsTotals = new Integer[lineCount];
			hasBonus = new Boolean[lineCount];
			// Each key is a fixed prefix followed by the line index; with lineCount 2 the phone
			// keys are "Telefono0" and "Telefono1".
			for (int i = 0; i < lineCount; i++) {
				phoneKeys[i] = "Telefono" + i;
				clientKeys[i] = "cliente" + i;
				nameKeys[i] = "Nombre" + i;
				dniKeys[i] = "DNI" + i;
				rateTypeKeys[i] = "TipoTarifa" + i;
				rateNameKeys[i] = "NombreTarifa" + i;
				rateSiglasKeys[i] = "SiglasTarifa" + i;
				signupDateKeys[i] = "FechaAlta" + i;
				callPriceMonKeys[i] = "Llamadaspreciomes" + i;
				dataPriceMonKeys[i] = "Datospreciomes" + i;
				smsPriceMonKeys[i] = "SMSpreciomes" + i;
				rateImportKeys[i] = "Tarifaimporte" + i;
				smsImportKeys[i] = "SMSimporte" + i;
				establishmentKeys[i] = "establecimiento" + i;
				minutesImportKeys[i] = "Minutosimporte" + i;
				dataConsKeys[i] = "DatosCons" + i;
				dataTotKeys[i] = "DatosTOT" + i;
				callConsKeys[i] = "LlamadasCons" + i;
				callTotKeys[i] = "LlamadasTOT" + i;
				smsConsKeys[i] = "SMSCons" + i;
				smsTotKeys[i] = "SMSTOT" + i;
				bonusFlagKeys[i] = "CampoBonos" + i;
			}
			break;
		// Grupo 2: Creamos los array de bonos de una linea concreta, se recrean para cada linea
		case 2:
			// Only allocates; the step 1 parser and the steps 3 and 4 parser fill the key names
			// themselves from the line and bonus indexes.
			bonusIdKeys = new String[bonusTotal];
			bonusTypeKeys = new String[bonusTotal];
			bonusIds = new Integer[bonusTotal];
			bonusTypesPerLine = new String[bonusTotal];
			break;
		// Grupo 3: Creamos los array para los datos de las conexiones de una linea concreta
		case 3:
			// Only allocates; the parser assigns key names per record because the prefixes differ
			// between data, call and SMS records.
			connDateKeys = new String[connectionCount];
			connConsKeys = new String[connectionCount];
			callDestKeys = new String[connectionCount];
			callPriceKeys = new String[connectionCount];
			dataPriceKeys = new String[connectionCount];
			smsPriceKeys = new String[connectionCount];
			smsDestKeys = new String[connectionCount];
			connDates = new String[connectionCount];
			connMegas = new Integer[connectionCount];
			connSeconds = new Integer[connectionCount];
			connDestinations = new String[connectionCount];
			connPrices = new String[connectionCount];
			dataPrices = new String[connectionCount];
			smsPrices = new String[connectionCount];
			smsDestinations = new String[connectionCount];
			break;
		// Grupo 4: Creamos los array para almacenar las promociones de OV
		case 4:
			promoUrlKeys = new String[promoCount];
			promoNameKeys = new String[promoCount];
			promoDescKeys = new String[promoCount];
			promoImageKeys = new String[promoCount];
			promoListKeys = new String[promoCount];
			promoImages = new String[promoCount];
			promoDescs = new String[promoCount];
			promoNames = new String[promoCount];
			promoUrls = new String[promoCount];
			promoListKeys = new String[promoCount];
			// Promotion keys carry only the promotion index, e.g. "urlProm0", so they are shared
			// by all lines.
			for (int i = 0; i < promoCount; i++) {
				promoUrlKeys[i] = "urlProm" + i;
				promoNameKeys[i] = "nombreProm" + i;
				promoDescKeys[i] = "descripcionProm" + i;
				promoImageKeys[i] = "imagenProm" + i;
				promoListKeys[i] = "listado_promos" + i;
			}
			break;
			case 12:
				// Creamos los array del historico de tarifas por linea
				tariffNameKeys = new String[tariffCount];
				tariffAmountKeys = new String[tariffCount];
				tariffStartKeys = new String[tariffCount];
				tariffEndKeys = new String[tariffCount];
				tariffNames = new String[tariffCount];
				tariffPvps = new String[tariffCount];
				tariffStarts = new String[tariffCount];
				tariffEnds = new String[tariffCount];
			break;
		// Creamos los array de tipos del historico de Bonos por linea
		case 22:
			bonusATypeKeys = new String[bonusCount];
			bonusTypes = new String[bonusCount];
			for (int i = 0; i < bonusCount; i++) {
				bonusATypeKeys[i] = "tipoBonoA" + lineIndex + i;
			}
			break;
		// Creamos los array del historico de Bonos de voz por linea
		case 221:
			voiceBonusNameKeys = new String[voiceBonusCount];
			voiceBonusPvpKeys = new String[voiceBonusCount];
			voiceBonusStartKeys = new String[voiceBonusCount];
			voiceBonusEndKeys = new String[voiceBonusCount];
			voiceBonusDescs = new String[voiceBonusCount];
			voiceBonusPvps = new String[voiceBonusCount];
			voiceBonusStarts = new String[voiceBonusCount];
			voiceBonusEnds = new String[voiceBonusCount];
			for (int i = 0; i < voiceBonusCount; i++) {
				voiceBonusNameKeys[i] = "nombreBonoVoz" + lineIndex + i;
				voiceBonusPvpKeys[i] = "PVPBonoVoz" + lineIndex + i;
				voiceBonusStartKeys[i] = "fechaAltaBonoVoz" + lineIndex + i;
				voiceBonusEndKeys[i] = "fechafinBonoVoz" + lineIndex + i;
			}
			break;
		// Creamos los array del historico de Bonos de datos por linea
		case 222:
			dataBonusNameKeys = new String[dataBonusCount];
			dataBonusPvpKeys = new String[dataBonusCount];
			dataBonusStartKeys = new String[dataBonusCount];
			dataBonusEndKeys = new String[dataBonusCount];
			dataBonusDescs = new String[dataBonusCount];
			dataBonusPvps = new String[dataBonusCount];
			dataBonusStarts = new String[dataBonusCount];
			dataBonusEnds = new String[dataBonusCount];
			for (int i = 0; i < dataBonusCount; i++) {
				dataBonusNameKeys[i] = "nombreBonoDatos" + lineIndex + i;
				dataBonusPvpKeys[i] = "PVPBonoDatos" + lineIndex + i;
				dataBonusStartKeys[i] = "fechaAltaBonoDatos" + lineIndex + i;
				dataBonusEndKeys[i] = "fechafinBonoDatos" + lineIndex + i;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when no timer exists, so onStop, startAnimation, step 10 and the failure path
	 * can all call it. Cancelling stops future runs; a frame change that was already posted may
	 * still run once.
	 */
	public void stopAnimation() {
		// Paramos la animacion de carga
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
	}

	public void createAnimationTask() {
		// Creamos la tarea que alterna los frames de la animacion
		animTask = new TimerTask() {
			public void run() {
				uiHandler.post(new Runnable() {
					public void run() {
						switch (frameIndex) {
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
						frameIndex++;
						if (frameIndex == 3) {
							frameIndex = 0;
						}
					}
				});
			}
		};
	}

	/**
	 * Runs when the user confirms leaving. The credentials are read before clear() because clear
	 * wipes every key. The clear is committed first, then the user name, the flag and the password
	 * are written back; the password is kept only if remember was set. Passing null to putString
	 * removes the key, so with "recordar" false, "clave" is gone afterwards.
	 */
	public void clearPreferences() {
		// Limpiamos las Preferences manteniendo los datos de acceso
		prefs = getSharedPreferences("IONConf", Context.MODE_PRIVATE);
		userName = prefs.getString("usuario", null);
		password = prefs.getString("clave", null);
		rememberMe = prefs.getBoolean("recordar", false);
		lineCount = prefs.getInt("NumLineas", 0);
		prefEditor = prefs.edit();
		prefEditor.clear().commit();
		prefEditor.putString("usuario", userName);
		prefEditor.putString("clave", rememberMe ? password : null);
		prefEditor.putBoolean("recordar", rememberMe);
		prefEditor.commit();
		Log.d(logTag, "HEMOS BORRADO DATOS " + prefs.getString("DNI0", "nada"));
		Log.d(logTag, "Hemos mantenido " + prefs.getString("usuario", "nada"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Both loading layouts start hidden; onResult shows them only after step 0 succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// Guardamos la definicion de los elementos de la IU
		imageLayout = (RelativeLayout) findViewById(R.id.Relative_Imagen);
		imageLayout.setVisibility(View.INVISIBLE);
		loadingLayout = (LinearLayout) findViewById(R.id.Loadingimg);
		loadFrame1 = (ImageView) findViewById(R.id.Load1);
		loadFrame2 = (ImageView) findViewById(R.id.Load2);
		loadFrame3 = (ImageView) findViewById(R.id.Load3);
		loadingLayout.setVisibility(View.INVISIBLE);
		mainLayout = (RelativeLayout) findViewById(R.id.Relative_mainLogin);
		userInput = (EditText) findViewById(R.id.Etxt_Usuario);
		passInput = (EditText) findViewById(R.id.Etxt_Pass);
		passCheckBox = (CheckBox) findViewById(R.id.Check_pass);
		loginButton = (Button) findViewById(R.id.Btn_login);
		registerButton = (Button) findViewById(R.id.Btn_registro);
		forgotPassButton = (Button) findViewById(R.id.Btn_olvidopass);
		// Pedimos el Mes y ano en curso
		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		Log.d(logTag, "Este es el mes: " + time.month);
		month = (time.month + 1);
		year = time.year;
		Log.d(logTag, "Mes es: " + month + " Ano: " + year);

		// Recuperamos los datos del shared y los ponemos en la IU
		prefs = getSharedPreferences("IONConf", Context.MODE_PRIVATE);
		rememberMe = prefs.getBoolean("recordar", false);
		// Comprobamos si hay que recordar los datos de usuario
		if (rememberMe) {
			// Leemos el shared y ponemos los datos de usuario en la IU
			userName = prefs.getString("usuario", null);
			password = prefs.getString("clave", null);
			userInput.setText(userName);
			passInput.setText(password);
			passCheckBox.setChecked(rememberMe);
		}
		// The test values are read whether or not credentials are remembered, because every
		// request sends them.
		testMode = prefs.getString("testeo", null);
		testImage = prefs.getString("imagenPrueba", null);
		Log.d("LOGIN", "pass WS " + (testImage != null ? "****" : "null"));

		// The background change marks the button as busy; every failure message sets boton_style_1
		// back. The fields are read fresh on each click, and step restarts at 0, so a retry
		// replays the whole chain.
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginButton
						.setBackgroundResource(R.drawable.boton_style);
				userName = userInput.getText().toString();
				password = passInput.getText().toString();
				step = 0;
				runStep();
			}
		});

		// Definimos el listener para el boton de registro
		registerButton.setOnClickListener(new View.OnClickListener() {
			// Opens recuPass with "request" set to "registro" and finishes this screen, so
			// returning here recreates it.
			public void onClick(View v) {
				Intent intent = new Intent(login.this, recuPass.class);
				intent.putExtra("request", "registro");
				startActivity(intent);
				finish();
			}
		});

		// Definimos el listener para el boton de recuperacion de contrasena
		forgotPassButton.setOnClickListener(new View.OnClickListener() {
			// Same as registration but with "request" set to "recuperar".
			public void onClick(View v) {
				Intent intent = new Intent(login.this, recuPass.class);
				intent.putExtra("request", "recuperar");
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Proceso de Backtrack o regreso con botonera
		boolean consumed = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("¿Desea salir de la aplicación?");
		builder.setCancelable(true);
		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setNegativeButton("Si", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				clearPreferences();
				dialog.cancel();
				finish();
			}
		});
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			builder.create().show();
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}

	@Override
	protected void onStop() {
		// Pasos a dar al cerrar la aplicacion
		super.onStop();
		stopAnimation();
	}

	/**
	 * One instance per request. The String parameters come from runStep, the Integer progress
	 * values carry reply codes to the UI thread, and the Boolean result tells onResult whether to
	 * continue the chain.
	 */
	private class SoapTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Endpoint details chosen per operation by doRequest; bonusId holds the id of the reply
		 * entry being compared in steps 3 and 4.
		 */
		private String namespace = null;
		private String url = null;
		private String methodName = null;
		private String soapAction = null;
		private Integer bonusId = 0;

		@Override
		protected Boolean doInBackground(String... params) {
			return doRequest(params);
		}

		// Definimos el workflow del WS de las Lineas
		protected Boolean doRequest(String... params) {
			// Definimos los datos de conexion a los diferentes WS a usar
			switch (params[4]) {
			case "autentica_ov":
				namespace = "URN:IONMOBILEAPPWS";
				url = "https://app.operator.example/ws/gestMOVIL.php?wsdl";
				methodName = "autenticacion_ov";
				soapAction = "URN:IONMOBILEAPPWS#autenticacion_ov";
				step = 0;
				// Reaches onProgressUpdate on the UI thread ahead of the result. It copies the
				// checkbox state into rememberMe before onResult saves "recordar".
				publishProgress(10);
				break;
			case "getLineas":
				namespace = "URN:IONMOBILEAPPWS";
				url = "https://app.operator.example/ws/gestMOVIL.php?wsdl";
				methodName = "getLineas";
				soapAction = "URN:IONMOBILEAPPWS#getLineas";
				step = 1;
				break;
			case "getTarifas":
				namespace = "URN:IONMOBILEAPPWS";
				url = "https://app.operator.example/ws/gestMOVIL.php?wsdl";
				methodName = "getTarifas";
				soapAction = "URN:IONMOBILEAPPWS#getTarifas";
				step = 2;
				break;
			case "getBonos":
				namespace = "URN:IONMOBILEAPPWS";
				url = "https://app.operator.example/ws/gestMOVIL.php?wsdl";
				methodName = "getBonosAdicionales";
				soapAction = "URN:IONMOBILEAPPWS#getLineasSolicitud";
				break;
			case "getPromociones":
				namespace = "URN:IONMOBILEAPPWS";
				url = "https://app.operator.example/ws/gestMOVIL.php?wsdl";
				methodName = "getPromociones";
				soapAction = "URN:IONMOBILEAPPWS#getPromociones";
				step = 6;
				break;
			case "getCDR":
				namespace = "URN:IONMOBILEAPPWS";
				url = "https://app.operator.example/ws/gestMOVIL.php?wsdl";
				methodName = "getCDR";
				soapAction = "URN:IONMOBILEAPPWS#getCDR";
			default:
				break;
			}
			// Creamos el entorno para el WS
			SoapObject request = new SoapObject(namespace, methodName);
			SoapObject datos = new SoapObject(namespace, "datos");
			datos.addProperty("user", params[0]);
			datos.addProperty("pass", params[1]);
			// Lines and login send the typed credentials. Tariffs send the line's client number.
			// Bonuses send the line's tariff code found in step 2 and the bonus type. Usage
			// records send month, year, service type, phone, credentials and client.
			switch (step) {
			case 0:
				datos.addProperty("usuario_ov", params[2]);
				datos.addProperty("pass_ov", params[3]);
				break;
			case 1:
				datos.addProperty("usuario_ov", params[2]);
				datos.addProperty("pass_ov", params[3]);
				break;
			case 2:
				datos.addProperty("cliente", lineClients[lineIndex]);
				break;
			case 3:
				datos.addProperty("tarifa", rateSiglasByLine[lineIndex]);
				datos.addProperty("tipo_bono", params[5]);
				break;
			case 4:
				datos.addProperty("tarifa", rateSiglasByLine[lineIndex]);
				datos.addProperty("tipo_bono", params[5]);
				break;
			case 7:
				datos.addProperty("mes", month);
				datos.addProperty("anyo", year);
				datos.addProperty("tipo_servicio", params[5]);
				datos.addProperty("telefono", linePhones[lineIndex]);
				datos.addProperty("usuario_ov", params[2]);
				datos.addProperty("pass_ov", params[3]);
				datos.addProperty("cliente", lineClients[lineIndex]);
				break;
			case 8:
				datos.addProperty("mes", month);
				datos.addProperty("anyo", year);
				datos.addProperty("tipo_servicio", params[5]);
				datos.addProperty("telefono", linePhones[lineIndex]);
				datos.addProperty("usuario_ov", params[2]);
				datos.addProperty("pass_ov", params[3]);
				datos.addProperty("cliente", lineClients[lineIndex]);
				break;
			case 9:
				datos.addProperty("mes", month);
				datos.addProperty("anyo", year);
				datos.addProperty("tipo_servicio", params[5]);
				datos.addProperty("telefono", linePhones[lineIndex]);
				datos.addProperty("usuario_ov", params[2]);
				datos.addProperty("pass_ov", params[3]);
				datos.addProperty("cliente", lineClients[lineIndex]);
			default:
				break;
			}
			request.addProperty("datos", datos);
			// No se registran las credenciales del request
			Log.d(logTag, "El request es: " + methodName);
			// Instanciamos nuestro objeto SOAP
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			// ht.call blocks this background thread. A network or SOAP fault throws into the catch
			// below, which returns false without a message.
			HttpTransportSE ht = new HttpTransportSE(url);
			try {
			// Hacemos el 'call' al WS con la variable accion para definir la respuesta que obtendremos
					ht.call(soapAction, envelope);
					Log.d(logTag, "Hemos hecho el call " + methodName + ": "
							+ envelope.getResponse());
					// Error replies arrive as a bare code string. Each matched code is raised as
					// progress with its number ("0005" gives 5) and returns false, so onResult
					// shows the form again. Any other reply is taken as data and parsed by step.
					switch (envelope.getResponse().toString()) {
					case "0002":
						publishProgress(2);
						return false;
					case "0003":
						// Sin promociones no es un error
						if (step == 6) {
							promoCount = 0;
							prefs = getSharedPreferences("IONConf",
									Context.MODE_PRIVATE);
							prefEditor = prefs.edit();
							prefEditor.putInt("numPromociones", promoCount);
							prefEditor.commit();
							return true;
						} else {
							publishProgress(3);
							return false;
						}
					case "0004":
						// Sin promociones no es un error
						if (step == 6) {
							promoCount = 0;
							prefs = getSharedPreferences("IONConf",
									Context.MODE_PRIVATE);
							prefEditor = prefs.edit();
							prefEditor.putInt("numPromociones", promoCount);
							prefEditor.commit();
							return true;
						} else {
							publishProgress(4);
							return false;
						}
					case "0005":
						publishProgress(5);
						return false;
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
					default:
						switch (step) {
						// Step 0 login en OV
						case 0:
							// "emailAddress" is read from the login reply; a missing
							// "documentType" gives 0, and a non-numeric one throws and fails the
							// step.
							SoapObject resultLogin = (SoapObject) envelope.getResponse();
							email = resultLogin.getPropertyAsString("emailAddress");
							if (resultLogin.hasProperty("documentType")) {
								docType = Integer.parseInt(resultLogin.getPropertyAsString("documentType"));
							} else {
								docType = 0;
							}
							break;
						// Step 1 getLineas
						case 1:
							// Creamos e poblamos los array con los datos obtenidos por cada linea
							SoapObject resultLineas = (SoapObject) envelope.getResponse();
							Log.d(logTag, "LineaSOAP: " + resultLineas);
							// Each child of the reply is one line; its count sizes the group 1
							// arrays before the loop fills them.
							lineCount = resultLineas.getPropertyCount();
							prepareArrays(1);
							Log.d(logTag, "num lineas: " + String.valueOf(lineCount));
							for (int i = 0; i < lineCount; i++) {
								Log.d(logTag, "Linea: " + i);
								SoapObject lineaSOAP = (SoapObject) resultLineas.getProperty(i);
								Log.d(logTag, "Parametros Linea " + i + ": " + lineaSOAP);
								Log.d(logTag,"SMSCons[i] "+ Integer.parseInt(lineaSOAP.getProperty("sms").toString()));
								// The text is re-decoded: its characters are taken as ISO-8859-1
								// bytes and read again as UTF-8. A two-byte UTF-8 sequence shown
								// as two Latin-1 characters becomes one character, e.g. "Ã±"
								// becomes "ñ".
								linePhones[i] = new String(lineaSOAP.getProperty("telefono").toString().getBytes("ISO-8859-1"),"UTF-8");
								Log.d(logTag, "Telefono[0]: " + linePhones[0]);
								lineClients[i] = Integer.parseInt(lineaSOAP.getProperty("cliente").toString());
								lineNames[i] = new String(lineaSOAP.getProperty("nombre_usuario").toString().getBytes("ISO-8859-1"),"UTF-8");
								lineDnis[i] = new String(lineaSOAP.getProperty("dni_usuario").toString().getBytes("ISO-8859-1"), "UTF-8");
								lineDates[i] = new String(lineaSOAP.getProperty("fecha_alta").toString().getBytes("ISO-8859-1"),"UTF-8");
								Log.d(logTag, "la fecha de alta es: " + lineDates[i]);
								voiceConsumption[i] = lineaSOAP.getProperty("consumo_voz").toString();
								dataConsumption[i] = lineaSOAP.getProperty("consumo_datos").toString();
								smsConsumption[i] = lineaSOAP.getProperty("consumo_sms").toString();
								Log.d(logTag, "Llamadaspreciomes[i] "+ voiceConsumption[i]);
								Log.d(logTag, "Datospreciomes[i] " + dataConsumption[i]);
								Log.d(logTag, "SMSpreciomes[i] " + smsConsumption[i]);
								// Tariff id of the line; step 2 looks for the catalogue entry
								// whose "id_geco" equals it.
								lineRates[i] = Integer.parseInt(lineaSOAP.getProperty("tarifa").toString());
								// Rellenamos los datos del historico de tarifas
								SoapObject lineaHT = (SoapObject) lineaSOAP.getProperty("h_tarifas");
								Log.d(logTag, "La HTARIFAS del login SON: "+ lineaHT.getPropertyCount() + " y su array" + lineaHT);
								// Group 12 is rebuilt for each line. Only the last line's history
								// stays in memory, but each entry is committed as soon as it is
								// read.
								tariffCount = lineaHT.getPropertyCount();
								prepareArrays(12);
								for (int j = 0; j < tariffCount; j++) {
									SoapObject htDetails = (SoapObject) lineaHT.getProperty(j);
									tariffCountKey = "numTarifas" + i;
									tariffNameKeys[j] = "nombreTarifaH" + i + j;
									tariffAmountKeys[j] = "importeTarifaH" + i + j;
									tariffStartKeys[j] = "fechaAltaTarifaH" + i + j;
									tariffEndKeys[j] = "fechaBajaTarifaH" + i + j;
									tariffNames[j] = htDetails.getProperty("nombre").toString();
									tariffPvps[j] = htDetails.getProperty("pvp").toString();
									tariffStarts[j] = htDetails.getProperty("fecha_alta").toString();
									if (htDetails.hasProperty("fecha_baja")) {
										tariffEnds[j] = htDetails.getProperty("fecha_baja").toString();
									} else {
										// A history entry without "fecha_baja" is saved with the
										// end text "actual".
										tariffEnds[j] = "actual";
									}
									// Guardamos los datos en Shared
									prefs = getSharedPreferences("IONConf",
											Context.MODE_PRIVATE);
									prefEditor = prefs.edit();
									prefEditor.putInt(tariffCountKey, tariffCount);
									prefEditor.putString(tariffNameKeys[j],tariffNames[j]);
									prefEditor.putString(tariffAmountKeys[j],tariffPvps[j]);
									prefEditor.putString(tariffStartKeys[j],tariffStarts[j]);
									prefEditor.putString(tariffEndKeys[j],tariffEnds[j]);
									prefEditor.commit();
								}	
								// Hacemos la tabla de los Bonos
								if (!lineaSOAP.hasProperty("bonos")) {
									hasBonus[i] = false;
									bonusTotal = 0;
									Log.d(logTag, "No hay bonos en: " + i);
								} else {
									hasBonus[i] = true;
									SoapObject bonosSOAP = (SoapObject) lineaSOAP.getProperty("bonos");
									Log.d(logTag, "Bono: " + bonosSOAP);
									// Obtenemos el numero de Bonos en la linea
									bonusTotal = bonosSOAP.getPropertyCount();
									Log.d(logTag, "numBonos " + String.valueOf(bonusTotal));
									prepareArrays(2);
									// Hacemos el for de los Bonos de la linea
									for (int k = 0; k < bonusTotal; k++) {
										bonusCountKey = "NumBonos" + i;
										bonusIdKeys[k] = "IDBono" + i + k;
										bonusTypeKeys[k] = "TipoBono" + i + k;
										// Nos vamos a un bono a uno
										SoapObject bonoSOAP = (SoapObject) bonosSOAP.getProperty(k);
										bonusIds[k] = Integer.parseInt(bonoSOAP.getProperty("id").toString());
										Log.d(logTag, "Bono ID: " + i + " " + k + " "+ String.valueOf(bonusIds[k]));
										bonusTypesPerLine[k] = new String(bonoSOAP.getProperty("tipo").toString().getBytes("ISO-8859-1"),"UTF-8");
										// Guardamos las Keys del shared
										prefs = getSharedPreferences("IONConf",
												Context.MODE_PRIVATE);
										prefEditor = prefs.edit();
										prefEditor.putInt(bonusCountKey,bonusTotal);
										prefEditor.putInt(bonusIdKeys[k], bonusIds[k]);
										prefEditor.putString(bonusTypeKeys[k], bonusTypesPerLine[k]);
										prefEditor.commit();
									}
								}
								Log.d(logTag, "Hay Bonos? "+ lineaSOAP.hasProperty("bonos"));
								// Obtenemos los datos de Bonos Historicos de la linea
								if ((lineaSOAP.hasProperty("bonos") == true) && (lineaSOAP.getProperty("bonos") != null)) {
									SoapObject bonosTotales = (SoapObject) lineaSOAP.getProperty("bonos");
									Log.d(logTag,"Esto es Bono Histerico: "+ bonosTotales.toString());
									Log.d(logTag,"Esta es la BON H 0: "+ bonosTotales.getProperty(0).toString());
									bonusCount = bonosTotales.getPropertyCount();
									Log.d(logTag, "EL NUMERO DE BONOS A es: "+ String.valueOf(bonusCount));
									prepareArrays(22);
									// Hacemos el for de los Bonos de la linea
									dataBonusCount = 0;
									voiceBonusCount = 0;
									for (int j = 0; j < bonusCount; j++) {
										SoapObject bonusSOAP = (SoapObject) bonosTotales.getProperty(j);
										Log.d(logTag, "Esto es Bono CDRH: "+ bonusSOAP.toString());
										bonusATypeKeys[j] = "tipoBonoA" + i + j;
										bonusTypes[j] = bonusSOAP.getProperty("tipo").toString();
										switch (bonusTypes[j]) {
										case "V":
											voiceBonusCount++;
											break;
										case "D":
											dataBonusCount++;
											break;
										}
									}
									prepareArrays(221);
									prepareArrays(222);
									// Hacemos el for de los detalles de los Bonos de la linea
									int vc = 0;
									int dc = 0;
									for (int j = 0; j < bonusCount; j++) {
										SoapObject bonusSOAP = (SoapObject) bonosTotales.getProperty(j);
										Log.d(logTag, "Esto es NEW Bono Getlineas : "+ bonusSOAP.toString());
										// Entries whose type is neither "V" nor "D" match no case,
										// so nothing about them is saved.
										switch (bonusTypes[j]) {
										case "V":
											voiceBonusNameKeys[vc] = "nombreBonoVoz"+ i + vc;
											voiceBonusPvpKeys[vc] = "PVPBonoVoz"+ i + vc;
											voiceBonusStartKeys[vc] = "fechaAltaBonoVoz"+ i + vc;
											voiceBonusEndKeys[vc] = "fechafinBonoVoz"+ i + vc;
											// An empty description is saved as "", and an empty
											// price as "0.00", so the saved price is never empty.
											if (bonusSOAP.getProperty("descripcion").equals("")) {
												Log.d("Login","campo despcripcion vacio ");
												voiceBonusDescs[vc] = "";
											}else{
												voiceBonusDescs[vc] = bonusSOAP.getProperty("descripcion").toString();
												Log.d("Login","campo despcripcion  "+ voiceBonusDescs[vc]);
											}
											if (bonusSOAP.getProperty("pvp").toString().equals("")) {
												Log.d("Login","campo pvp vacio ");
												voiceBonusPvps[vc] = "0.00";
											}else{
												voiceBonusPvps[vc] = bonusSOAP.getProperty("pvp").toString();
												Log.d("Login","campo pvp  "+bonusSOAP.getProperty("pvp").toString());
											}
											Log.d(logTag, "Nombre BONO VOZ "+ vc+ " : "+ voiceBonusDescs[vc]+ " ImporteBono: "+ voiceBonusPvps[vc]);
											voiceBonusStarts[vc] = bonusSOAP.getProperty("fecha_alta").toString();
											// A missing or null "fecha_baja" is saved as the text
											// "false" rather than a date.
											if(bonusSOAP.hasProperty("fecha_baja")){
												if(bonusSOAP.getProperty("fecha_baja") == null){
													voiceBonusEnds[vc] = "false";													
												}else{
													voiceBonusEnds[vc] = bonusSOAP.getProperty("fecha_baja").toString();
												}
											}else{
												voiceBonusEnds[vc] = "false";
											}
											Log.d(logTag, "FechaAlta BONO VOZ "+ vc+ " : "+ voiceBonusStarts[vc]+ " FechaFinBono: "+ voiceBonusEnds[vc]);
											prefs = getSharedPreferences("IONConf",Context.MODE_PRIVATE);
											prefEditor = prefs.edit();
											Log.d(logTag, bonusATypeKeys[j] + " "+ bonusTypes[j]);
											prefEditor.putString(bonusATypeKeys[j],bonusTypes[j]);
											prefEditor.putString(voiceBonusNameKeys[vc],voiceBonusDescs[vc]);
											prefEditor.putString(voiceBonusPvpKeys[vc],voiceBonusPvps[vc]);
											prefEditor.putString(voiceBonusStartKeys[vc],voiceBonusStarts[vc]);
											prefEditor.putString(voiceBonusEndKeys[vc],voiceBonusEnds[vc]);
											prefEditor.commit();
											vc++;
											break;
										case "D":
											dataBonusNameKeys[dc] = "nombreBonoDatos" + i + dc;
											dataBonusPvpKeys[dc] = "PVPBonoDatos" + i + dc;
											dataBonusStartKeys[dc] = "fechaAltaBonoDatos"+ i + dc;
											dataBonusEndKeys[dc] = "fechafinBonoDatos"+ i + dc;
											if (bonusSOAP.getProperty("descripcion").equals("")) {
												Log.d("Login","campo despcripcion vacio ");
												dataBonusDescs[dc] = "";
											}else{
												dataBonusDescs[dc] = bonusSOAP.getProperty("descripcion").toString();
												Log.d("Login","campo despcripcion  "+ dataBonusDescs[dc]);
											}
											if (bonusSOAP.getProperty("pvp").toString().equals("")) {
												Log.d("Login","campo pvp vacio ");
												dataBonusPvps[dc] = "0.00";
											}else{
												dataBonusPvps[dc] = bonusSOAP.getProperty("pvp").toString();
												Log.d("Login","campo pvp  "+bonusSOAP.getProperty("pvp").toString());
											}
											Log.d(logTag, "Nombre BONO DATOS "+ dc+ " : "+ dataBonusDescs[dc]+ " ImporteBono: "+ dataBonusPvps[dc]);
											dataBonusStarts[dc] = bonusSOAP.getProperty("fecha_alta").toString();
											if(bonusSOAP.hasProperty("fecha_baja")){
												if(bonusSOAP.getProperty("fecha_baja") == null){
													dataBonusEnds[dc] = "false";													
												}else{
													dataBonusEnds[dc] = bonusSOAP.getProperty("fecha_baja").toString();
												}
											}else{
												dataBonusEnds[dc] = "false";
											}
											Log.d(logTag, "FechaAlta BONO DATOS "+ dc+ " : "+ dataBonusStarts[dc]+ " FechaFinBono: "+ dataBonusEnds[dc]);
											prefs = getSharedPreferences("IONConf",Context.MODE_PRIVATE);
											prefEditor = prefs.edit();
											Log.d(logTag, bonusATypeKeys[j] + " "+ bonusTypes[j]);
											prefEditor.putString(bonusATypeKeys[j],bonusTypes[j]);
											prefEditor.putString(dataBonusNameKeys[dc],dataBonusDescs[dc]);
											prefEditor.putString(dataBonusPvpKeys[dc],dataBonusPvps[dc]);
											prefEditor.putString(dataBonusStartKeys[dc],dataBonusStarts[dc]);
											prefEditor.putString(dataBonusEndKeys[dc],dataBonusEnds[dc]);
											prefEditor.commit();
											dc++;
											break;
										}
									}
								} else {
									Log.d(logTag, "NO HAY BONOS");
									bonusCount = 0;
								}						
								// Megabytes may come with decimals: they are parsed as a float and
								// truncated, so "12.7" gives 12. "segundos" and "sms" must be
								// whole numbers or the step fails.
								dataMegas[i] = (int) Float.parseFloat(lineaSOAP.getProperty("megas").toString());
								Log.d(logTag,"DatosCons en B es: "+ String.valueOf(dataMegas[i]));
								seconds[i] = Integer.parseInt(lineaSOAP.getProperty("segundos").toString());
								smsCounts[i] = Integer.parseInt(lineaSOAP.getProperty("sms").toString());
								prefs = getSharedPreferences("IONConf",Context.MODE_PRIVATE);
								prefEditor = prefs.edit();
								// Written once per line; "NumLineas" is rewritten on every pass
								// with the same total.
								prefEditor.putInt("NumLineas", lineCount);
								prefEditor.putInt("Linea", lineIndex);
								prefEditor.putInt("numBonos" + i, bonusTotal);
								prefEditor.putInt("numBonosA" + i, bonusCount);
								prefEditor.putInt("numBonosDatos" +i, dataBonusCount);
								Log.d(logTag, "EL NUMERO DE BONOS A es: "+ String.valueOf(dataBonusCount));
								prefEditor.putInt("numBonosVoz" +i, voiceBonusCount);
								Log.d(logTag, "EL NUMERO DE BONOS A es: "+ String.valueOf(voiceBonusCount));
								prefEditor.putString(phoneKeys[i], linePhones[i]);
								prefEditor.putInt(clientKeys[i], lineClients[i]);
								prefEditor.putString(nameKeys[i], lineNames[i]);
								prefEditor.putString(dniKeys[i], lineDnis[i]);
								prefEditor.putString(signupDateKeys[i],lineDates[i]);
								prefEditor.putInt(rateTypeKeys[i], lineRates[i]);
								prefEditor.putString(callPriceMonKeys[i],voiceConsumption[i]);
								prefEditor.putString(dataPriceMonKeys[i],dataConsumption[i]);
								prefEditor.putString(smsPriceMonKeys[i],smsConsumption[i]);
								prefEditor.putInt(dataConsKeys[i], dataMegas[i]);
								prefEditor.putInt(callConsKeys[i], seconds[i]);
								prefEditor.putInt(smsConsKeys[i], smsCounts[i]);
								prefEditor.putBoolean(bonusFlagKeys[i], hasBonus[i]);
								prefEditor.commit();
							}
							break;
							// Step 2 datos Tarifas	
						case 2:
							// Cogemos y poblamos los datos del area de Tarifas
							SoapObject resultTarifas = (SoapObject) envelope.getResponse();
							Log.d(logTag, "respuesta Tarifas: "+ resultTarifas.getPropertyCount() + " "+ resultTarifas);
							Log.d(logTag, "NumLinea " + String.valueOf(lineIndex));
							// The reply is the whole tariff catalogue. Only the entry whose
							// "id_geco" equals the line's tariff id fills that line's slots. If
							// none matches, the slots stay null, and putInt below throws on
							// unboxing, which fails the step.
							for (int i = 0; i < resultTarifas.getPropertyCount(); i++) {
								SoapObject tarifaSOAP = (SoapObject) resultTarifas.getProperty(i);
								Log.d(logTag, "Tarifas  idgeco" + tarifaSOAP.getProperty("id_geco").toString() );
								Log.d(logTag, "Tipo_Tarifa[num_linea]" + String.valueOf(lineRates[lineIndex]));
								// Controlamos que obtenemos los datos de la tarifa que tiene el usuario en OV
								if (lineRates[lineIndex].equals(Integer.parseInt(tarifaSOAP.getProperty("id_geco").toString()))) {
									// Rellenamos los datos con la tarifa del usuario
									rateNamesByLine[lineIndex] = new String(tarifaSOAP.getProperty("nombre_tarifa").toString().getBytes("ISO-8859-1"),"UTF-8");
									rateSiglasByLine[lineIndex] = new String(tarifaSOAP.getProperty("siglas").toString().getBytes("ISO-8859-1"),"UTF-8");
									dataTotals[lineIndex] = Integer.parseInt(tarifaSOAP.getProperty("megas").toString());
									Log.d(logTag, "DatosTotal Tarifa: "+ String.valueOf(dataTotals[lineIndex]));
									minuteTotals[lineIndex] = Integer.parseInt(tarifaSOAP.getProperty("minutos").toString());
									smsTotals[lineIndex] = Integer.parseInt(tarifaSOAP.getProperty("sms").toString());
									rateImports[lineIndex] = tarifaSOAP.getProperty("importe_tarifa").toString();
									smsImports[lineIndex] = tarifaSOAP.getProperty("importe_sms").toString();
									establishmentImports[lineIndex] = tarifaSOAP.getProperty("importe_establecimiento").toString();
									minuteImports[lineIndex] = tarifaSOAP.getProperty("importe_minutos").toString();
									// These logs also call Float.parseFloat, so a non-numeric
									// amount throws and fails the step.
									Log.d(logTag, "TarifaImporte 0: "+ rateImports[0]);
									Log.d(logTag, "Tarifaimporte[num_linea] "+ Float.parseFloat(tarifaSOAP.getProperty("importe_tarifa").toString()));
									Log.d(logTag, "SMSimporte[num_linea] "+ Float.parseFloat(tarifaSOAP.getProperty("importe_sms").toString()));
									Log.d(logTag, "establecimiento[num_linea] "+ Float.parseFloat(tarifaSOAP.getProperty("importe_establecimiento").toString()));
									Log.d(logTag, "Minutosimporte[num_linea] "+ Float.parseFloat(tarifaSOAP.getProperty("importe_minutos").toString()));
									Log.d(logTag,"Tipo Tarifa: "+ String.valueOf(lineRates[lineIndex])+ " Id_Tarifa: "+ tarifaSOAP.getProperty("id_geco"));
									Log.d(logTag,"SMSTOT[num_linea] "+ Integer.parseInt(tarifaSOAP.getProperty("sms").toString()));
								}
							}
							prefs = getSharedPreferences("IONConf",Context.MODE_PRIVATE);
							prefEditor = prefs.edit();
							prefEditor.putString(rateNameKeys[lineIndex],rateNamesByLine[lineIndex]);
							prefEditor.putString(rateSiglasKeys[lineIndex],rateSiglasByLine[lineIndex]);
							Log.d("LOGIN" ," Shared_DatosTOT[num_linea] "+ dataTotKeys[lineIndex] + "  DatosTOT[num_linea] "+ String.valueOf(dataTotals[lineIndex]));
							prefEditor.putInt(dataTotKeys[lineIndex],dataTotals[lineIndex]);
							prefEditor.putInt(callTotKeys[lineIndex],minuteTotals[lineIndex]);
							prefEditor.putInt(smsTotKeys[lineIndex],smsTotals[lineIndex]);
							prefEditor.putString(rateImportKeys[lineIndex],rateImports[lineIndex]);
							prefEditor.putString(smsImportKeys[lineIndex],smsImports[lineIndex]);
							prefEditor.putString(establishmentKeys[lineIndex],establishmentImports[lineIndex]);
							prefEditor.putString(minutesImportKeys[lineIndex],minuteImports[lineIndex]);
							prefEditor.commit();
							break;
							// Datos de Bonos por linea
						case 3:
						// Steps 3 and 4 share one parser. The reply lists the bonuses offered for
						// the line's tariff and type, each with an id and minutes or megabytes.
						case 4:
							// Cogemos y poblamos los datos del area de Bonos
							SoapObject resultBonos = (SoapObject) envelope
									.getResponse();
							Log.d(logTag, "GetBonos nos da: " + resultBonos);
							prefs = getSharedPreferences("IONConf",
									Context.MODE_PRIVATE);
							// The count, ids and types saved in step 1 are reloaded: "NumBonos0",
							// then "IDBono0k" and "TipoBono0k" for each k.
							bonusTotal = prefs.getInt(
									"NumBonos" + String.valueOf(lineIndex), 0);
							Log.d(logTag,
									"numBonos de numLineas: "
											+ String.valueOf(bonusTotal));
							prepareArrays(2);
							Log.d(logTag, "Salgo de Shared");
							// Ahora recorremos tantas veces como bonos y separamos con los datos del response
							for (int k = 0; k < bonusTotal; k++) {
								Log.d(logTag, "Entro en la N");
								for (int j = 0; j < resultBonos.getPropertyCount(); j++) {
									bonusIdKeys[k] = "IDBono"
											+ String.valueOf(lineIndex) + k;
									bonusTypeKeys[k] = "TipoBono"
											+ String.valueOf(lineIndex) + k;
									// Recuperamos los Bonos de la linea desde el shared
									bonusIds[k] = prefs.getInt(bonusIdKeys[k], 0);
									bonusTypesPerLine[k] = prefs.getString(
											bonusTypeKeys[k], null);
									Log.d(logTag, "SHARED_TIPOBONO(J): "
													+ bonusIdKeys[k]);
									Log.d(logTag,
											"NumLinea: "
													+ String.valueOf(lineIndex)
													+ " NumBono: "
													+ k
													+ " IDBONO: "
													+ String.valueOf(bonusIds[k])
													+ " TIPOBONO: "
													+ bonusTypesPerLine[k]);
									Log.d(logTag, "Entro en la J");
									SoapObject resBonoL = (SoapObject) resultBonos
											.getProperty(j);
									Log.d(logTag, "BonoDes: "
											+ resBonoL);
									// Vamos a buscar el tipo de bono y coinciden los ID de bono, obtenemos sus megas o minutos
									bonusId = Integer.parseInt(resBonoL
											.getProperty("id").toString());
									if (bonusIds[k].equals(bonusId)) {
										// Sumamos los minutos o megas del bono al total de la linea
										switch (bonusTypesPerLine[k]) {
										case "V":
											minuteTotals[lineIndex] += Integer
													.parseInt(resBonoL
															.getProperty(
																	"minutos")
															.toString());
											// prefEditor is still the editor created for step 2's
											// write; puts made on it after that commit are saved
											// by the new commit.
											prefEditor.putInt(callTotKeys[lineIndex],
													minuteTotals[lineIndex]);
											prefEditor.commit();
											break;
										case "D":
											dataTotals[lineIndex] += (int) Float
													.parseFloat(resBonoL.getProperty(
																	"megas")
															.toString());
											prefEditor.putInt(dataTotKeys[lineIndex],
													dataTotals[lineIndex]);
											prefEditor.commit();
											break;
										}
									} else {
										switch (step) {
										case 3:
											break;
										case 4:
											break;
										}
									}
								}
							}
							break;
						case 6:
							// Obtenemos datos Promociones
							SoapObject resultPromo = (SoapObject) envelope.getResponse();
							Log.d(logTag, "GetPromociones da: " + resultPromo);
							// Each child of the reply is one promotion, and its count sizes group
							// 4.
							promoCount = resultPromo.getPropertyCount();
							prepareArrays(4);
							Log.d(logTag, "num promociones: "+ String.valueOf(promoCount));
							for (int i = 0; i < promoCount; i++) {
								SoapObject promoUrlP = (SoapObject) resultPromo.getProperty(i);
								String infoP = "";
								// When an entry carries "info", the count saved as
								// "numPromociones" becomes 0 and the info text is saved as
								// "infoPromo".
								if (promoUrlP.hasProperty("info")) {
									promoCount = 0;
									infoP = promoUrlP.getProperty("info").toString();
								} 
								Log.d(logTag,"infoP es: "+infoP);
									Log.d(logTag,"PromoReal es: "+ promoUrlP);
									promoImages[i] = promoUrlP.getProperty("imagen").toString();
									promoNames[i] = new String(promoUrlP.getProperty("nombre").toString().getBytes("ISO-8859-1"),"UTF-8");
									promoUrls[i] = new String(promoUrlP.getProperty("url").toString().getBytes("ISO-8859-1"), "UTF-8");
									promoDescs[i] = new String(promoUrlP.getProperty("descripcion").toString().getBytes("ISO-8859-1"), "UTF-8");
									Log.d(logTag, "ImagenPROM es: "+ promoImages[i]);
									Log.d(logTag, "Nombre es: "+ promoNames[i]);
									Log.d(logTag, "URLes :" + promoUrls[i]);
									Log.d(logTag, "Descripcion es: "+ promoDescs[i]);
									prefs = getSharedPreferences("IONConf", Context.MODE_PRIVATE);
									prefEditor = prefs.edit();
									prefEditor.putString(promoImageKeys[i], promoImages[i]);
									prefEditor.putString(promoDescKeys[i], promoDescs[i]);
									prefEditor.putString(promoNameKeys[i], promoNames[i]);
									prefEditor.putString(promoUrlKeys[i], promoUrls[i]);
									prefEditor.putString(promoListKeys[i], promoListKeys[i]);
									prefEditor.putString("infoPromo", infoP);
									prefEditor.putInt("numPromociones", promoCount);
									prefEditor.commit();
							}
							break;
						case 7:
						case 8:
						case 9:
							// Obtenemos datos Conexiones por linea
							Log.d(logTag, "Obtenemos: " + envelope.getResponse().toString());
							// An empty list arrives as the text "[]". Then only the count 0 is
							// saved, under the key of the record type: "NumConexiones" for data,
							// "NumLlamadas" for calls, "NumSMS" for SMS.
							if (envelope.getResponse().toString().equals("[]")) {
								connectionCount = 0;
								prefs = getSharedPreferences("IONConf",Context.MODE_PRIVATE);
								prefEditor = prefs.edit();
								switch (step) {
								case 7:
									prefEditor.putInt("NumConexiones",connectionCount);
									prefEditor.commit();
									break;
								case 8:
									prefEditor.putInt("NumLlamadas",connectionCount);
									prefEditor.commit();
									break;
								case 9:
									prefEditor.putInt("NumSMS", connectionCount);
									prefEditor.commit();
									break;
								}
							} else {
								SoapObject resultCDR = (SoapObject) envelope.getResponse();
								connectionCount = resultCDR.getPropertyCount();
								// The keys carry only the record index, not the line, so each
								// fetch overwrites records with the same index. Older records with
								// higher indexes remain but fall outside the saved count.
								prepareArrays(3);
								Log.d(logTag, "num conexiones: "+ String.valueOf(connectionCount));
								for (int i = 0; i < connectionCount; i++) {
									SoapObject connLinea = (SoapObject) resultCDR.getProperty(i);
									Log.d(logTag, "LINEA: " + connLinea);
									connDates[i] = new String(connLinea.getProperty("fecha").toString().getBytes("ISO-8859-1"),"UTF-8");
									Log.d(logTag, "Fecha: " + i + " "+ connDates[i]);
									switch (step) {
									case 7:
										// Data records must hold whole megabytes here, unlike the
										// line totals in step 1.
										connMegas[i] = Integer.parseInt(connLinea.getProperty("megas").toString());
										connPrices[i] = connLinea.getProperty("importe").toString();
										connDateKeys[i] = "FechaD" + i;
										connConsKeys[i] = "ConsD" + i;
										dataPriceKeys[i] = "Datosprecio" + i;
										prefs = getSharedPreferences("IONConf",Context.MODE_PRIVATE);
										prefEditor = prefs.edit();
										prefEditor.putInt("NumConexiones",connectionCount);
										prefEditor.putString(connDateKeys[i],connDates[i]);
										prefEditor.putInt(connConsKeys[i],connMegas[i]);
										prefEditor.putString(dataPriceKeys[i],connPrices[i]);
										prefEditor.commit();
										break;
									case 8:
										connSeconds[i] = Integer.parseInt(connLinea.getProperty("segundos").toString());
										connDestinations[i] = new String(connLinea.getProperty("destino").toString().getBytes("ISO-8859-1"), "UTF-8");
										connPrices[i] = connLinea.getProperty("importe").toString();
										Log.d(logTag, "Llamadaprecio[i] "+ Float.parseFloat(connLinea.getProperty(
																				"importe").toString()));
										prefs = getSharedPreferences("IONConf",Context.MODE_PRIVATE);
										prefEditor = prefs.edit();
										prefEditor.putInt("NumLlamadas",connectionCount);
										connDateKeys[i] = "FechaV" + i;
										connConsKeys[i] = "ConsV" + i;
										callDestKeys[i] = "Destino" + i;
										callPriceKeys[i] = "Llamadaprecio" + i;
										prefEditor.putString(connDateKeys[i],connDates[i]);
										prefEditor.putInt(connConsKeys[i],connSeconds[i]);
										prefEditor.putString(callDestKeys[i],connDestinations[i]);
										prefEditor.putString(callPriceKeys[i],connPrices[i]);
										prefEditor.commit();
										break;
									case 9:
										smsPrices[i] = connLinea.getProperty("importe").toString();
										smsDestinations[i] = new String(connLinea.getProperty("destino").toString().getBytes("ISO-8859-1"), "UTF-8");
										Log.d(logTag, "SMSDestino[i] "+ smsDestinations[i]);
										Log.d(logTag, "SMSprecio[i] " + smsPrices[i]);
										Log.d(logTag, "AQUI LLEGA");
										prefs = getSharedPreferences("IONConf",Context.MODE_PRIVATE);
										prefEditor = prefs.edit();
										prefEditor.putInt("NumSMS",connectionCount);
										Log.d(logTag, "AQUI NO LLEGA 1");
										connDateKeys[i] = "FechaM" + i;
										smsPriceKeys[i] = "SMSprecio" + i;
										smsDestKeys[i] = "SMSDestino" + i;
										Log.d(logTag, "AQUI NO LLEGA 2");
										prefEditor.putString(connDateKeys[i],connDates[i]);
										Log.d(logTag, "AQUI NO LLEGA 3");
										prefEditor.putString(smsPriceKeys[i],smsPrices[i]);
										Log.d(logTag, "AQUI NO LLEGA 4");
										prefEditor.putString(smsDestKeys[i],smsDestinations[i]);
										Log.d(logTag, "AQUI NO LLEGA 5");
										prefEditor.commit();
										break;
									}
								}
							}
							break;
						default:
							break;
						}
					}
					// Reached only after the step's parser finished without throwing.
					return true;
			} catch (Exception e) {
				Log.d(logTag, "El Try no funciona");
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onResult(result);
		}

		// Procesamos el resultado de los pasos y ejecutamos posterior runStep()
		protected void onResult(Boolean result) {
			if (result) {
				switch (step) {
				case 0:
					prefs = getSharedPreferences("IONConf", Context.MODE_PRIVATE);
					prefEditor = prefs.edit();
					// The password is saved here every time; clearPreferences drops it on exit
					// when remember was not set.
					prefEditor.putString("usuario", userName);
					prefEditor.putString("clave", password);
					prefEditor.putBoolean("recordar", rememberMe);
					prefEditor.putString("Email", email);
					prefEditor.putInt("TipoDNI", docType);
					prefEditor.putInt("Linea", lineIndex);
					prefEditor.commit();
					mainLayout.setVisibility(View.INVISIBLE);
					imageLayout.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
					startAnimation();
					step = 1;
					break;
				case 1:
					step = 2;
					break;
				case 2:
					// Lines without bonuses skip the two bonus steps and go straight to the data
					// records.
					if (hasBonus[lineIndex]) {
						step = 3;
					} else {
						step = 7;
					}
					break;
				case 3:
					Log.d(logTag, "Bonos VOZ Actualizados.");
					step = 4;
					break;
				case 4:
					Log.d(logTag, "Bonos DATOS Actualizados");
					step = 7;
					break;
				case 6:
					step = 7;
					break;
				case 7:
					step = 8;
					break;
				case 8:
					step = 9;
					break;
				case 9:
					step = 10;
					break;
				default:
					break;
				}
				runStep();
			} else {
				Log.d(logTag, "Error durante el Try o result false");
				loginButton.setBackgroundResource(R.drawable.boton_style_1);
				mainLayout.setVisibility(View.VISIBLE);
				imageLayout.setVisibility(View.INVISIBLE);
				stopAnimation();
				loadingLayout.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Lanzamos mensajes informativos para el cliente en el login
			switch (progress[0]) {
			case 2:
				Toast.makeText(login.this, "Error de Servidor",
						Toast.LENGTH_SHORT).show();
				loginButton
						.setBackgroundResource(R.drawable.boton_style_1);
				break;
			case 3:
				switch (step) {
				case 0:
					Toast.makeText(login.this, "Usuario Incorrecto",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					// A rejection at login also empties the fields and unticks remember.
					passInput.setText("");
					userInput.setText("");
					rememberMe = false;
					passCheckBox.setChecked(rememberMe);
					break;
				case 1:
					Toast.makeText(login.this, "Usuario Incorrecto",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				case 3:
					Toast.makeText(login.this, "Usuario Incorrecto",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				case 4:
					Toast.makeText(login.this, "Usuario Incorrecto",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				case 6:
					Toast.makeText(login.this,
							"Error en la consulta de promociones",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				case 7:
					Toast.makeText(login.this, "Usuario Incorrecto",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				case 8:
					Toast.makeText(login.this, "Usuario Incorrecto",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				case 9:
					Toast.makeText(login.this, "Usuario Incorrecto",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				default:
					break;
				}
				break;
			case 4:
				switch (step) {
				case 0:
					Toast.makeText(login.this,
							"Error al obtener datos de usuario",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					passInput.setText("");
					userInput.setText("");
					rememberMe = false;
					passCheckBox.setChecked(rememberMe);
					break;
				case 1:
					Toast.makeText(login.this,
							"Error al obtener datos de usuario",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				case 3:
					Toast.makeText(login.this,"No existen bonos para la tarifa asociada",Toast.LENGTH_SHORT).show();
					loginButton.setBackgroundResource(R.drawable.boton_style_1);
					break;
				case 4:
					Toast.makeText(login.this,"No existen bonos para la tarifa asociada",Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				case 6:
					Toast.makeText(login.this,
							"No existen promociones para el usuario",
							Toast.LENGTH_SHORT).show();
					loginButton
							.setBackgroundResource(R.drawable.boton_style_1);
					break;
				default:
					break;
				}
				break;
			case 5:
				Toast.makeText(login.this,
						"No existe ningún usuario de Ejemplotel",
						Toast.LENGTH_SHORT).show();
				loginButton.setBackgroundResource(R.drawable.boton_style_1);
				break;
			case 6:
				Toast.makeText(login.this,
						"No se ha introducido el pin de verificación",
						Toast.LENGTH_SHORT).show();
				loginButton.setBackgroundResource(R.drawable.boton_style_1);
				break;
			case 7:
				Toast.makeText(login.this, "Error al obtener datos de usuario",
						Toast.LENGTH_SHORT).show();
				loginButton.setBackgroundResource(R.drawable.boton_style_1);
				break;
			case 8:
				Toast.makeText(login.this, "Error al obtener datos de usuario",
						Toast.LENGTH_SHORT).show();
				loginButton.setBackgroundResource(R.drawable.boton_style_1);
				break;
			case 9:
				Toast.makeText(login.this, "Contraseña Incorrecta",
						Toast.LENGTH_SHORT).show();
				loginButton.setBackgroundResource(R.drawable.boton_style_1);
				break;
			case 10:
				// Sent at the start of every login call, before onResult saves the flag in step 0.
				if (passCheckBox.isChecked()) {
					rememberMe = true;
				} else {
					rememberMe = false;
				}
				break;
			default:
				break;
			}
		}
	}
}
