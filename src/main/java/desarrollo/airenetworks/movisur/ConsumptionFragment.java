package desarrollo.airenetworks.movisur;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class ConsumptionFragment extends Fragment{
    private Button lineButton;
    private TextView tableTariffName1Text;
    private TextView tableTariffName2Text;
    private TextView tableTariffUntilText;
    private TextView tableTariffExtraText;
    private TextView tableTariffPrice1Text;
    private TextView tableTariffPrice2Text;
    private TextView voiceBonusHeaderText;
    private TextView dataBonusHeaderText;
    private Button dataPercentButton;
    private Button callsPercentButton;
    private Button smsPercentButton;
    private TextView dataConsumedText;
    private TextView callsConsumedText;
    private TextView smsConsumedText;
    private ProgressBar dataProgress;
    private ProgressBar dataProgress2;
    private ProgressBar callsProgress;
    private ProgressBar callsProgress2;
    private ProgressBar smsProgress;
    private ProgressBar smsProgress2;
    private RelativeLayout tariffRowLayout1;
    private TextView lineInfoText;
    private TextView lineDetailText;
    private TextView lineNameText;
    private TextView currentTariffText;
    private TextView voiceBonusText;
    private TextView dataBonusText;
    private LinearLayout tariffHeaderLayout1;
    private LinearLayout tariffHeaderLayout2;
    private ScrollView voiceBonusListScroll;
    private ScrollView dataBonusListScroll;
    private ScrollView voiceBonusScroll;
    private ScrollView dataBonusScroll;
    private TextView tariffName1Text;
    private TextView tariffName2Text;
    private TextView tariffUntilText;
    private TextView tariffPriceText;
    private TextView bonusTotalText;
    private TextView price1Text;
    private TextView price2Text;
    private TextView price3Text;
    private TextView totalPriceText;
    private RelativeLayout tariffRowLayout2;
    private String userName = null;
    private String password = null;
    private String testMode = null;
    private String testImage = null;
    private Integer selectedMonth = 0;
    private Integer selectedYear = 0;
    private Integer currentMonth = 0;
    private Integer currentYear = 0;
    private Integer requestType = 0;
    private Time lastUpdateTime = null;
    private Boolean dataLoaded = false;
    private Integer[] periodValues = null;
    private String[] lineNameKeys = null;
    private String[] lineIdKeys = null;
    private String[] lineInfoKeys = null;
    private String[] lineDetailKeys = null;
    private String[] lineDateKeys = null;
    private String[] lineStatusKeys = null;
    private String[] lineTariffNameKeys = null;
    private String[] lineTariffCodeKeys = null;
    private String numTarifasKey = null;
    private String[] tariffNameKeys = null;
    private String[] tariffPriceKeys = null;
    private String[] tariffStartKeys = null;
    private String[] tariffEndKeys = null;
    private String[] bonoAKeys = null;
    private String[] voiceBonusNameKeys = null;
    private String[] dataBonusNameKeys = null;
    private String[] voiceBonusPriceKeys = null;
    private String[] dataBonusPriceKeys = null;
    private String[] voiceBonusStartKeys = null;
    private String[] dataBonusStartKeys = null;
    private String[] voiceBonusEndKeys = null;
    private String[] dataBonusEndKeys = null;
    private String[] lineFlagKeys = null;
    private String[] dataConsumedKeys = null;
    private String[] callsConsumedKeys = null;
    private String[] smsConsumedKeys = null;
    private String[] dataLimitKeys = null;
    private String[] callsLimitKeys = null;
    private String[] smsTotalKeys = null;
    private String[] price1Keys = null;
    private String[] price2Keys = null;
    private String[] price3Keys = null;
    private String[] rateNameKeys2 = null;
    private String[] ratePriceKeys2 = null;
    private String[] rateDateKeys2 = null;
    private String[] cdrhBonoNombreKeys = null;
    private String[] cdrhNombreBonoVozKeys = null;
    private String[] cdrhNombreBonoDatosKeys = null;
    private String[] cdrhImporteBonoVozKeys = null;
    private String[] cdrhImporteBonoDatosKeys = null;
    private String[] cdrhFechaAltaBonoVozKeys = null;
    private String[] cdrhFechaAltaBonoDatosKeys = null;
    private String[] cdrhFechaFinBonoVozKeys = null;
    private String[] cdrhFechaFinBonoDatosKeys = null;
    private String[] historyTotalKeys = null;
    private String[] historyPrice2Keys = null;
    private String[] historyPrice1Keys = null;
    private String[] historyPrice3Keys = null;
    private String[] lineTariffAmountKeys = null;
    private String[] lineVoiceAmountKeys = null;
    private String[] lineDataAmountKeys = null;
    private String[] lineSmsAmountKeys = null;
    private String[] promotionTitleKeys = null;
    private String[] promotionImageKeys = null;
    private String[] promotionTextKeys = null;
    private String[] promotionLinkKeys = null;
    private SharedPreferences prefs = null;
    public SharedPreferences.Editor editor = null;
    private String[] lineNames = null;
    private Integer[] lineIds = null;
    private String[] lineInfo = null;
    private String[] lineDetails = null;
    private String email = null;
    private Integer dniType = 0;
    private String[] lineDates = null;
    private Integer[] altaMonths = null;
    private Integer[] anyosAltaLinea = null;
    private Integer lineCount = 0;
    private Integer selectedLine = 0;
    private Integer[] lineStatuses = null;
    private String[] lineTariffNames = null;
    private String[] lineTariffCodes = null;
    private Integer numTarifas = 0;
    private String[] tariffNames = null;
    private String[] tariffPrices = null;
    private String[] tariffStartDates = null;
    private String[] tariffEndDates = null;
    private Integer bonoACount = 0;
    private Integer voiceBonusCount = null;
    private Integer dataBonusCount = null;
    private String[] bonosA = null;
    private String[] voiceBonusNames = null;
    private String[] dataBonusNames = null;
    private String[] voiceBonusPrices = null;
    private String[] dataBonusPrices = null;
    private String[] voiceBonusStartDates = null;
    private String[] dataBonusStartDates = null;
    private String[] voiceBonusEndDates = null;
    private String[] dataBonusEndDates = null;
    private Integer bonusCount = 0;
    private Boolean[] lineFlags = null;
    private Float dataConsumedMb = null;
    private Integer[] dataLimits = null;
    private Integer[] dataConsumedKb = null;
    private String dataLimitFormatted = null;
    private String dataConsumedFormatted = null;
    private Integer[] callsConsumedSeconds = null;
    private Integer[] callsLimits = null;
    private Integer[] smsConsumed = null;
    private Integer[] smsTotal = null;
    private Integer dataPercent = 0;
    private Integer callsPercent = 0;
    private Integer smsPercent = 0;
    private Integer cdrhTariffCount = 0;
    private String[] cdrhNombreTarifa = null;
    private String[] cdrhImporteTarifa = null;
    private String[] cdrhFechaAltaTarifa = null;
    private Integer cdrhDataLimit = 0;
    private Integer cdrhCallsLimit = 0;
    private Integer cdrhSmsLimit = 0;
    private Integer cdrhBonusCount = 0;
    private Integer cdrhVoiceBonusCount = 0;
    private Integer cdrhDataBonusCount = 0;
    private String[] cdrhBonoNombre = null;
    private String[] cdrhNombreBonoVoz = null;
    private String[] cdrhNombreBonoDatos = null;
    private String[] cdrhImporteBonoVoz = null;
    private String[] cdrhImporteBonoDatos = null;
    private String[] cdrhFechaAltaBonoVoz = null;
    private String[] cdrhFechaAltaBonoDatos = null;
    private String[] cdrhFechaFinBonoVoz = null;
    private String[] cdrhFechaFinBonoDatos = null;
    private String[] historyTotals = null;
    private Float totalCost = null;
    private String[] historyPrice2 = null;
    private String[] historyPrice1 = null;
    private String[] historyPrice3 = null;
    private String[] price1Amounts = null;
    private String[] price2Amounts = null;
    private Float price1Value = null;

    /**
     * Background task for the consumption screen. Work is delegated to loadInBackground, progress
     * codes drive updateView, and the Boolean result goes to handleResult.
     */
    private class FetchDetailTask extends AsyncTask {

        /**
         * Dispatches on the status code in params[0]. Code 1 reads everything from the "IONConf"
         * preferences and renders the selected line. Code 2 reports a server error. For codes 3
         * and 4 the message depends on requestType. Codes 6 to 9 show fixed messages, and other
         * codes do nothing. getActivity() is null once the fragment is detached, so every branch
         * needs an attached fragment.
         */
        protected void updateView(Integer... params) {
            switch (params[0]) {
                case 1:
                    prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                    userName = prefs.getString("usuario", null);
                    password = prefs.getString("clave", null);
                    testMode = prefs.getString("testeo", null);
                    testImage = prefs.getString("imagenPrueba", null);
                    email = prefs.getString("Email", null);
                    dniType = prefs.getInt("TipoDNI", 0);
                    selectedLine = prefs.getInt("Linea", 0);
                    numTarifasKey = "numTarifas" + String.valueOf(selectedLine);
                    numTarifas = prefs.getInt(numTarifasKey, 0);

                    bonoACount = prefs.getInt("numBonosA" + String.valueOf(selectedLine), 0);
                    dataBonusCount = prefs.getInt("numBonosDatos" + String.valueOf(selectedLine), 0);
                    voiceBonusCount = prefs.getInt("numBonosVoz" + String.valueOf(selectedLine), 0);

                    // History counts are read without a line suffix, unlike the per-line counts
                    // above.
                    cdrhTariffCount = prefs.getInt("numTarifasCDRH", 0);
                    cdrhBonusCount = prefs.getInt("numBonosCDRH", 0);
                    cdrhDataBonusCount = prefs.getInt("numBonosDatosCDRH", 0);
                    cdrhVoiceBonusCount = prefs.getInt("numBonosVozCDRH", 0);

                    Log.d("Tarifaimporte", "num_linea: " + String.valueOf(selectedLine));

                    lineCount = prefs.getInt("NumLineas", 0);
                    promotionCount = prefs.getInt("numPromociones", 0);

                    // The key and value arrays start out null. These calls must come after every
                    // count above is read and before the loops below index the arrays.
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

                    // One promotion button slot per stored promotion. A count of 0 gives an empty
                    // array.
                    promotionButtons = new ImageButton[promotionCount];

                    altaMonths = new Integer[lineCount];
                    anyosAltaLinea = new Integer[lineCount];
                    for (int i = 0; i < lineCount; i++) {
                        lineNames[i] = prefs.getString(lineNameKeys[i], null);
                        lineIds[i] = prefs.getInt(lineIdKeys[i], 0);
                        lineInfo[i] = prefs.getString(lineInfoKeys[i], null);
                        lineDetails[i] = prefs.getString(lineDetailKeys[i], null);
                        // A line with no stored date yields null here, and the substring calls
                        // below then throw NullPointerException. Every line up to lineCount needs
                        // a date.
                        lineDates[i] = prefs.getString(lineDateKeys[i], null);
                        Log.d("FECHAALTA", "Fecha es: " + lineDates[i]);
                        // The date is stored as dd/mm/yy
                        altaMonths[i] = Integer.parseInt(lineDates[i].substring(3, 5));
                        Log.d("FECHAALTA", "Mes es: " + String.valueOf(altaMonths[i]));
                        // The two-digit year becomes a four-digit one by prefixing "20". For
                        // "15/03/21" the month is 3 and the year 2021. A stored date shorter than
                        // 8 characters makes substring throw StringIndexOutOfBoundsException.
                        anyosAltaLinea[i] = Integer.parseInt("20" + lineDates[i].substring(6, 8));
                        Log.d("FECHAALTA", "A\u00f1o es: " + String.valueOf(anyosAltaLinea[i]));
                        lineStatuses[i] = prefs.getInt(lineStatusKeys[i], 0);
                        lineTariffNames[i] = prefs.getString(lineTariffNameKeys[i], null);
                        lineTariffCodes[i] = prefs.getString(lineTariffCodeKeys[i], null);
                        dataConsumedKb[i] = prefs.getInt(dataConsumedKeys[i], 0);
                        dataLimits[i] = prefs.getInt(dataLimitKeys[i], 0);
                        callsConsumedSeconds[i] = prefs.getInt(callsConsumedKeys[i], 0);
                        callsLimits[i] = prefs.getInt(callsLimitKeys[i], 0);
                        smsConsumed[i] = prefs.getInt(smsConsumedKeys[i], 0);
                        smsTotal[i] = prefs.getInt(smsTotalKeys[i], 0);
                        price1Amounts[i] = prefs.getString(price1Keys[i], null);
                        price2Amounts[i] = prefs.getString(price2Keys[i], null);
                        price3Amounts[i] = prefs.getString(price3Keys[i], null);
                        lineTariffAmounts[i] = prefs.getString(lineTariffAmountKeys[i], null);
                        Log.d("TARIFA linea 399", "TarifaImporte 0: " + lineTariffAmounts[0]);
                        lineVoiceAmounts[i] = prefs.getString(lineVoiceAmountKeys[i], null);
                        lineDataAmounts[i] = prefs.getString(lineDataAmountKeys[i], null);
                        lineSmsAmounts[i] = prefs.getString(lineSmsAmountKeys[i], null);
                        historyTotals[i] = prefs.getString(historyTotalKeys[i], null);
                        historyPrice2[i] = prefs.getString(historyPrice2Keys[i], null);
                        historyPrice1[i] = prefs.getString(historyPrice1Keys[i], null);
                        historyPrice3[i] = prefs.getString(historyPrice3Keys[i], null);
                        lineFlags[i] = prefs.getBoolean(lineFlagKeys[i], false);
                    }
                    for (int i = 0; i < numTarifas; i++) {
                        tariffNames[i] = prefs.getString(tariffNameKeys[i], null);
                        tariffPrices[i] = prefs.getString(tariffPriceKeys[i], null);
                        tariffStartDates[i] = prefs.getString(tariffStartKeys[i], null);
                        tariffEndDates[i] = prefs.getString(tariffEndKeys[i], null);
                    }
                    for (int i = 0; i < bonoACount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        Log.d("TipoBONOA", bonoAKeys[i]);
                        bonosA[i] = prefs.getString(bonoAKeys[i], null);
                    }
                    for (int i = 0; i < dataBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        dataBonusNames[i] = prefs.getString(dataBonusNameKeys[i], null);
                        dataBonusPrices[i] = prefs.getString(dataBonusPriceKeys[i], null);
                        dataBonusStartDates[i] = prefs.getString(dataBonusStartKeys[i], null);
                        dataBonusEndDates[i] = prefs.getString(dataBonusEndKeys[i], null);
                    }
                    for (int i = 0; i < voiceBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        voiceBonusNames[i] = prefs.getString(voiceBonusNameKeys[i], null);
                        voiceBonusPrices[i] = prefs.getString(voiceBonusPriceKeys[i], null);
                        voiceBonusStartDates[i] = prefs.getString(voiceBonusStartKeys[i], null);
                        voiceBonusEndDates[i] = prefs.getString(voiceBonusEndKeys[i], null);
                    }
                    for (int i = 0; i < promotionCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        promotionImages[i] = prefs.getString(promotionImageKeys[i], null);
                        Log.d("PROMOPROMO", "IMAGEN PROMn PREVIA CONTADOR DE IMAGENES RECIBI: " + promotionImages[i]);
                        promotionTitles[i] = prefs.getString(promotionTitleKeys[i], null);
                        promotionTexts[i] = prefs.getString(promotionTextKeys[i], null);
                        promotionLinks[i] = prefs.getString(promotionLinkKeys[i], null);
                        promotionExtras[i] = prefs.getString(promotionExtras[i], null);
                    }
                    for (int i = 0; i < cdrhTariffCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        cdrhNombreTarifa[i] = prefs.getString(rateNameKeys2[i], null);
                        cdrhImporteTarifa[i] = prefs.getString(ratePriceKeys2[i], null);
                        cdrhFechaAltaTarifa[i] = prefs.getString(rateDateKeys2[i], null);
                    }
                    for (int i = 0; i < cdrhBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        cdrhBonoNombre[i] = prefs.getString(cdrhBonoNombreKeys[i], null);
                    }
                    for (int i = 0; i < cdrhDataBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        cdrhNombreBonoDatos[i] = prefs.getString(cdrhNombreBonoDatosKeys[i], null);
                        cdrhImporteBonoDatos[i] = prefs.getString(cdrhImporteBonoDatosKeys[i], null);
                        cdrhFechaAltaBonoDatos[i] = prefs.getString(cdrhFechaAltaBonoDatosKeys[i], null);
                        cdrhFechaFinBonoDatos[i] = prefs.getString(cdrhFechaFinBonoDatosKeys[i], null);
                    }
                    for (int i = 0; i < cdrhVoiceBonusCount; i++) {
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        cdrhNombreBonoVoz[i] = prefs.getString(cdrhNombreBonoVozKeys[i], null);
                        cdrhImporteBonoVoz[i] = prefs.getString(cdrhImporteBonoVozKeys[i], null);
                        cdrhFechaAltaBonoVoz[i] = prefs.getString(cdrhFechaAltaBonoVozKeys[i], null);
                        cdrhFechaFinBonoVoz[i] = prefs.getString(cdrhFechaFinBonoVozKeys[i], null);
                    }
                    lineButton.setText(lineNames[selectedLine]);
                    lineNameText.setText(lineNames[selectedLine]);
                    lineInfoText.setText(lineInfo[selectedLine]);
                    lineDetailText.setText(lineDetails[selectedLine]);
                    currentTariffText.setText(lineTariffNames[selectedLine]);
                    bonusCount = prefs.getInt("NumBonos" + String.valueOf(selectedLine), 0);
                    // Only the current month is rendered from the per-line values read above.
                    // Other months use the history data.
                    if (selectedMonth.equals(currentMonth)) {
                        voiceBonusScroll.setVisibility(View.GONE);
                        dataBonusScroll.setVisibility(View.GONE);
                        voiceBonusListScroll.setVisibility(View.GONE);
                        dataBonusListScroll.setVisibility(View.GONE);
                        voiceBonusHeaderText.setVisibility(View.GONE);
                        dataBonusHeaderText.setVisibility(View.GONE);
                        // With more than one tariff, only the first two are shown. Index 1 goes in
                        // the first row with its end date, and index 0 in the second. Both prices
                        // add to the tariff total.
                        if (numTarifas > 1) {
                            tariffHeaderLayout1.setVisibility(View.VISIBLE);
                            tariffHeaderLayout2.setVisibility(View.VISIBLE);
                            tableTariffName1Text.setVisibility(View.VISIBLE);
                            tableTariffName2Text.setVisibility(View.VISIBLE);
                            tableTariffUntilText.setVisibility(View.VISIBLE);
                            tableTariffExtraText.setVisibility(View.VISIBLE);
                            tableTariffPrice1Text.setVisibility(View.VISIBLE);
                            tableTariffPrice2Text.setVisibility(View.VISIBLE);
                            tariffRowLayout1.setVisibility(View.VISIBLE);
                            tariffRowLayout2.setVisibility(View.VISIBLE);
                            currentTariffText.setVisibility(View.GONE);
                            // In this branch the first row is tariff 1 and the second row is
                            // tariff 0. The history branch below lists index 0 first.
                            tariffName1Text.setText(tariffNames[1]);
                            tariffName2Text.setText(tariffNames[0]);
                            tariffUntilText.setText("(Hasta " + tariffEndDates[1] + ")");
                            tableTariffName1Text.setText(tariffNames[1]);
                            tableTariffUntilText.setText("(Hasta " + tariffEndDates[1] + ")");
                            tableTariffName2Text.setText(tariffNames[0]);
                            tableTariffExtraText.setText("");
                            tariffPriceText.setText("-");
                            tariffPrice1 = Float.valueOf(tariffPrices[1]);
                            Log.d("historico", "el precio de la tarifa es : " + String.valueOf(tariffPrice1));
                            decimalFormat = new DecimalFormat("0.00");
                            tariffPriceFormatted = decimalFormat.format(tariffPrice1);
                            Log.d("historico", "el precio de la tarifa es : " + tariffPriceFormatted);
                            tableTariffPrice1Text.setText(tariffPriceFormatted + " \u20ac");
                            tariffPrice2 = Float.valueOf(tariffPrices[0]);
                            decimalFormat = new DecimalFormat("0.00");
                            tariffPriceFormatted = decimalFormat.format(tariffPrice2);
                            tableTariffPrice2Text.setText(tariffPriceFormatted + " \u20ac");
                            tariffTotal = tariffPrice1 + tariffPrice2;
                        } else {
                            tariffHeaderLayout1.setVisibility(View.GONE);
                            tariffHeaderLayout2.setVisibility(View.GONE);
                            tableTariffName1Text.setVisibility(View.GONE);
                            tableTariffName2Text.setVisibility(View.GONE);
                            tableTariffUntilText.setVisibility(View.GONE);
                            tableTariffExtraText.setVisibility(View.GONE);
                            tableTariffPrice1Text.setVisibility(View.GONE);
                            tableTariffPrice2Text.setVisibility(View.GONE);
                            tariffRowLayout1.setVisibility(View.GONE);
                            tariffRowLayout2.setVisibility(View.GONE);
                            currentTariffText.setVisibility(View.VISIBLE);
                            // With zero or one tariff, entry 0 is shown and its price is the whole
                            // tariff total. A missing price throws when parsed.
                            currentTariffText.setText(tariffNames[0]);
                            tariffTotal = Float.valueOf(tariffPrices[0]);
                            decimalFormat = new DecimalFormat("0.00");
                            tariffPriceFormatted = decimalFormat.format(tariffTotal);
                            tariffPriceText.setText(tariffPriceFormatted + " \u20ac");
                        }
                        // Reset before rendering so a previous period's bonus total does not carry
                        // into totalCost.
                        bonusTotal = 0.0F;
                        prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                        bonoACount = prefs.getInt("numBonosA" + String.valueOf(selectedLine), 0);
                        // The "A" bonus count gates both bonus sections. With none, voice and data
                        // both show "No hay bonos asociados" whatever their own counts are.
                        if (bonoACount > 0) {
                            initArraysForType(22);
                            for (int i = 0; i < bonoACount; i++) {
                                prefs = getActivity().getSharedPreferences("IONConf", Context.MODE_PRIVATE);
                                Log.d("TipoBONOA", bonoAKeys[i]);
                                bonosA[i] = prefs.getString(bonoAKeys[i], null);
                            }
                            voiceBonusCount = prefs.getInt("numBonosVoz" + String.valueOf(selectedLine), 0);
                            Log.d("numBonosPROGRESS",
                                    "numBonosVoz: " + String.valueOf(selectedLine) + " " + String.valueOf(voiceBonusCount));
                            // Called after the voice count is re-read, so the loop below works
                            // with the fresh count.
                            initArraysForType(221);
                            if (voiceBonusCount > 0) {
                                for (int i = 0; i < voiceBonusCount; i++) {
                                    voiceBonusNames[i] = prefs.getString(voiceBonusNameKeys[i], null);
                                    voiceBonusPrices[i] = prefs.getString(voiceBonusPriceKeys[i], null);
                                    voiceBonusStartDates[i] = prefs.getString(voiceBonusStartKeys[i], null);
                                    voiceBonusEndDates[i] = prefs.getString(voiceBonusEndKeys[i], null);
                                }
                                // Two or more bonuses use the scrolling list. Exactly one is shown
                                // as plain text.
                                if (voiceBonusCount > 1) {
                                    voiceBonusScroll.setVisibility(View.VISIBLE);
                                    voiceBonusListScroll.setVisibility(View.VISIBLE);
                                    voiceBonusText.setVisibility(View.GONE);
                                    addVoiceBonusRows();
                                } else {
                                    voiceBonusScroll.setVisibility(View.VISIBLE);
                                    voiceBonusListScroll.setVisibility(View.GONE);
                                    voiceBonusText.setVisibility(View.VISIBLE);
                                    // With a single bonus, count - 1 is 0, so this shows that
                                    // bonus's name.
                                    voiceBonusText.setText(voiceBonusNames[voiceBonusCount - 1]);
                                }
                                voiceBonusHeaderText.setVisibility(View.VISIBLE);
                                addVoiceBonusRowsWithPrice();
                                // While bonuses are listed, the bonus total label shows "-". A
                                // numeric total appears only when there are no bonuses.
                                bonusTotalText.setText("-");
                            } else {
                                voiceBonusScroll.setVisibility(View.GONE);
                                voiceBonusListScroll.setVisibility(View.GONE);
                                voiceBonusHeaderText.setVisibility(View.GONE);
                                voiceBonusText.setVisibility(View.VISIBLE);
                                voiceBonusText.setText("No hay bonos asociados");
                            }
                            // The data count is re-read separately. When it is 0 the loop below
                            // does not run and the "no bonus" branch applies.
                            dataBonusCount = prefs.getInt("numBonosDatos" + String.valueOf(selectedLine), 0);
                            Log.d("numBonosPROGRESS",
                                    "numBonosDatos: " + String.valueOf(selectedLine) + " " + String.valueOf(dataBonusCount));
                            initArraysForType(222);
                            for (int i = 0; i < dataBonusCount; i++) {
                                dataBonusNames[i] = prefs.getString(dataBonusNameKeys[i], null);
                                dataBonusPrices[i] = prefs.getString(dataBonusPriceKeys[i], null);
                                dataBonusStartDates[i] = prefs.getString(dataBonusStartKeys[i], null);
                                dataBonusEndDates[i] = prefs.getString(dataBonusEndKeys[i], null);
                            }
                            if (dataBonusCount > 0) {
                                if (dataBonusCount > 1) {
                                    dataBonusScroll.setVisibility(View.VISIBLE);
                                    dataBonusListScroll.setVisibility(View.VISIBLE);
                                    dataBonusText.setVisibility(View.GONE);
                                    addDataBonusRows();
                                } else {
                                    dataBonusScroll.setVisibility(View.VISIBLE);
                                    dataBonusListScroll.setVisibility(View.GONE);
                                    dataBonusText.setVisibility(View.VISIBLE);
                                    dataBonusText.setText(dataBonusNames[dataBonusCount - 1]);
                                }
                                dataBonusHeaderText.setVisibility(View.VISIBLE);
                                addBonoRows();
                                bonusTotalText.setText("-");
                            } else {
                                dataBonusScroll.setVisibility(View.GONE);
                                dataBonusListScroll.setVisibility(View.GONE);
                                dataBonusHeaderText.setVisibility(View.GONE);
                                dataBonusText.setVisibility(View.VISIBLE);
                                dataBonusText.setText("No hay bonos asociados");
                            }
                        } else {
                            voiceBonusScroll.setVisibility(View.GONE);
                            dataBonusScroll.setVisibility(View.GONE);
                            voiceBonusListScroll.setVisibility(View.GONE);
                            dataBonusListScroll.setVisibility(View.GONE);
                            voiceBonusText.setVisibility(View.VISIBLE);
                            voiceBonusText.setText("No hay bonos asociados");
                            dataBonusText.setVisibility(View.VISIBLE);
                            dataBonusText.setText("No hay bonos asociados");
                            dataBonusHeaderText.setVisibility(View.GONE);
                            voiceBonusHeaderText.setVisibility(View.GONE);
                            // With no bonuses the label shows the zero total formatted, e.g. "0,00
                            // €" under a Spanish locale.
                            decimalFormat = new DecimalFormat("0.00");
                            bonusTotalFormatted = decimalFormat.format(bonusTotal);
                            bonusTotalText.setText(bonusTotalFormatted + " \u20ac");
                        }
                        // Float.valueOf accepts only a '.' decimal separator whatever the locale.
                        // "12.50" parses, while "12,50" throws NumberFormatException and a missing
                        // value (null) throws NullPointerException. Each selected line needs all
                        // three amounts stored.
                        price1Value = Float.valueOf(price1Amounts[selectedLine]);
                        price2Value = Float.valueOf(price2Amounts[selectedLine]);
                        price3Value = Float.valueOf(price3Amounts[selectedLine]);
                        price1Value = Float.valueOf(price1Amounts[selectedLine]);
                        price2Value = Float.valueOf(price2Amounts[selectedLine]);
                        price3Value = Float.valueOf(price3Amounts[selectedLine]);
                        // DecimalFormat built from a pattern uses the default locale's symbols, so
                        // under a Spanish locale 12.5 is printed as "12,50".
                        decimalFormat = new DecimalFormat("0.00");
                        price1Formatted = decimalFormat.format(price1Value);
                        price2Formatted = decimalFormat.format(price2Value);
                        price3Formatted = decimalFormat.format(price3Value);
                        price1Text.setText(price1Formatted + " \u20ac");
                        price2Text.setText(price2Formatted + " \u20ac");
                        price3Text.setText(price3Formatted + " \u20ac");
                        // For the current month the total is the three line amounts plus tariff
                        // and bonus totals. Example: 1.50 + 2.25 + 0.25 + 10.00 + 0 = 14.00.
                        totalCost = price1Value + price2Value + price3Value + tariffTotal + bonusTotal;
                        decimalFormat = new DecimalFormat("0.00");
                        totalFormatted = decimalFormat.format(totalCost);
                        totalPriceText.setText(String.valueOf(totalFormatted) + " \u20ac");
                        Log.d("PETA", "Aqui tenemos Datos Total " + String.valueOf(dataLimits[selectedLine]));
                        // A zero limit means no percentage is computed. The bar stays empty and
                        // the button shows megabytes used instead of a percentage.
                        if (dataLimits[selectedLine] == 0) {
                            dataPercent = 0;
                            // The button shows whole MB by integer division, e.g. 1500 KB shows as
                            // 1MB. The text below keeps two decimals from the float value.
                            dataPercentButton.setText(dataConsumedKb[selectedLine] / 1024 + "MB");
                            dataConsumedMb = dataConsumedKb[selectedLine] / 1024.0F;
                            // From 1000 MB the figure is shown in GB by dividing by 1024, e.g.
                            // 2048 MB shows as 2.00GB.
                            if (dataConsumedMb >= 1000.0F) {
                                decimalFormat = new DecimalFormat("0.00");
                                dataConsumedFormatted = decimalFormat.format(dataConsumedMb / 1024.0F);
                                dataConsumedText.setText(dataConsumedFormatted + "GB/ -");
                            } else {
                                decimalFormat = new DecimalFormat("0.00");
                                dataConsumedFormatted = decimalFormat.format(dataConsumedMb);
                                dataConsumedText.setText(dataConsumedFormatted + "MB/ -");
                            }
                            Log.d("Consumo",
                                    " DatosTotal: " + String.valueOf(dataLimits[selectedLine]) + " pDatos: "
                                    + String.valueOf(dataPercent));
                        } else {
                            dataConsumedMb = dataConsumedKb[selectedLine] / 1024.0F;
                            // The limit is in MB and consumption is converted from KB to MB first.
                            // Example: 524288 KB is 512 MB, and against a 2048 MB limit that gives
                            // 51200 / 2048 = 25 %. The int cast drops the fraction.
                            dataPercent = (int) (dataConsumedMb * 100.0F / dataLimits[selectedLine]);
                            dataPercentButton.setText(String.valueOf(dataPercent) + "%");
                            Log.d("Consumo",
                                    "DatosCons: " + String.valueOf(dataConsumedMb) + " DatosTotal: "
                                    + String.valueOf(dataLimits[selectedLine]) + " pDatos: "
                                    + String.valueOf(dataPercent));
                            // Limits of 1000 MB or more are printed in GB with two decimals, e.g.
                            // 3072 shows as 3.00GB. Smaller limits print as plain MB integers,
                            // e.g. 500MB.
                            if (dataLimits[selectedLine] >= 1000) {
                                decimalFormat = new DecimalFormat("0.00");
                                dataLimitFormatted = decimalFormat.format(dataLimits[selectedLine] / 1024.0F);
                                if (dataConsumedMb >= 1000.0F) {
                                    dataConsumedFormatted = decimalFormat.format(dataConsumedMb / 1024.0F);
                                    dataConsumedText.setText(dataConsumedFormatted + "GB/" + dataLimitFormatted + "GB");
                                } else {
                                    decimalFormat = new DecimalFormat("0.00");
                                    dataConsumedFormatted = decimalFormat.format(dataConsumedMb);
                                    dataConsumedText.setText(dataConsumedFormatted + "MB/" + dataLimitFormatted + "GB");
                                }
                            } else if (dataConsumedMb >= 1000.0F) {
                                decimalFormat = new DecimalFormat("0.00");
                                dataConsumedFormatted = decimalFormat.format(dataConsumedMb / 1024.0F);
                                dataConsumedText.setText(dataConsumedFormatted + "GB/"
                                        + String.valueOf(dataLimits[selectedLine]) + "MB");
                            } else {
                                decimalFormat = new DecimalFormat("0.00");
                                dataConsumedFormatted = decimalFormat.format(dataConsumedMb);
                                dataConsumedText.setText(dataConsumedFormatted + "MB/"
                                        + String.valueOf(dataLimits[selectedLine]) + "MB");
                            }
                        }
                        // Limits of 9900 minutes or more are shown as unlimited
                        if (callsLimits[selectedLine] != 0
                                && callsLimits[selectedLine] < 9900) {
                            // Seconds times 10 / 6 equals seconds * 100 / 60, so the result is the
                            // percentage of the limit in minutes. Example: 1800 s against 60 min
                            // gives 18000 / 6 = 3000, then 3000 / 60 = 50 %. Integer division
                            // truncates each step, and seconds * 10 overflows int above about 214
                            // million seconds.
                            callsPercent = callsConsumedSeconds[selectedLine] * 10 / 6
                                    / callsLimits[selectedLine];
                            callsPercentButton.setText(String.valueOf(callsPercent) + "%");
                            // Minutes are whole minutes by integer division, so 125 s shows as
                            // 2min.
                            callsConsumedText.setText(callsConsumedSeconds[selectedLine] / 60 + "min/"
                                    + String.valueOf(callsLimits[selectedLine]) + "min");
                        } else {
                            callsPercent = 0;
                            callsPercentButton.setText(callsConsumedSeconds[selectedLine] / 60 + "min");
                            // Within the unlimited branch, a zero limit shows "-" and a limit of
                            // 9900 minutes or more shows "Ilim.". The percentage stays 0 in both
                            // cases.
                            if (callsLimits[selectedLine] == 0) {
                                callsConsumedText.setText(callsConsumedSeconds[selectedLine] / 60 + "min/ -");
                            } else {
                                callsConsumedText.setText(callsConsumedSeconds[selectedLine] / 60 + "min/ Ilim.");
                            }
                        }
                        // The zero check is required here. Integer division by a zero SMS total
                        // would throw ArithmeticException.
                        if (smsTotal[selectedLine] == 0) {
                            smsPercent = 0;
                            smsPercentButton.setText("" + String.valueOf(smsConsumed[selectedLine]));
                            smsConsumedText.setText(String.valueOf(smsConsumed[selectedLine]) + "SMS/ -");
                        } else {
                            // Integer percentage, truncated, e.g. 45 of 150 SMS gives 30.
                            smsPercent = smsConsumed[selectedLine] * 100
                                    / smsTotal[selectedLine];
                            smsPercentButton.setText(String.valueOf(smsPercent) + "%");
                            smsConsumedText.setText(String.valueOf(smsConsumed[selectedLine]) + "SMS/"
                                    + String.valueOf(smsTotal[selectedLine]) + "SMS");
                        }
                        // Usage can exceed the limit. The bars and the button text are capped at
                        // 100 while the consumed/limit text keeps the real figures.
                        if (dataPercent > 100) {
                            dataProgress.setProgress(100);
                            dataProgress2.setProgress(100);
                            dataPercentButton.setText("100%");
                        } else {
                            dataProgress.setProgress(dataPercent);
                            dataProgress2.setProgress(dataPercent);
                        }
                        if (callsPercent > 100) {
                            callsProgress.setProgress(100);
                            callsProgress2.setProgress(100);
                            callsPercentButton.setText("100%");
                        } else {
                            callsProgress.setProgress(callsPercent);
                            callsProgress2.setProgress(callsPercent);
                        }
                        if (smsPercent > 100) {
                            smsProgress.setProgress(100);
                            smsProgress2.setProgress(100);
                            smsPercentButton.setText("100%");
                        } else {
                            smsProgress.setProgress(smsPercent);
                            smsProgress2.setProgress(smsPercent);
                        }
                    } else {
                        // Other periods are shown from the CDRH history data
                        Log.d("historico", "else : " + String.valueOf(cdrhTariffCount));
                        // Starts at zero so a period with no history tariff adds nothing to the
                        // total.
                        tariffTotal = 0.0F;
                        // With 0 history tariffs the screen shows "No hay Tarifa asociada" and
                        // "-". With 1, that tariff and its price are shown. With 2 or more, only
                        // the first two are tabulated and summed.
                        switch (cdrhTariffCount) {
                            case 0:
                                tariffHeaderLayout1.setVisibility(View.GONE);
                                tariffHeaderLayout2.setVisibility(View.GONE);
                                tariffRowLayout1.setVisibility(View.GONE);
                                tariffRowLayout2.setVisibility(View.GONE);
                                currentTariffText.setVisibility(View.VISIBLE);
                                tableTariffName1Text.setVisibility(View.GONE);
                                tableTariffName2Text.setVisibility(View.GONE);
                                tableTariffUntilText.setVisibility(View.GONE);
                                tableTariffExtraText.setVisibility(View.GONE);
                                tableTariffPrice1Text.setVisibility(View.GONE);
                                tableTariffPrice2Text.setVisibility(View.GONE);
                                currentTariffText.setText("No hay Tarifa asociada");
                                tariffPriceText.setText("-");
                                break;
                            case 1:
                                tariffHeaderLayout1.setVisibility(View.GONE);
                                tariffHeaderLayout2.setVisibility(View.GONE);
                                tariffRowLayout1.setVisibility(View.GONE);
                                tariffRowLayout2.setVisibility(View.GONE);
                                currentTariffText.setVisibility(View.VISIBLE);
                                tableTariffName1Text.setVisibility(View.GONE);
                                tableTariffName2Text.setVisibility(View.GONE);
                                tableTariffUntilText.setVisibility(View.GONE);
                                tableTariffExtraText.setVisibility(View.GONE);
                                tableTariffPrice1Text.setVisibility(View.GONE);
                                tableTariffPrice2Text.setVisibility(View.GONE);
                                currentTariffText.setText(cdrhNombreTarifa[0]);
                                tariffTotal = Float.valueOf(cdrhImporteTarifa[0]);
                                decimalFormat = new DecimalFormat("0.00");
                                tariffPriceFormatted = decimalFormat.format(tariffTotal);
                                tariffPriceText.setText(tariffPriceFormatted + " \u20ac");
                                break;
                            default:
                                tariffHeaderLayout1.setVisibility(View.VISIBLE);
                                tariffHeaderLayout2.setVisibility(View.VISIBLE);
                                currentTariffText.setVisibility(View.GONE);
                                tariffRowLayout1.setVisibility(View.VISIBLE);
                                tariffRowLayout2.setVisibility(View.VISIBLE);
                                tableTariffName1Text.setVisibility(View.VISIBLE);
                                tableTariffName2Text.setVisibility(View.VISIBLE);
                                tableTariffUntilText.setVisibility(View.VISIBLE);
                                tableTariffExtraText.setVisibility(View.VISIBLE);
                                tableTariffPrice1Text.setVisibility(View.VISIBLE);
                                tableTariffPrice2Text.setVisibility(View.VISIBLE);
                                // Here index 0 is the first row, and the date in brackets is the
                                // start date of tariff 1.
                                tariffName1Text.setText(cdrhNombreTarifa[0]);
                                tariffUntilText.setText("(Hasta " + cdrhFechaAltaTarifa[1] + ")");
                                tariffName2Text.setText(cdrhNombreTarifa[1]);
                                tariffPriceText.setText("-");
                                tableTariffName1Text.setText(cdrhNombreTarifa[0]);
                                tableTariffUntilText.setText("(Hasta " + cdrhFechaAltaTarifa[1] + ")");
                                tableTariffName2Text.setText(cdrhNombreTarifa[1]);
                                Log.d("historico", "el precio de la tarifa es : " + cdrhImporteTarifa[0]);
                                tariffPrice1 = Float.valueOf(cdrhImporteTarifa[0]);
                                Log.d("historico", "el precio de la tarifa es : " + String.valueOf(tariffPrice1));
                                decimalFormat = new DecimalFormat("0.00");
                                tariffPriceFormatted = decimalFormat.format(tariffPrice1);
                                Log.d("historico", "el precio de la tarifa es : " + tariffPriceFormatted);
                                tableTariffPrice1Text.setText(tariffPriceFormatted + " \u20ac");
                                tariffPrice2 = Float.valueOf(cdrhImporteTarifa[1]);
                                decimalFormat = new DecimalFormat("0.00");
                                tariffPriceFormatted = decimalFormat.format(tariffPrice2);
                                tableTariffPrice2Text.setText(tariffPriceFormatted + " \u20ac");
                                tariffTotal = tariffPrice1 + tariffPrice2;
                                break;
                        }
                        bonusTotal = 0.0F;
                        // History bonuses are gated by the overall history bonus count. Voice and
                        // data are then shown separately by their own counts.
                        if (cdrhBonusCount > 0) {
                            Log.d("numbonosCDRH", "El n\u00famero de bonos  CDRH: " + String.valueOf(cdrhBonusCount));
                            if (cdrhVoiceBonusCount > 0) {
                                Log.d("numbonosCDRH", "El n\u00famero de bonosVoz  CDRH: " + String.valueOf(cdrhVoiceBonusCount));
                                if (cdrhVoiceBonusCount > 1) {
                                    voiceBonusScroll.setVisibility(View.VISIBLE);
                                    voiceBonusListScroll.setVisibility(View.VISIBLE);
                                    voiceBonusText.setVisibility(View.GONE);
                                    addVoiceCallRowsNoPrice();
                                } else {
                                    voiceBonusScroll.setVisibility(View.VISIBLE);
                                    voiceBonusListScroll.setVisibility(View.GONE);
                                    voiceBonusText.setVisibility(View.VISIBLE);
                                    // With exactly one history voice bonus, count - 1 is 0, so its
                                    // name is shown as plain text.
                                    voiceBonusText.setText(cdrhNombreBonoVoz[cdrhVoiceBonusCount - 1]);
                                }
                                voiceBonusHeaderText.setVisibility(View.VISIBLE);
                                addVoiceCallRows();
                                bonusTotalText.setText("-");
                            } else {
                                voiceBonusScroll.setVisibility(View.GONE);
                                voiceBonusListScroll.setVisibility(View.GONE);
                                voiceBonusHeaderText.setVisibility(View.GONE);
                                voiceBonusText.setVisibility(View.VISIBLE);
                                voiceBonusText.setText("No hay bonos asociados");
                            }
                            if (cdrhDataBonusCount > 0) {
                                Log.d("numbonosCDRH",
                                        "El n\u00famero de bonosDatos  CDRH: " + String.valueOf(cdrhDataBonusCount));
                                if (cdrhDataBonusCount > 1) {
                                    dataBonusScroll.setVisibility(View.VISIBLE);
                                    dataBonusListScroll.setVisibility(View.VISIBLE);
                                    dataBonusText.setVisibility(View.GONE);
                                    addDataBonusRowsNoPrice();
                                } else {
                                    dataBonusScroll.setVisibility(View.VISIBLE);
                                    dataBonusListScroll.setVisibility(View.GONE);
                                    dataBonusText.setVisibility(View.VISIBLE);
                                    dataBonusText.setText(cdrhNombreBonoDatos[cdrhDataBonusCount - 1]);
                                }
                                dataBonusHeaderText.setVisibility(View.VISIBLE);
                                addDataCallRows();
                                bonusTotalText.setText("-");
                            } else {
                                dataBonusScroll.setVisibility(View.GONE);
                                dataBonusListScroll.setVisibility(View.GONE);
                                dataBonusHeaderText.setVisibility(View.GONE);
                                dataBonusText.setVisibility(View.VISIBLE);
                                dataBonusText.setText("No hay bonos asociados");
                            }
                        } else {
                            voiceBonusScroll.setVisibility(View.GONE);
                            dataBonusScroll.setVisibility(View.GONE);
                            voiceBonusListScroll.setVisibility(View.GONE);
                            dataBonusListScroll.setVisibility(View.GONE);
                            voiceBonusText.setVisibility(View.VISIBLE);
                            voiceBonusText.setText("No hay bonos asociados");
                            dataBonusText.setVisibility(View.VISIBLE);
                            dataBonusText.setText("No hay bonos asociados");
                            dataBonusHeaderText.setVisibility(View.GONE);
                            voiceBonusHeaderText.setVisibility(View.GONE);
                            decimalFormat = new DecimalFormat("0.00");
                            bonusTotalFormatted = decimalFormat.format(bonusTotal);
                            bonusTotalText.setText(bonusTotalFormatted + " \u20ac");
                        }
                        // Historic amounts follow the same parsing rule: '.' decimals, and a
                        // missing value throws.
                        price1Value = Float.valueOf(historyPrice1[selectedLine]);
                        price2Value = Float.valueOf(historyPrice2[selectedLine]);
                        price3Value = Float.valueOf(historyPrice3[selectedLine]);
                        decimalFormat = new DecimalFormat("0.00");
                        price1Formatted = decimalFormat.format(price1Value);
                        price2Formatted = decimalFormat.format(price2Value);
                        price3Formatted = decimalFormat.format(price3Value);
                        price1Text.setText(price1Formatted + " \u20ac");
                        price2Text.setText(price2Formatted + " \u20ac");
                        price3Text.setText(price3Formatted + " \u20ac");
                        // Historic totals start from the stored period total and add tariff and
                        // bonus totals. The three historic amounts above are only displayed.
                        // Example: "20.00" + 0 + 9.90 = 29.90.
                        totalCost = Float.valueOf(historyTotals[selectedLine]) + bonusTotal + tariffTotal;
                        decimalFormat = new DecimalFormat("0.00");
                        totalFormatted = decimalFormat.format(totalCost);
                        totalPriceText.setText(String.valueOf(totalFormatted) + " \u20ac");
                        // History figures combine this line's stored consumption with the history
                        // limits.
                        if (cdrhDataLimit == 0) {
                            dataPercent = 0;
                            dataPercentButton.setText(dataConsumedKb[selectedLine] / 1024 + "MB");
                            dataConsumedMb = dataConsumedKb[selectedLine] / 1024.0F;
                            if (dataConsumedMb >= 1000.0F) {
                                decimalFormat = new DecimalFormat("0.00");
                                dataConsumedFormatted = decimalFormat.format(dataConsumedMb / 1024.0F);
                                dataConsumedText.setText(dataConsumedFormatted + "GB/ -");
                            } else {
                                decimalFormat = new DecimalFormat("0.00");
                                dataConsumedFormatted = decimalFormat.format(dataConsumedMb);
                                dataConsumedText.setText(dataConsumedFormatted + "MB/ -");
                            }
                        } else {
                            dataConsumedMb = dataConsumedKb[selectedLine] / 1024.0F;
                            dataPercent = (int) (dataConsumedMb * 100.0F / cdrhDataLimit);
                            dataPercentButton.setText(String.valueOf(dataPercent) + "%");
                            if (cdrhDataLimit >= 1000) {
                                decimalFormat = new DecimalFormat("0.00");
                                dataLimitFormatted = decimalFormat.format(cdrhDataLimit / 1024.0F);
                                if (dataConsumedMb >= 1000.0F) {
                                    dataConsumedFormatted = decimalFormat.format(dataConsumedMb / 1024.0F);
                                    dataConsumedText.setText(dataConsumedFormatted + "GB/" + dataLimitFormatted + "GB");
                                } else {
                                    decimalFormat = new DecimalFormat("0.00");
                                    dataConsumedFormatted = decimalFormat.format(dataConsumedMb);
                                    dataConsumedText.setText(dataConsumedFormatted + "MB/" + dataLimitFormatted + "GB");
                                }
                            } else if (dataConsumedMb >= 1000.0F) {
                                decimalFormat = new DecimalFormat("0.00");
                                dataConsumedFormatted = decimalFormat.format(dataConsumedMb / 1024.0F);
                                dataConsumedText.setText(dataConsumedFormatted + "GB/" + String.valueOf(cdrhDataLimit) + "MB");
                            } else {
                                decimalFormat = new DecimalFormat("0.00");
                                dataConsumedFormatted = decimalFormat.format(dataConsumedMb);
                                dataConsumedText.setText(dataConsumedFormatted + "MB/" + String.valueOf(cdrhDataLimit) + "MB");
                            }
                            Log.d("Consumo",
                                    "DatosCons: " + String.valueOf(dataConsumedMb) + " DatosTotal: "
                                    + String.valueOf(cdrhDataLimit) + " pDatos: " + String.valueOf(dataPercent));
                        }
                        // Same rule as for the current month, using the history limit. Zero means
                        // no limit, and from 9900 minutes the line counts as unlimited. The zero
                        // test also keeps the integer division from throwing.
                        if (cdrhCallsLimit != 0 && cdrhCallsLimit < 9900) {
                            callsPercent = callsConsumedSeconds[selectedLine] * 10 / 6 / cdrhCallsLimit;
                            callsPercentButton.setText(String.valueOf(callsPercent) + "%");
                            callsConsumedText.setText(callsConsumedSeconds[selectedLine] / 60 + "min/"
                                    + String.valueOf(cdrhCallsLimit) + "min");
                        } else {
                            callsPercent = 0;
                            callsPercentButton.setText(callsConsumedSeconds[selectedLine] / 60 + "min");
                            if (cdrhCallsLimit == 0) {
                                callsConsumedText.setText(callsConsumedSeconds[selectedLine] / 60 + "min/ -");
                            } else {
                                callsConsumedText.setText(callsConsumedSeconds[selectedLine] / 60 + "min/ Ilim.");
                            }
                        }
                        // The zero test keeps the integer division below from throwing
                        // ArithmeticException.
                        if (cdrhSmsLimit == 0) {
                            smsPercent = 0;
                            smsPercentButton.setText("" + String.valueOf(smsConsumed[selectedLine]));
                            smsConsumedText.setText(String.valueOf(smsConsumed[selectedLine]) + "SMS/ -");
                        } else {
                            smsPercent = smsConsumed[selectedLine] * 100 / cdrhSmsLimit;
                            smsPercentButton.setText(String.valueOf(smsPercent) + "%");
                            smsConsumedText.setText(String.valueOf(smsConsumed[selectedLine]) + "SMS/"
                                    + String.valueOf(cdrhSmsLimit) + "SMS");
                        }
                        // Same cap at 100 as for the current month.
                        if (dataPercent > 100) {
                            dataProgress.setProgress(100);
                            dataProgress2.setProgress(100);
                            dataPercentButton.setText("100%");
                        } else {
                            dataProgress.setProgress(dataPercent);
                            dataProgress2.setProgress(dataPercent);
                        }
                        if (callsPercent > 100) {
                            callsProgress.setProgress(100);
                            callsProgress2.setProgress(100);
                            callsPercentButton.setText("100%");
                        } else {
                            callsProgress.setProgress(callsPercent);
                            callsProgress2.setProgress(callsPercent);
                        }
                        if (smsPercent > 100) {
                            smsProgress.setProgress(100);
                            smsProgress2.setProgress(100);
                            smsPercentButton.setText("100%");
                        } else {
                            smsProgress.setProgress(smsPercent);
                            smsProgress2.setProgress(smsPercent);
                        }
                    }
                    break;

                case 2:
                    Toast.makeText(getActivity(), "Error de Servidor", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // The same status code means different things per request type. Types 3 and 4,
                    // and likewise 7 and 8, share a message, and unlisted types show nothing.
                    switch (requestType) {
                        case 1:
                            Toast.makeText(getActivity(), "Usuario Incorrecto", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                        case 4:
                            Toast.makeText(getActivity(), "Usuario Incorrecto", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            Toast.makeText(getActivity(), "Error en la consulta de promociones", Toast.LENGTH_SHORT).show();
                            break;
                        case 7:
                        case 8:
                            Toast.makeText(getActivity(), "Usuario Incorrecto", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                // Messages again depend on requestType. Unlisted types show nothing.
                case 4:
                    switch (requestType) {
                        case 1:
                            Toast.makeText(getActivity(), "Error al obtener datos de usuario", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                        case 4:
                            Toast.makeText(getActivity(), "No existen bonos para la tarifa asociada", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:
                            Toast.makeText(getActivity(), "No existen promociones para el usuario", Toast.LENGTH_SHORT).show();
                            break;
                        case 7:
                        case 8:
                            Toast.makeText(getActivity(), "La l\u00ednea a consultar no corresponde al cliente.",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    Toast.makeText(getActivity(), "Mes y/o a\u00f1o incorrectos.", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                case 8:
                    Toast.makeText(getActivity(), "Error al obtener datos de usuario", Toast.LENGTH_SHORT).show();
                    break;
                case 9:
                    Toast.makeText(getActivity(), "No se ha introducido correctamente el tipo de Servicio", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask hands parameters over as Object[], so this cast holds only when
            // the caller passes an actual String[] as the whole varargs array. Separate string
            // arguments arrive as an Object[], and the cast then throws ClassCastException.
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The background result must be a Boolean, or null, for this cast to succeed.
            handleResult((Boolean) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Same rule as for the parameters. Progress must be published as a real Integer[].
            // Individual boxed ints travel as an Object[], and the cast throws before updateView
            // runs. Because this callback runs on the UI thread, updateView can touch the views
            // directly.
            updateView((Integer[]) values);
        }
    }
}
