/*
 * Lets the user ask for a password recovery or a registration through one of two collapsible form
 * sections, sends the entered data to a SOAP web service and reacts to the status code it returns.
 * onCreate reads the request kind from the launching intent and two stored preference values, then
 * wires the fields, the buttons and the two expandable sections so that tapping one header
 * collapses the other. Each submit button starts a RecoverTask, which calls the service off the
 * main thread and passes the reply string through publishProgress to handleResult on the UI
 * thread. A success code shows a dialog and returns to the login screen after five seconds;
 * failure codes clear the fields and show a toast.
 */
package desarrollo.airenetworks.movisur;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class recuPass extends Activity {

	/**
	 * Kind of request passed in the launching intent's "request" extra; handleResult compares it
	 * with "registro" and "recuperar" to pick the success message.
	 */
	private String request = null;

    private SharedPreferences prefs;
	public RelativeLayout toggleArrow1, toggleArrow2;
	private String logTag = "GetPassword";
	private String savedUser = null;
	private String savedPass = null;
	private String savedPhone = null;
	/**
	 * testMode and testImage come from the IONConf preferences and are sent unchanged as the
	 * service's "user" and "pass" properties on every call from this screen.
	 */
	private String testMode = null;
	private String testImage = null;

	private RecoverTask task;
	public EditText userField;
	public EditText phoneField;
	public EditText phoneField2;
	public Button submitButton1;
	public Button submitButton2;
	private TimeInterpolator interpolator;
	public ExpandableLinearLayout firstSection, secondSection;
	/**
	 * Records whether each section is open, keyed 0 for the first and 1 for the second; the
	 * section listeners update it just before each open or close.
	 */
	private SparseBooleanArray expandedStates = new SparseBooleanArray();

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recupass);

		Bundle bund = getIntent().getExtras();
		// getExtras() is used without a check, so the activity must be launched with extras that
		// carry "request".
		request = bund.getString("request");
		Log.d(logTag, "request " + request);

        prefs = getSharedPreferences("IONConf", Context.MODE_PRIVATE);
        testMode = prefs.getString("testeo", null);
        testImage = prefs.getString("imagenPrueba", null);

        // The stored value is masked in the log; only whether it is present is shown.
        Log.d(logTag, "pass WS " + (testImage != null ? "****" : "null"));


		toggleArrow1 = (RelativeLayout) findViewById(R.id.button);

		toggleArrow2 = (RelativeLayout) findViewById(R.id.button2);

		firstSection = (ExpandableLinearLayout) findViewById(R.id.expandableLayout1);
		userField=(EditText)findViewById(R.id.Etxt_recUsuario1);
		userField.setSingleLine();

		// Single-line input with IME_ACTION_DONE makes the keyboard show a Done key instead of
		// inserting new lines.
		userField.setImeOptions(EditorInfo.IME_ACTION_DONE);

		phoneField=(EditText)findViewById(R.id.Etxt_recTelefono1);
		phoneField.setSingleLine();

		phoneField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		submitButton1 = (Button)findViewById(R.id.Btn_recPass1);

		secondSection = (ExpandableLinearLayout) findViewById(R.id.expandableLayout2);
		phoneField2=(EditText)findViewById(R.id.Etxt_recTelefono2);
		phoneField2.setSingleLine();

		phoneField2.setImeOptions(EditorInfo.IME_ACTION_DONE);

		submitButton2 = (Button)findViewById(R.id.Btn_recPass2);

		submitButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String userPhoneData1;
				String userPhoneData2;

				userPhoneData1 = userField.getText().toString();
				userPhoneData2 = phoneField.getText().toString();
				Log.d(logTag, "datos1 " + userPhoneData1 + " " + userPhoneData2);

				// A new task is made on each tap because an AsyncTask instance can be executed
				// only once; with four arguments RecoverTask also adds the phone as "telefono".
				task = new RecoverTask();
				task.execute(testMode, testImage, userPhoneData1, userPhoneData2);

			}
		});

		submitButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String userPhoneData1;

				userPhoneData1 = phoneField2.getText().toString();
				Log.d(logTag, "datos1 " + userPhoneData1);

				task = new RecoverTask();
				// Only three arguments: the phone from the second section is sent as "usuario_ov"
				// and no "telefono" property is added.
				task.execute(testMode, testImage, userPhoneData1);

			}
		});

		// One linear interpolator is shared by both sections' expand and collapse animations.
		interpolator = Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR);
		firstSection.setInterpolator(interpolator);
		firstSection.setExpanded(true);
		firstSection.setListener(new ExpandableLayoutListenerAdapter() {

			@Override
			public void onPreOpen() {
				// The arrow turns from 0 to 180 degrees as the section starts opening and back on
				// close, so its angle follows the section state.
				animateRotation(toggleArrow1, 0, 180).start();
				expandedStates.put(0, true);
			}

			@Override
			public void onPreClose() {
				animateRotation(toggleArrow1, 180, 0).start();
				expandedStates.put(0, false);
			}
		});
		toggleArrow1.setRotation(expandedStates.get(1) ? 180f : 0f);
		toggleArrow1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggling this section and collapsing the other if it is open leaves at most one
				// section open after any header tap, even though both start expanded.
				firstSection.toggle();

				if (secondSection.isExpanded())
				secondSection.toggle();
			}
		});

		secondSection.setInterpolator(interpolator);
		secondSection.setExpanded(true);
		secondSection.setListener(new ExpandableLayoutListenerAdapter() {

			@Override
			public void onPreOpen() {
				animateRotation(toggleArrow2, 0, 180).start();
				expandedStates.put(1, true);
			}

			@Override
			public void onPreClose() {
				animateRotation(toggleArrow2, 180, 0).start();
				expandedStates.put(1, false);
			}
		});
		toggleArrow2.setRotation(expandedStates.get(1) ? 180f : 0f);
		toggleArrow2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				secondSection.toggle();

				if (firstSection.isExpanded())
				firstSection.toggle();
			}
		});

	}

	/**
	 * Builds, but does not start, a 300 ms linear rotation of the view between the given angles;
	 * callers must call start() themselves.
	 */
	public ObjectAnimator animateRotation(View view, float from, float to) {

		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", from, to);
		anim.setDuration(300);
		anim.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
		return anim;
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}


	/**
	 * The confirmation dialog is built on every key press but shown only for Back. Returning true
	 * for Back consumes it so the activity is not closed directly; any other key returns false and
	 * gets default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("¿Desea volver atrás?");
		builder.setCancelable(true);

		// The positive button, labelled "No", only dismisses; the negative button, labelled "Si",
		// opens the login screen and finishes this activity.
		builder.setPositiveButton("No",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.setNegativeButton("Si", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				Intent intent;
				intent = new Intent(recuPass.this, login.class);
				startActivity(intent);
				finish();
			}
		});

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {

				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
			default:
				bRet = false;
				break;
		}

		return bRet;
	}

	/**
	 * Calls the register_app SOAP operation in the background. The arguments are, in order, the
	 * values sent as "user", "pass" and "usuario_ov", plus an optional fourth sent as "telefono";
	 * the reply comes back through publishProgress, not as the task result.
	 */
	private class RecoverTask extends AsyncTask<String, String, Void> {

		private String namespace = null;
		private String url = null;
		private String methodName = null;
		private String soapAction = null;

		@Override
		protected Void doInBackground(String... data) {

			namespace = "URN:IONMOBILEAPPWS";
			url = "https://app.service.example/ws_4/mv_app/gestMOVIL.php?wsdl";
			methodName = "register_app";
			soapAction = "URN:IONMOBILEAPPWS#register_app";

			// All fields go inside a nested "datos" object, which is then added as the single
			// property of the operation element.
			SoapObject requestSop = new SoapObject(namespace, methodName);
			SoapObject datosSOP = new SoapObject(namespace, "datos");
			datosSOP.addProperty("user", data[0]);
			datosSOP.addProperty("pass", data[1]);
			datosSOP.addProperty("usuario_ov", data[2]);
			if (data.length == 4)
				datosSOP.addProperty("telefono", data[3]);

			requestSop.addProperty("datos", datosSOP);
			Log.d(logTag, "SBLOGIN " + methodName);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			// dotNet = true switches ksoap2 to its .NET-style serialization of the request.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(requestSop);

			HttpTransportSE transporte = new HttpTransportSE(url);

			try{

				transporte.call(soapAction, envelope);
				Log.d(logTag, "Hemos hecho el call "+methodName+": "+envelope.getResponse().toString());

				// The response goes to onProgressUpdate, which runs on the UI thread, so
				// handleResult may touch views; doInBackground itself always returns null.
				publishProgress(envelope.getResponse().toString());

			} catch (IOException e) {
				e.printStackTrace();
				// Network and parse failures are both reported as "0002", the same path as a
				// server error reply.
				publishProgress("0002");
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				publishProgress("0002");
			}
			
			return null;
		}
		

        @Override
        protected void onPostExecute(Void docu) {

            logPostExecute(docu);

        }	

		/**
		 * Only logs that the task ended; all handling of the result happens through progress
		 * updates.
		 */
		protected void logPostExecute(Void doc){
			
            Log.d(logTag, "Llegamos a PostExecute");
            
           }
		
        @Override
        protected void onProgressUpdate(String ... requestData){
        	
        	handleResult(requestData);
        	
        }

		/**
		 * Only the first string is examined, and codes not listed here match no case, so the user
		 * gets no feedback for them.
		 */
		protected void handleResult(String... cod) {

            switch(cod[0])
        	{
        		case "0001": {

        			final AlertDialog.Builder builder = new AlertDialog.Builder(recuPass.this);

                    // If request is neither value, the dialog is shown without a message.
                    if (request.equals("registro")){
                        builder.setMessage("\nSu registro se ha realizado correctamente. En unos instantes recibirá un email.\n");
                    } else if (request.equals("recuperar")){
                        builder.setMessage("\nSu contraseña se ha recuperado correctamente. En unos instantes recibirá un email.\n");
                    }

        			// The user cannot dismiss the dialog; the timer below closes it.
        			builder.setCancelable(false);
        			
        			final AlertDialog dialog = builder.create();
        			
        			dialog.show();
        			
        			final Timer timer2 = new Timer();
        			// After 5000 ms the timer dismisses the dialog, cancels itself so its thread
        			// ends, opens the login screen and finishes this activity; run executes on the
        			// Timer's own thread.
        			timer2.schedule(new TimerTask() {
        			   public void run() {
        				   dialog.dismiss(); 
        				   timer2.cancel(); 
        					Intent intent;
        					intent = new Intent(recuPass.this, login.class);
        					startActivity(intent);
        					finish();
        			   }
        			}, 5000);
        			
        			
        			}
        		break;
        		// Every failure code clears all three input fields before its toast, so the user
        		// has to enter the data again.
        		case "0002": userField.setText(""); phoneField.setText(""); phoneField2.setText(""); Toast.makeText(recuPass.this, "Error del servidor", Toast.LENGTH_SHORT).show();
        		break;
        		case "0003": userField.setText(""); phoneField.setText(""); phoneField2.setText(""); Toast.makeText(recuPass.this, "Datos incorrectos", Toast.LENGTH_SHORT).show();
        		break;
        		case "0004": userField.setText(""); phoneField.setText(""); phoneField2.setText(""); Toast.makeText(recuPass.this, "Correo no configurado en la ficha de usuario", Toast.LENGTH_SHORT).show();
        		break;
        		case "0005": userField.setText(""); phoneField.setText(""); phoneField2.setText(""); Toast.makeText(recuPass.this, "Error al registrar usuario", Toast.LENGTH_SHORT).show();
        		break;
        		case "0006": userField.setText(""); phoneField.setText(""); phoneField2.setText(""); Toast.makeText(recuPass.this, "Número no activo o no pertenece a usuario", Toast.LENGTH_SHORT).show();
        		break;
        		case "0100": userField.setText(""); phoneField.setText(""); phoneField2.setText(""); Toast.makeText(recuPass.this, "Usuario no permitido", Toast.LENGTH_SHORT).show();
        		break;

        	}
        	
        }

		
	}
	
}
