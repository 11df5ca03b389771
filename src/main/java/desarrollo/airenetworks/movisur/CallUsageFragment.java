package desarrollo.airenetworks.movisur;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/**
 * Shows the selected line's call minutes against its allowance, plus one row per recorded call
 * with date, time, destination, duration and price, read from "IONConf".
 */
public class CallUsageFragment extends Fragment {

	private String[] phoneKeys= null;		//Nombre de número de telefonos
	private String[] clientKeys= null;
	private String[] callTotalKeys= null;
	private String[] callConsumedKeys= null;
	private String[] destinationKeys= null;
	private String[] dateKeys= null;
	private String[] consumptionKeys= null;
	private String[] priceKeys= null;
	private SharedPreferences preferences = null;
	private Integer lineIndex= 0;
	private Time time = null;
	private Integer savedMonth = 0;
	private Integer currentMonth=0;
	private String user=null;	//Nombre de usuario
	private String password =null;
	private String testMode = null;
	private String testImage = null;
	private Integer lineCount = 0;
	private Integer callCount = 0;
	private String[] phoneNumbers = null;
	private String[] callDates = null;
	private Integer[] callConsumedCounts = null;
	private Integer[] callDurations = null;
	private Integer callTotals[] = null;
	private Integer callMinutes = null;
	private String[] destinations=null;
	private String dateDay = null;
	private String dateTime = null;
	private Integer[] clientIds = null;
	private String[] prices=null;
	private Float price =null;
	private String formattedPrice = null;
	private Integer percent= 0;
	private TextView consumedText;
	private TextView percentText;	// Texto con porcentaje de consumo
	private TextView noCallsText;
	private ProgressBar progressBar;
	private ProgressBar negativeProgressBar;
	private Button backButton;
	private LinearLayout callContainer = null;
		
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void addCallRows() {
		
		// Reads callDates, destinations, callDurations and prices, which must all hold callCount
		// entries. A null date or price throws inside the loop.
		for (int i=0;i<callCount;i++) {
			// Definir y crear layouts y contenidos de las vistas
			Log.d("IONMOBILE", "entramos en el Bucle:"+i);
			LinearLayout Linear_1 = new LinearLayout(getActivity());
			LinearLayout Linear_2 = new LinearLayout(getActivity());
			LinearLayout Linear_3 = new LinearLayout(getActivity());
			LinearLayout Linear_6 = new LinearLayout(getActivity());
			LinearLayout Linear_4 = new LinearLayout(getActivity());
			TextView Texto1 = new TextView(getActivity());
			TextView Texto2 = new TextView(getActivity());
			TextView Texto3 = new TextView(getActivity());
			TextView Texto4 = new TextView(getActivity());
			TextView Texto5 = new TextView(getActivity());
			callContainer.setOrientation(LinearLayout.VERTICAL);
			// Dates need at least 17 characters: 0-7 go to the first column, 9-16 to the second,
			// and character 8 is skipped.
			dateDay = callDates[i].substring(0, 8);
			dateTime = callDates[i].substring(9, 17);
			Log.d("IONMOBILE", "SubcadenaFecha1: "+dateDay);
			Log.d("IONMOBILE", "SubcadenaHoraa1: "+dateTime);
			Texto1.setText(dateDay);
			Texto2.setText(dateTime);
			// Fijar la alineación del contenido de cada layout
			Linear_1.setGravity(Gravity.LEFT);
			Linear_6.setGravity(Gravity.RIGHT);
			Linear_3.setGravity(Gravity.CENTER);
			Linear_2.setGravity(Gravity.LEFT);
			Texto3.setText(destinations[i]);
			Texto3.setTextSize(13.0F);
			// Splits the stored seconds into whole minutes and the remainder, so 125 becomes "2
			// min 5 s".
			Texto4.setText(""+String.format("%d min %d s", TimeUnit.SECONDS.toMinutes(callDurations[i]),TimeUnit.SECONDS.toSeconds(callDurations[i]) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(callDurations[i]))));  // Ponemos los minutos y segundos
			Log.d("CUCHA", "Llamada precio es: "+prices[i]);
			// A null price throws NullPointerException and a non-numeric one
			// NumberFormatException. DecimalFormat then rounds to two places with the default
			// locale's separator, so "1.5" becomes "1.50" followed by the euro sign.
			price=Float.valueOf(prices[i]);
			formattedPrice = new DecimalFormat("0.00").format(price);
			Log.d("CUCHA", "Llamada precio decimal es: "+formattedPrice);
			Texto5.setText (String.format("%s \u20ac", ""+formattedPrice));
			Texto4.setGravity(Gravity.RIGHT);
			Texto5.setTextSize(10.0F);
			Texto5.setGravity(Gravity.RIGHT);			
			//Asignar un ancho predeterminado para cada TextView (que el ancho sea el suficiente para todos los elementos del campo)
			Texto4.setWidth((int)Texto4.getPaint().measureText("0000000000000"));
			Texto3.setWidth((int)Texto3.getPaint().measureText("000000000"));
			Texto2.setWidth((int)Texto2.getPaint().measureText("00000000"));
			Texto1.setWidth((int)Texto1.getPaint().measureText("00000000"));
			//Definir el parámetro de peso de cada vista
			LayoutParams paramFecha = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1f);
			LayoutParams paramHora = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,2f);
			LayoutParams paramDestino = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,3f);
			LayoutParams paramDuracion = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1f);
			// Dar peso a cada layout
			Linear_1.setLayoutParams(paramFecha);
			Linear_2.setLayoutParams(paramHora);
			Linear_3.setLayoutParams(paramDestino);
			Linear_6.setLayoutParams(paramDuracion);
			// Vertical, so the price sits under the duration in the last column.
			Linear_6.setOrientation(LinearLayout.VERTICAL);
			// Colocar los contenidos dentro de sus layouts correspondientes
			Linear_1.addView(Texto1);
			Linear_2.addView(Texto2);
			Linear_3.addView(Texto3);
			Linear_6.addView(Texto4);
			Linear_6.addView(Texto5);
			// Añadir los cuatro layout generados al layout de la fila
			Linear_4.addView(Linear_1);
			Linear_4.addView(Linear_2);
			Linear_4.addView(Linear_3);
			Linear_4.addView(Linear_6);
			// Añadir el layout final al layout principal
			callContainer.addView(Linear_4);
			
		}
	}
	
	//Coger mes guardado de la clase global para comprobar si ha cambiado
	public Integer getSavedMonth(){		
		// Requires an attached activity and an application object of type GlobalClass.
		GlobalClass appState=((GlobalClass)getActivity().getApplicationContext());
		return appState.getCurrentMonth();
		}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_llamadas, container, false);
		
		callContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadorllamadas);	// Recuperar de la vista el layout al que añadir datos dinámicamente
		backButton = (Button) rootView.findViewById(R.id.Btn_VolverResumen);
		progressBar = (ProgressBar) rootView.findViewById(R.id.Progr_Llamadas);
		negativeProgressBar = (ProgressBar) rootView.findViewById(R.id.Progr_Llamadas_neg);
		consumedText = (TextView) rootView.findViewById(R.id.Txt_ConsumidoLlamadas);
		percentText = (TextView) rootView.findViewById(R.id.Txt_PorcLlamadas);
		noCallsText = (TextView) rootView.findViewById(R.id.Txt_SinLlamadas);
		
		getActivity().invalidateOptionsMenu();
		
		//Coger mes actual para comparar y comprobar si ha cambiado
		time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		currentMonth=time.month;
		// Time.month runs 0-11, so adding one matches the 1-12 month kept in the global class.
		currentMonth = currentMonth+1;
		savedMonth = getSavedMonth();
		
		preferences = getActivity().getSharedPreferences("IONConf", getActivity().MODE_PRIVATE);	//Inicializar archivo guardar datos
		
		user= preferences.getString("usuario", null);
		password= preferences.getString("clave", null);
		testMode = preferences.getString("testeo", null);
		testImage = preferences.getString("imagenPrueba", null);
		// Linea must be below NumLineas, since callTotals and callConsumedCounts are sized by
		// NumLineas and read at index Linea.
		lineIndex = preferences.getInt("Linea", 0);
		lineCount = preferences.getInt("NumLineas", 0);
		phoneKeys = new String[lineCount];
		clientKeys = new String[lineCount];
		callConsumedKeys = new String[lineCount];
		callTotalKeys = new String[lineCount];
		destinationKeys = new String[lineCount];
		phoneNumbers = new String[lineCount];
		clientIds = new Integer[lineCount];
		callConsumedCounts = new Integer[lineCount];
		callTotals = new Integer[lineCount];
		
		for (int i=0; i<lineCount; i++)
		{
			phoneKeys[i] = "Telefono"+i;	//Nombre de numero de telefonos
			clientKeys[i] = "cliente"+i;
			callConsumedKeys[i] = "LlamadasCons"+i;
			callTotalKeys[i] = "LlamadasTOT"+i;
			destinationKeys[i] = "LlamadasDes"+i;
			phoneNumbers[i] = preferences.getString(phoneKeys[i], null);
			clientIds[i] = preferences.getInt(clientKeys[i], 0);
			callConsumedCounts[i] = preferences.getInt(callConsumedKeys[i], 0);
			callTotals[i] = preferences.getInt(callTotalKeys[i], 0);
		}	
		
		//Si el mes guardado en la clase global no coincide con el mes actual obtenemos el total guardado en LlamadasTotalCDRH
		if (!savedMonth.equals(currentMonth))
		{						
			// After a month change the allowance for this line comes from LlamadasTotalCDRH,
			// defaulting to 0.
			callTotals[lineIndex] =  preferences.getInt("LlamadasTotalCDRH"+lineIndex, 0);				
		}
		
		callCount = preferences.getInt("NumLlamadas", 0);			// Recuperar número de llamadas de las preferencias
		if (callCount == 0) {											// Si no se encuentran datos de llamadas mostrar mensaje para sustituir la lista de llamadas
			noCallsText.setVisibility(View.VISIBLE);
		} else {															// De lo conrario ocultar mensaje y listar los resultados obtenidos
			noCallsText.setVisibility(View.INVISIBLE);
		}
		
		dateKeys = new String[callCount];
		consumptionKeys = new String[callCount];
		// Reallocated at callCount size, replacing the per-line keys built above. From here on it
		// holds per-call keys.
		destinationKeys = new String[callCount];
		priceKeys = new String[callCount];
		callDates = new String[callCount];
		callDurations = new Integer[callCount];
		destinations = new String[callCount];
		prices=new String[callCount];

		for(int i=0; i<callCount; i++) {
			dateKeys[i] = "FechaV"+i;
			consumptionKeys[i] = "ConsV"+i;
			destinationKeys[i] = "Destino"+i;
			priceKeys[i] = "Llamadaprecio"+i;
			callDates[i] =  preferences.getString(dateKeys[i], null);
			callDurations[i] =  preferences.getInt(consumptionKeys[i], 0);
			destinations[i] =  preferences.getString(destinationKeys[i], null);
			prices[i]=  preferences.getString(priceKeys[i], null);
		}

		addCallRows();		// Añadir dinámicamente una fila por cada llamada
	
		// Formular el texto de consumo y el porcentaje que se muestran sobre la barra de progreso
		
		if (callTotals[lineIndex] == 0 || callTotals[lineIndex] >=9900) {  //Si el total de llamadas es cero o es >= 9900 (se considera ilimitado)
			percent = 0;
			// The consumed value is stored in seconds, and integer division drops the remainder,
			// so 119 seconds shows as 1 min.
			callMinutes=callConsumedCounts[lineIndex]/60;
			percentText.setText(callConsumedCounts[lineIndex]/60 + "min");		
			if (callTotals[lineIndex] == 0){			
				consumedText.setText(callMinutes + " min/ "+"-");
			}
			else		
			{
				consumedText.setText(callMinutes + " min/ "+"Ilim.");
			}
			
			
		} else {
			callMinutes= callConsumedCounts[lineIndex]/60;
			// Integer arithmetic truncates: 30 minutes of a 120-minute allowance gives 25, and 31
			// of 120 also gives 25.
			percent = (callMinutes*100) / callTotals[lineIndex] ;
			percentText.setText(percent + "%");
			Log.d("IONMOBILE", "LlamCons: "+callMinutes+" LlamTotal: "+callTotals[lineIndex]+" pLlam: "+percent);
			consumedText.setText(callMinutes + " min/ "+callTotals[lineIndex] + " min");
		}
		// Bars stop at 100 and the label is overwritten with "100%", while the minutes text keeps
		// the real count.
		if (percent>100) {
			progressBar.post(new Runnable() {
				public void run() {
					progressBar.setProgress(100);			
				}
			});
			negativeProgressBar.post(new Runnable() {
				public void run() {
					negativeProgressBar.setProgress(100);			
				}
			});
			percentText.setText("100%");
		} else {											// Si no se ha superado el 100% de consumo mostrar los valores resultantes en la
			// The runnable reads percent when it runs on the UI thread, after onCreateView has
			// returned.
			progressBar.post(new Runnable() {					//	barra de progreso
				public void run() {
					progressBar.setProgress(percent);			
				}
			});
			negativeProgressBar.post(new Runnable() {
				public void run() {
					negativeProgressBar.setProgress(percent);			
				}
			});
			
		}

		return rootView;
	}
}
