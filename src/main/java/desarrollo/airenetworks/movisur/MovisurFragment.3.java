package desarrollo.airenetworks.movisur;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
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

import java.text.DecimalFormat;

//Resumen de la linea seleccionada: datos del cliente, tarifas, bonos
//y consumos del mes seleccionado (actual o historico).

public class MovisurFragment extends Fragment
{
	private Button backButton;
	private Button nextButton;
	private ImageButton backButton2;
	private ScrollView mainScroll;
	private RelativeLayout lineasLayout;
	private LinearLayout headerLayout;
	private ImageView bannerImage;
	private ImageView arrowImage;
	private ImageView load3Image;
	private LinearLayout consumptionDetailsLayout;
	private TextView rateNameLabel2;
	private TextView rateNameLabel1;
	private TextView dateText;
	private TextView rateEmptyLabel;
	private TextView periodText;
	private TextView accountText;
	private TextView phoneText;
	private TextView dataBonusTitle;
	private Button dataPercentButton;
	private Button callsPercentButton;
	private Button smsPercentButton;
	private TextView dataConsumedText;
	private TextView callsConsumedText;
	private TextView smsConsumedText;
	private ProgressBar dataProgress;
	private ProgressBar dataProgress2;
	private ProgressBar callsProgress;
	private ProgressBar callsProgressNeg;
	private ProgressBar dataBonusProgress;
	private ProgressBar smsBonusProgress;
	private LinearLayout tarifasContainer;
	private LinearLayout bonosDatosContainer;
	private LinearLayout dataBonusLayout;
	private LinearLayout resumenContainer;
	private RelativeLayout emptyStateLayout;
	private TextView emptyMessageText;
	private TextView dniLabelText;
	private TextView dniNumberText;
	private TextView emailText;
	private TextView footerText;
	private Button detailsButton;
	private TextView currentTariffText;
	private TextView extraText;
	private TextView bonusDataText;
	private LinearLayout rateHeaderFirst;
	private LinearLayout dataSectionLayout;
	private ScrollView voiceContactScroll;
	private ScrollView dataContactScroll;
	private ScrollView smsScroll;
	private ScrollView bonusScroll;
	private TextView ratePeriodText1;
	private TextView ratePeriodText2;
	private TextView rateValidText1;
	private TextView rowText4;
	private TextView euroTariffPriceText;
	private TextView bonusTotalText;
	private TextView consumptionTextA;
	private TextView consumptionTextB;
	private TextView consumptionTextC;
	private TextView euroTotalPriceText;
	private RelativeLayout footerLayout;
	private String userName = null;
	private String password = null;
	private String testMode = null;
	private String msisdn = null;
	/**
	 * Selected month, 1-based (1..12), and its year.
	 */
	private Integer mesActual = 0;
	private Integer anyoActual = 0;
	private Integer currentDay = 0;
	/**
	 * Today's month, 1-based, and today's year, both taken from lastUpdateTime.
	 */
	private Integer currentMonth2 = 0;
	private Integer currentYear2 = 0;
	private Integer method_type = 0;
	private Time lastUpdateTime = null;
	private Boolean detailMode = false;
	private Integer[] DaysMonth = null;
	private String[] lineNames = null;
	private String[] clientKeys = null;
	private String[] aliasKeys = null;
	private String[] dniKeys = null;
	private String[] dateKeys = null;
	private String[] callTimes = null;
	private String[] callDurations = null;
	private String[] callCosts = null;
	private String numTarifasKey = null;
	private String[] nombreTarifaKeys = null;
	private String[] importeTarifaKeys = null;
	private String[] fechaAltaTarifaKeys = null;
	private String[] fechaFinTarifaKeys = null;
	private String[] bonoAKeys = null;
	private String[] voiceBonusNameKeys = null;
	private String[] dataBonusNameKeys = null;
	private String[] voiceBonusAuxKeys = null;
	private String[] dataBonusDateKeys = null;
	private String[] voiceBonusDateKeys = null;
	private String[] dataBonusDetailDateKeys = null;
	private String[] voiceBonusEndKeys = null;
	private String[] dataBonusEndKeys = null;
	private String[] activeKeys = null;
	private String[] dataBonusNames = null;
	private String[] callsUsedKeys = null;
	private String[] smsKeys = null;
	private String[] bonosVozIdsKeys = null;
	private String[] callsTotalKeys = null;
	private String[] smsTotalKeys = null;
	private String[] cdrhRateNameKeys = null;
	private String[] cdrhRatePriceKeys = null;
	private String[] cdrhRateValidKeys = null;
	private String[] historicRateNameKeys = null;
	private String[] historicRatePriceKeys = null;
	private String[] historicRateEndKeys = null;
	private String cdrhDataLimitKey = null;
	private String cdrhCallsLimitKey = null;
	private String cdrhSmsLimitKey = null;
	private String[] cdrhBonusKeys = null;
	private String[] cdrhVoiceBonusKeys1 = null;
	private String[] cdrhDataBonusKeys1 = null;
	private String[] cdrhVoiceBonusKeys2 = null;
	private String[] cdrhDataBonusKeys2 = null;
	private String[] cdrhVoiceBonusKeys3 = null;
	private String[] cdrhDataBonusKeys3 = null;
	private String[] cdrhVoiceBonusKeys4 = null;
	private String[] cdrhDataBonusKeys4 = null;
	private String[] consumoTotal = null;
	private String[] consumoDatosTotalKeys = null;
	private String[] consumoVozTotalKeys = null;
	private String[] consumoSmsTotalKeys = null;
	private String[] importesTarifa = null;
	private String[] importeSmsKeys = null;
	private String[] establecimientos = null;
	private String[] importeMinutosKeys = null;
	private String[] promoDescriptionKeys = null;
	private String[] promoImageKeys = null;
	private String[] promoNameKeys = null;
	private String[] promoAuxKeys = null;
	private SharedPreferences prefs = null;
	public SharedPreferences.Editor editor = null;
	private String[] bonusCodes = null;
	private Integer[] bonusRemaining = null;
	private String[] bonusLabels = null;
	private String[] bonusDetails = null;
	private String email = null;
	private Integer dniType = 0;
	private String[] lineDates = null;
	private Integer[] mesesAltaLinea = null;
	private Integer[] anyosAltaLinea = null;
	private Integer lineCount = 0;
	private Integer selectedLine = 0;
	private Integer[] cdrTimes = null;
	private String[] cdrNumbers = null;
	private String[] cdrTypes = null;
	private Integer numTarifas = 0;
	private String[] nombreTarifaHKeys = null;
	private String[] importeTarifaHKeys = null;
	private String[] fechaAltaTarifaHKeys = null;
	private String[] dataVolumes = null;
	private Integer bonoACount = 0;
	private Integer voiceBonusCount = null;
	private Integer dataBonusCount = null;
	private String[] bonoAValues = null;
	private String[] voiceBonusNames = null;
	private String[] dataBonusNames2 = null;
	private String[] bonosVozDetalleAux = null;
	private String[] dataBonusDates = null;
	private String[] bonosVozDetalleFecha = null;
	private String[] bonosDatosDetalleFecha = null;
	private String[] bonosVozDetalleFin = null;
	private String[] dataBonusEnd = null;
	private Boolean[] activeFlags = null;
	/**
	 * Data used in MB, derived from dataConsumedKb divided by 1024.
	 */
	private Float dataConsumedMb = null;
	/**
	 * Data cap per line in MB. 0 means no cap.
	 */
	private Integer[] dataTotalMb = null;
	/**
	 * Data used per line in KB.
	 */
	private Integer[] dataConsumedKb = null;
	private String formattedDataTotal = null;
	private String formattedDataUsed = null;
	/**
	 * Call time used per line, in seconds.
	 */
	private Integer[] callsUsed = null;
	/**
	 * Call limit per line, in minutes. 0 means none, and 9900 or more is shown as unlimited.
	 */
	private Integer[] callsLimit = null;
	private Integer[] bonosIdsC = null;
	/**
	 * SMS cap per line. 0 means no cap.
	 */
	private Integer[] smsTotal = null;
	private Integer dataPercent = 0;
	private Integer callsPercent = 0;
	private Integer smsPercent = 0;
	private Integer cdrhTariffCount = 0;
	private String[] cdrhRateNames = null;
	private String[] cdrhRatePrices = null;
	private String[] cdrhRateEnd = null;
	/**
	 * Historic caps: data in MB, calls in minutes and SMS as a count. 0 means no cap.
	 */
	private Integer cdrhDataLimit = 0;
	private Integer cdrhCallsLimit = 0;
	private Integer cdrhSmsLimit = 0;
	private Integer cdrhBonusCount = 0;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
			View rootView;
			rootView = inflater.inflate(R.layout.fragment_resumen, container, false);
			
			// Uses the device's current timezone, so the month and day follow local time.
			lastUpdateTime = new Time(Time.getCurrentTimezone());
			lastUpdateTime.setToNow();
			
			// Time.month is 0-based (January is 0), so it is raised by one to compare with
			// mesActual, which is 1-based.
			currentMonth2= lastUpdateTime.month;
			currentMonth2 = currentMonth2 + 1;

			currentDay = lastUpdateTime.monthDay;

			Log.d("IONFECHA","Este es el mes incrementado: " + currentMonth2);
			Log.d("IONFECHA","Este es el dia que actuo el Señor: " + currentDay);


			currentYear2 = lastUpdateTime.year;

			detailMode = isConectado();
			mesActual = getSelectedMonth();
			anyoActual = getSelectedYear();
			Log.d("IONFECHA","Mes es: " + mesActual + " Ano: " +anyoActual);
			// Days per month, indexed by month minus one. February is always 28 here, with no
			// leap-year adjustment.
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

			// mesActual must be 1..12, because it indexes DaysMonth as month minus one. A value of
			// 0 reads index -1 and throws.
			Log.d("IONFECHA","Estos son los dias del mes Seleccionado: " + DaysMonth[mesActual - 1]);

			tarifasContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadorbonovozdetalle);

            bonosDatosContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadorbonodatosdetalle);
			dataBonusLayout = (LinearLayout) rootView.findViewById(R.id.Linear_creadorbonosdatoscontacto);  
			resumenContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadorbonosvozcontacto);
			backButton2 = (ImageButton) rootView.findViewById(R.id.Btn_Cargadatos);
            headerLayout = (LinearLayout) rootView.findViewById(R.id.Loadingimg);
            bannerImage = (ImageView) rootView.findViewById(R.id.Load1);
            arrowImage = (ImageView) rootView.findViewById(R.id.Load2);
            load3Image = (ImageView) rootView.findViewById(R.id.Load3);
			// The reload controls and loading images start hidden and are shown only while a
			// reload runs.
			backButton2.setVisibility(View.INVISIBLE);
            headerLayout.setVisibility(View.INVISIBLE);
			mainScroll = (ScrollView) rootView.findViewById(R.id.Scroll_Resumen);
			
			lineasLayout = (RelativeLayout) rootView.findViewById(R.id.Relative_Refresalir);
		    
			backButton = (Button) rootView.findViewById(R.id.Btn_numLinea);
			nextButton = (Button) rootView.findViewById(R.id.Btn_ActualizarDatos);

			// Makes the activity rebuild its options menu for this view.
			getActivity().invalidateOptionsMenu();
			
			emptyMessageText = (TextView) rootView.findViewById(R.id.Txt_Nombre);
			dniLabelText = (TextView) rootView.findViewById(R.id.Txt_DNI);
			dniNumberText = (TextView) rootView.findViewById(R.id.Txt_numeroDNI);
			
			emailText = (TextView) rootView.findViewById(R.id.Txt_cuentaemail);
			footerText = (TextView) rootView.findViewById(R.id.Txt_numerotlf);

			currentTariffText = (TextView) rootView.findViewById(R.id.Txt_Tarifaactual);
            rateHeaderFirst = (LinearLayout) rootView.findViewById(R.id.Linear_Tipo1);
            dataSectionLayout = (LinearLayout) rootView.findViewById(R.id.Linear_Tipo2);
			ratePeriodText1 = (TextView) rootView.findViewById(R.id.Txt_nombretarifa1);
			ratePeriodText2 = (TextView) rootView.findViewById(R.id.Txt_nombretarifa2);
			rateValidText1 = (TextView) rootView.findViewById(R.id.Txt_fechatarifa1);
			rowText4 = (TextView) rootView.findViewById(R.id.Txt_fechatarifa2);
			extraText = (TextView) rootView.findViewById(R.id.Txt_Extra);
			voiceContactScroll = (ScrollView) rootView.findViewById(R.id.Scroll_vozcontacto);

			smsScroll = (ScrollView) rootView.findViewById(R.id.Scroll_Voz);
			bonusDataText = (TextView) rootView.findViewById(R.id.Txt_BonoDatos);

			
			dataContactScroll = (ScrollView) rootView.findViewById(R.id.Scroll_datoscontacto);
			bonusScroll = (ScrollView) rootView.findViewById(R.id.Scroll_Datos);
			consumptionDetailsLayout = (LinearLayout) rootView.findViewById(R.id.Linear_DetallesConsumo);

			euroTariffPriceText = (TextView) rootView.findViewById(R.id.Txt_precioeurotarifa);
			rateNameLabel2 = (TextView) rootView.findViewById(R.id.Txt_tarifadetalle1);
			rateNameLabel1 = (TextView) rootView.findViewById(R.id.Txt_tarifadetalle2);
			dateText = (TextView) rootView.findViewById(R.id.Txt_fechatarifadetalle1);
			rateEmptyLabel = (TextView) rootView.findViewById(R.id.Txt_fechatarifadetalle2);
			periodText = (TextView) rootView.findViewById(R.id.Txt_precioeurotarifa1);
			accountText = (TextView) rootView.findViewById(R.id.Txt_precioeurotarifa2);
			bonusTotalText = (TextView) rootView.findViewById(R.id.Txt_precioeurobonos);
			
			emptyStateLayout = (RelativeLayout) rootView.findViewById(R.id.Layout_Htarifadetalle1);
			footerLayout = (RelativeLayout) rootView.findViewById(R.id.Layout_Htarifadetalle2);

			phoneText=(TextView) rootView.findViewById(R.id.Txt_BonoVoz);
			dataBonusTitle = (TextView) rootView.findViewById(R.id.Txt_BonotitulodetalleDatos);
			//Datos
			consumptionTextB = (TextView) rootView.findViewById(R.id.Txt_precioeurodatos);
			//SMS
			consumptionTextC = (TextView) rootView.findViewById(R.id.Txt_precioeuroSMS);
			//Llamadas
			consumptionTextA = (TextView) rootView.findViewById(R.id.Txt_precioeurollamadas);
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
			dataProgress2 = (ProgressBar) rootView.findViewById(R.id.Progr_Datos_neg);
			callsProgress = (ProgressBar) rootView.findViewById(R.id.Progr_Llamadas);
			callsProgressNeg = (ProgressBar) rootView.findViewById(R.id.Progr_Llam_neg);
			dataBonusProgress = (ProgressBar) rootView.findViewById(R.id.Progr_SMS);
			smsBonusProgress = (ProgressBar) rootView.findViewById(R.id.Progr_SMS_neg);

			// Mode 0 is Context.MODE_PRIVATE. Every read in this view goes to the same "IONConf"
			// store.
			prefs = getActivity().getSharedPreferences("IONConf", 0);


			//3 - Cargar Datos
			userName=prefs.getString("usuario", null);
			password=prefs.getString("clave", null);
			testMode=prefs.getString("testeo", null);
			msisdn=prefs.getString("imagenPrueba", null);
			
			email = prefs.getString("Email", null);
			dniType = prefs.getInt("TipoDNI",0);
			
			selectedLine = prefs.getInt("Linea",0);
			numTarifasKey = "numTarifas" + selectedLine;
			numTarifas = prefs.getInt(numTarifasKey, 0);
			
			bonoACount = prefs.getInt("numBonosA" + selectedLine,0);
            dataBonusCount = prefs.getInt("numBonosDatos" + selectedLine, 0);
			voiceBonusCount = prefs.getInt("numBonosVoz" + selectedLine,0);

			// The historic (CDRH) counts use keys with no line suffix, so they are shared by every
			// line.
			cdrhTariffCount = prefs.getInt("numTarifasCDRH",0);
			cdrhBonusCount = prefs.getInt("numBonosCDRH",0);
            cdrhDataBonusCount = prefs.getInt("numBonosDatosCDRH",0);
            cdrhVoiceBonusCount = prefs.getInt("numBonosVozCDRH",0);

			Log.d("Tarifaimporte","num_linea: " + selectedLine );

			lineCount = prefs.getInt("NumLineas",0);

			numPromociones =prefs.getInt("numPromociones",0);
			


			// The arrays indexed below are declared null. These calls come first so that the reads
			// that follow have arrays to store into.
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
			
			// One button slot per stored promotion. A count of 0 gives an empty array.
			menuButtons = new ImageButton[numPromociones];
			
			mesesAltaLinea = new Integer[lineCount];
			anyosAltaLinea = new Integer[lineCount];
			// Reads the name and start date of every line. An empty line count skips the loop and
			// leaves the start-date arrays empty.
			for(int i = 0; i < lineCount; i++)
            {
                bonusCodes[i]=prefs.getString(lineNames[i],null);
                lineDates[i] = prefs.getString(dateKeys[i],null);
                Log.d("FECHAALTA","Fecha es: " + lineDates[i] );
                // The start date must be at least 8 characters with the month at positions 3-4 and
                // a two-digit year at 6-7. For example "15/03/21" gives month 3 and year 2021. A
                // null or shorter string throws here and stops the view from being built.
                mesesAltaLinea[i] = Integer.parseInt(lineDates[i].substring(3,5));
                Log.d("FECHAALTA","Mes es: " + mesesAltaLinea[i]);
                anyosAltaLinea[i] = Integer.parseInt("20" + lineDates[i].substring(6,8));
                Log.d("FECHAALTA","Año es: " + anyosAltaLinea[i]);
            }
			// Per-line values are read only for selectedLine. selectedLine must be below the size
			// of these arrays, or the read throws.
			bonusRemaining[selectedLine] = prefs.getInt(clientKeys[selectedLine],0);
			bonusLabels[selectedLine] = prefs.getString(aliasKeys[selectedLine],null);
			bonusDetails[selectedLine] = prefs.getString(dniKeys[selectedLine],null);
            cdrTimes[selectedLine] = prefs.getInt(callTimes[selectedLine],0);
            cdrNumbers[selectedLine] = prefs.getString(callDurations[selectedLine],null);
            cdrTypes[selectedLine] = prefs.getString(callCosts[selectedLine],null);
            dataConsumedKb[selectedLine] = prefs.getInt(dataBonusNames[selectedLine],0);
			dataTotalMb[selectedLine] = prefs.getInt(bonosVozIdsKeys[selectedLine],0);
			callsUsed[selectedLine] = prefs.getInt(callsUsedKeys[selectedLine],0);
			callsLimit[selectedLine] = prefs.getInt(callsTotalKeys[selectedLine],0);
			bonosIdsC[selectedLine] = prefs.getInt(smsKeys[selectedLine],0);
			smsTotal[selectedLine] = prefs.getInt(smsTotalKeys[selectedLine],0);
            consumoVozMes[selectedLine] = prefs.getString(cdrhRateNameKeys[selectedLine],null);
            consumoDatosMes[selectedLine] = prefs.getString(cdrhRatePriceKeys[selectedLine],null);
            consumoSmsMes[selectedLine] = prefs.getString(cdrhRateValidKeys[selectedLine],null);
			dataTariffCosts[selectedLine] = prefs.getString(importesTarifa[selectedLine], null);
			Log.d("TARIFA linea 399", "TarifaImporte 0: " + dataTariffCosts[0]);
            importeSmsTarifa[selectedLine] = prefs.getString(importeSmsKeys[selectedLine], null);
            importeEstablecimientoTarifa[selectedLine] = prefs.getString(establecimientos[selectedLine], null);
            dataTariffDates[selectedLine] = prefs.getString(importeMinutosKeys[selectedLine], null);
            basePrice[selectedLine] = prefs.getString(consumoTotal[selectedLine],null);
            cdrhPrice2[selectedLine] = prefs.getString(consumoDatosTotalKeys[selectedLine],null);
            cdrhPrice1[selectedLine] = prefs.getString(consumoVozTotalKeys[selectedLine],null);
            cdrhPrice3[selectedLine] = prefs.getString(consumoSmsTotalKeys[selectedLine],null);

			
			activeFlags[selectedLine] = prefs.getBoolean(activeKeys[selectedLine], false);

			for(int i = 0; i < numTarifas; i++)
            {
                nombreTarifaHKeys[i] = prefs.getString(nombreTarifaKeys[i],null);
                importeTarifaHKeys[i] = prefs.getString(importeTarifaKeys[i],null);
                fechaAltaTarifaHKeys[i] = prefs.getString(fechaAltaTarifaKeys[i],null);
                dataVolumes[i] = prefs.getString(fechaFinTarifaKeys[i],null);
            }
			for (int i = 0; i < bonoACount; i++)
            {
                // Returns the same "IONConf" store as above, so the values read are the same.
                prefs=getActivity().getSharedPreferences("IONConf",0);
                Log.d("TipoBONOA",bonoAKeys[i]);
                bonoAValues[i]=prefs.getString(bonoAKeys[i],null);
            }
			for (int i = 0; i < dataBonusCount; i++)
            {
                prefs=getActivity().getSharedPreferences("IONConf",0);
                dataBonusNames2[i]=prefs.getString(dataBonusNameKeys[i],null);
                dataBonusDates[i]=prefs.getString(dataBonusDateKeys[i],null);
                bonosDatosDetalleFecha[i] = prefs.getString(dataBonusDetailDateKeys[i],null);
                dataBonusEnd[i]=prefs.getString(dataBonusEndKeys[i],null);
            }
			for (int i = 0; i < voiceBonusCount; i++)
            {
                prefs=getActivity().getSharedPreferences("IONConf",0);
                voiceBonusNames[i]=prefs.getString(voiceBonusNameKeys[i],null);
                bonosVozDetalleAux[i]=prefs.getString(voiceBonusAuxKeys[i],null);
                bonosVozDetalleFecha[i] = prefs.getString(voiceBonusDateKeys[i],null);
                bonosVozDetalleFin[i] = prefs.getString(voiceBonusEndKeys[i],null);
            }
			
			for (int i = 0; i < numPromociones; i++)
			{

				prefs=getActivity().getSharedPreferences("IONConf",0);
				
				    imagenesPromo2[i] = prefs.getString(promoImageKeys[i],null);
					Log.d("PROMOPROMO","IMAGEN PROMn PREVIA CONTADOR DE IMAGENES RECIBI: " + imagenesPromo2[i]);
				descripcionesPromo2[i] = prefs.getString(promoDescriptionKeys[i],null);
				nombresPromo2[i] = prefs.getString(promoNameKeys[i],null);
				promosAuxH[i] = prefs.getString(promoAuxKeys[i], null);
				promoKeys[i] = prefs.getString(promoKeys[i], null);
			}
			
			
			cdrhDataLimit = prefs.getInt(cdrhDataLimitKey, 0);
			cdrhCallsLimit = prefs.getInt(cdrhCallsLimitKey, 0);
			cdrhSmsLimit = prefs.getInt(cdrhSmsLimitKey, 0);

			for(int i = 0; i < cdrhTariffCount; i++)
            {
                prefs = getActivity().getSharedPreferences("IONConf",0);
                cdrhRateNames[i] = prefs.getString(historicRateNameKeys[i],null);
                cdrhRatePrices[i] = prefs.getString(historicRatePriceKeys[i],null);
                cdrhRateEnd[i] = prefs.getString(historicRateEndKeys[i],null);
            }
			for(int i = 0; i < cdrhBonusCount; i++)
            {
                prefs = getActivity().getSharedPreferences("IONConf",0);
                bonosCDRAux[i] = prefs.getString(cdrhBonusKeys[i],null);
            }
            for(int i = 0; i < cdrhDataBonusCount; i++)
            {
                prefs = getActivity().getSharedPreferences("IONConf",0);
                bonosDatosCDRAux1[i] = prefs.getString(cdrhDataBonusKeys1[i],null);
                bonosDatosCDRAux2[i] = prefs.getString(cdrhDataBonusKeys2[i], null);
                bonosDatosCDRAux3[i] = prefs.getString(cdrhDataBonusKeys3[i],null);
                bonosDatosCDRAux4[i] = prefs.getString(cdrhDataBonusKeys4[i], null);
            }
            for(int i = 0; i < cdrhVoiceBonusCount; i++)
            {
                prefs = getActivity().getSharedPreferences("IONConf",0);
                bonosVozCDRAux1[i] = prefs.getString(cdrhVoiceBonusKeys1[i],null);
                bonosVozCDRAux2[i] = prefs.getString(cdrhVoiceBonusKeys2[i], null);
                bonosVozCDRAux3[i] = prefs.getString(cdrhVoiceBonusKeys3[i],null);
                bonosVozCDRAux4[i] = prefs.getString(cdrhVoiceBonusKeys4[i], null);
            }
			
			// bonusCodes holds the line names read with lineNames as keys. The same text fills
			// both the line button and the footer.
			backButton.setText(bonusCodes[selectedLine]);
			emptyMessageText.setText(bonusLabels[selectedLine]);
			dniNumberText.setText(bonusDetails[selectedLine]);
			emailText.setText(email);
			footerText.setText(bonusCodes[selectedLine]);

			// Document type: 4 shows CIF and 2 shows NIE. 0 and any other value show DNI/NIF.
			if (dniType == 4){
							dniLabelText.setText("- CIF: ");							
					}else if(dniType == 0){
						dniLabelText.setText("- DNI/NIF: ");
					}else if( dniType == 2){
						dniLabelText.setText("- NIE: ");	
					}else{
						dniLabelText.setText("- DNI/NIF: ");
					}
			currentTariffText.setText(cdrNumbers[selectedLine]);
			// The current month shows live tariff and bonus data. Any other month shows the stored
			// historic (CDRH) data.
			if (mesActual.equals(currentMonth2))
			{
				voiceContactScroll.setVisibility(View.GONE);
            	dataContactScroll.setVisibility(View.GONE);
            	smsScroll.setVisibility(View.GONE);
            	bonusScroll.setVisibility(View.GONE);
            	phoneText.setVisibility(View.GONE);
            	dataBonusTitle.setVisibility(View.GONE);
				// With two or more tariffs, only indexes 0 and 1 are shown. Index 1 goes in the
				// first row with its end date from dataVolumes[1], and index 0 goes in the second
				// row.
				if (numTarifas > 1){
					
					rateHeaderFirst.setVisibility(View.VISIBLE);
					dataSectionLayout.setVisibility(View.VISIBLE);
					emptyStateLayout.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.VISIBLE);
					rateNameLabel2.setVisibility(View.VISIBLE);
					rateNameLabel1.setVisibility(View.VISIBLE);
					dateText.setVisibility(View.VISIBLE);
					rateEmptyLabel.setVisibility(View.VISIBLE);
					periodText.setVisibility(View.VISIBLE);
					accountText.setVisibility(View.VISIBLE);
					currentTariffText.setVisibility(View.GONE);
					ratePeriodText1.setText(nombreTarifaHKeys[1]);
					ratePeriodText2.setText(nombreTarifaHKeys[0]);
					rateValidText1.setText("(Hasta " + dataVolumes[1] + ")");
					rateNameLabel2.setText(nombreTarifaHKeys[1]);
					dateText.setText("(Hasta " + dataVolumes[1] + ")");
					rateNameLabel1.setText(nombreTarifaHKeys[0]);
					rateEmptyLabel.setText("");
					euroTariffPriceText.setText("-");
					Log.d("HTARIFALLO","Tenemos numTarifas: " + numTarifas);
					//Tariff price 1
					bonusCostSum = Float.valueOf(importeTarifaHKeys[1]);
					Log.d("historico","el precio de la tarifa es : "+ bonusCostSum);
					costFormatter=new DecimalFormat("0.00");
					formattedVoice=costFormatter.format(bonusCostSum);
					Log.d("historico","el precio de la tarifa es : "+ formattedVoice);
					periodText.setText( formattedVoice + " €");
					//Tariff price 2
					voiceCostItem = Float.valueOf(importeTarifaHKeys[0]);
					costFormatter = new DecimalFormat("0.00");
					formattedVoice = costFormatter.format(voiceCostItem);
					accountText.setText( formattedVoice + " €");
				            // The combined price of both tariffs is carried into the period total
				            // below.
				            dataCostItem = bonusCostSum + voiceCostItem;
						}else{
							rateHeaderFirst.setVisibility(View.GONE);
							dataSectionLayout.setVisibility(View.GONE);
							rateNameLabel2.setVisibility(View.GONE);
							rateNameLabel1.setVisibility(View.GONE);
							dateText.setVisibility(View.GONE);
							rateEmptyLabel.setVisibility(View.GONE);
							periodText.setVisibility(View.GONE);
							accountText.setVisibility(View.GONE);
							emptyStateLayout.setVisibility(View.GONE);
							footerLayout.setVisibility(View.GONE);
							currentTariffText.setVisibility(View.VISIBLE);
							currentTariffText.setText(nombreTarifaHKeys[0]);
							dataCostItem = Float.valueOf(importeTarifaHKeys[0]);
							costFormatter=new DecimalFormat("0.00");
							formattedVoice=costFormatter.format(dataCostItem);
							euroTariffPriceText.setText(formattedVoice + " €");
						}
				    //Bonos
				    runningCostTotal = 0.0F;
				    prefs = getActivity().getSharedPreferences("IONConf",0);
				    // The count is re-read and the arrays prepared again (type 22), so the loop
				    // bounds match the array sizes.
				    bonoACount = prefs.getInt("numBonosA" + selectedLine,0);
		            if (bonoACount > 0){
					    initArraysForType(22);
			            for (int i = 0; i < bonoACount; i++)
			            {
			                prefs=getActivity().getSharedPreferences("IONConf",0);
			                Log.d("TipoBONOA",bonoAKeys[i]);
			                bonoAValues[i]=prefs.getString(bonoAKeys[i],null);
			            }
					    voiceBonusCount = prefs.getInt("numBonosVoz" + selectedLine,0);
					    Log.d("numBonosVOZINICIO","numBonosVoz: " + selectedLine + " " + voiceBonusCount);
					    // Voice bonus arrays are prepared again right after the count is re-read,
					    // before they are filled.
					    initArraysForType(221);
					    if(voiceBonusCount>0){
				            for (int i = 0; i < voiceBonusCount; i++)
				            {

				                voiceBonusNames[i]=prefs.getString(voiceBonusNameKeys[i],null);
				                bonosVozDetalleAux[i]=prefs.getString(voiceBonusAuxKeys[i],null);
				                bonosVozDetalleFecha[i] = prefs.getString(voiceBonusDateKeys[i],null);
				                bonosVozDetalleFin[i] = prefs.getString(voiceBonusEndKeys[i],null);
				            } if(voiceBonusCount>1){
				            	smsScroll.setVisibility(View.VISIBLE);
				            	voiceContactScroll.setVisibility(View.VISIBLE);
	            				extraText.setVisibility(View.GONE);
								addVoiceBonusRows();
							}else{
				            	smsScroll.setVisibility(View.VISIBLE);
				            	voiceContactScroll.setVisibility(View.GONE);
	            				extraText.setVisibility(View.VISIBLE);
	            				extraText.setText(voiceBonusNames[voiceBonusCount-1]);
							}
				            phoneText.setVisibility(View.VISIBLE);
							addVoiceBonusRowsWithPrice();
				      	}else{
								smsScroll.setVisibility(View.GONE);
				            	voiceContactScroll.setVisibility(View.GONE);
				            	phoneText.setVisibility(View.GONE);
				            	extraText.setVisibility(View.VISIBLE);
				            	extraText.setText("No hay bonos asociados");
				            	
				        }

					    dataBonusCount = prefs.getInt("numBonosDatos" + selectedLine,0);
					    // The data bonus arrays are prepared again for the freshly read count
					    // before the loop fills them.
					    initArraysForType(222);
				            for (int i = 0; i < dataBonusCount; i++){
				            	dataBonusNames2[i]=prefs.getString(dataBonusNameKeys[i],null);
				                dataBonusDates[i]=prefs.getString(dataBonusDateKeys[i],null);
				                bonosDatosDetalleFecha[i] = prefs.getString(dataBonusDetailDateKeys[i],null);
				                dataBonusEnd[i]=prefs.getString(dataBonusEndKeys[i],null);
				            }

				            if(dataBonusCount>0){
				            	// Same one-or-many rule as the voice bonuses. One bonus shows its
				            	// name inline, and several show the list.
				            	if(dataBonusCount>1){
				            		bonusScroll.setVisibility(View.VISIBLE);
				            		dataContactScroll.setVisibility(View.VISIBLE);
				            		bonusDataText.setVisibility(View.GONE);
				            		addDataBonusRows();
				            	}else{
				            		bonusScroll.setVisibility(View.VISIBLE);
				            		dataContactScroll.setVisibility(View.GONE);
				            		bonusDataText.setVisibility(View.VISIBLE);
				            		bonusDataText.setText(dataBonusNames2[dataBonusCount-1]);
				            	}
				            	dataBonusTitle.setVisibility(View.VISIBLE);
				            	addBonoRows();
				            }else{
				            	bonusScroll.setVisibility(View.GONE);
				            	dataContactScroll.setVisibility(View.GONE);
				            	dataBonusTitle.setVisibility(View.GONE);
				            	bonusDataText.setVisibility(View.VISIBLE);
				            	bonusDataText.setText("No hay bonos asociados");
				            }


					    // With bonuses present the bonus total shows "-" and not an amount.
					    bonusTotalText.setText("-");
					} else {
				        smsScroll.setVisibility(View.GONE);
				    	bonusScroll.setVisibility(View.GONE);
				    	voiceContactScroll.setVisibility(View.GONE);
				    	dataContactScroll.setVisibility(View.GONE);
				    	extraText.setVisibility(View.VISIBLE);
				    	extraText.setText("No hay bonos asociados");
				    	
				    	bonusDataText.setVisibility(View.VISIBLE);
				    	bonusDataText.setText("No hay bonos asociados");
				    	dataBonusTitle.setVisibility(View.GONE);
				    	phoneText.setVisibility(View.GONE);
				        costFormatter = new DecimalFormat("0.00");
						formattedCost = costFormatter.format(runningCostTotal);
	                    bonusTotalText.setText( formattedCost + " €");
				   	}
		           //Consumos al Final
					price1Value = Float.valueOf(consumoVozMes[selectedLine]);
		            dataCostSum = Float.valueOf(consumoDatosMes[selectedLine]);
		            smsCostSum = Float.valueOf(consumoSmsMes[selectedLine]);
		            price1Value = Float.valueOf(consumoVozMes[selectedLine]);
		            dataCostSum = Float.valueOf(consumoDatosMes[selectedLine]);
		            smsCostSum = Float.valueOf(consumoSmsMes[selectedLine]);
					//Voz
					formattedVoiceCost=costFormatter.format(price1Value);
					//Datos
		            formattedDataCost =costFormatter.format(dataCostSum);
					//SMS
		            formattedSmsCost = costFormatter.format(smsCostSum);
		            consumptionTextA.setText(formattedVoiceCost + " €");
		            consumptionTextB.setText(formattedDataCost + " €");
		            consumptionTextC.setText(formattedSmsCost + " €");
					//TOTAL
		            totalCost = price1Value+dataCostSum+smsCostSum+dataCostItem+runningCostTotal;
					costFormatter=new DecimalFormat("0.00");
					formattedPeriod=costFormatter.format(totalCost);
					euroTotalPriceText.setText(formattedPeriod + " €");
					
				    // A cap of 0 means the line has no data allowance. The percent stays 0 and the
				    // label shows "-" in place of a total.
				    if (dataTotalMb[selectedLine] == 0){
						dataPercent = 0;
						// The button uses integer division while the label below uses two
						// decimals. 1536 KB shows "1MB" on the button and "1.50MB/ -" in the
						// label.
						dataPercentButton.setText(dataConsumedKb[selectedLine] / 1024 + "MB");
						dataConsumedMb = (float)dataConsumedKb[selectedLine] / 1024;
						// From 1000 MB on the used amount switches to GB (MB/1024). 1048576 KB is
						// 1024 MB and shows as "1.00GB/ -". The decimal separator follows the
						// device locale.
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
						// dataConsumedKb is in KB and dataTotalMb in MB, so the KB are divided by
						// 1024 first. 512000 KB is 500 MB, and against a 1000 MB cap that gives
						// 50%. The cast to int drops the decimals.
						dataPercent =(int)(dataConsumedMb*100/dataTotalMb[selectedLine]);
						dataPercentButton.setText(dataPercent + "%");
						Log.d("IONMOBILE","DatosCons: " + dataConsumedMb + " DatosTotal: " +  dataTotalMb[selectedLine] + " pDatos: " + dataPercent);
						// At 1000 MB or more the total is shown in GB by dividing by 1024, so 2048
						// MB becomes "2.00". A cap between 1000 and 1023 MB shows under 1 GB, for
						// example 1000 MB becomes "0.98GB".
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
					if (callsLimit[selectedLine] == 0 || callsLimit[selectedLine] >= 9900){
						callsPercent = 0;
						// Minutes are truncated, so 59 s shows as "0min".
						callsPercentButton.setText(callsUsed[selectedLine]/60  + "min");
						if(callsLimit[selectedLine] == 0){
							callsConsumedText.setText(callsUsed[selectedLine]/60  + "min/ -");
						}else{
							callsConsumedText.setText(callsUsed[selectedLine]/60  + "min/ Ilim.");
						}
					}else{
		            	// callsUsed is in seconds and callsLimit in minutes, so seconds*10/6
		            	// equals minutes*100. Integer division runs left to right: 1800 s against
		            	// a 100 min limit gives 1800*10/6 = 3000, then 3000/100 = 30%.
		            	callsPercent = callsUsed[selectedLine] * 10 / 6 / callsLimit[selectedLine] ;
		                callsPercentButton.setText( callsPercent + "%"); 
		                callsConsumedText.setText((callsUsed[selectedLine])/60 + "min/" + callsLimit[selectedLine] + "min");
					}
					//SMS
					if (smsTotal[selectedLine] == 0 ){
						smsPercent = 0;
						smsPercentButton.setText("" + bonosIdsC[selectedLine]);
						smsConsumedText.setText(bonosIdsC[selectedLine] + "SMS/ -");
					}else{
						// Integer percent of used SMS over the SMS cap. 7 of 50 gives 14%, because
						// 700/50 is 14.
						smsPercent = (bonosIdsC[selectedLine] * 100/ smsTotal[selectedLine]);
						smsPercentButton.setText( smsPercent + "%");
						smsConsumedText.setText( bonosIdsC[selectedLine] + "SMS/" + smsTotal[selectedLine] + "SMS");
					}
					// Bars are capped at 100 and the button text is replaced by "100%". The
					// computed percent itself is left above 100.
					if(dataPercent > 100){
						dataProgress.setProgress(100);
						dataProgress2.setProgress(100);
						dataPercentButton.setText( "100%");
					}else{
						dataProgress.setProgress(dataPercent);
						dataProgress2.setProgress(dataPercent);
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
						dataBonusProgress.setProgress(100);
						smsBonusProgress.setProgress(100);
						smsPercentButton.setText("100%");
					}else{
						dataBonusProgress.setProgress(smsPercent);
						smsBonusProgress.setProgress(smsPercent);
					}
			}else{	//Historicos
				//0: sin tarifa, 1: una tarifa, resto: dos tarifas
				dataCostItem = 0F; 
				// The historic view shows tariff index 0 in the first row and index 1 in the
				// second, with the end date of index 1. The current month shows them in the
				// reverse order.
				switch (cdrhTariffCount){
				case 0:
					rateHeaderFirst.setVisibility(View.GONE);
					dataSectionLayout.setVisibility(View.GONE);
					currentTariffText.setVisibility(View.VISIBLE);
					emptyStateLayout.setVisibility(View.GONE);
					footerLayout.setVisibility(View.GONE);
					rateNameLabel2.setVisibility(View.GONE);
					rateNameLabel1.setVisibility(View.GONE);
					dateText.setVisibility(View.GONE);
					rateEmptyLabel.setVisibility(View.GONE);
					periodText.setVisibility(View.GONE);
					accountText.setVisibility(View.GONE);
					currentTariffText.setText("No hay Tarifa asociada");
					euroTariffPriceText.setText("-");
					break;
				case 1:
					rateHeaderFirst.setVisibility(View.GONE);
					dataSectionLayout.setVisibility(View.GONE);
					currentTariffText.setVisibility(View.VISIBLE);
					emptyStateLayout.setVisibility(View.GONE);
					footerLayout.setVisibility(View.GONE);
					rateNameLabel2.setVisibility(View.GONE);
					rateNameLabel1.setVisibility(View.GONE);
					dateText.setVisibility(View.GONE);
					rateEmptyLabel.setVisibility(View.GONE);
					periodText.setVisibility(View.GONE);
					accountText.setVisibility(View.GONE);
					currentTariffText.setText(cdrhRateNames[0]);
					dataCostItem = Float.valueOf(cdrhRatePrices[0]);
					costFormatter=new DecimalFormat("0.00");
					formattedVoice=costFormatter.format(dataCostItem);
                    euroTariffPriceText.setText( formattedVoice + " €");
					break;	
				default:
					rateHeaderFirst.setVisibility(View.VISIBLE);
					dataSectionLayout.setVisibility(View.VISIBLE);
					emptyStateLayout.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.VISIBLE);
					currentTariffText.setVisibility(View.GONE);
					rateNameLabel2.setVisibility(View.VISIBLE);
					rateNameLabel1.setVisibility(View.VISIBLE);
					dateText.setVisibility(View.VISIBLE);
					rateEmptyLabel.setVisibility(View.VISIBLE);
					periodText.setVisibility(View.VISIBLE);
					accountText.setVisibility(View.VISIBLE);
					ratePeriodText1.setText(cdrhRateNames[0]);
					rateValidText1.setText("(Hasta " + cdrhRateEnd[1] + ")");
					ratePeriodText2.setText(cdrhRateNames[1]);
					rateNameLabel2.setText(cdrhRateNames[0]);
					dateText.setText("(Hasta " + cdrhRateEnd[1] + ")");
					rateNameLabel1.setText(cdrhRateNames[1]);
					euroTariffPriceText.setText("-");
					//Tariff price 1
					bonusCostSum = Float.valueOf(cdrhRatePrices[0]);	
					Log.d("historico","el precio de la tarifa es : "+ bonusCostSum);
					costFormatter=new DecimalFormat("0.00");
					formattedVoice=costFormatter.format(bonusCostSum);
					Log.d("historico","el precio de la tarifa es : "+ formattedVoice);
					periodText.setText( formattedVoice + " €");
					//Tariff price 2
					voiceCostItem = Float.valueOf(cdrhRatePrices[1]);
					costFormatter=new DecimalFormat("0.00");
					formattedVoice=costFormatter.format(voiceCostItem);
					accountText.setText( formattedVoice + " €");
					dataCostItem = bonusCostSum + voiceCostItem;
					break;	
				}
				//Bonos
				runningCostTotal = 0.0F;
				// The historic bonus sections are driven by the global CDRH counts, not by the
				// per-line current-month counts.
				if(cdrhBonusCount>0){
					Log.d("numbonosCDRH","El número de bonos CDRH: " + cdrhBonusCount);
					
					if(cdrhVoiceBonusCount>0){
						Log.d("numbonosCDRH","El número de bonosVoz  CDRH: " + cdrhVoiceBonusCount);
						// More than one historic voice bonus shows the list. One bonus shows its
						// first field inline.
						if(cdrhVoiceBonusCount>1){
            	smsScroll.setVisibility(View.VISIBLE);
            	voiceContactScroll.setVisibility(View.VISIBLE);
            	extraText.setVisibility(View.GONE);
                 		addVoiceCallRowsNoPrice();
            }else{
            	smsScroll.setVisibility(View.VISIBLE);
            	voiceContactScroll.setVisibility(View.GONE);
            	extraText.setVisibility(View.VISIBLE);
            	extraText.setText(bonosVozCDRAux1[cdrhVoiceBonusCount-1]);
            	}
						phoneText.setVisibility(View.VISIBLE);
						addVoiceCallRows();
						bonusTotalText.setText("-");
					}else{
		            	smsScroll.setVisibility(View.GONE);
		            	voiceContactScroll.setVisibility(View.GONE);
		            	phoneText.setVisibility(View.GONE);
		            	extraText.setVisibility(View.VISIBLE);
		            	extraText.setText("No hay bonos asociados");
		            }
            if(cdrhDataBonusCount>0){
           	 Log.d("numbonosCDRH","El número de bonosDatos  CDRH: " + cdrhDataBonusCount);
            // More than one historic data bonus shows the list. One bonus shows its first field
            // inline.
            if(cdrhDataBonusCount>1){
           	 bonusScroll.setVisibility(View.VISIBLE);
           	 dataContactScroll.setVisibility(View.VISIBLE);
                bonusDataText.setVisibility(View.GONE);
            addDataBonusRowsNoPrice();
            }else{
           	 bonusScroll.setVisibility(View.VISIBLE);
           	 dataContactScroll.setVisibility(View.GONE);
                bonusDataText.setVisibility(View.VISIBLE);
                bonusDataText.setText(bonosDatosCDRAux1[cdrhDataBonusCount-1]);
            }
            dataBonusTitle.setVisibility(View.VISIBLE);
        		addDataCallRows();
            }else{
           	 bonusScroll.setVisibility(View.GONE);
           	 dataContactScroll.setVisibility(View.GONE);
           	 dataBonusTitle.setVisibility(View.GONE);
              	bonusDataText.setVisibility(View.VISIBLE);
              	bonusDataText.setText("No hay bonos asociados");
            }

					bonusTotalText.setText("-");
				} else {
					smsScroll.setVisibility(View.GONE);
			    	bonusScroll.setVisibility(View.GONE);
			    	voiceContactScroll.setVisibility(View.GONE);
			    	dataContactScroll.setVisibility(View.GONE);
			    	extraText.setVisibility(View.VISIBLE);
			    	extraText.setText("No hay bonos asociados");
			    	bonusDataText.setVisibility(View.VISIBLE);
			    	bonusDataText.setText("No hay bonos asociados");
			    	dataBonusTitle.setVisibility(View.GONE);
			    	phoneText.setVisibility(View.GONE);
			        costFormatter = new DecimalFormat("0.00");
					formattedCost = costFormatter.format(runningCostTotal);
                    bonusTotalText.setText( formattedCost + " €");
				}
				//Consumos al Final 
				if(!detailMode){
		           price1Value = Float.valueOf(cdrhPrice1[selectedLine]);
		           dataCostSum = Float.valueOf(cdrhPrice2[selectedLine]);
		           smsCostSum = Float.valueOf(cdrhPrice3[selectedLine]);
		           //Voz
		           costFormatter=new DecimalFormat("0.00");
		           formattedVoiceCost=costFormatter.format(price1Value);
		           //Datos
		           formattedDataCost =costFormatter.format(dataCostSum);
		           //SMS
		           formattedSmsCost = costFormatter.format(smsCostSum);
		           consumptionTextA.setText(formattedVoiceCost + " €");
		           consumptionTextB.setText(formattedDataCost + " €");
		           consumptionTextC.setText(formattedSmsCost + " €");
		           //TOTAL
		           totalCost = Float.valueOf(basePrice[selectedLine]) + runningCostTotal + dataCostItem;
				}else{
		            totalCost = 0F + runningCostTotal + dataCostItem;
				}
				
				costFormatter=new DecimalFormat("0.00");
				formattedPeriod=costFormatter.format(totalCost);
				euroTotalPriceText.setText( formattedPeriod + " €");
				// The historic caps are read under keys with no line suffix, while the consumed
				// amounts are read from the selected line's slot.
				if (cdrhDataLimit == 0){
					dataPercent = 0;
	                // Same no-cap display as the current month: the button shows whole MB and the
	                // label shows "-" as the total.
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
                	// Same KB-to-MB percent as the current month, against the historic cap
                	// cdrhDataLimit, which is also in MB. Zero never reaches here because it takes
                	// the branch above.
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
				// The same rule as the current month: 0 shows "-" and 9900 minutes or more shows
				// "Ilim.".
				if (cdrhCallsLimit == 0 || cdrhCallsLimit >=9900){
					callsPercent = 0;
					callsPercentButton.setText(callsUsed[selectedLine]/60 + "min");
					if(cdrhCallsLimit == 0){
						callsConsumedText.setText(callsUsed[selectedLine]/60  + "min/ -");
					}else{
						callsConsumedText.setText(callsUsed[selectedLine]/60  + "min/ Ilim.");
					}
				}else{
	                // Same seconds-to-percent conversion as the current month, against the
	                // historic limit: 4500 s against 150 min gives 7500/150 = 50%. The divisor is
	                // never zero here because zero takes the branch above.
	                callsPercent = callsUsed[selectedLine] * 10 / 6 / cdrhCallsLimit;
	                callsPercentButton.setText(callsPercent + "%");
	                callsConsumedText.setText((callsUsed[selectedLine])/60 + "min/" + cdrhCallsLimit + "min");
				}
				// With no historic SMS cap the button shows the raw count used and no percent.
				if (cdrhSmsLimit == 0 ){ 
					smsPercent = 0;
	                smsPercentButton.setText("" + bonosIdsC[selectedLine]);
	                smsConsumedText.setText(bonosIdsC[selectedLine] + "SMS/ -");
				}else{
	                smsPercent = (bonosIdsC[selectedLine] * 100/ cdrhSmsLimit);
	                smsPercentButton.setText(smsPercent + "%");
	                smsConsumedText.setText(bonosIdsC[selectedLine] + "SMS/" + cdrhSmsLimit + "SMS");
				}
				if(dataPercent > 100){
					dataProgress.setProgress(100);
					dataProgress2.setProgress(100);
					dataPercentButton.setText( "100%");
				}else{
					dataProgress.setProgress(dataPercent);
					dataProgress2.setProgress(dataPercent);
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
					dataBonusProgress.setProgress(100);
					smsBonusProgress.setProgress(100);
					smsPercentButton.setText("100%");
			   }else{
					dataBonusProgress.setProgress(smsPercent);
					smsBonusProgress.setProgress(smsPercent);
			   }
			}
			
			// The detail containers are emptied before the reload so rows are not added twice. The
			// content and line bar are hidden, and the loading images are shown while loadData
			// runs.
			if (detailMode){
				resumenContainer.removeAllViewsInLayout();
				dataBonusLayout.removeAllViewsInLayout();
				tarifasContainer.removeAllViewsInLayout();
				bonosDatosContainer.removeAllViewsInLayout();
				resumenContainer.removeAllViewsInLayout();
				dataBonusLayout.removeAllViewsInLayout();
				tarifasContainer.removeAllViewsInLayout();
				bonosDatosContainer.removeAllViewsInLayout();
				// Set to 1 before every reload, both here and from the refresh button.
				method_type = 1;
				getActivity().getActionBar().hide();
	        	mainScroll.setVisibility(View.INVISIBLE);
	        	lineasLayout.setVisibility(View.INVISIBLE);
                backButton2.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
	        	startAnimation();
	       	 	loadData();
			}
			// The line picker is a context menu on the line button. A click opens it only when
			// there is more than one line.
			registerForContextMenu(backButton);
	
			backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (lineCount > 1)
					{
						getActivity().openContextMenu(v);
					}
				}
			});
	
			nextButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
                        // The manual refresh repeats the same clear, hide and reload steps as the
                        // detailMode path above.
                        resumenContainer.removeAllViewsInLayout();
						dataBonusLayout.removeAllViewsInLayout();
                    	tarifasContainer.removeAllViewsInLayout();
                    	bonosDatosContainer.removeAllViewsInLayout();
                        method_type = 1;
                        getActivity().getActionBar().hide();
                    	mainScroll.setVisibility(View.INVISIBLE);
                    	lineasLayout.setVisibility(View.INVISIBLE);
                        backButton2.setVisibility(View.VISIBLE);
                        headerLayout.setVisibility(View.VISIBLE);
                    	startAnimation();
                   	 	loadData();
				}
			});
			detailsButton = (Button) rootView.findViewById(R.id.Btn_mainModificar);
			// The button is hidden but still gets a listener. It acts only if it is made visible
			// elsewhere.
			detailsButton.setVisibility(View.INVISIBLE);
			
			detailsButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					// finish() removes the host activity, so leaving the edit screen does not
					// return to this summary.
					Intent myIntent = new Intent(getActivity(), modificarDatos.class);
					startActivity(myIntent);  
					getActivity().finish(); 

				}
			});
				
			return rootView;
		}	
	
	private class FetchDetailTask extends AsyncTask
	{
		private String soapNamespace = null;
		private String password = null;
		private String methodName = null;
		private String soapAction = null;

		@Override
		protected Object doInBackground(Object... params) { return null; }
	}


}
