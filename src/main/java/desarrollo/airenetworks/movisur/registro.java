/*
 * Collects a DNI and a phone number, or only a phone when the user row is hidden, and sends them
 * to the same register_app SOAP operation the recovery screen uses. onCreate loads two stored
 * preference values and wires the submit button, which rejects empty input before starting a
 * RegisterTask. The task hashes the second stored value with MD5, builds the request, calls the
 * service off the main thread and hands the reply code to handleResult on the UI thread. Success
 * returns to the login screen; failure codes clear the fields and show a toast.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class registro extends Activity {
	
    private TextView userLabel;
    private EditText userField;
    private TextView phoneLabel;
    private EditText phoneField;
    private TableRow userRow, phoneRow;
	private Button submitButton;

    private RegisterTask task;
	private String savedUser = null;
	/**
	 * Read from the IONConf preferences; testMode is sent as "user" and testImage, MD5-hashed and
	 * hex-encoded, as "pass".
	 */
	private String testMode = null;
	private String testImage = null;

    private SharedPreferences prefs;
	/**
	 * dni and phone hold the last submitted input and are read again on each tap of the submit
	 * button.
	 */
	private String dni;
	private String phone;

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}	

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registro);

        prefs = getSharedPreferences("IONConf", Context.MODE_PRIVATE);
        testMode = prefs.getString("testeo", null);
        testImage = prefs.getString("imagenPrueba", null);

		userLabel=(TextView)findViewById(R.id.Txt_recUsuario);
		userField=(EditText)findViewById(R.id.Etxt_recUsuario);

		phoneLabel=(TextView)findViewById(R.id.Txt_recTelefono);
		phoneField=(EditText)findViewById(R.id.Etxt_recTelefono);

		submitButton = (Button)findViewById(R.id.Btn_recPass);

		userRow = (TableRow)findViewById(R.id.tableRow1);
		phoneRow = (TableRow)findViewById(R.id.tableRow2);

        submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                // An invisible user row means only the phone is asked for; it is then sent as
                // "usuario_ov" with no "telefono" property.
                if (userRow.getVisibility() == View.INVISIBLE){

                    phone = phoneField.getText().toString();

                    if (!phone.isEmpty()){

                        task = new RegisterTask();
                        task.execute(testMode, testImage, phone);

                    }else{

                        Toast.makeText(registro.this, "Introduzca los datos", Toast.LENGTH_SHORT).show();

                    }

                }else {

                    dni = userField.getText().toString();
                    Log.d("RecPass", "dni " + dni);
                    phone = phoneField.getText().toString();
                    Log.d("RecPass", "telf " + phone);

                    // Both values must be non-empty; input of only spaces still passes this check.
                    if (!dni.isEmpty() && !phone.isEmpty()) {

                        task = new RegisterTask();
                        // Four arguments: the DNI goes out as "usuario_ov" and the phone as
                        // "telefono".
                        task.execute(testMode, testImage, dni, phone);

                    } else {

                        Toast.makeText(registro.this, "Introduzca los datos", Toast.LENGTH_SHORT).show();

                    }

                }

			}
		});

	}
	

	/**
	 * Back shows a confirmation dialog and is consumed; other keys return false. The dialog is not
	 * cancelable, so the user must pick one of its two buttons.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		builder.setMessage("¿Desea volver atrás?");
		builder.setCancelable(false);

		builder.setPositiveButton("No",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.setNegativeButton("Si",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				Intent intent;
				intent = new Intent(registro.this, login.class);
				startActivity(intent);
                finish();
			}
		});
		
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK : 
				
				AlertDialog dialog = builder.create();
				dialog.show();
				bRet = true;

				break;
		}		
		return bRet;
		
	}

	/**
	 * Same request layout as the recovery task, except that "pass" carries the MD5 hex digest of
	 * the second argument instead of the raw value.
	 */
	private class RegisterTask extends AsyncTask<String, String, Void> {
		private String namespace = null;
		private String url = null;
		private String methodName = null;
		private String soapAction = null;
		
		@Override
		protected Void doInBackground(String ... data) {

			namespace = "URN:IONMOBILEAPPWS";
			url = "https://app.service.example/ws_4/mv_app/gestMOVIL.php?wsdl";
			methodName = "register_app";
			soapAction = "URN:IONMOBILEAPPWS#register_app";
			
			MessageDigest m = null;
			try {
				m = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e){
				e.printStackTrace();
			}
			// Digests the bytes of data[1], taken in the platform default charset.
			m.update(data[1].getBytes(), 0, data[1].getBytes().length);
			byte[] dig = m.digest();
			// Each byte becomes exactly two lowercase hex digits: adding 0x100 forces a
			// three-digit result and substring(1) drops the leading 1, so byte 0x0a gives 10 + 256
			// = 266 = "10a", kept as "0a"; the 16 MD5 bytes give 32 characters.
			StringBuffer buf = new StringBuffer();

			// hex-encode the digest
			for(int i=0; i<dig.length; i++)
				buf.append(Integer.toString((dig[i]&0xff)+0x100, 16).substring(1));
			
			SoapObject requestSop = new SoapObject(namespace, methodName);
			SoapObject datosSOP = new SoapObject(namespace, "datos");
			datosSOP.addProperty("user", data[0]);
			datosSOP.addProperty("pass", buf.toString()); 
			datosSOP.addProperty("usuario_ov", data[2]);
            if (data.length == 4) datosSOP.addProperty("telefono", data[3]);

			requestSop.addProperty("datos", datosSOP);
			Log.d("REcPass", "SBLOGIN "+methodName);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(requestSop);
			
			HttpTransportSE transporte = new HttpTransportSE(url);
			
			try{
			
				// The reply string is published to onProgressUpdate on the UI thread; on an
				// exception "0002" is published instead, so handleResult treats network failures
				// as a server error.
				transporte.call(soapAction, envelope);
				Log.d("SOAPCLIENT", "Hemos hecho el call "+methodName+": "+envelope.getResponse().toString());

				publishProgress(envelope.getResponse().toString());
	
			} catch (IOException e) {
				e.printStackTrace();
				publishProgress("0002");
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				publishProgress("0002");
			}
			
			return null;

		}
		
        @Override
        protected void onProgressUpdate(String ... requestData){
        	
        	handleResult(requestData);
        	
        }

		/**
		 * Only the first string is checked and unlisted codes are ignored. On "0001" a long toast
		 * is shown and the login screen is started at once, finishing this activity; every failure
		 * code clears both fields first.
		 */
		protected void handleResult(String... cod) {

			switch(cod[0]){
        		case "0001": Toast.makeText(registro.this, "Su registro se ha realizado correctamente. En unos instantes recibirá un email.", Toast.LENGTH_LONG).show(); startActivity(new Intent(registro.this, login.class)); finish();
        		break;
        		case "0002": userField.setText(""); phoneField.setText(""); Toast.makeText(registro.this, "Error del servidor", Toast.LENGTH_SHORT).show();
        		break;
        		case "0003": userField.setText(""); phoneField.setText(""); Toast.makeText(registro.this, "Datos incorrectos", Toast.LENGTH_SHORT).show();
        		break;
        		case "0004": userField.setText(""); phoneField.setText(""); Toast.makeText(registro.this, "Correo no configurado en la ficha de usuario", Toast.LENGTH_SHORT).show();
                break;
        		case "0005": userField.setText(""); phoneField.setText(""); Toast.makeText(registro.this, "Error al registrar usuario", Toast.LENGTH_SHORT).show();
                break;
        		case "0006": userField.setText(""); phoneField.setText(""); Toast.makeText(registro.this, "Número no activo o no pertenece a usuario", Toast.LENGTH_SHORT).show();
                break;
                case "0100": userField.setText(""); phoneField.setText(""); Toast.makeText(registro.this, "Usuario no permitido", Toast.LENGTH_SHORT).show();
                break;
        	}
        	
        }

		
	}
	
}
