/*
 * Hosts four action-bar tabs and a month picker in the options menu that chooses which of the last
 * seven months is shown. onCreate fixes today's month and year, fills monthIndexes with the eleven
 * months before it, and reads the line's start date from the IONConf preferences. These values go
 * into GlobalClass through the wrapper setters. onPrepareOptionsMenu rebuilds the picker titles
 * and hides months before the start date, and onOptionsItemSelected writes the picked month and
 * year back. The back key and salir both ask before clearing saved data.
 */
package desarrollo.airenetworks.movisur;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class MainActivity extends Activity{
	private ActionBar actionBar;
	private MenuItem monthMenuItem;
	
	/**
	 * Filled once in onCreate; entries 0 to 6 back the seven submenu entries mes0 to mes6.
	 */
	private Integer[] monthIndexes      = null;
	private String menuTitle	 		= null;
	private Time time					= null;
	/**
	 * Recomputed on each menu preparation; submenu entries with an index below it stay visible, so
	 * any value of 7 or more shows all seven.
	 */
	private Integer visibleMonthCount   = 0;
	/**
	 * Today's month and year, set only in onCreate. The GlobalClass values move with the picked
	 * month, but these stay fixed and anchor all year arithmetic in the menu code.
	 */
	private Integer currentMonth        = 0;
	private Integer currentYear			= 0;
	private Integer selectedMonth       = 0;
	private Integer selectedYear        = 0;
	private Integer startMonth      	= 0;
	private Integer startYear       	= 0;
	private String startDateKey 		= null;

	private SharedPreferences prefs		= null;
	private SharedPreferences.Editor prefsEditor= null; 
	private String userName				= null;					
	private String password				= null;			
	private Boolean rememberMe			= false;
	private Integer line				= 0;
	private String startDate			= null;
	
	/**
	 * Like the other wrappers here, this casts the application context and throws
	 * ClassCastException if the application class is not GlobalClass.
	 */
	public void setDataLoaded(Boolean aData){
		((GlobalClass) this.getApplicationContext()).setDataLoaded(aData);
	}

	public void setCurrentMonth(Integer aCurrentMonth){
		((GlobalClass) this.getApplicationContext()).setCurrentMonth(aCurrentMonth); 
	}
	
	public void setCurrentYear(Integer aCurrentYear){
		((GlobalClass) this.getApplicationContext()).setCurrentYear(aCurrentYear); 
	}
	/**
	 * Numbers outside 1 to 12 give a single space, so a zero month from unset state shows as a
	 * blank name in the title.
	 */
	public String  getMonthName(int month){

		  String monthString = " ";
		  
		  switch (month) {
		        case 1:  monthString = "Enero";       break;
		        case 2:  monthString = "Febrero";      break;
		        case 3:  monthString = "Marzo";         break;
		        case 4:  monthString = "Abril";         break;
		        case 5:  monthString = "Mayo";           break;
		        case 6:  monthString = "Junio";          break;
		        case 7:  monthString = "Julio";          break;
		        case 8:  monthString = "Agosto";         break;
		        case 9:  monthString = "Septiembre";  break;
		        case 10: monthString = "Octubre";        break;
		        case 11: monthString = "Noviembre";   break;
		        case 12: monthString = "Diciembre";      break;
		        default: monthString = " ";
		    };

		  return monthString;
	}
	
	public void setStartMonth(Integer aStartMonth){
		((GlobalClass) this.getApplicationContext()).setStartMonth(aStartMonth); 
		
	}
	public void setStartYear(Integer aStartYear){
		((GlobalClass) this.getApplicationContext()).setStartYear(aStartYear); 
	}

	/**
	 * Wipes the preferences file on logout but keeps the saved user and remember flag, and the
	 * password only when it is to be remembered. They are read before clear() because afterwards
	 * they would be gone.
	 */
	public void clearSavedData() {
		prefs       = getSharedPreferences("IONConf",android.content.Context.MODE_PRIVATE);
		
		userName    = prefs.getString("usuario", null);
        password    = prefs.getString("clave", null);
        rememberMe  = prefs.getBoolean("recordar", false);
        
		prefsEditor = prefs.edit();
		// The editor is reused after clear, so the puts below land in the emptied file.
		prefsEditor.clear().commit();
		
		//Volvemos a dejar estos datos
        prefsEditor.putString("usuario", userName);
        // When rememberMe is false, null is written, which SharedPreferences treats as removing
        // the key, so no password survives.
        prefsEditor.putString("clave", rememberMe ? password : null);  
        prefsEditor.putBoolean("recordar", rememberMe);
    	prefsEditor.putString("testeo", "EvSNVbpq");
        prefsEditor.putString("imagenPrueba", "f17fdbc10c861eaa3d67cafc511e3758");
        prefsEditor.commit(); 
        
		// DNI0 is not written back above, so this logs the default text.
		Log.d("BORRAR DATOS", "HEMOS BORRADO DATOS " + prefs.getString("DNI0", "nada"));
        Log.d("BORRAR DATOS", "Hemos mantenido " + prefs.getString("usuario", "nada"));
		
	}
	public Integer getCurrentMonth(){
			
		return ((GlobalClass) this.getApplicationContext()).getCurrentMonth();
	}
	public Integer getCurrentYear(){
		return ((GlobalClass) this.getApplicationContext()).getCurrentYear();
	}
	public Integer getStartMonth(){
		return ((GlobalClass) this.getApplicationContext()).getStartMonth();
	}
	public Integer getStartYear(){
		return ((GlobalClass) this.getApplicationContext()).getStartYear();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	
		// Tab listeners
	    actionBar = this.getActionBar(); 
		Log.d("Main Activity", "action bar " + actionBar);
		// Tab mode must be set before tabs are added, or the action bar does not show them.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setIcon(R.drawable.logo_blanco);
		ActionBar.Tab TabResumen=actionBar.newTab().setText("RESUMEN"); //INICIO
		ActionBar.Tab TabDatos=actionBar.newTab().setText("DATOS");
		ActionBar.Tab TabLlamadas=actionBar.newTab().setText("LLAMADAS");
		ActionBar.Tab TabSMS=actionBar.newTab().setText("SMS");
		
		// One fragment instance per tab is created here and passed to its tab listener.
		MovisurFragment TabResumenFrag = new MovisurFragment();
		DataUsageFragment TabDatosFrag = new DataUsageFragment();
		CallUsageFragment TabLlamadasFrag = new CallUsageFragment();
		SmsFragment TabSMSFrag = new SmsFragment();
		
		TabResumen.setTabListener(new FragmentTabListener(TabResumenFrag));
		TabDatos.setTabListener(new FragmentTabListener(TabDatosFrag));
		TabLlamadas.setTabListener(new FragmentTabListener(TabLlamadasFrag));
		TabSMS.setTabListener(new FragmentTabListener(TabSMSFrag));
		
		//Añadimos las Tabs, el orden es importante para el seleccionado correto cuando
		//cambien los datos
		actionBar.addTab(TabResumen);
		actionBar.addTab(TabDatos);
		actionBar.addTab(TabLlamadas);
		actionBar.addTab(TabSMS);
		
		time = new Time(Time.getCurrentTimezone());

		time.setToNow();

		this.currentYear = time.year;
		// Time.month counts from 0, so March arrives as 2 and is stored as 3.
		this.currentMonth = time.month + 1;

		// Published so the first menu preparation titles the picker with today's month.
		this.setCurrentYear(this.currentYear);
		this.setCurrentMonth(this.currentMonth);

		//Tratamiento del mes seleccionado
		// monthIndexes[i] es el mes de hace i meses (1-12)
				
		this.monthIndexes = new Integer [12];
		this.monthIndexes[0] = this.currentMonth;

		for (int i=1; i<12; i++) {
			
			// Going back past January wraps by adding 12: with currentMonth 3, i=1 and 2 give 2
			// and 1, then i=3 gives 12 and i=11 gives 4.
			if (i<this.currentMonth) {	
				this.monthIndexes[i] = this.currentMonth - i;
				Log.d("MES", "Mes: " + i + " " + this.monthIndexes[i]);
			} else {
				this.monthIndexes[i] = this.currentMonth - i + 12;	
				Log.d("MES", "Mes: " + i + " " + this.monthIndexes[i]);
			}
		}
		
		//Tratamiento para ver el número de meses para ver desde el incio 
		//Para ello cogeremos la fecha de Alta que tenemos en las preferencias
		
		prefs       = getSharedPreferences("IONConf",android.content.Context.MODE_PRIVATE);
		// The stored line index selects the key, e.g. Linea 2 reads FechaAlta2; with no Linea
		// stored, FechaAlta0 is read.
		line 		= prefs.getInt("Linea", 0);
		startDateKey = "FechaAlta" + line;
		startDate   = prefs.getString(startDateKey, null);
		
        Log.d("MAIN_FECHAALTA", "FechaAlta " + line + ": " + startDate);		

        // startDate must be present and at least 8 characters long: a missing key gives a
        // NullPointerException, a short one StringIndexOutOfBoundsException. Characters 3 and 4
        // give the month, and characters 6 and 7, prefixed with 20, give the year, so a two-digit
        // year yy becomes 20yy.
        startMonth = Integer.parseInt(startDate.substring(3, 5));
		
        Log.d("MAIN_FECHAALTA", "Mes es: " + startMonth);
        
        startYear = Integer.parseInt("20"+startDate.substring(6, 8));
    	
        Log.d("MAIN_FECHAALTA", "Año es: " + startYear);
        
        this.setStartMonth(startMonth);
        this.setStartYear(startYear);
        
        
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 * Funcion para borrar los datos personales del usuario cuando se cierra sesion 
	 * para que si se quiere borrar sea tan facil como recuperar esa var de Preferencias
	 * 
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {      
        // Only the back key is consumed; any other key returns false, so it is passed on as
        // unhandled.
        boolean descarga = true;      
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("¿Desea cerrar sesión?");
        builder.setCancelable(true);
        // The roles are crossed with the labels: the positive button reads No and only dismisses,
        // while the negative one reads Si and logs out.
        builder.setPositiveButton("No",
        	new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        			dialog.cancel();
        		}
        });
        builder.setNegativeButton("Si",
        	new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
                    clearSavedData();
        			dialog.cancel();
        			// The login screen is started before this activity finishes, so back from
        			// login does not return here.
        			Intent objLogin = new Intent(MainActivity.this, login.class);
        			startActivity(objLogin);
        			MainActivity.this.finish();
        		}
        });

		if (keyCode == KeyEvent.KEYCODE_BACK) {
                AlertDialog alert = builder.create();
                alert.show();
		} else {
	         	descarga = false;
	    }
		return descarga;
	}	

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean devuelve = true;
		
		switch (item.getItemId()){
			case R.id.action_mes:
				// El propio selector de mes no hace nada
				return devuelve;
			// Entry 0 is always the current month, so its year is today's year without a
			// comparison.
			case R.id.mes0:
				selectedMonth = this.monthIndexes[0];
				selectedYear  = this.currentYear;
				this.setCurrentMonth(selectedMonth);
				this.setCurrentYear(selectedYear);

				menuTitle = getMonthName(selectedMonth) + " " + selectedYear;
				monthMenuItem.setTitle(menuTitle);
				
				setDataLoaded(true);
				// Selecting tab 0 brings the summary forward after the month changes.
				actionBar.setSelectedNavigationItem(0);
				
				break;
			case R.id.mes1:
				// The parent title is copied from the submenu entry, which onPrepareOptionsMenu
				// has already built with its year.
				monthMenuItem.setTitle(monthMenuItem.getSubMenu().getItem(1).getTitle());
				this.setCurrentMonth(this.monthIndexes[1]);
				// A month number above today's lies in the previous year: in March, mes1 gives 2
				// in the same year, while mes3 gives 12 and the year before.
				if (this.monthIndexes[1] > this.monthIndexes[0]) {
					selectedYear = this.currentYear-1;
				} else {
					selectedYear = this.currentYear;
				}
				this.setCurrentYear(selectedYear);

				setDataLoaded(true);
				actionBar.setSelectedNavigationItem(0);
				
				break;
			case R.id.mes2:
				monthMenuItem.setTitle(monthMenuItem.getSubMenu().getItem(2).getTitle());
				this.setCurrentMonth(this.monthIndexes[2]);
				if (this.monthIndexes[2] > this.monthIndexes[0]) {
					selectedYear = this.currentYear-1;
				} else {
					selectedYear = this.currentYear;
				}
				this.setCurrentYear(selectedYear);

				setDataLoaded(true);
				actionBar.setSelectedNavigationItem(0);
				
				break;
			case R.id.mes3:
				monthMenuItem.setTitle(monthMenuItem.getSubMenu().getItem(3).getTitle());
				this.setCurrentMonth(this.monthIndexes[3]);
				if (this.monthIndexes[3] > this.monthIndexes[0]) {
					selectedYear = this.currentYear-1;
				} else {
					selectedYear = this.currentYear;
				}
				this.setCurrentYear(selectedYear);

				setDataLoaded(true);
				actionBar.setSelectedNavigationItem(0);
				break;
			case R.id.mes4:
				monthMenuItem.setTitle(monthMenuItem.getSubMenu().getItem(4).getTitle());
				this.setCurrentMonth(this.monthIndexes[4]);
				if (this.monthIndexes[4] > this.monthIndexes[0]) {
					selectedYear = this.currentYear-1;
				} else {
					selectedYear = this.currentYear;
				}
				this.setCurrentYear(selectedYear);

				setDataLoaded(true);
				actionBar.setSelectedNavigationItem(0);
				break;
			case R.id.mes5:
				monthMenuItem.setTitle(monthMenuItem.getSubMenu().getItem(5).getTitle());
				this.setCurrentMonth(this.monthIndexes[5]);
				if (this.monthIndexes[5] > this.monthIndexes[0]) {
					selectedYear = this.currentYear-1;
				} else {
					selectedYear = this.currentYear;
				}
				this.setCurrentYear(selectedYear);

				setDataLoaded(true);
				actionBar.setSelectedNavigationItem(0);
				break;
			case R.id.mes6:
				monthMenuItem.setTitle(monthMenuItem.getSubMenu().getItem(6).getTitle());
				this.setCurrentMonth(this.monthIndexes[6]);
				if (this.monthIndexes[6] > this.monthIndexes[0]) {
					selectedYear = this.currentYear-1;
				} else {
					selectedYear = this.currentYear;
				}
				this.setCurrentYear(selectedYear);

				setDataLoaded(true);
				actionBar.setSelectedNavigationItem(0);
				break;
			// Unknown items change nothing and fall through to the superclass.
			default:
				break;
		}
		
		// Every case but action_mes ends here, so the result for month entries comes from the
		// superclass, not from devuelve.
		devuelve = super.onOptionsItemSelected(item);
		return devuelve;

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Runs before each display of the menu, so the titles and visibility below always reflect
		// the latest pick and tab.
		Log.i("MENUONCREATE", "TabSelected: " + actionBar.getSelectedTab().getPosition());
		
		// The title uses the picked month from GlobalClass, while the visible count below uses
		// this activity's fixed currentMonth and currentYear.
		selectedMonth = this.getCurrentMonth();
		selectedYear = this.getCurrentYear();
		startMonth = this.getStartMonth();
		startYear = this.getStartYear();
		
        // Counts the selectable months from today back to the start month. Same year: today 5,
        // start 2 gives 4 (May to February). Previous year: today 3, start 12 gives 3 - 12 + 13 =
        // 4 (March to December); a start month at or before today's, or an older start year, gives
        // the full 7.
        switch (this.currentYear-this.startYear){
        	case 0: 
        		this.visibleMonthCount = (this.currentMonth - this.startMonth) + 1;
        		break;
        	case 1:
        		if (this.startMonth <= this.currentMonth) {
        			this.visibleMonthCount = 7;
        		} else {
        			this.visibleMonthCount = (this.currentMonth - this.startMonth) + 13; 
        			
        		} 
        		break;
        	default:
        		this.visibleMonthCount = 7;
        }
		// monthMenuItem is only set here, so tabselect and onOptionsItemSelected depend on the
		// menu having been prepared first.
		monthMenuItem = menu.getItem(0);
		
		//Esto es en vez de poner el item 7 por defecto la idea es poner el mes Actual
		
		menuTitle = getMonthName(selectedMonth) + " " + selectedYear;
		Log.d("TITULOMES", "Titulomes: " + menuTitle);

        monthMenuItem.setTitle(menuTitle);
		// Entry 0 is labelled as the current month rather than by name; the spans force white text
		// on every entry.
		SpannableString spanString = new SpannableString("Mes Actual");
		spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0); 	
		monthMenuItem.getSubMenu().getItem(0).setTitle(spanString);
		
		// Entries 1 to 6 get a name plus year, using the previous year when the month number is
		// above today's, the same rule as onOptionsItemSelected.
		for (int i = 1; i<7; i++) {
			menuTitle = getMonthName(this.monthIndexes[i]);
			if (this.monthIndexes[i] > this.monthIndexes[0]) {
				menuTitle = menuTitle + " " + (this.currentYear-1);
			} else {
				menuTitle = menuTitle + " " + this.currentYear;
			}
			
			 spanString = new SpannableString(menuTitle);
			spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0); 	
			monthMenuItem.getSubMenu().getItem(i).setTitle(spanString);
		}
		
		// E.g. a count of 3 hides entries 3 to 6; a count of 7 hides nothing. Entries are shown
		// again when another line moves the start date back.
		for (int i = 0; i < 7; i++) {
			monthMenuItem.getSubMenu().getItem(i).setVisible(i < this.visibleMonthCount);
		}
		
		// The picker only applies to the summary, so it is shown on tab 0 and hidden on every
		// other tab.
		if (actionBar.getSelectedTab().getPosition() == 0) {
			monthMenuItem.setVisible(true);
		} else {
			monthMenuItem.setVisible(false);
		}

		return true;
	}
	

	
	/**
	 * Unlike the back key, confirming here clears saved data and finishes without opening the
	 * login screen.
	 */
	public void salir(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
		builder.setMessage("¿Desea salir de la aplicación?");
	    builder.setCancelable(true);
	    builder.setPositiveButton("No",
	       	   	new DialogInterface.OnClickListener() {
	    	   		public void onClick(DialogInterface dialog, int id) {
	    	   			dialog.cancel();
	    	   		}
	   	});
	    builder.setNegativeButton("Si",
	       	   	new DialogInterface.OnClickListener() {
	    	   		public void onClick(DialogInterface dialog, int id) {
	    	   			clearSavedData();
	    	   			dialog.cancel();
	    	   			MainActivity.this.finish();
	    	   		}
	    });
	
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	
	// Metodo para los botones del Menu principal que conlleva a las distintas pestañas
	// Incluso el primero, el de volver al resumen
	// Se ha asignado el evento onClick para ellos
	// Ademas, también tenemos que controlar que cuando se acceda a otra actividad, el item del menu de Mes (fecha) 
	// tambien desaparezca
	
	public void tabselect(View v){
		
		// Tab positions rely on the add order in onCreate: 0 summary, 1 data, 2 calls, 3 SMS. Ids
		// not listed change nothing.
		switch (v.getId()){
		case R.id.Btn_VolverResumen: //Volver al Inicio (Resumen)
			// Si estamos en otras pestañas, volvemos al resumen
				actionBar.setSelectedNavigationItem(0);
				monthMenuItem.setVisible(true);
			break;
			
		case R.id.Btn_PorcDatos:
			Log.d("BOTONTAB","Hemos clickeado el ButonDatos "+ v.getId());
			actionBar.setSelectedNavigationItem(1);
			monthMenuItem.setVisible(false);
			break;
			
		case R.id.Btn_PorcLlamadas:
			Log.d("BOTONTAB","Hemos clickeado el ButonLlamadas "+ v.getId());
			actionBar.setSelectedNavigationItem(2);
			monthMenuItem.setVisible(false);
			break;
			
		
		case R.id.Btn_PorcSMS:
			Log.d("BOTONTAB","Hemos clickeado el ButonLlamadas "+ v.getId());
			actionBar.setSelectedNavigationItem(3);
			monthMenuItem.setVisible(false);
			break;
		}
		
	}
	
}
