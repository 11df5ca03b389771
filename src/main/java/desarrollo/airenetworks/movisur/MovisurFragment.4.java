package desarrollo.airenetworks.movisur;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fragment that loads line, tariff, bono, historic and CDR data through SOAP and stores it in the
 * "IONConf" SharedPreferences file. Arrays are indexed by line, tariff, bono or CDR entry. Several
 * of them hold preference key names passed to editor.put*, and others hold the values.
 */
public class MovisurFragment extends Fragment {
    private String serviceNamespace = null;
    private String serviceUrl = null;
    private String serviceMethod = null;
    private String serviceAction = null;
    /**
     * mesActual and anyoActual are sent as mes and anyo. getLineas compares mesActual with
     * currentMonth2 to decide between the historic step and getTarifas.
     */
    private Integer mesActual = 0;
    private Integer anyoActual = 0;
    private Integer currentMonth2 = 0;
    /**
     * Current step of the loading sequence: 1 lines, 2 tariffs, 3/4 bonos, 5 historic, 6
     * promotions, 7/8/9 data, call and SMS CDRs, 10 end.
     */
    private Integer requestType = 0;
    private String[] lineNames = null;
    private String[] clientKeys = null;
    private String[] aliasKeys = null;
    private String[] dniKeys = null;
    private String[] lineDateKeys = null;
    private String[] callTimes = null;
    private String[] callCosts = null;
    private String[] callDurations = null;
    private String numTarifasKey = null;
    private String[] nombreTarifaHKeys = null;
    private String[] importeTarifaHKeys = null;
    private String[] fechaAltaTarifaHKeys = null;
    private String[] fechaBajaTarifaHKeys = null;
    private String[] tipoBonoAKeys = null;
    private String[] voiceBonusNameKeys = null;
    private String[] dataBonusNameKeys = null;
    private String[] voiceBonusPriceKeys = null;
    private String[] dataBonusPriceKeys = null;
    private String[] voiceBonusStartKeys = null;
    private String[] dataBonusStartKeys = null;
    private String[] voiceBonusEndKeys = null;
    private String[] dataBonusEndKeys = null;
    private String bonosCountKey = null;
    private String[] idBonoKeys = null;
    private String[] tipoBonoKeys = null;
    private String[] hasBonosKeys = null;
    private String[] dataConsumedKeys = null;
    private String[] secondsConsumedKeys = null;
    private String[] smsConsumedKeys = null;
    private String[] dataTotalKeys = null;
    private String[] callsTotalKeys = null;
    private String[] smsTotalKeys = null;
    private String[] dateKeys = null;
    private String[] consumoKeys = null;
    private String[] destinoKeys = null;
    private String[] smsDestinoKeys = null;
    private String[] consumoVozKeys = null;
    private String[] consumoDatosKeys = null;
    private String[] consumoSmsKeys = null;
    private String[] cdrhRateKeys = null;
    private String[] cdrhRateEndKeys = null;
    private String[] cdrhRateCodeKeys = null;
    private String dataLimitKey = null;
    private String callsLimitKey = null;
    private String smsLimitKey = null;
    private String[] cdrhBonusTypeKeys = null;
    private String[] cdrhVoiceNameKeys = null;
    private String[] dataBonusNames = null;
    private String[] cdrhVoiceBonusKeys = null;
    private String[] cdrhDataBonusNameKeys = null;
    private String[] cdrhVoiceBonusNameKeys = null;
    private String[] cdrhDataBonusDateKeys = null;
    private String[] cdrhVoiceBonusDateKeys = null;
    private String[] cdrhDataBonusAmountKeys = null;
    private String[] consumoTotal = null;
    private String[] consumoDatosTotalKeys = null;
    private String[] consumoVozTotalKeys = null;
    private String[] consumoSmsTotalKeys = null;
    private String[] importesTarifa = null;
    private String[] importeSmsKeys = null;
    private String[] establecimientos = null;
    private String[] importeMinutosKeys = null;
    private String[] bonosVozIds = null;
    private String[] bonosVozPvp = null;
    private String[] smsPrecioKeys = null;
    private String[] descripcionesPromo = null;
    private String[] imagenesPromo = null;
    private String[] nombresPromo = null;
    private String[] promoKeyE = null;
    private SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;
    private String[] bonusCodes = null;
    private Integer[] bonusRemaining = null;
    private String[] bonusLabels = null;
    private String[] bonusDetails = null;
    private String[] lineDates = null;
    private Integer lineCount = 0;
    /**
     * Index into the per-line arrays for the line whose tariff, bonos and CDRs are requested.
     * getLineas resets it to 0.
     */
    private Integer selectedLine = 0;
    private Integer[] cdrTimes = null;
    private String[] cdrNumbers = null;
    private String[] cdrTypes = null;
    private Integer numTarifas = 0;
    private String[] tarifaHNames = null;
    private String[] tarifaHPrices = null;
    private String[] tarifaHStartDates = null;
    private String[] tarifaHEndDates = null;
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
    private Integer numBonos = 0;
    private Integer[] bonoIds = null;
    private String[] bonoTipos = null;
    private Boolean[] activeFlags = null;
    private Integer[] bonosDatosIds = null;
    private Integer[] dataConsumedKb = null;
    private Integer[] bonosIdsA = null;
    private Integer[] bonosIdsB = null;
    private Integer[] bonosIdsC = null;
    private Integer[] smsTotal = null;
    private Integer bonusUsed = 0;
    private String[] cdrhRateNames = null;
    private String[] cdrhRatePrices = null;
    private String[] cdrhRateEnd = null;
    private String diaAlta = null;
    private Integer cdrhDataLimit = 0;
    private Integer cdrhCallsLimit = 0;
    private Integer cdrhSmsLimit = 0;
    private Integer cdrhBonusCount = 0;
    private Integer cdrhVoiceBonusCount = 0;
    private Integer cdrhDataBonusCount = 0;
    private String[] bonosCDRAux = null;
    private String[] bonosVozCDRAux1 = null;
    private String[] bonosDatosCDRAux1 = null;
    private String[] bonosVozCDRAux2 = null;
    private String[] bonosDatosCDRAux2 = null;
    private String[] bonosVozCDRAux3 = null;
    private String[] bonosDatosCDRAux3 = null;
    private String[] bonosVozCDRAux4 = null;
    private String[] bonosDatosCDRAux4 = null;
    private String[] basePrice = null;
    private String[] cdrhPrice2 = null;
    private String[] cdrhPrice1 = null;
    private String[] cdrhPrice3 = null;
    private String[] consumoVozMes = null;
    private String[] consumoDatosMes = null;
    private String[] consumoSmsMes = null;
    private String[] dataTariffCosts = null;
    private String[] importeSmsTarifa = null;
    private String[] importeEstablecimientoTarifa = null;
    private String[] dataTariffDates = null;
    private Integer connectionCount = 0;
    private String[] cdrhRateValidKeys = null;
    private Integer[] conexionesMegas = null;
    private Integer[] bonosVozIdsC = null;
    private String[] destinosLlamadas = null;
    private String[] destinosSms = null;
    private String[] importesLlamadas = null;
    private String[] bonosVozIdsB = null;
    private String[] importesSms = null;
    private Integer numPromociones = 0;
    private String[] imagenesPromo2 = null;
    private String[] descripcionesPromo2 = null;
    private String[] nombresPromo2 = null;
    private String[] promosAuxH = null;
    private String[] promoKeys = null;

    /**
     * Runs one SOAP call per execution and writes the parsed result to "IONConf". doInBackground
     * runs off the main thread and mutates the fragment's fields; onPostExecute then runs on the
     * main thread and advances requestType.
     */
    private class FetchDetailTask extends AsyncTask<String, Integer, Boolean> {
        private String soapNamespace = null;
        private String parameter = null;
        private String methodName = null;
        private String soapAction = null;

        @Override
        protected Boolean doInBackground(String... params) {
            // params layout: [0] user, [1] pass, [2] usuario_ov, [3] pass_ov, [4] method name, [5]
            // tipo_bono or tipo_servicio. Only getLineas, getTarifas and getPromociones set
            // requestType here. getBonos, getCDRHistorico and getCDR keep the step that
            // handleResult chose (3/4, 5 or 7/8/9), and the rest of this method branches on that
            // step.
            switch (params[4]) {
                case "getLineas":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getLineas";
                    soapAction = "URN:IONMOBILEAPPWS#getLineas";
                    requestType = 1;
                    break;
                case "getTarifas":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getTarifas";
                    soapAction = "URN:IONMOBILEAPPWS#getTarifas";
                    requestType = 2;
                    break;
                case "getBonos":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getBonosAdicionales";
                    soapAction = "URN:IONMOBILEAPPWS#getLineasSolicitud";
                    break;
                case "getCDRHistorico":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getCDR_historico";
                    soapAction = "URN:IONMOBILEAPPWS#getCDR_historico";
                    break;
                case "getPromociones":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getPromociones";
                    soapAction = "URN:IONMOBILEAPPWS#getPromociones";
                    requestType = 6;
                    break;
                case "getCDR":
                    soapNamespace = "URN:IONMOBILEAPPWS";
                    parameter = "https://ws.operator.example/ws_4/mv_app/gestMOVIL.php?wsdl";
                    methodName = "getCDR";
                    soapAction = "URN:IONMOBILEAPPWS#getCDR";
                    break;
                default:
                    break;
            }

            // Request shape: method element, then a "datos" child holding user and pass plus the
            // step's fields.
            SoapObject Credenciales = new SoapObject(soapNamespace, methodName);
            SoapObject DatosCredenciales = new SoapObject(soapNamespace, "datos");

            DatosCredenciales.addProperty("user", params[0]);
            DatosCredenciales.addProperty("pass", params[1]);

            // Adds the fields that depend on the current step. Cases 3/4 and 7–9 read arrays
            // filled by getTarifas and getLineas, so those steps must already have run for
            // selectedLine.
            switch (requestType) {
                //getLineas
                case 1:
                    DatosCredenciales.addProperty("usuario_ov", params[2]);
                    DatosCredenciales.addProperty("pass_ov", params[3]);
                    // bonusCodes holds phone numbers from a previous getLineas parse, and
                    // selectedLine must be a valid index into it.
                    DatosCredenciales.addProperty("telefono", bonusCodes[selectedLine]);
                    requestType = 1;
                    break;
                //getTarifas
                case 2:
                    DatosCredenciales.addProperty("cliente", bonusRemaining[selectedLine]);

                    requestType = 2;
                    break;
                case 5:
                    DatosCredenciales.addProperty("usuario_ov", params[2]);
                    DatosCredenciales.addProperty("pass_ov", params[3]);
                    DatosCredenciales.addProperty("mes", mesActual);
                    DatosCredenciales.addProperty("anyo", anyoActual);
                    // The historic call wraps telefono in its own "telefono" element instead of
                    // sending it as a plain field.
                    SoapObject telefono = new SoapObject(soapNamespace, "telefono");
                    telefono.addProperty("telefono", bonusCodes[selectedLine]);
                    DatosCredenciales.addProperty("telefono", telefono);
                    break;
                case 3:
                case 4:
                    // cdrTypes[selectedLine] holds the tariff siglas stored by the getTarifas
                    // step.
                    DatosCredenciales.addProperty("tarifa",cdrTypes[selectedLine]);
                    DatosCredenciales.addProperty("tipo_bono",params[5]);
                    break;


                case 6:
                    requestType = 6;
                    break;
                case 7: // getCDR
                case 8:
                case 9:
                    DatosCredenciales.addProperty("mes", mesActual);
                    DatosCredenciales.addProperty("anyo", anyoActual);
                    // tipo_servicio from params[5] is the only request field that differs between
                    // the data, call and SMS CDR steps. The response is parsed according to
                    // requestType.
                    DatosCredenciales.addProperty("tipo_servicio", params[5]);
                    DatosCredenciales.addProperty("telefono",bonusCodes[selectedLine]);
                    DatosCredenciales.addProperty("usuario_ov", params[2]);
                    DatosCredenciales.addProperty("pass_ov", params[3]);
                    DatosCredenciales.addProperty("cliente", bonusRemaining[selectedLine]);
                    break;
                default:
                    break;
            }

            Credenciales.addProperty("datos", DatosCredenciales);

            // The request carries the credentials, so only the method is logged
            Log.d("MOVILAPP", "El request es: " + methodName);

            // SOAP 1.1 envelope. The same envelope carries both request and response, so
            // getResponse is read from it after call.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Credenciales);

            HttpTransportSE transporte = new HttpTransportSE(parameter);

            try {
                Log.d("MOVILAPP", "Hemos entrado al Try");

                // Blocking network call; it is only made here because doInBackground runs off the
                // main thread.
                transporte.call(soapAction, envelope);

                Log.d("MOVILAPP", "Hemos hecho el call " + params[4]);
                // Error responses arrive as bare code strings, checked here before any cast to
                // SoapObject. A normal response does not match any code and falls through to
                // parsing.
                String response = envelope.getResponse().toString();

                // Error codes returned by the service; an empty promotion list is not an error
                switch (response) {
                    case "0002":
                        publishProgress(2);
                        return false;
                    case "0003":
                        // For promotions, 0003 and 0004 mean an empty list. The count is stored as
                        // 0 and true is returned, so the sequence moves on to step 7 instead of
                        // stopping.
                        if (requestType == 6) {
                            numPromociones = 0;
                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                            editor = prefs.edit();
                            editor.putInt("numPromociones", numPromociones);
                            editor.commit();
                            return true;
                        } else {
                            publishProgress(3);
                            return false;
                        }
                    case "0004":
                        if (requestType == 6) {
                            numPromociones = 0;
                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                            editor = prefs.edit();
                            editor.putInt("numPromociones", numPromociones);
                            editor.commit();
                            return true;
                        } else {
                            publishProgress(4);
                            return false;
                        }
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
                }

                Log.d("MOVILAPP", "Metodo Seleccionado: " + requestType.toString());

                switch (requestType) {
                    case 1: {
                        SoapObject LineasResponse = (SoapObject) envelope.getResponse();
                        lineCount = LineasResponse.getPropertyCount();
                        // Called once lineCount is known. The loop below writes indexes 0 to
                        // lineCount-1 of the per-line arrays.
                        initArraysForType(1);
                        Log.d("MOVILAPP", "num lineas: " + lineCount.toString());
                        for (int num_linea = 0; num_linea < lineCount; num_linea++) {
                            Log.d("MOVILAPP", "Linea: " + num_linea);
                            SoapObject Parametros = (SoapObject) LineasResponse.getProperty(num_linea);
                            Log.d("MOVILAPP", "Parametros Linea " + num_linea + ": " + Parametros);

                            // Re-decodes text whose UTF-8 bytes arrived as one Latin-1 character
                            // each. For example, "ñ" received as the two characters "Ã±" (bytes C3
                            // B1) becomes "ñ" again. Values already correct and pure ASCII pass
                            // through unchanged.
                            bonusCodes[num_linea] = new String(Parametros.getProperty("telefono").toString().getBytes("ISO-8859-1"), "UTF-8"); //telefono
                            bonusRemaining[num_linea] = Integer.parseInt(Parametros.getProperty("cliente").toString());//cliente

                            bonusLabels[num_linea] = new String(Parametros.getProperty("nombre_usuario").toString().getBytes("ISO-8859-1"), "UTF-8");//nombre_usuario
                            bonusDetails[num_linea] = new String(Parametros.getProperty("dni_usuario").toString().getBytes("ISO-8859-1"), "UTF-8");//dni_usuario
                            lineDates[num_linea] = new String(Parametros.getProperty("fecha_alta").toString().getBytes("ISO-8859-1"), "UTF-8");//fecha_alta
                            Log.d("fechacas", "la fecha de alta es: " +lineDates[num_linea]);
                            consumoVozMes[num_linea] = Parametros.getProperty("consumo_voz").toString();//consumo_voz
                            consumoDatosMes[num_linea]= Parametros.getProperty("consumo_datos").toString();//consumo_datos
                            consumoSmsMes[num_linea]= Parametros.getProperty("consumo_sms").toString();//consumo_sms

                            Log.d("dineros","Llamadaspreciomes[i] "+consumoVozMes[num_linea]);
                            Log.d("dineros","Datospreciomes[i] "+consumoDatosMes[num_linea]);
                            Log.d("dineros","SMSpreciomes[i] "+consumoSmsMes[num_linea]);

                            cdrTimes[num_linea]=Integer.parseInt(Parametros.getProperty("tarifa").toString());//tarifa
                            // Recojo Las HTARIFAS
                            SoapObject Tarifas = (SoapObject) Parametros.getProperty("h_tarifas");
                            Log.d("HTARIFA", "La HTARIFAS SON: " + Tarifas.getPropertyCount()+Tarifas);
                            // numTarifas is per line and is reused for the next line; the arrays
                            // prepared next are written at indexes 0 to numTarifas-1.
                            numTarifas = Tarifas.getPropertyCount();

                            initArraysForType(12);

                            for (int HT = 0; HT < numTarifas; HT++) {
                                SoapObject HTARIFAS = (SoapObject) Tarifas.getProperty(HT);

                                numTarifasKey = "numTarifas" + String.valueOf(num_linea);
                                nombreTarifaHKeys[HT] = "nombreTarifaH" + String.valueOf(num_linea) + HT;
                                importeTarifaHKeys[HT] = "importeTarifaH" + String.valueOf(num_linea) + HT;
                                fechaAltaTarifaHKeys[HT] = "fechaAltaTarifaH" + String.valueOf(num_linea) + HT;
                                fechaBajaTarifaHKeys[HT] = "fechaBajaTarifaH" + String.valueOf(num_linea) + HT;


                                tarifaHNames[HT] = new String(HTARIFAS.getProperty("nombre").toString().getBytes("ISO-8859-1"), "UTF-8");//Nombre de la tarifa
                                tarifaHPrices[HT] = HTARIFAS.getProperty("pvp").toString();//pvp
                                tarifaHStartDates[HT] = HTARIFAS.getProperty("fecha_alta").toString();
                                // A tariff without fecha_baja is the one still in force and is
                                // stored with the end date "actual".
                                if (HTARIFAS.hasProperty("fecha_baja"))
                                    tarifaHEndDates[HT] = HTARIFAS.getProperty("fecha_baja").toString();//fecha_baja
                                else
                                    tarifaHEndDates[HT] = "actual";//tarifa en vigor

                                prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                editor = prefs.edit();


                                editor.putInt(numTarifasKey, numTarifas);

                                editor.putString(nombreTarifaHKeys[HT], tarifaHNames[HT]);
                                editor.putString(importeTarifaHKeys[HT], tarifaHPrices[HT]);
                                editor.putString(fechaAltaTarifaHKeys[HT], tarifaHStartDates[HT]);
                                editor.putString(fechaBajaTarifaHKeys[HT], tarifaHEndDates[HT]);

                                editor.commit();
                            }


                            // Recojo Los Bonos Adicionales
                            // Compruebo si la linea tiene bonos
                            if (Parametros.hasProperty("bonos") == false) {
                                activeFlags[num_linea] = false;
                                // Reset so that "numBonos" + line is written as 0 for a line
                                // without bonos instead of the previous line's count.
                                numBonos = 0;
                            } else {
                                activeFlags[num_linea] = true;
                                SoapObject Bonos = (SoapObject) Parametros.getProperty("bonos");
                                Log.d("MOVILAPP", "Bono: " + Bonos);
                                numBonos = Bonos.getPropertyCount();



                                initArraysForType(2);

                                for (int j = 0; j < numBonos; j++) {
                                    bonosCountKey = "NumBonos" + String.valueOf(num_linea);
                                    idBonoKeys[j]="IDBono" + String.valueOf(num_linea)+j;
                                    tipoBonoKeys[j]="TipoBono" + String.valueOf(num_linea)+j;

                                    SoapObject bono = (SoapObject) Bonos.getProperty(j);

                                    bonoIds[j] = Integer.parseInt(bono.getProperty("id").toString());//id
                                    bonoTipos[j] = new String(bono.getProperty("tipo").toString().getBytes("ISO-8859-1"), "UTF-8");//tipo


                                    prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                    editor = prefs.edit();


                                    editor.putInt(bonosCountKey,  numBonos);

                                    editor.putInt(idBonoKeys[j],bonoIds[j]);
                                    editor.putString(tipoBonoKeys[j],bonoTipos[j]);

                                    editor.commit();

                                }
                            }





                            // Detalle de los bonos de la linea
                            Log.d("BONH", "Hay Bonos? " + Parametros.hasProperty("bonos"));
                            // Second pass over the same "bonos" property, this time splitting the
                            // bonos into data and voice lists with names, prices and dates.
                            if(Parametros.hasProperty("bonos") && Parametros.getProperty("bonos") != null) {
                                SoapObject Bonos = (SoapObject) Parametros.getProperty("bonos");

                                Log.d("BONH", "Esto es Bono Histerico: " + Bonos.toString());
                                Log.d("BONH", "Esta es la BON H 0: " + Bonos.getProperty(0).toString());
                                bonoACount = Bonos.getPropertyCount();
                                Log.d("BONH", "numero de Bonos CDRH: " + String.valueOf(bonoACount));


                                initArraysForType(22);

                                // Per-type counters restart for each line; they are stored below
                                // as numBonosDatos and numBonosVoz for this line.
                                dataBonusCount = 0;
                                voiceBonusCount = 0;

                                //Cuento los Bonos por Tipo
                                for (int BAX = 0; BAX < bonoACount; BAX++) {
                                    SoapObject bono = (SoapObject) Bonos.getProperty(BAX);

                                    Log.d("BONH", "Esto es Bono CDRH: " + bono.toString());


                                    tipoBonoAKeys[BAX]="tipoBonoA" + String.valueOf(num_linea)+BAX;
                                    bonoAValues[BAX] = bono.getProperty("tipo").toString();//tipo

                                    switch (bonoAValues[BAX]) {
                                        case "D":
                                            dataBonusCount++;
                                            break;
                                        case "V":
                                            voiceBonusCount++;
                                            break;
                                    }
                                }

                                initArraysForType(221);
                                initArraysForType(222);
                                int VH=0;

                                int DH=0;

                                for (int BAY = 0; BAY < bonoACount; BAY++) {
                                    SoapObject bono = (SoapObject) Bonos.getProperty(BAY);

                                    Log.d("BONH", "Esto es NEW Bono Getlineas : " + bono.toString());

                                    switch (bonoAValues[BAY]) {
                                        case "D":
                                            dataBonusNameKeys[DH]="nombreBonoDatos" + String.valueOf(num_linea)+DH;
                                            dataBonusPriceKeys[DH]="PVPBonoDatos" + String.valueOf(num_linea)+DH;
                                            dataBonusStartKeys[DH]="fechaAltaBonoDatos" + String.valueOf(num_linea)+DH;
                                            dataBonusEndKeys[DH]="fechafinBonoDatos" + String.valueOf(num_linea)+DH;
                                            if(bono.getProperty("descripcion").equals("")){
                                                dataBonusNames2[DH] = "";
                                                Log.d("Login","campo despcripcion vacio ");
                                            }
                                            else {
                                                dataBonusNames2[DH] = bono.getProperty("descripcion").toString();
                                                Log.d("Login","campo despcripcion  "+dataBonusNames2[DH]);
                                            }
                                            // An empty pvp is stored as "0.00" and an empty
                                            // descripcion as "", so readers always find a string.
                                            if(bono.getProperty("pvp").toString().equals("")){
                                                Log.d("Login","campo pvp vacio ");
                                                dataBonusDates[DH] = "0.00";
                                            }
                                            else {
                                                dataBonusDates[DH] = bono.getProperty("pvp").toString();
                                                Log.d("Login","campo pvp  "+bono.getProperty("pvp").toString());
                                            }

                                            Log.d("BONH", "Nombre BONO DATOS " + DH + " : " + dataBonusNames2[DH] + " ImporteBono: " + dataBonusDates[DH]);

                                            bonosDatosDetalleFecha[DH] = bono.getProperty("fecha_alta").toString();//Fecha Alta
                                            // An end date that is missing or null is stored as the
                                            // string "false", meaning the bono has no end date.
                                            if(bono.hasProperty("fecha_baja"))
                                            {
                                                if(bono.getProperty("fecha_baja") == null)
                                                {
                                                    dataBonusEnd[DH] = "false";
                                                }
                                                else
                                                {
                                                    dataBonusEnd[DH] = bono.getProperty("fecha_baja").toString();//Fecha de Fin de Bono
                                                }

                                            } else {
                                                dataBonusEnd[DH] = "false";//Fecha de Fin de Bono
                                            }
                                            Log.d("BONH", "FechaAlta BONO DATOS " + DH + " : " + bonosDatosDetalleFecha[DH]+ " FechaFinBono: " + dataBonusEnd[DH]);

                                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                            editor = prefs.edit();



                                            // tipoBonoA keys use the bono's position in the full
                                            // list (BAY), while the name, price and date keys use
                                            // its position within its own type (DH or VH). For
                                            // bonos V, D, V: tipoBonoA indexes 0, 1, 2; voice
                                            // indexes 0 and 1; data index 0.
                                            editor.putString(tipoBonoAKeys[BAY],bonoAValues[BAY]);
                                            editor.putString(dataBonusNameKeys[DH],dataBonusNames2[DH]);
                                            editor.putString(dataBonusPriceKeys[DH],dataBonusDates[DH]);
                                            editor.putString(dataBonusStartKeys[DH],bonosDatosDetalleFecha[DH]);
                                            editor.putString(dataBonusEndKeys[DH],dataBonusEnd[DH]);
                                            editor.commit();
                                            DH++;
                                            break;
                                        case "V":
                                            voiceBonusNameKeys[VH]="nombreBonoVoz" + String.valueOf(num_linea)+VH;
                                            voiceBonusPriceKeys[VH]="PVPBonoVoz" + String.valueOf(num_linea)+VH;
                                            voiceBonusStartKeys[VH]="fechaAltaBonoVoz" + String.valueOf(num_linea)+VH;
                                            voiceBonusEndKeys[VH]="fechafinBonoVoz" + String.valueOf(num_linea)+VH;


                                            if(bono.getProperty("descripcion").equals("")){
                                                voiceBonusNames[VH] = "";
                                                Log.d("Login","campo despcripcion vacio ");
                                            }
                                            else {
                                                voiceBonusNames[VH] = bono.getProperty("descripcion").toString();
                                                Log.d("Login","campo despcripcion  "+voiceBonusNames[VH]);
                                            }

                                            if(bono.getProperty("pvp").toString().equals("")){
                                                Log.d("Login","campo pvp vacio ");
                                                bonosVozDetalleAux[VH] = "0.00";
                                            }
                                            else {
                                                bonosVozDetalleAux[VH] = bono.getProperty("pvp").toString();
                                                Log.d("Login","campo pvp  "+bono.getProperty("pvp").toString());
                                            }
                                            Log.d("BONH", "Nombre BONO VOZ " + VH + " : " + voiceBonusNames[VH]+ " ImporteBono: " + bonosVozDetalleAux[VH]);

                                            bonosVozDetalleFecha[VH] = bono.getProperty("fecha_alta").toString();//Fecha Alta
                                            if(bono.hasProperty("fecha_baja"))
                                            {
                                                if(bono.getProperty("fecha_baja") == null)
                                                {
                                                    bonosVozDetalleFin[VH] = "false";
                                                }
                                                else
                                                {
                                                    bonosVozDetalleFin[VH] = bono.getProperty("fecha_baja").toString();//Fecha de Fin de Bono
                                                }

                                            } else {
                                                bonosVozDetalleFin[VH] = "false";//Fecha de Fin de Bono
                                            }
                                            Log.d("BONH", "FechaAlta BONO VOZ " + VH + " : " + bonosVozDetalleFecha[VH] + " FechaFinBono: " + bonosVozDetalleFin[VH]);


                                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                            editor = prefs.edit();



                                            editor.putString(tipoBonoAKeys[BAY],bonoAValues[BAY]);
                                            editor.putString(voiceBonusNameKeys[VH],voiceBonusNames[VH]);
                                            editor.putString(voiceBonusPriceKeys[VH], bonosVozDetalleAux[VH]);
                                            editor.putString(voiceBonusStartKeys[VH], bonosVozDetalleFecha[VH]);
                                            editor.putString(voiceBonusEndKeys[VH], bonosVozDetalleFin[VH]);
                                            editor.commit();
                                            VH++;
                                            break;
                                    }
                                }


                            }
                            else
                            {
                                Log.d("BONH","NO HAY BONOS");
                                // Stored below as numBonosA so a line without bonos reads 0.
                                bonoACount = 0;
                            }


                            // megas may come with decimals and is truncated, so "12.7" is stored
                            // as 12; segundos and sms must be whole numbers.
                            dataConsumedKb[num_linea] = (int) Float.parseFloat(Parametros.getProperty("megas").toString());//megas
                            bonosIdsA[num_linea] = Integer.parseInt(Parametros.getProperty("segundos").toString());//segundos
                            bonosIdsC[num_linea] = Integer.parseInt(Parametros.getProperty("sms").toString());//sms


                            // NumLineas and Linea are rewritten on every line with the same
                            // values. Linea is reset to 0 so later steps start with the first
                            // line.
                            selectedLine = 0;
                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);


                            editor = prefs.edit();
                            editor.putInt("NumLineas", lineCount);

                            editor.putInt("Linea", selectedLine);

                            editor.putInt("numBonos" + String.valueOf(num_linea), numBonos);
                            editor.putInt("numBonosA" + String.valueOf(num_linea),bonoACount);
                            editor.putInt("numBonosDatos" + String.valueOf(num_linea),dataBonusCount);
                            editor.putInt("numBonosVoz" + String.valueOf(num_linea),voiceBonusCount);


                            editor.putString(lineNames[num_linea], bonusCodes[num_linea]);
                            editor.putInt(clientKeys[num_linea],bonusRemaining[num_linea]);
                            editor.putString(aliasKeys[num_linea], bonusLabels[num_linea]);
                            editor.putString(dniKeys[num_linea],bonusDetails[num_linea]);
                            editor.putInt(callTimes[num_linea],cdrTimes[num_linea]);

                            editor.putString(consumoVozKeys[num_linea],consumoVozMes[num_linea]);
                            editor.putString(consumoDatosKeys[num_linea],consumoDatosMes[num_linea]);
                            editor.putString(consumoSmsKeys[num_linea],consumoSmsMes[num_linea]);



                            editor.putInt(dataConsumedKeys[num_linea],dataConsumedKb[num_linea]);
                            editor.putInt(secondsConsumedKeys[num_linea],bonosIdsA[num_linea]);
                            editor.putInt(smsConsumedKeys[num_linea], bonosIdsC[num_linea]);
                            editor.putBoolean(hasBonosKeys[num_linea],activeFlags[num_linea]);

                            editor.commit();

                        } // lineas


                        break;
                    }
                    case 2: { // Tarifas
                        SoapObject TarifasResponse = (SoapObject) envelope.getResponse();
                        Log.d("Tarifas","Parametros Tarifa " +  TarifasResponse);

                        initArraysForType(11);
                        Log.d("MOVILAPP", "NumLinea " + String.valueOf(selectedLine));
                        for (int num_tarifa = 0; num_tarifa < TarifasResponse.getPropertyCount(); num_tarifa++) {

                            SoapObject Tarifas = (SoapObject) TarifasResponse.getProperty(num_tarifa);

                            Log.d("FALLOTARIFA","TipoTarifa: "+ String.valueOf(cdrTimes[selectedLine]));
                            Log.d("FALLOTARIFA","Idgeco: "+Tarifas.getProperty("id_geco"));


                            // Only the tariff whose id_geco equals the line's tarifa code is kept.
                            // If several match, the last one wins.
                            if (cdrTimes[selectedLine].equals(Integer.parseInt(Tarifas.getProperty("id_geco").toString()))) {
                                cdrNumbers[selectedLine] = new String(Tarifas.getProperty("nombre_tarifa").toString().getBytes("ISO-8859-1"), "UTF-8");//Nombre_Tarifa
                                cdrTypes[selectedLine] = new String(Tarifas.getProperty("siglas").toString().getBytes("ISO-8859-1"), "UTF-8");//Siglas


                                bonosDatosIds[selectedLine]=Integer.parseInt(Tarifas.getProperty("megas").toString());//Megas
                                Log.d("MOVILAPP", "DatosTotal Tarifa: " + bonosDatosIds[selectedLine]);
                                bonosIdsB[selectedLine]=Integer.parseInt(Tarifas.getProperty("minutos").toString());//Minutos
                                smsTotal[selectedLine]=Integer.parseInt(Tarifas.getProperty("sms").toString());//SMS

                                Log.d("MOVILAPP", "Tipo Tarifa: "+  cdrTimes[selectedLine] +" Id_Tarifa: "+ Tarifas.getProperty("id_geco"));
                                dataTariffCosts[selectedLine] = Tarifas.getProperty("importe_tarifa").toString();
                                Log.d("TARIFA linea 1310", "TarifaImporte: " + dataTariffCosts[selectedLine]);
                                importeSmsTarifa[selectedLine] = Tarifas.getProperty("importe_sms").toString();
                                importeEstablecimientoTarifa[selectedLine] = Tarifas.getProperty("importe_establecimiento").toString();
                                dataTariffDates[selectedLine] = Tarifas.getProperty("importe_minutos").toString();

                                Log.d("dineros","Tarifaimporte[num_linea] "+ dataTariffCosts[selectedLine]);
                                Log.d("dineros","SMSimporte[num_linea] "+ Float.parseFloat (Tarifas.getProperty("importe_sms").toString()));
                                Log.d("dineros","establecimiento[num_linea] "+ Float.parseFloat (Tarifas.getProperty("importe_establecimiento").toString()));
                                Log.d("dineros","Minutosimporte[num_linea] "+ Float.parseFloat (Tarifas.getProperty("importe_minutos").toString()));





                                Log.d("MOVILAPP", "Tipo Tarifa: " +  cdrTimes[selectedLine] +" Id_Tarifa: "+ Tarifas.getProperty("id_geco"));
                                Log.d("dineros","SMSTOT[num_linea] "+Integer.parseInt (Tarifas.getProperty("sms").toString()));

                            }
                        }
                        // Written even when no tariff matched, using whatever the arrays held for
                        // selectedLine.
                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                        editor = prefs.edit();

                        editor.putString(callCosts[selectedLine], cdrNumbers[selectedLine]);
                        editor.putString(callDurations[selectedLine], cdrTypes[selectedLine]);
                        editor.putInt(dataTotalKeys[selectedLine], bonosDatosIds[selectedLine]);
                        editor.putInt(callsTotalKeys[selectedLine], bonosIdsB[selectedLine]);
                        editor.putInt(smsTotalKeys[selectedLine],smsTotal[selectedLine]);
                        editor.putString(importesTarifa[selectedLine],dataTariffCosts[selectedLine]);
                        editor.putString(importeSmsKeys[selectedLine],importeSmsTarifa[selectedLine]);
                        editor.putString(establecimientos[selectedLine],importeEstablecimientoTarifa[selectedLine]);
                        editor.putString(importeMinutosKeys[selectedLine],dataTariffDates[selectedLine] );

                        editor.commit();
                        break;
                    }
                    case 3:
                    case 4: {
                        SoapObject BonosResponse = (SoapObject) envelope.getResponse();
                        Log.d("APPBONOS", "GetBonos nos da: " +  BonosResponse);

                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                        // The count is read back from the per-line key written by getLineas rather
                        // than taken from numBonos. numBonos holds the count of whichever line
                        // getLineas parsed last, not necessarily the selected one.
                        numBonos=prefs.getInt("NumBonos"+ String.valueOf(selectedLine),0);

                        initArraysForType(2);
                        for(int v=0; v < numBonos; v++) {
                            Log.d("APPBONOS", "IDBono: " +selectedLine+" "+ v +" "+bonoIds[v]);
                            for (int j = 0; j  < BonosResponse.getPropertyCount(); j ++) {

                                idBonoKeys[v]="IDBono" + selectedLine +v;
                                tipoBonoKeys[v]="TipoBono" + selectedLine +v;

                                // These keys must match the "IDBono"/"TipoBono" + line + index
                                // keys written while parsing getLineas. Otherwise every id reads
                                // as 0 and every type as null.
                                bonoIds[v]=prefs.getInt(idBonoKeys[v],0);
                                bonoTipos[v]=prefs.getString(tipoBonoKeys[v],null);

                                Log.d("APPBONOS", "SHARED_TIPOBONO(J): " +idBonoKeys[v]);
                                Log.d("APPBONOS", "NumLinea: " +selectedLine+" NumBono: "+v+" IDBONO: " +bonoIds[v]+" TIPOBONO: "+bonoTipos[v]);


                                Log.d("APPBONOS", "Entro en la J");
                                SoapObject Bonos = (SoapObject) BonosResponse.getProperty(j);

                                // Only response entries whose id equals a stored bono id of the
                                // selected line are added. V adds minutes to the voice total and D
                                // adds truncated megas to the data total. Both totals start from
                                // the values the getTarifas step stored, so this step must run
                                // after step 2.
                                if (bonoIds[v].equals(Integer.parseInt(Bonos.getProperty("id").toString()))) {
                                    switch (bonoTipos[v]) {
                                        case "V":
                                            bonosIdsB[selectedLine] += Integer.parseInt(Bonos.getProperty("minutos").toString());
                                            editor.putInt(callsTotalKeys[selectedLine],bonosIdsB[selectedLine]);
                                            editor.commit();
                                            break;
                                        case "D":
                                            bonosDatosIds[selectedLine] = (int) Float.parseFloat(Bonos.getProperty("megas").toString()) + bonosDatosIds[selectedLine];

                                            editor.putInt(dataTotalKeys[selectedLine],bonosDatosIds[selectedLine]);
                                            editor.commit();
                                            break;
                                    }


                                }
                                else {
                                    switch (requestType) {
                                        case 3:
                                            break;
                                        case 4:
                                            break;
                                    }
                                }
                            }

                        }


                        break;
                    }
                    case 5: { // Historico
                        Log.d("HISTORICO", "Respuesta historico: " + envelope.getResponse());
                        SoapObject cdrResponse = (SoapObject) envelope.getResponse();


                        // Tarifa Historica

                        Log.d("TARIFAH", "Hay tarifa? " + cdrResponse.getProperty("tarifas"));
                        // A null tarifas property means no historic tariffs. The count is stored
                        // as 0 and the tariff limits are not touched.
                        if(cdrResponse.getProperty("tarifas") == null){
                            Log.d("TARIFAH", "NO HAY TARIFAS");
                            bonusUsed = 0;
                        } else {

                            SoapObject TarifasResponse = (SoapObject) cdrResponse.getProperty("tarifas");
                            Log.d("TARIFAH", "Esto es Tarifa Historica: " + TarifasResponse.toString());
                            Log.d("TARIFAH", "Esta es la Tarifa H 0: " + TarifasResponse.getProperty(0).toString());
                            bonusUsed = TarifasResponse.getPropertyCount();

                            //Creo los arrays para trabajar
                            initArraysForType(51);

                            for (int h = 0; h < bonusUsed; h++) {
                                SoapObject Tarifas = (SoapObject) TarifasResponse.getProperty(h);

                                cdrhRateNames[h] = Tarifas.getProperty("nombre").toString();//nombre
                                cdrhRatePrices[h] = Tarifas.getProperty("pvp").toString();//pvp
                                cdrhRateEnd[h] = Tarifas.getProperty("fecha_alta").toString();//Fecha Alta
                                // Limits are overwritten on each tariff, so after the loop the
                                // stored limits are the last tariff's. With no tariffs they keep
                                // whatever value the fields already held.
                                cdrhCallsLimit = Integer.parseInt(Tarifas.getProperty("voz").toString());//voz
                                cdrhSmsLimit = Integer.parseInt(Tarifas.getProperty("sms").toString());//sms
                                Log.d("TARIFAH", "DatosTotalCDRH Tarifa:" + h + " " + String.valueOf(cdrhDataLimit));

                                // Data allowances in GB are converted by multiplying by 1024 and
                                // truncating, so "1.5" GB becomes 1536. Any other unit is parsed
                                // as a whole number as it stands, and a decimal there throws and
                                // fails the step.
                                if(Tarifas.getProperty("unidades_datos").toString().equals("GB")) {
                                    cdrhDataLimit = (int) (Float.parseFloat(Tarifas.getProperty("datos").toString()) * 1024);//datos
                                }else {
                                    cdrhDataLimit = Integer.parseInt(Tarifas.getProperty("datos").toString());//datos
                                }

                                Log.d("TARIFAH", "DatosTotalCDRH Tarifa:" + h + " " + String.valueOf(cdrhDataLimit) + " " +  Tarifas.getProperty("unidades_datos").toString());
                                // diaAlta is the first two characters of fecha_alta, so a value
                                // starting "07" gives "07". A fecha_alta shorter than two
                                // characters throws and fails the whole step.
                                diaAlta = (cdrhRateEnd[h].substring(0, 2));
                                Log.d("TARIFAH", "DiaAlta Tarifa:" + h + " " + diaAlta );


                                Log.d("TARIFAH", "Nombre Tarifa " + h + " : " + cdrhRateNames[h] + " ImporteTarifa: " + cdrhRatePrices[h]);

                                prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                editor = prefs.edit();
                                editor.putString(cdrhRateKeys[h], cdrhRateNames[h]);
                                editor.putString(cdrhRateEndKeys[h], cdrhRatePrices[h]);
                                editor.putString(cdrhRateCodeKeys[h], cdrhRateEnd[h]);
                                editor.putInt(dataLimitKey, cdrhDataLimit);
                                editor.putInt(callsLimitKey, cdrhCallsLimit);
                                editor.putInt(smsLimitKey, cdrhSmsLimit);
                                editor.commit();


                            }
                        }


                        // Cargar histórico de bonos, volviendo a buscar el tipo de cada bono
                        Log.d("BONH", "Hay Bonos? " + cdrResponse.hasProperty("bonos"));
                        if(cdrResponse.hasProperty("bonos") && cdrResponse.getProperty("bonos") != null) {
                            SoapObject BonosHistoricoReponse = (SoapObject) cdrResponse.getProperty("bonos");
                            Log.d("BONH", "Esto es Bono Histerico: " + BonosHistoricoReponse.toString());
                            Log.d("BONH", "Esta es la BON H 0: " + BonosHistoricoReponse.getProperty(0).toString());
                            cdrhBonusCount = BonosHistoricoReponse.getPropertyCount();
                            Log.d("BONH", "numero de Bonos CDRH: " + String.valueOf(cdrhBonusCount));


                            //Creo los arrays para trabajar
                            initArraysForType(52);

                            cdrhDataBonusCount = 0;
                            cdrhVoiceBonusCount = 0;

                            //Cuento los Bonos por Tipo
                            for (int BAX = 0; BAX < cdrhBonusCount; BAX++) {
                                SoapObject Bonos = (SoapObject) BonosHistoricoReponse.getProperty(BAX);

                                Log.d("BONH", "Esto es Bono CDRH: " + Bonos.toString());

                                bonosCDRAux[BAX] = Bonos.getProperty("tipo").toString();//tipo

                                switch (bonosCDRAux[BAX]) {
                                    case "D":
                                        cdrhDataBonusCount++;
                                        break;
                                    case "V":
                                        cdrhVoiceBonusCount++;
                                        break;
                                }
                            }

                            initArraysForType(521);
                            initArraysForType(522);
                            int VH=0;
                            int DH=0;

                            for (int BAY = 0; BAY < cdrhBonusCount; BAY++) {
                                SoapObject Bonos = (SoapObject) BonosHistoricoReponse.getProperty(BAY);

                                Log.d("BONH", "Esto es Bono CDRH: " + Bonos.toString());
                                switch (bonosCDRAux[BAY]) {
                                    case "D":
                                        bonosDatosCDRAux1[DH] = Bonos.getProperty("nombre").toString();//nombre
                                        bonosDatosCDRAux2[DH] = Bonos.getProperty("pvp").toString();//pvp
                                        Log.d("BONH", "Nombre BONO DATOS " + DH + " : " + bonosDatosCDRAux1[DH] + " ImporteBono: " + bonosDatosCDRAux2[DH]);

                                        bonosDatosCDRAux3[DH] = Bonos.getProperty("fecha_alta").toString();//Fecha Alta
                                        // A null fecha_fin is stored as "false", the same
                                        // convention used by the getLineas bonos.
                                        if(Bonos.getProperty("fecha_fin") == null)
                                        {
                                            bonosDatosCDRAux4[DH] = "false";
                                        }
                                        else
                                        {
                                            bonosDatosCDRAux4[DH] = Bonos.getProperty("fecha_fin").toString();//Fecha de Fin de Bono
                                        }

                                        // Bono capacities are added on top of the limits left by
                                        // the tariff loop, so tariffs must be processed before
                                        // bonos. Data capacity in GB is converted with the same
                                        // ×1024 rule, e.g. "2" GB adds 2048.
                                        if(Bonos.hasProperty("capacidad")== true) {
                                            if(Bonos.getProperty("unidades_capacidad").toString().equals("GB")) {
                                                cdrhDataLimit = cdrhDataLimit + (int) (Float.parseFloat(Bonos.getProperty("capacidad").toString()) * 1024);//capacidad
                                            }else {
                                                cdrhDataLimit = cdrhDataLimit + Integer.parseInt(Bonos.getProperty("capacidad").toString());//capacidad
                                            }}
                                        Log.d("BonH", "DatosTotalCDRH Bono:" + BAY + " " + String.valueOf(cdrhDataLimit) + " " +  Bonos.getProperty("unidades_capacidad").toString());
                                        Log.d("BONH", "FechaAlta BONO DATOS " + DH + " : " + bonosDatosCDRAux3[DH] + " FechaFinBono: " + bonosDatosCDRAux4[DH]);

                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                        editor = prefs.edit();
                                        editor.putString(cdrhBonusTypeKeys[BAY],bonosCDRAux[BAY]);
                                        editor.putString(dataBonusNames[DH],bonosDatosCDRAux1[DH]);
                                        editor.putString(cdrhDataBonusNameKeys[DH],bonosDatosCDRAux2[DH]);
                                        editor.putString(cdrhDataBonusDateKeys[DH],bonosDatosCDRAux3[DH]);
                                        editor.putString(cdrhDataBonusAmountKeys[DH],bonosDatosCDRAux4[DH]);
                                        editor.putInt(dataLimitKey, cdrhDataLimit);
                                        editor.commit();
                                        DH++;
                                        break;
                                    case "V":
                                        bonosVozCDRAux1[VH] = Bonos.getProperty("nombre").toString();//nombre
                                        bonosVozCDRAux2[VH] = Bonos.getProperty("pvp").toString();//pvp
                                        Log.d("BONH", "Nombre BONO VOZ " + VH + " : " + bonosVozCDRAux1[VH] + " ImporteBono: " + bonosVozCDRAux2[VH]);
                                        bonosVozCDRAux3[VH] = Bonos.getProperty("fecha_alta").toString();//Fecha Alta
                                        if(Bonos.getProperty("fecha_fin") == null)
                                        {
                                            bonosVozCDRAux4[VH] = "false";
                                        }
                                        else
                                        {
                                            bonosVozCDRAux4[VH] = Bonos.getProperty("fecha_fin").toString();//Fecha de Fin de Bono
                                        }
                                        // Voice capacity is added as a plain integer with no unit
                                        // conversion, on top of the last tariff's voz value.
                                        if(Bonos.hasProperty("capacidad")== true)
                                        {
                                            cdrhCallsLimit = Integer.parseInt(Bonos.getProperty("capacidad").toString()) + cdrhCallsLimit;//capacidad
                                        }
                                        Log.d("BONH", "FechaAlta BONO VOZ " + VH + " : " + bonosVozCDRAux3[VH] + " FechaFinBono: " + bonosVozCDRAux4[VH]);

                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                        editor = prefs.edit();
                                        editor.putString(cdrhBonusTypeKeys[BAY],bonosCDRAux[BAY]);
                                        editor.putString(cdrhVoiceNameKeys[VH],bonosVozCDRAux1[VH]);
                                        editor.putString(cdrhVoiceBonusKeys[VH], bonosVozCDRAux2[VH]);
                                        editor.putString(cdrhVoiceBonusNameKeys[VH], bonosVozCDRAux3[VH]);
                                        editor.putString(cdrhVoiceBonusDateKeys[VH], bonosVozCDRAux4[VH]);

                                        editor.putInt(callsLimitKey, cdrhCallsLimit);
                                        editor.commit();
                                        VH++;
                                        break;
                                }
                            }


                        }
                        else
                        {
                            Log.d("BONH","NO HAY BONOS");
                            cdrhBonusCount = 0;
                        }


                        // Prepares the arrays for the totals, which are read after the tariff and
                        // bono sections and stored per selected line.
                        initArraysForType(5);

                        // Información Total del Historico
                        basePrice[selectedLine] = cdrResponse.getProperty("consumo").toString();//consumo
                        dataConsumedKb[selectedLine] = (int) Float.parseFloat(cdrResponse.getProperty("datos").toString());//datos
                        bonosIdsA[selectedLine] = Integer.parseInt(cdrResponse.getProperty("min").toString());//min
                        bonosIdsC[selectedLine] = Integer.parseInt(cdrResponse.getProperty("sms").toString());//sms
                        cdrhPrice2[selectedLine] = cdrResponse.getProperty("consumo_datos").toString();//consumo_datos
                        cdrhPrice1[selectedLine] = cdrResponse.getProperty("consumo_voz").toString();//consumo_voz
                        cdrhPrice3[selectedLine] = cdrResponse.getProperty("consumo_sms").toString();//consumo_sms

                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                        editor = prefs.edit();
                        editor.putInt("numTarifasCDRH", bonusUsed);
                        editor.putInt("numBonosCDRH", cdrhBonusCount);
                        editor.putInt("numBonosDatosCDRH", cdrhDataBonusCount);
                        editor.putInt("numBonosVozCDRH", cdrhVoiceBonusCount);
                        editor.putString(consumoTotal[selectedLine], basePrice[selectedLine]);
                        editor.putInt(dataConsumedKeys[selectedLine], dataConsumedKb[selectedLine]);
                        editor.putInt(secondsConsumedKeys[selectedLine], bonosIdsA[selectedLine]);
                        editor.putInt(smsConsumedKeys[selectedLine],bonosIdsC[selectedLine]);
                        editor.putString(consumoDatosTotalKeys[selectedLine], cdrhPrice2[selectedLine]);
                        editor.putString(consumoVozTotalKeys[selectedLine],cdrhPrice1[selectedLine]);
                        editor.putString(consumoSmsTotalKeys[selectedLine],cdrhPrice3[selectedLine]);
                        editor.commit();
                        break;
                    }
                    case 6: {
                        SoapObject promoResponse = (SoapObject) envelope.getResponse();
                        Log.d("PROMOCIONACAS", "GetPromociones da: " + promoResponse);


                        numPromociones = promoResponse.getPropertyCount();
                        initArraysForType(4);
                        Log.d("MOVILAPP", "num promociones: " + numPromociones.toString());
                        for (int Promo = 0; Promo < numPromociones; Promo++) {
                            SoapObject Promociones = (SoapObject) promoResponse.getProperty(Promo);
                            String infoAux ="";
                            if(Promociones.hasProperty("info")){
                                // A promotion carrying "info" sets numPromociones to 0. That also
                                // ends this loop after the current entry, because the loop bound
                                // is re-read on every pass. For example, three entries where the
                                // first has info give one pass, store numPromociones 0 and save
                                // the info text under "infoPromo".
                                numPromociones = 0;
                                infoAux = Promociones.getProperty("info").toString();
                            }
                            Log.d("PROMOCIONACAS", "PromoReal es: " +Promociones );

                            imagenesPromo2[Promo]= Promociones.getProperty("imagen").toString();
                            nombresPromo2[Promo] = new String(Promociones.getProperty("nombre").toString().getBytes("ISO-8859-1"), "UTF-8");//nombre
                            promosAuxH[Promo]= new String(Promociones.getProperty("url").toString().getBytes("ISO-8859-1"), "UTF-8");//url
                            descripcionesPromo2[Promo] = new String(Promociones.getProperty("descripcion").toString().getBytes("ISO-8859-1"), "UTF-8");//descripcion

                            Log.d("PROMOCIONACAS", "ImagenPROM es: " + imagenesPromo2[Promo] );
                            Log.d("PROMOCIONACAS", "Nombre es: " + nombresPromo2[Promo] );
                            Log.d("PROMOCIONACAS", "URLes :" + promosAuxH[Promo] );
                            Log.d("PROMOCIONACAS", "Descripcion es: " + descripcionesPromo2[Promo] );


                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                            editor = prefs.edit();


                            editor.putString(imagenesPromo[Promo],imagenesPromo2[Promo]);
                            editor.putString(descripcionesPromo[Promo],descripcionesPromo2[Promo]);
                            editor.putString(nombresPromo[Promo],nombresPromo2[Promo]);
                            editor.putString(promoKeyE[Promo],promosAuxH[Promo]);
                            editor.putString(promoKeys[Promo],promoKeys[Promo]);
                            editor.putString("infoPromo",infoAux);
                            editor.putInt("numPromociones",numPromociones);
                            editor.commit();
                        }
                        break;
                    }
                    // Data CDRs first report progress 1 and then share the parsing with calls and
                    // SMS through fall-through.
                    case 7://getCDR
                        publishProgress(1);
                    case 8:
                    case 9: {
                        Log.d("MOVILAPP", "Obtenemos: " + envelope.getResponse().toString());
                        // An empty list comes back as "[]" rather than a SoapObject. Only the
                        // count key for the current type is set to 0, and nothing is parsed.
                        if (envelope.getResponse().toString().equals("[]")) {
                            connectionCount = 0;
                            prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                            editor = prefs.edit();
                            switch (requestType) {
                                case 7: // conexiones de datos
                                    editor.putInt("NumConexiones", connectionCount);
                                    editor.commit();
                                    break;
                                case 8:
                                    editor.putInt("NumLlamadas", connectionCount);
                                    editor.commit();
                                    break;
                                case 9:
                                    editor.putInt("NumSMS", connectionCount);
                                    editor.commit();
                                    break;
                            }

                        } else {
                            SoapObject connResponse = (SoapObject) envelope.getResponse();
                            connectionCount = connResponse.getPropertyCount();
                            Log.d("MOVILAPP", "num conexiones: " + connectionCount.toString());

                            initArraysForType(3);
                            for (int num_conn = 0; num_conn < connectionCount; num_conn++) {
                                SoapObject connSO = (SoapObject) connResponse.getProperty(num_conn);

                                cdrhRateValidKeys[num_conn] =connSO.getProperty("fecha").toString();//fecha
                                Log.d("MOVILAPP", "Fecha: "+num_conn+" "+ cdrhRateValidKeys[num_conn]);
                                switch (requestType) {
                                    case 7: // DATOS

                                        conexionesMegas[num_conn] = Integer.parseInt(connSO.getProperty("megas").toString());//megas
                                        bonosVozIdsB[num_conn] =connSO.getProperty("importe").toString();//importe
                                        // Data CDR keys are FechaD, ConsD and Datosprecio plus the
                                        // entry index. Megas here must be a whole number, unlike
                                        // the float parsing used elsewhere.
                                        dateKeys[num_conn] ="FechaD"+ num_conn;
                                        consumoKeys[num_conn] ="ConsD"+ num_conn;
                                        bonosVozPvp[num_conn]="Datosprecio"+num_conn;

                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                        editor = prefs.edit();
                                        editor.putInt("NumConexiones", connectionCount);
                                        editor.putString(dateKeys[num_conn], cdrhRateValidKeys[num_conn]);
                                        editor.putInt(consumoKeys[num_conn], conexionesMegas[num_conn]);
                                        editor.putString(bonosVozPvp[num_conn], bonosVozIdsB[num_conn]);



                                        editor.commit();
                                        break;
                                    case 8: // LLAMADAS

                                        bonosVozIdsC[num_conn] = Integer.parseInt(connSO.getProperty("segundos").toString());
                                        destinosLlamadas[num_conn] = connSO.getProperty("destino").toString();
                                        importesLlamadas[num_conn] = connSO.getProperty("importe").toString();
                                        Log.d("dineros","Llamadaprecio[i] "+Float.parseFloat(connSO.getProperty("importe").toString()));



                                        // Call CDR keys use FechaV, ConsV, Destino and
                                        // Llamadaprecio plus the index; ConsV holds the seconds.
                                        dateKeys[num_conn] ="FechaV"+ num_conn;
                                        consumoKeys[num_conn] ="ConsV"+ num_conn;
                                        destinoKeys[num_conn]="Destino"+ num_conn;
                                        bonosVozIds[num_conn]="Llamadaprecio"+num_conn;

                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                        editor = prefs.edit();
                                        editor.putInt("NumLlamadas", connectionCount);
                                        editor.putString(dateKeys[num_conn], cdrhRateValidKeys[num_conn]);
                                        editor.putInt(consumoKeys[num_conn], bonosVozIdsC[num_conn]);
                                        editor.putString(destinoKeys[num_conn], destinosLlamadas[num_conn]);
                                        editor.putString(bonosVozIds[num_conn], importesLlamadas[num_conn]);


                                        editor.commit();
                                        break;
                                    case 9: // SMS

                                        importesSms[num_conn]=connSO.getProperty("importe").toString();
                                        destinosSms[num_conn] =new String(connSO.getProperty("destino").toString().getBytes("ISO-8859-1"), "UTF-8");//destino
                                        Log.d("dineros","SMSDestino[i] "+destinosSms[num_conn]);
                                        Log.d("dineros","SMSprecio[i] "+importesSms[num_conn]);

                                        Log.d("dineros","AQUI LLEGA");




                                        prefs = MovisurFragment.this.getActivity().getSharedPreferences("IONConf", 0);
                                        editor = prefs.edit();
                                        editor.putInt("NumSMS", connectionCount);
                                        Log.d("dineros","AQUI NO LLEGA 1");


                                        // SMS CDR keys use FechaM, SMSprecio and SMSDestino plus
                                        // the index. NumSMS is rewritten with the same count on
                                        // every entry.
                                        dateKeys[num_conn] = "FechaM" + num_conn;
                                        smsPrecioKeys[num_conn]="SMSprecio"+num_conn;
                                        smsDestinoKeys[num_conn]="SMSDestino"+num_conn;
                                        Log.d("dineros","AQUI NO LLEGA 2");

                                        editor.putString(dateKeys[num_conn],  cdrhRateValidKeys[num_conn]);
                                        Log.d("dineros","AQUI NO LLEGA 3");
                                        editor.putString(smsPrecioKeys[num_conn], importesSms[num_conn]);
                                        Log.d("dineros","AQUI NO LLEGA 4");
                                        editor.putString(smsDestinoKeys[num_conn], destinosSms[num_conn]);
                                        Log.d("dineros","AQUI NO LLEGA 5");
                                        editor.commit();

                                        break;
                                }

                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;

            } catch (Exception e) {
                // Any exception ends the step with false, including parse errors on numeric fields
                // and a ClassCastException when the response is not a SoapObject. handleResult
                // then moves to step 10.
                Log.d("MOVILAPP", "El Try no funciona");
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        /**
         * Chooses the next step and stores it in requestType before calling loadData. Current
         * month with bonos gives 1, 2, 3, 4, 7, 8, 9, 10; a line without bonos skips 3 and 4.
         * Another month inserts 5 between 1 and 2. Any failure jumps straight to 10, which has no
         * case in the request switches of doInBackground.
         */
        protected void handleResult(Boolean result) {
            if (result) {
                //Metodo de Feliz Retorno
                switch (requestType) {
                    case 1://getLineas
                        if (mesActual.equals(currentMonth2))
                            requestType = 2;
                        else
                            requestType=5;
                        break;


                    case 2: //getTarifas
                        if (activeFlags[selectedLine] == true)
                            requestType = 3;
                        else
                            requestType = 7;
                        break;

                    case 3: // getBonosVoz
                        Log.d("MOVILAPP", "Bonos VOZ Actualizados.");
                        requestType = 4;
                        break;
                    case 4: // getBonosDatos
                        Log.d("MOVILAPP", "Bonos DATOS Actualizados");
                        requestType = 7;
                        break;

                    case 5: // getCDR Historico
                        requestType =2;
                        break;

                    case 6: // getPromociones
                        requestType = 7;
                        break;
                    case 7: // getCDR
                        requestType = 8;
                        break;

                    case 8: // getCDR Llamadas
                        requestType = 9;
                        break;
                    case 9: // getCDR SMS
                        requestType = 10;
                        break;
                    default:
                        break;
                }
                loadData();
            } else {
                Log.d("MOVILAPP", "Nos hemos ido a comer...");
                requestType = 10;
                loadData();
            }
        }


    }
}
