/*
 * Builds the SMS tab from what IONConf holds for the line stored under "Linea". onCreateView reads
 * the used and allowed counts, and takes the past-month allowance when GlobalClass's month differs
 * from today's. It then loads the per-SMS arrays, and only after that calls addSmsRows, which
 * walks those arrays. Every value is read afresh each time the view is built, so a preference
 * written before the tab opens shows without any reload. The percentage is computed once, capped
 * at 100 and fed to both progress bars.
 */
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
 * Shows the selected line's SMS against its allowance, plus one row per sent SMS with date,
 * time, destination and price, read from "IONConf".
 */
public class SmsFragment extends Fragment {

	private SharedPreferences preferences = null;
	private Integer lineIndex = 0;
	private Integer savedMonth = 0;
	private Integer currentMonth = 0;
	private Integer smsCount = 0;
	private Integer smsConsumed = 0;
	private Integer smsTotal = 0;
	private String[] smsDates = null;
	private String[] destinations = null;
	private String[] prices = null;
	private Integer percent = 0;
	private TextView consumedText;
	private TextView percentText;
	private TextView noSmsText;
	private ProgressBar progressBar;
	private ProgressBar negativeProgressBar;
	private Button backButton;
	private LinearLayout smsContainer = null;

	/**
	 * Needs smsCount, smsDates, destinations and prices filled first; each date string must hold
	 * at least 17 characters, and each price must parse as a float, which is shown with two
	 * decimals and the euro sign.
	 */
	private void addSmsRows() {
		for (int i = 0; i < smsCount; i++) {
			LinearLayout row = new LinearLayout(getActivity());
			TextView dateText = new TextView(getActivity());
			TextView timeText = new TextView(getActivity());
			TextView destinationText = new TextView(getActivity());
			TextView priceText = new TextView(getActivity());
			// "dd/mm/yy hh:mm:ss": the date and the time, as in the calls tab.
			dateText.setText(smsDates[i].substring(0, 8));
			timeText.setText(smsDates[i].substring(9, 17));
			destinationText.setText(destinations[i]);
			destinationText.setTextSize(13.0F);
			priceText.setText(String.format("%s \u20ac", new DecimalFormat("0.00").format(Float.valueOf(prices[i]))));
			priceText.setTextSize(10.0F);
			priceText.setGravity(Gravity.RIGHT);
			// Layout weights 1, 2, 3 and 1 share the row's spare width, giving the destination the
			// widest slot.
			row.addView(dateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
			row.addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 2f));
			row.addView(destinationText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 3f));
			row.addView(priceText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
			smsContainer.addView(row);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_sms, container, false);

		smsContainer = (LinearLayout) rootView.findViewById(R.id.Linear_creadorsms);
		backButton = (Button) rootView.findViewById(R.id.Btn_VolverResumen);
		progressBar = (ProgressBar) rootView.findViewById(R.id.Progr_SMS);
		negativeProgressBar = (ProgressBar) rootView.findViewById(R.id.Progr_SMS_neg);
		consumedText = (TextView) rootView.findViewById(R.id.Txt_ConsumidoSMS);
		percentText = (TextView) rootView.findViewById(R.id.Txt_PorcSMS);
		noSmsText = (TextView) rootView.findViewById(R.id.Txt_SinSMS);

		// Makes the activity prepare its options menu again now that this tab is showing.
		getActivity().invalidateOptionsMenu();

		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		// Time.month counts from 0, so adding 1 puts it on the scale of GlobalClass's month before
		// the two are compared.
		currentMonth = time.month + 1;
		savedMonth = ((GlobalClass) getActivity().getApplicationContext()).getCurrentMonth();

		preferences = getActivity().getSharedPreferences("IONConf", getActivity().MODE_PRIVATE);
		lineIndex = preferences.getInt("Linea", 0);
		// Used and allowed counts are stored per line, with the line index appended to the key;
		// the SMS list further down is not.
		smsConsumed = preferences.getInt("SMSCons" + lineIndex, 0);
		smsTotal = preferences.getInt("SMSTOT" + lineIndex, 0);
		// Another month picked in the menu: the allowance of that month.
		if (!savedMonth.equals(currentMonth)) {
			smsTotal = preferences.getInt("SMSTotalCDRH" + lineIndex, 0);
		}

		smsCount = preferences.getInt("NumSMS", 0);
		// With no SMS the note is shown and the loop below adds no rows.
		noSmsText.setVisibility(smsCount == 0 ? View.VISIBLE : View.INVISIBLE);
		smsDates = new String[smsCount];
		destinations = new String[smsCount];
		prices = new String[smsCount];
		for (int i = 0; i < smsCount; i++) {
			smsDates[i] = preferences.getString("FechaM" + i, null);
			destinations[i] = preferences.getString("SMSDestino" + i, null);
			prices[i] = preferences.getString("SMSprecio" + i, null);
		}
		addSmsRows();

		// No allowance means no percentage can be taken, so the count is shown alone, e.g. 1 SMS
		// gives "1" and "1SMS/ -".
		if (smsTotal == 0) {
			percent = 0;
			percentText.setText("" + smsConsumed);
			consumedText.setText(smsConsumed + "SMS/ -");
		} else {
			// Integer division truncates: 1 of 100 gives 1%, and 150 of 100 gives 150 before the
			// cap below.
			percent = smsConsumed * 100 / smsTotal;
			percentText.setText(percent + "%");
			consumedText.setText(smsConsumed + "SMS/" + smsTotal + "SMS");
		}
		Log.d("IONMOBILE", "SMSCons: " + smsConsumed + " SMSTotal: " + smsTotal + " pSMS: " + percent);
		// Only the label and the bars are capped; consumedText keeps the real figures, e.g.
		// "150SMS/100SMS".
		if (percent > 100) {
			percent = 100;
			percentText.setText("100%");
		}
		progressBar.setProgress(percent);
		negativeProgressBar.setProgress(percent);

		return rootView;
	}
}
