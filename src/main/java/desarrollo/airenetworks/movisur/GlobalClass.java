/*
 * Keeps process-wide state in the Application object: a data-loaded flag and the shown and start
 * month and year, which MainActivity reads and writes by casting getApplicationContext to this
 * class. Values are boxed and start at false and 0. onCreate installs the default HTTPS socket
 * factory and seeds two fixed preference entries before any activity starts.
 */
package desarrollo.airenetworks.movisur;

import android.app.Application;

public class GlobalClass extends Application{
	private Boolean dataLoaded = false;
	/**
	 * Month number 1 to 12 as MainActivity stores it; MainActivity overwrites it with each month
	 * picked from its menu.
	 */
	private Integer currentMonth = 0;
	private Integer currentYear = 0;
	private Integer startMonth = 0;
	private Integer startYear = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Once per process, before the first request to the web service.
		TrustAllManager.disableSslChecks();
		// The two fixed entries that MainActivity.clearSavedData writes back, here from the first run.
		getSharedPreferences("IONConf", MODE_PRIVATE).edit().putString("testeo", "EvSNVbpq")
				.putString("imagenPrueba", "f17fdbc10c861eaa3d67cafc511e3758").commit();
	}

	public Boolean getDataLoaded(){
		return dataLoaded;
	}
	public void setDataLoaded(Boolean aData) {
		this.dataLoaded = aData;

	}
	public void setCurrentMonth(Integer aCurrentMonth) {
		this.currentMonth = aCurrentMonth;
	}
	public Integer getCurrentMonth() {
		return this.currentMonth;
	}
	public void setCurrentYear(Integer aCurrentYear) {
		this.currentYear = aCurrentYear;
	}
	public Integer getCurrentYear() {
		return this.currentYear;
	}
	public void setStartMonth(Integer aStartMonth) {
		this.startMonth = aStartMonth;
	}
	public Integer getStartMonth() {
		return this.startMonth;
	}
	public void setStartYear(Integer aStartYear) {
		this.startYear = aStartYear;
	}
	public Integer getStartYear() {
		return this.startYear;
	}
}
