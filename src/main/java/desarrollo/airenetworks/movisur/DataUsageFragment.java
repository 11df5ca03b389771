package desarrollo.airenetworks.movisur;

import android.app.Fragment;
import android.content.SharedPreferences;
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

/**
 * Shows the selected line's data consumption against its allowance, plus one row per recorded
 * connection, all read from the "IONConf" preferences.
 */
public class DataUsageFragment extends Fragment {

	private String[] phoneKeys = null;	//Nombre de número de telefonos
	private String[] clientKeys = null;
	private String[] dataConsumedKeys = null;
	private String[] dataTotalKeys = null;
	private String[] dateKeys= null;
	private String[] consumptionKeys= null;
	private SharedPreferences preferences = null;
	private Integer connectionCount = 0;
	private Integer lineIndex= 0;
	private Integer percent = 0;
	private Time time = null;
	private Integer savedMonth = 0;
	private Integer currentMonth=0;
	private String user=null;	//Nombre de usuario
	private String password =null;
	private String testMode = null;
	private String testImage = null;
	private Integer lineCount = 0;
	private String[] phoneNumbers=null;
	private Integer[] clientIds = null;
	private Integer[] dataConsumedValues = null;
	private Integer[] dataTotalValues = null;
	private Float dataConsumedGb = null;
	private String consumedGbText = null;
	private String formattedConsumed = null;		
	private String formattedTotal = null;
	private String dateDay = null;
	private String dateTime = null;
	private Integer[] consumptionValues = null;
	private String[] dateValues = null;	
	private TextView noDataText;
	private Button backButton;	
	private DecimalFormat decimalFormat = null;
	private LinearLayout connectionContainer = null;	
	private TextView percentText;	// Texto con porcentaje de consumo
	private TextView consumedText;	// Texto con datos consumidos/totales
	private ProgressBar dataProgressBar;
	private ProgressBar negativeDataProgressBar;
	
	
	/**
	 * Builds one row per connection from consumptionValues and dateValues, so both arrays must
	 * hold connectionCount entries before this runs. With a count of zero nothing is added.
	 */
	private void addConnectionRows() {
		Log.d("IONMOBILE", "Estamos dentro del addlinear");
		for (int i=0;i<connectionCount;i++) {
			// Definir y crear layouts y contenidos de las vistas 
			Log.d("IONMOBILE", "numConexiones"+i);
			LinearLayout Linear_1 = new LinearLayout(getActivity());
			LinearLayout Linear_2 = new LinearLayout(getActivity());
			LinearLayout Linear_3 = new LinearLayout(getActivity());
			LinearLayout Linear_4 = new LinearLayout(getActivity());
			TextView Texto1 = new TextView(getActivity());
			TextView Texto2 = new TextView(getActivity());
			TextView Texto3 = new TextView(getActivity());
			// Divides the stored value by 1024*1024. For example, 1572864 becomes 1.5 and is shown
			// as "1.500".
			dataConsumedGb = (float)consumptionValues[i]/(1024*1024);	//Hay que pasar a Gb!
			consumedGbText = new DecimalFormat("0.000").format(dataConsumedGb);	//Hay que pasar a Gb!
			// Each stored date needs at least 17 characters: characters 0-7 go to the first column
			// and 9-16 to the second, with character 8 skipped. A null or shorter value throws
			// here.
			dateDay = dateValues[i].substring(0, 8);
			dateTime = dateValues[i].substring(9, 17);
			Texto1.setText(dateDay);
			Texto2.setText(dateTime);
			Texto3.setText(""+consumedGbText);
			Texto3.setWidth((int)Texto3.getPaint().measureText("0000000000000"));
			// Asignar un ancho predeterminado para cada TextView (que el ancho sea el suficiente para todos los elementos del campo)
			Texto3.setWidth((int)Texto3.getPaint().measureText("00000000")); 
			// Fijar la alineación del contenido de cada layout 
			Linear_3.setGravity(Gravity.CENTER); 
			Linear_2.setGravity(Gravity.LEFT);
			Texto3.setGravity(Gravity.RIGHT);
			//Definir el parámetro de peso de cada vista 
			LayoutParams paramTIME = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1f); 
			LayoutParams paramConsumo = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,3f); 
			LayoutParams paramFecha = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,2f); 
			// Colocar los contenidos dentro de sus layouts correspondientes
			Linear_1.addView(Texto1);
			Linear_2.addView(Texto2);
			Linear_3.addView(Texto3);
			// Dar peso a cada layout
			Linear_1.setLayoutParams(paramTIME); 
			Linear_2.setLayoutParams(paramConsumo); 
			Linear_3.setLayoutParams(paramFecha); 
			// Añadir los tres layout generados a un cuarto layout
			Linear_4.addView(Linear_1);
			Linear_4.addView(Linear_2);
			Linear_4.addView(Linear_3); 
			// Añadir el layout final al layout principal 
			connectionContainer.addView(Linear_4); 
		}
	}
	

	//Coger mes guardado de la clase global para comprobar si ha cambiado
	public Integer getSavedMonth(){
		// Needs the fragment attached to an activity and the application object to be a
		// GlobalClass, otherwise the cast fails.
		GlobalClass appState=((GlobalClass)getActivity().getApplicationContext());
		return appState.getCurrentMonth();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		View rootView = inflater.inflate(R.layout.fragment_datos, container, false);
		
		//Coger mes actual para comparar y comprobar si ha cambiado
		time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		currentMonth=time.month;
		// Time.month runs 0-11, so one is added to compare with the 1-12 month kept in the global
		// class.
		currentMonth = currentMonth+1;
		savedMonth = getSavedMonth();
		
		connectionContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadordatos);	// Recuperar de la vista el layout al que añadir datos dinámicamente
		backButton = (Button) rootView.findViewById(R.id.Btn_VolverResumen);				// Recuperar de la vista el botón de cerrar
		consumedText = (TextView) rootView.findViewById(R.id.Txt_ConsumidoDatos);			// Recuperar de la vista el texto con datos consumidos
		percentText = (TextView) rootView.findViewById(R.id.Txt_PorcDatos);				// Recuperar de la vista el texto con porcentaje consumido
		dataProgressBar = (ProgressBar) rootView.findViewById(R.id.Progr_Datos);						// Recuperar de la vista la barra de progreso
		negativeDataProgressBar = (ProgressBar) rootView.findViewById(R.id.Progr_Datos_neg);						// Recuperar de la vista la barra de progreso
		noDataText = (TextView) rootView.findViewById(R.id.Txt_SinDatos);
		getActivity().invalidateOptionsMenu();									// Redibujar el menú		
		preferences = getActivity().getSharedPreferences("IONConf", getActivity().MODE_PRIVATE);	//Inicializar archivo guardar datos		
		user= preferences.getString("usuario", null);
		password= preferences.getString("clave", null);
		testMode = preferences.getString("testeo", null);
		testImage = preferences.getString("imagenPrueba", null);
		// Linea picks which line's figures are shown. It must be below NumLineas, since the
		// per-line arrays are sized by NumLineas and read at index Linea with no bounds check.
		lineIndex = preferences.getInt("Linea", 0);
		lineCount = preferences.getInt("NumLineas", 0);
		Log.d("FALLONum", "NumLinea: "+lineIndex);
		phoneKeys = new String[lineCount];
		clientKeys = new String[lineCount];
		dataConsumedKeys = new String[lineCount];
		dataTotalKeys = new String[lineCount];
		phoneNumbers = new String[lineCount];
		clientIds = new Integer[lineCount];
		dataConsumedValues = new Integer[lineCount];
		dataTotalValues = new Integer[lineCount];
		
		for (int i=0; i<lineCount; i++)
		{
			phoneKeys[i] = "Telefono"+i;	//Nombre de numero de telefonos
			clientKeys[i] = "cliente"+i;
			dataConsumedKeys[i] = "DatosCons"+i;
			dataTotalKeys[i] = "DatosTOT"+i;
			phoneNumbers[i] = preferences.getString(phoneKeys[i], null);
			clientIds[i] = preferences.getInt(clientKeys[i], 0);
			dataConsumedValues[i] =  preferences.getInt(dataConsumedKeys[i], 0);
			dataTotalValues[i] =  preferences.getInt(dataTotalKeys[i], 0);
		}
		
		//Si el mes guardado en la clase global no coincide con el mes actual obtenemos el total guardado en DatosTotalCDRH
		if (!savedMonth.equals(currentMonth))
		{					
			// After a month change the total for this line comes from the DatosTotalCDRH key
			// instead of DatosTOT, defaulting to 0.
			dataTotalValues[lineIndex] =  preferences.getInt("DatosTotalCDRH"+lineIndex, 0);
		}
		
		connectionCount = preferences.getInt("NumConexiones", 0);			// Recuperar número de conexiones de las preferencias
		if (connectionCount == 0) {											// Si no se encuentran conexiones mostrar mensaje para sustituir la lista de conexiones
			noDataText.setVisibility(View.VISIBLE);
		} else {															// De lo conrario ocultar mensaje y listar los resultados obtenidos
			noDataText.setVisibility(View.INVISIBLE);
		}
		
		// Sized by NumConexiones. Every index needs a FechaD entry, since a missing one yields
		// null and fails when the rows are built.
		dateKeys = new String[connectionCount];
		consumptionKeys = new String[connectionCount];
		dateValues = new String[connectionCount];
		consumptionValues = new Integer[connectionCount];

		for(int i=0; i<connectionCount; i++) {
			dateKeys[i] = "FechaD"+i;
			consumptionKeys[i] = "ConsD"+i;
			dateValues[i] =  preferences.getString(dateKeys[i], null);
			consumptionValues[i] =  preferences.getInt(consumptionKeys[i], 0);
		}

		// Must follow the loading loop above, which supplies the dates and values the rows are
		// built from.
		addConnectionRows();							// Añadir dinámicamente una fila por cada conexión
		
		// Formular el texto de consumo y el porcentaje que se muestran sobre la barra de progreso
		
		if (dataTotalValues[lineIndex]==0)
		{
			//Codigo para cuando TOTAL datos es cero
			percent = 0;
			percentText.setText((dataConsumedValues[lineIndex]/1024)+"MB");
			// One division by 1024 gives the figure labelled MB. From 1000 upward it is divided
			// again and labelled GB, so 2097152 gives 2048.0 and "2.00GB".
			dataConsumedGb = (float)dataConsumedValues[lineIndex]/(1024);  
			if (dataConsumedGb>=1000){
				decimalFormat= new DecimalFormat("0.00");
				formattedConsumed = decimalFormat.format(dataConsumedGb/(1024));
				consumedText.setText(formattedConsumed+"GB/ -");
			}	
			else
			{
				decimalFormat= new DecimalFormat("0.00");
				formattedConsumed = decimalFormat.format(dataConsumedGb);
				consumedText.setText(formattedConsumed+"MB/ -");
			}
			
			
			
			Log.d("IONMOBILE", " DatosTotal: "+dataTotalValues[lineIndex]+" pDatos: "+percent);
		}
		else
		{
			// COdigo cuando la cantidad de Datos es definida
			dataConsumedGb = (float)dataConsumedValues[lineIndex]/(1024);
			// The consumed figure, after one division by 1024, is compared with the stored total
			// and truncated by the int cast. For example, 512000 consumed against a total of 1000
			// gives 500.0 and 50%.
			percent = (int) ((dataConsumedGb * 100) / (float)  dataTotalValues[lineIndex]);
			percentText.setText(percent+"%");
			Log.d("IONMOBILE", "DatosCons: "+dataConsumedGb+" DatosTotal: "+dataTotalValues[lineIndex]+" pDatos: "+percent);
			// Totals from 1000 up are shown divided by 1024 in GB, so 2048 shows as "2.00GB".
			// Smaller totals print as stored with "MB".
			if (dataTotalValues[lineIndex]>=1000)
			{
				decimalFormat= new DecimalFormat("0.00");
				formattedTotal = decimalFormat.format((float)dataTotalValues[lineIndex]/(1024));
				if(dataConsumedGb >= 1000)
				{
					formattedConsumed = decimalFormat.format(dataConsumedGb/(1024));
					consumedText.setText(formattedConsumed+"GB/"+formattedTotal+"GB");
				}
				else
				{
					decimalFormat= new DecimalFormat("0.00");
					formattedConsumed = decimalFormat.format(dataConsumedGb);
					consumedText.setText(formattedConsumed+"MB/"+formattedTotal+"GB");
				}
				
			}
			else
			{
				if (dataConsumedGb >= 1000){
					decimalFormat= new DecimalFormat("0.00");
					formattedConsumed = decimalFormat.format(dataConsumedGb/(1024));
					consumedText.setText(formattedConsumed+"GB/"+dataTotalValues[lineIndex]+"MB");
				}	
				else
				{
					decimalFormat= new DecimalFormat("0.00");
					formattedConsumed = decimalFormat.format(dataConsumedGb);
					consumedText.setText(formattedConsumed+"MB/"+dataTotalValues[lineIndex]+"MB");
				}
			}
		}
		// Both bars stop at 100 and the label is overwritten with "100%", while the consumption
		// text keeps the real figures.
		if (percent>100) {
			dataProgressBar.post(new Runnable() {
				public void run() {
					dataProgressBar.setProgress(100);
				}
			});
			negativeDataProgressBar.post(new Runnable() {
				public void run() {
					negativeDataProgressBar.setProgress(100);
				}
			});
			
			percentText.setText("100%");
		} else {											// Si no se ha superado el 100% de consumo mostrar los valores resultantes en la
			// The runnable reads the percent field when it runs on the UI thread, not when it is
			// posted, so the bar shows whatever percent holds at that moment.
			dataProgressBar.post(new Runnable() {					//	barra de progreso
				public void run() {
					dataProgressBar.setProgress(percent);
				}
			});
			negativeDataProgressBar.post(new Runnable() {
				public void run() {
					negativeDataProgressBar.setProgress(percent);
				}
			});
		}
		
		
		return rootView;
	}
}
