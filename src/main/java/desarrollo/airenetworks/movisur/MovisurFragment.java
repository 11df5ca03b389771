package desarrollo.airenetworks.movisur;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The detail screens are filled by building rows in code from parallel String arrays, where
 * entries sharing an index describe the same item. Which request runs is chosen by requestType.
 */
public class MovisurFragment extends Fragment {

    private Button dataLimitLbl;
    private Button callsLimitLbl;
    private ImageButton backLayout;
    private ScrollView scrMain;
    private RelativeLayout lineLayout;
    private LinearLayout headerDetails;
    private ImageView icaraBanner;
    private ImageView fashA;
    private ImageView fashB;
    private LinearLayout tabMensajes;
    private TextView rateHeader;
    private TextView rateValidTo;
    private TextView feeddate;
    private TextView summaryLine;
    private TextView detailsTitle;
    private TextView feedline;
    private TextView feedcustomer;
    private TextView curPhoneNumber;
    private Button voiceCallsDetail;
    private Button dataDetail;
    private Button smsDetail;
    private TextView callLbl;
    private TextView dataLbl;
    private TextView smsLbl;
    private ProgressBar pvoiceProgressBar;
    private ProgressBar pdataProgressBar;
    private ProgressBar pvoiceProgressNegativeBar;
    private ProgressBar pdataBonusBar;
    private ProgressBar pSmsBonusBar;
    private ProgressBar pSmsProgressBar;
    private LinearLayout rowLayout2;
    private LinearLayout rowLayout3;
    private LinearLayout rowLayout4;
    private LinearLayout rowLayout;
    private RelativeLayout headerLayout;
    private TextView noControlMessage;
    private TextView dataFreeLbl;
    private TextView feedcif;
    private TextView feedmail;
    private TextView contactDetails;
    private Button smsLimitLbl;
    private TextView menuPrincipal;
    private TextView curValue;
    private TextView billingTitle;
    private LinearLayout receivedMsgTil;
    private LinearLayout dataSumLay;
    private ScrollView voiceCallsScrollDetail;
    private ScrollView dataScrollDetail;
    private ScrollView smsDetailScroll;
    private ScrollView billingDetailScroll;
    private TextView dataValue;
    private TextView nomValue;
    private TextView dataValid;
    private TextView voiceValid;
    private TextView totalValue;
    private TextView consumoVazio;
    private TextView consumoVazio2;
    private TextView clientValue;
    private TextView totalValue2;
    private TextView dataConsumed;
    private RelativeLayout footer;

    private String userName = null;
    private String password = null;
    private String testMode = null;
    private String msisdn = null;
    private Integer mesActual = 0;
    private Integer anyoActual = 0;
    private Integer Mes2 = 0;
    private Integer Ano2 = 0;
    private Integer diaActual = 0;
    private Integer requestType = 0;
    private Time timeNow = null;
    private Boolean flash = false;
    private Integer[] diasmes = null;

    private String[] datosLineas = null;
    private String[] datosCliente = null;
    private String[] fechaAltaLineas = null;
    private String[] datosLineasCif = null;
    private String[] dni = null;
    private String[] datosCallLog = null;
    private String[] duraciones = null;
    private String[] datosCallLog2 = null;
    private String numTarifas = null;
    private String[] nombreTarifa = null;
    private String[] idsTarifa = null;
    private String[] fechaTarifa = null;
    private String[] datosDatosMes = null;
    private String[] datosBonosDatos = null;
    private String[] bonosDatosMostrarAuxNombre = null;
    private String[] bonosVozMostrarAuxNombre = null;
    private String[] bonosDatosMostrarAux = null;
    private String[] bonosVozMostrarAux = null;
    private String[] destinos = null;
    private String[] limitesBonosDatos = null;
    private String[] limitesBonosVoz = null;
    private String[] ide = null;
    private String numBonos = null;
    private String[] iden = null;
    private String[] idensms = null;
    private String[] datosCallLogVozMes = null;
    private String[] tarifasCli = null;
    private String[] datosCalLogDatos = null;
    private String[] datosCalLogSMS = null;
    private String[] importes = null;
    private String[] tiposConsumoLogDatos = null;
    private String[] tiposConsumoLogVoz = null;
    private String[] tiposConsumoLogSMS = null;
    private String[] importesDatos = null;
    private String[] importesSMS = null;
    private String[] duracionesDatos = null;
    private String[] duracionesSMS = null;
    private String[] destinosDatos = null;
    private String[] destinosSMS = null;
    private String[] fechasCallLog = null;
    private String[] fechasCallLogDatos = null;
    private String[] fechasCallLogSMS = null;
    private String iding = null;
    private String idinges = null;
    private String idActual = null;
    private String[] historicoFechas = null;
    private String[] historicoImportes = null;
    private String[] historicoVoz = null;
    private String[] historicoDatos = null;
    private String[] historicoSMS = null;
    private String[] historicoTotal = null;
    private String[] historicoCargos = null;
    private String[] historicoBonos = null;
    private String[] historicoTarifas = null;
    private String[] historicoDescuentos = null;
    private String[] historicoOtros = null;
    private String[] historicoIds = null;
    private String[] cargosNombre = null;
    private String[] cargosImporte = null;
    private String[] cargosFecha = null;
    private String[] descuentosNombre = null;
    private String[] descuentosImporte = null;
    private String[] descuentosFecha = null;
    private String[] otrosNombre = null;
    private String[] otrosImporte = null;
    private String[] otrosFecha = null;
    private String[] idantigua = null;
    private String[] altasLineas = null;
    private String[] haysmsMegas = null;
    private SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;
    private String[] lineasMenu = null;
    private Integer[] idsLineas = null;
    private String[] aliasLineas = null;
    private String[] numerosLineas = null;
    private String lineaSeleccionada = null;
    private Integer numLineas = 0;
    private String[] tarifasLineas = null;
    private Integer[] minutosTarifa = null;
    private Integer[] megasTarifa = null;
    private Integer[] smsTarifa = null;
    private Integer posTarifa = 0;
    private Integer numTarifasCli = 0;
    private Integer[] idsBonos = null;
    private String[] tiposBonos = null;
    private String[] nombresBonos = null;
    private Integer numBonosTotal = 0;
    private String[] bonosVozDetalle = null;
    private String[] bonosDatosDetalle = null;
    private String[] bonosVozDetalleIni = null;
    private String[] bonosDatosDetalleIni = null;
    private Integer numBonosSms = 0;
    private Integer numBonosVoz2 = null;
    private Integer numBonosDatos = null;
    private String[] bonosIds = null;
    private String[] Nombres = null;
    private String[] Nombres2 = null;
    private String[] impVoz = null;
    private String[] impDatos = null;
    private String[] limitesVoz = null;
    private String[] limitesDatos = null;
    private String[] bonosVozDetalleFin = null;
    private String[] bonosDatosDetalleFin = null;
    private Integer numCargos = 0;
    private Integer[] consumosVoz = null;
    private String[] unidadesBonos = null;
    private Boolean[] bonosIlimitados = null;
    private Float totalConsumo = null;
    private Integer[] consumoVozBonos = null;
    private Integer[] consumoDatosBonos = null;
    private String fechaInicio = null;
    private String fechaFin = null;
    private Integer[] limiteVozBonos = null;
    private Integer[] limiteDatosBonos = null;
    private Integer[] restanteVozBonos = null;
    private Integer[] restanteDatosBonos = null;
    private Integer totalMinutos = 0;
    private Integer totalMegas = 0;
    private Integer totalSms = 0;
    private Integer totalLlamadas = 0;
    private String[] cargosAux1 = null;
    private String[] cargosAux2 = null;
    private String[] cargosAux3 = null;
    private String nombrecargos = null;
    private Integer numCargosVoz = 0;
    private Integer numCargosDatos = 0;
    private Integer numCargosSms = 0;
    private Integer numCargosOtros = 0;
    private Integer numBonosVozCDRH = 0;
    private Integer numBonosDatosCDRH = 0;
    private String[] bonosCDRIds = null;
    private String[] bonosVozCDRAux1 = null;
    private String[] bonosDatosCDRAux1 = null;
    private String[] bonosVozCDRAux2 = null;
    private String[] bonosDatosCDRAux2 = null;
    private String[] bonosVozCDRAux3 = null;
    private String[] bonosDatosCDRAux3 = null;
    private String[] bonosVozCDRAux4 = null;
    private String[] bonosDatosCDRAux4 = null;
    private String[] bonosCDRTipos = null;
    private Float importeTotal = null;
    private String[] facturaConceptos = null;
    private String[] facturaImportes = null;
    private String[] facturaFechas = null;
    private String[] facturaVozConceptos = null;
    private String[] facturaVozImportes = null;
    private String[] facturaDatosConceptos = null;
    private String[] facturaDatosImportes = null;
    private String[] facturaSmsConceptos = null;
    private String[] facturaSmsImportes = null;
    private String[] facturaOtros = null;
    private Float importeVoz = null;
    private Float importeDatosTotal = null;
    private Float importeSms = null;
    private Float importeOtros = null;
    private Float importeBonos = null;
    private Float importeTarifa = null;
    private Float importe = null;
    private Float importedatos = null;
    private Float coste = null;
    private DecimalFormat df = null;
    private String impo = null;
    private String totalTexto = null;
    private String vozTexto = null;
    private String datosTexto = null;
    private String smsTexto = null;
    private String otrosTexto = null;
    private Integer numConceptos = 0;
    private String[] conceptos = null;
    private Integer[] conceptosTipo = null;
    private Integer[] conceptosCantidad = null;
    private String[] conceptosNombre = null;
    private String[] conceptosImporte = null;
    private String[] conceptosFecha = null;
    private String[] conceptosDesde = null;
    private String[] conceptosHasta = null;
    private Integer numAvisos = 0;
    private String[] avisosTitulo = null;
    private String[] avisosTexto = null;
    private String[] avisosFecha = null;
    private String[] avisosTipo = null;
    private String[] avisosIds = null;
    private ImageButton imgBtnMenu = null;
    private Integer fraCount = 0;
    private TimerTask taskAnimacion = null;
    private Timer timerAnimacion = null;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs this
     * fragment, and it posts its work to that thread.
     */
    private Handler handler = new Handler();
    private byte[] profilePicture = null;
    private Bitmap fashA2 = null;
    private Drawable fashb = null;
    private ImageButton[] imgBtnMenus = null;

    // Starts the request selected by requestType; type 10 returns to the main view instead.
    private void loadData() {
        // Both detail buttons are disabled before any request starts. Only type 10 turns them back
        // on here; every other type leaves them off until something else enables them.
        voiceCallsDetail.setEnabled(false);
        dataDetail.setEnabled(false);
        // Any value not listed below, 6 included, starts nothing and still leaves both buttons
        // disabled.
        switch (requestType) {
            case 1:
                // Every request passes the same first four entries in this order: testMode,
                // msisdn, userName, password, followed by the method name. getBonos and getCDR add
                // a sixth entry choosing VOZ, DATOS or SMS.
                new FetchDetailTask().execute(new String[]{testMode, msisdn, userName, password, "getLineas"});
                break;
            case 2:
                new FetchDetailTask().execute(new String[]{testMode, msisdn, userName, password, "getTarifas"});
                break;
            case 3:
                new FetchDetailTask().execute(new String[]{testMode, msisdn, userName, password, "getBonos", "VOZ"});
                break;
            case 4:
                new FetchDetailTask().execute(new String[]{testMode, msisdn, userName, password, "getBonos", "DATOS"});
                break;
            case 5:
                new FetchDetailTask().execute(new String[]{testMode, msisdn, userName, password, "getCDRHistorico"});
                break;
            case 7:
                new FetchDetailTask().execute(new String[]{testMode, msisdn, userName, password, "getCDR", "DATOS"});
                break;
            case 8:
                new FetchDetailTask().execute(new String[]{testMode, msisdn, userName, password, "getCDR", "VOZ"});
                break;
            case 9:
                new FetchDetailTask().execute(new String[]{testMode, msisdn, userName, password, "getCDR", "SMS"});
                break;
            case 10:
                // flash is cleared before it is passed on, so the notice is always hidden when
                // returning to the main view.
                flash = false;
                setAvisoVisible(flash);
                getActivity().getActionBar().show();
                stopAnimation();
                // INVISIBLE, unlike GONE, keeps the header's and back button's space in the layout
                // while hiding them.
                headerDetails.setVisibility(View.INVISIBLE);
                backLayout.setVisibility(View.INVISIBLE);
                scrMain.setVisibility(View.VISIBLE);
                lineLayout.setVisibility(View.VISIBLE);
                voiceCallsDetail.setEnabled(true);
                dataDetail.setEnabled(true);
                break;
            default:
                break;
        }

    }

    /**
     * Builds one priced row per voice entry into rowLayout2: the name with an optional end date
     * stacked on the left, and the amount on the right. It only appends, and nothing here removes
     * earlier rows, so calling it twice shows each row twice.
     */
    private void addVoiceCallRows() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        // numBonosVozCDRH bounds every array read in the loop, so bonosVozCDRAux1, Aux2 and Aux4
        // each need at least that many entries.
        for (int j = 0; j < numBonosVozCDRH; j++) {
            Log.d("IONMOBILE", "numBonosVozCDRH" + j);
            // getActivity() must return an activity, so these rows can only be built while the
            // fragment is attached.
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());
            TextView coste1 = new TextView(getActivity());

            textView1.setText(bonosVozCDRAux1[j]);
            textView1.setTextSize(12);
            // Float.valueOf throws on text that is not a number and on a null entry.
            // bonosVozCDRAux2 must therefore hold a parseable amount at every index below
            // numBonosVozCDRH.
            importe = Float.valueOf(bonosVozCDRAux2[j]);
            // Each row adds its amount to coste, so coste must already hold a number before this
            // runs, since the field starts as null. The caller decides when the total starts from
            // zero, and running this twice without a reset counts every amount twice.
            coste = coste + importe;
            // "0.00" always prints two decimals: 3.5 becomes "3.50" and 0 becomes "0.00". The
            // separator comes from the default locale, so a Spanish locale prints "3,50".
            df = new DecimalFormat("0.00");
            impo = df.format(importe);
            coste1.setText(impo + " €");
            coste1.setTextSize(12);
            // "false" or an empty string marks an entry with no end date and leaves the subtitle
            // blank; any other value is shown unchanged inside "(Hasta ...)". equals is called on
            // the entry itself, so a null entry throws.
            if (bonosVozCDRAux4[j].equals("false") || bonosVozCDRAux4[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + bonosVozCDRAux4[j] + ")");
            }
            textView2.setTextSize(10);
            // The subtitle is fixed to the width of 18 zeros, measured in its own 10sp paint.
            // Every row gets the same column width whatever the date text is, so the rows line up,
            // and a longer text wraps inside that width.
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            horizontalLayout2.setGravity(Gravity.RIGHT);
            textView1.setGravity(Gravity.LEFT);

            // Both widths are WRAP_CONTENT, so the weights only share out the leftover row width.
            // With 1.0 against 2.0, the name column gets one third of the spare space and the
            // price column two thirds.
            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
            vertical.addView(textView1);
            vertical.addView(textView2);
            // LinearLayout is horizontal by default; switching to vertical puts the date under the
            // name instead of beside it.
            vertical.setOrientation(LinearLayout.VERTICAL);
            horizontalLayout2.addView(coste1);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);
            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            rowLayout2.addView(horizontalLayout1);
        }
    }

    /**
     * Builds one priced row per data entry into rowLayout3, laid out like the voice rows. It only
     * appends to the container.
     */
    private void addDataCallRows() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        // bonosDatosCDRAux1, Aux2 and Aux4 each need at least numBonosDatosCDRH entries.
        for (int j = 0; j < numBonosDatosCDRH; j++) {
            Log.d("IONMOBILE", "numBonosdatosCDRH" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());
            TextView coste1 = new TextView(getActivity());

            textView1.setText(bonosDatosCDRAux1[j]);
            textView1.setTextSize(12);
            importedatos = Float.valueOf(bonosDatosCDRAux2[j]);
            // This adds to the same coste total as the voice rows, so when both methods run, coste
            // ends up holding voice plus data amounts.
            coste = coste + importedatos;
            df = new DecimalFormat("0.00");
            impo = df.format(importedatos);
            coste1.setText(impo + " €");
            coste1.setTextSize(12);
            if (bonosDatosCDRAux4[j].equals("false") || bonosDatosCDRAux4[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + bonosDatosCDRAux4[j] + ")");
            }
            textView2.setTextSize(10);
            // Uses the same fixed 18-zero width as the voice rows, so data subtitles align with
            // them.
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            horizontalLayout2.setGravity(Gravity.RIGHT);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
            vertical.addView(textView1);
            vertical.addView(textView2);
            vertical.setOrientation(LinearLayout.VERTICAL);
            horizontalLayout2.addView(coste1);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);
            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            rowLayout3.addView(horizontalLayout1);
        }
    }

    /**
     * Builds voice rows without amounts, with the date centred in the right-hand column. It
     * appends to rowLayout, the same container addVoiceBonusRows fills.
     */
    private void addVoiceCallRowsNoPrice() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        for (int j = 0; j < numBonosVozCDRH; j++) {
            Log.d("IONMOBILE", "numBonosVozCDRH" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());

            textView1.setText(bonosVozCDRAux1[j]);
            textView1.setTextSize(12);
            if (bonosVozCDRAux4[j].equals("false") || bonosVozCDRAux4[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + bonosVozCDRAux4[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            horizontalLayout2.setGravity(Gravity.CENTER);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            // With weights 1.0 against 3.0, the date column takes three quarters of the spare row
            // width.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            vertical.addView(textView1);
            // Here the date goes in the right-hand column, and vertical keeps its default
            // horizontal orientation because it only holds the name.
            horizontalLayout2.addView(textView2);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);
            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            rowLayout.addView(horizontalLayout1);
        }
    }

    /**
     * Builds data rows without amounts, with the date centred on the right. It appends to
     * rowLayout4, the same container addDataBonusRows fills.
     */
    private void addDataBonusRowsNoPrice() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        for (int j = 0; j < numBonosDatosCDRH; j++) {
            Log.d("IONMOBILE", "numBonosDatosCDRH" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());

            textView1.setText(bonosDatosCDRAux1[j]);
            textView1.setTextSize(12);

            if (bonosDatosCDRAux4[j].equals("false") || bonosDatosCDRAux4[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + bonosDatosCDRAux4[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            horizontalLayout2.setGravity(Gravity.CENTER);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            vertical.addView(textView1);
            horizontalLayout2.addView(textView2);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);
            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            rowLayout4.addView(horizontalLayout1);
        }
    }

    /**
     * Builds one row per voice bonus from the parallel arrays Nombres and bonosVozDetalleFin,
     * where the same index describes the same bonus. It appends to rowLayout.
     */
    private void addVoiceBonusRows() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        // numBonosVoz2 starts as null and is unboxed here, so it must be set first. Nombres and
        // bonosVozDetalleFin need at least that many entries.
        for (int j = 0; j < numBonosVoz2; j++) {
            Log.d("IONMOBILE", "numBonosVoz" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());

            textView1.setText(Nombres[j]);
            textView1.setTextSize(12);
            if (bonosVozDetalleFin[j].equals("false") || bonosVozDetalleFin[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + bonosVozDetalleFin[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            horizontalLayout2.setGravity(Gravity.CENTER);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            vertical.addView(textView1);
            horizontalLayout2.addView(textView2);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);

            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            rowLayout.addView(horizontalLayout1);
        }
    }

    /**
     * Same rows as addVoiceBonusRows, plus the amount from impVoz on the right, appended to
     * rowLayout2 instead.
     */
    private void addVoiceBonusRowsWithPrice() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        for (int j = 0; j < numBonosVoz2; j++) {
            Log.d("IONMOBILE", "numBonosVoz" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());
            TextView coste1 = new TextView(getActivity());

            textView1.setText(Nombres[j]);
            textView1.setTextSize(12);
            // impVoz must hold a parseable number at each index, and each amount is also added to
            // coste.
            importe = Float.valueOf(impVoz[j]);
            coste = coste + importe;
            df = new DecimalFormat("0.00");
            impo = df.format(importe);
            coste1.setText(impo + " €");
            coste1.setTextSize(12);
            if (bonosVozDetalleFin[j].equals("false") || bonosVozDetalleFin[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + bonosVozDetalleFin[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            horizontalLayout2.setGravity(Gravity.RIGHT);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
            vertical.setOrientation(LinearLayout.VERTICAL);
            vertical.addView(textView1);
            vertical.addView(textView2);
            horizontalLayout2.addView(coste1);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);

            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            rowLayout2.addView(horizontalLayout1);
        }
    }

    /**
     * Builds one row per data bonus from Nombres2 and bonosDatosDetalleFin, appended to
     * rowLayout4.
     */
    private void addDataBonusRows() {
        Log.d("IONMOBILE", "Estamos dentro del addlinear");
        // numBonosDatos starts as null and is unboxed here, so it must be set first. Nombres2 and
        // bonosDatosDetalleFin need at least that many entries.
        for (int j = 0; j < numBonosDatos; j++) {
            Log.d("IONMOBILE", "numBonosVoz" + j);
            LinearLayout horizontalLayout1 = new LinearLayout(getActivity());
            LinearLayout horizontalLayout2 = new LinearLayout(getActivity());
            LinearLayout vertical = new LinearLayout(getActivity());
            TextView textView1 = new TextView(getActivity());
            TextView textView2 = new TextView(getActivity());

            textView1.setText(Nombres2[j]);
            textView1.setTextSize(12);
            if (bonosDatosDetalleFin[j].equals("false") || bonosDatosDetalleFin[j].equals("")) {
                textView2.setText("");
            } else {
                textView2.setText("(Hasta " + bonosDatosDetalleFin[j] + ")");
            }
            textView2.setTextSize(10);
            float textViewWidth = textView2.getPaint().measureText("000000000000000000");
            textView2.setWidth((int) textViewWidth);
            horizontalLayout2.setGravity(Gravity.CENTER);
            textView1.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
            vertical.addView(textView1);
            horizontalLayout2.addView(textView2);
            vertical.setLayoutParams(lparams2);
            horizontalLayout2.setLayoutParams(lparams);

            horizontalLayout1.addView(vertical);
            horizontalLayout1.addView(horizontalLayout2);
            rowLayout4.addView(horizontalLayout1);
        }
    }

}
