package com.meldenia;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meldeto.DealOptionParameterValueSpinnerAdapter;
import com.meldeto.QuantitySpinnerAdapter;
import com.welrevo.adapters.BaseSpinnerAdapter;
import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.network.NetworkManager;
import com.welrevo.style.text.SpanFactory;
import com.welrevo.tasks.InitializeTask;
import com.welrevo.utils.StringUtils;
import com.welrevo.utils.ToastExtended;
import com.welrevo.widgets.AdvancedCheckBox;
import com.welrevo.widgets.AdvancedTextView;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.style.text.MeldeniaClickableSpan;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Customer;
import com.wellabex.commonentities.Deal;
import com.wellabex.commonentities.DealOption;
import com.wellabex.commonentities.DealOptionParameter;
import com.wellabex.commonentities.DealOptionParameterValue;
import com.wellabex.commonentities.DealOptionParameterValueAssociation;
import com.wellabex.commonentities.GiftCertificate;
import com.wellabex.commonentities.PromotionalCode;
import com.wellabex.response.CustomerResponse;
import com.wellabex.response.DealOptionParametersResponse;
import com.wellabex.response.DealResponse;
import com.wellabex.response.PartnerInfoResponse;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;
import com.wellabex.webservice.WSDeal;
import com.wellabex.webservice.WSDealOptionParameter;
import com.wellabex.webservice.WSPartnerInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.Spinner;

public class DealOptionSelection extends MeldeniaFragmentActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    public static final String ARG_DEAL_ENTITY = "ARG_DEAL_ENTITY";
    private Deal deal;
    private DealOption dealOption;
    private ArrayList<DealOptionParameter> dealOptionParameters;
    private ArrayList<DealOptionParameterValue> dealOptionParameterValues;
    private ArrayList<DealOptionParameterValueAssociation> dealOptionParameterValueAssociations;
    private String conditionsUrl;
    private boolean hasConnection;
    private boolean hasErrors;
    private int SPINNER_TAG_POSITION = 0;
    private ArrayList<ArrayList<DealOptionParameterValue>> spinnersLists;
    private ArrayList<Spinner> spinners;
    private Spinner spinnerQuantity;
    private AdvancedTextView textview_Title;
    private AdvancedTextView textview_Description;
    private ProgressBar progressBar_Options;
    private ViewGroup layout_Options;

    private Button button_CreditPayment, button_CreditPayPal;
    private AdvancedCheckBox checkBox_Conditions;
    private LoadDealOptionSelected loadDealOptionSelected;
    private LoadOptionsTask loadOptionsTask;
    private GoToPaymentTask goToPaymentTask;
    private DealOptionParameterValueSpinnerAdapter quantityNoItemsAdapter;
    private ViewGroup layout_DealOptionDetails;
    private AdvancedTextView textview_DealOptionExpired;
    private AdvancedTextView textView_Price;
    private AdvancedTextView textView_MarketPrice;
    private AdvancedTextView textView_Discount;
    private AdvancedTextView textView_Conditions;
    private ProgressBar progressBar_DealOption;
    private int quantity;

    public static final int REQUEST_DISCOUNT = 0;
    private PromotionalCode promotionalCode = null;
    private GiftCertificate giftCertificate = null;
    private View layout_GiftCertificate;
    private View layout_PromotionalCode;
    private AdvancedTextView textView_GiftCertificate;
    private AdvancedTextView textView_PromotionalCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_deal_option_selection, "DealOptionSelection");
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        getSupportMenuInflater().inflate(R.menu.deal_option_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean result = true;
        if (!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.menu_dealOptionSelection_discount:
                    Intent intent = new Intent(activity, DiscountActivity.class);

                    intent.putExtra(DiscountActivity.ARG_DEAL_GUID, deal.getGuid());

                    if (giftCertificate != null) {
                        intent.putExtra(DiscountActivity.ARG_GIFT_CERTIFICATE, giftCertificate);
                    }

                    if (promotionalCode != null) {
                        intent.putExtra(DiscountActivity.ARG_PROMOTIONAL_CODE, promotionalCode);
                    }

                    startActivityForResult(intent, REQUEST_DISCOUNT);
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // After a login, a customer returned as logged in is saved. For REQUESTCODE_LOGIN
                // the screen is replaced by the address screen; for REQUESTCODE_LOGIN_RETAIN, the
                // payment check's login, the buyer stays here with the choices kept and pays again.
                // The inner else cannot be reached, because the outer check already requires
                // RESULT_OK.
                case REQUESTCODE_LOGIN:
                    if (resultCode == RESULT_OK) {
                        if (data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false)) {
                            Customer resultCustomer = data.getParcelableExtra(LoginActivity.RESULT_USER);
                            // salvo il cliente
                            CustomerManager.saveCustomer(resultCustomer);
                            CustomerManager.getCustomer();
                            finish();
                            startActivity(AddressActivity.class);
                        }
                    } else {
                        NavUtils.navigateUpFromSameTask(activity);
                    }
                    break;
                case REQUESTCODE_LOGIN_RETAIN:
                    if (resultCode == RESULT_OK) {
                        if (data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false)) {
                            Customer resultCustomer = data.getParcelableExtra(LoginActivity.RESULT_USER);
                            CustomerManager.saveCustomer(resultCustomer);
                            CustomerManager.getCustomer();
                        }

                    }
                    break;
                // A missing extra clears the matching discount, so the discount screen's result
                // always replaces both previous values. The shown amounts are prefixed with a
                // minus sign and followed by the euro sign.
                case REQUEST_DISCOUNT:
                    Bundle extras = data.getExtras();
                    String sGiftCertificateValue = "";
                    String sPromotionalCodeValue = "";

                    if (extras != null) {
                        if (extras.containsKey("RESULT_GIFT_CERTIFICATE")) {
                            giftCertificate = extras.getParcelable("RESULT_GIFT_CERTIFICATE");
                            sGiftCertificateValue = "-" + giftCertificate.getDiscountValue() + " \u20AC";
                        } else {
                            giftCertificate = null;
                        }

                        if (extras.containsKey("RESULT_PROMOTIONAL_CODE")) {
                            promotionalCode = extras.getParcelable("RESULT_PROMOTIONAL_CODE");
                            sPromotionalCodeValue = "-" + promotionalCode.getDiscountValue() + " \u20AC";
                        } else {
                            promotionalCode = null;
                        }
                    } else {
                        giftCertificate = null;
                        promotionalCode = null;
                    }

                    // Offline the views were never looked up; the discounts are kept all the same.
                    if (!hasConnection)
                        break;
                    layout_GiftCertificate.setVisibility(giftCertificate != null ? View.VISIBLE : View.GONE);
                    layout_PromotionalCode.setVisibility(promotionalCode != null ? View.VISIBLE : View.GONE);
                    textView_GiftCertificate.setText(sGiftCertificateValue);
                    textView_PromotionalCode.setText(sPromotionalCodeValue);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void retrieveData(Bundle savedInstanceState) {
        super.retrieveData(savedInstanceState);

        try {
            // The customer is optional; getExtras returns null when the intent carries no extras,
            // and the catch then closes the screen.
            Customer customer = getIntent().getExtras().getParcelable(LoginActivity.RESULT_USER);

            if (customer != null) {
                // cliente
                CustomerManager.saveCustomer(customer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        try {
            Bundle args = getIntent().getExtras();
            deal = (Deal) args.getParcelable(ARG_DEAL_ENTITY);

            // A deal is required; without one the screen is closed.
            if (deal == null) {
                throw new IllegalArgumentException("The argument ARG_DEAL_ENTITY cannot be null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();

        showHomeButton();

        hasConnection = NetworkManager.isConnected();
        // When offline only the alert is shown and no views are looked up, so every later step
        // that touches views checks hasConnection first.
        if (!hasConnection) {
            showAlertNoConnection(true);
        } else {
            checkBox_Conditions = findViewByIdCasted(R.id.activity_dealOptionSelection_checkBox_conditions);
            textview_Title = findViewByIdCasted(R.id.activity_dealOptionSelection_textview_title);
            textview_Description = findViewByIdCasted(R.id.activity_dealOptionSelection_textview_description);
            progressBar_Options = findViewByIdCasted(R.id.activity_dealOptionSelection_progressBar_options);
            layout_Options = findViewByIdCasted(R.id.activity_dealOptionSelection_layout_options);
            button_CreditPayment = findViewByIdCasted(R.id.activity_dealOptionSelection_button_paymentCredit);
            button_CreditPayPal = findViewByIdCasted(R.id.activity_dealOptionSelection_button_paymentPayPal);
            progressBar_DealOption = findViewByIdCasted(R.id.activity_dealOptionSelection_progressBar_dealOptionDetails);
            textview_DealOptionExpired = findViewByIdCasted(R.id.activity_dealOptionSelection_textview_dealOptionExpired);
            layout_DealOptionDetails = findViewByIdCasted(R.id.activity_dealOptionSelection_layout_dealOptionDetails);
            textView_Price = findViewByIdCasted(R.id.activity_dealOptionSelection_textview_price);
            textView_MarketPrice = findViewByIdCasted(R.id.activity_dealOptionSelection_textview_marketPrice);
            textView_Discount = findViewByIdCasted(R.id.activity_dealOptionSelection_textview_discount);
            textView_Conditions = findViewByIdCasted(R.id.activity_dealOptionSelection_textview_conditions);
            layout_GiftCertificate = findViewByIdCasted(R.id.activity_dealOptionSelection_layout_giftCertificate);
            layout_PromotionalCode = findViewByIdCasted(R.id.activity_dealOptionSelection_layout_promotionalCode);
            textView_GiftCertificate = findViewByIdCasted(R.id.activity_dealOptionSelection_textview_giftCertificate);
            textView_PromotionalCode = findViewByIdCasted(R.id.activity_dealOptionSelection_textview_promotionalCode);
        }
    }

    @Override
    public void initializeValues() {
        super.initializeValues();

        getSupportActionBar().setTitle(deal.getTitle());

        if (hasConnection) {
            String sTitle = "<b>" + deal.getTitle() + ", " + deal.getSubTitle() + "</b>";
            String sConditions = getStringLegacy(R.string.activity_dealOptionSelection_textview_conditions);
            ArrayList<ClickableSpan> clickableSpans = new ArrayList<ClickableSpan>();

            clickableSpans.add(new MeldeniaClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (StringUtils.isNullOrWhiteSpace(conditionsUrl)) {
                        ToastExtended.makeTextAndShow("Spiacente, l'indirizzo del contratto risulta non valido");
                    } else {
                        Intent intent = new Intent(activity, PdfActivity.class);
                        intent.putExtra("ARG_URL", conditionsUrl);
                        startActivity(intent);
                    }
                }
            });
            clickableSpans.add(new MeldeniaClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(PrivacyActivity.class);
                }
            });
            textView_Conditions.setText(SpanFactory.addClickableParts(clickableSpans, sConditions), TextView.BufferType.SPANNABLE);
            textView_Conditions.setMovementMethod(LinkMovementMethod.getInstance());

            textview_Title.setText(Html.fromHtml(sTitle));
            textview_Description.setText(deal.getDescription());

            // The market price is drawn struck through, as the price before discount.
            textView_MarketPrice.setPaintFlags(textView_MarketPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public void attachEvents() {
        super.attachEvents();

        if (hasConnection) {
            // il tag indica il metodo di pagamento: 1 carta di credito, 0 PayPal
            button_CreditPayment.setTag(1);
            button_CreditPayment.setOnClickListener(this);

            button_CreditPayPal.setTag(0);
            button_CreditPayPal.setOnClickListener(this);
        }
    }

    /**
     * Cancels any running background work so that no callback touches the views after disposal.
     */
    @Override
    public void dispose() {
        super.dispose();

        if (loadOptionsTask != null) {
            try {
                loadOptionsTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (loadDealOptionSelected != null) {
            try {
                loadDealOptionSelected.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (goToPaymentTask != null) {
            try {
                goToPaymentTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifica il termine di un task asincrono.
     *
     * @param sender {@link AsyncTask} che ha notificato la conclusione.
     * @param e      {@link AsyncTaskEventArgs}
     */
    @Override
    public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
        // The options load starts only after the base initialization task reports success, which
        // keeps it after the layout and the deal are ready.
        super.onTaskEnded(sender, e);

        if (sender instanceof InitializeTask) {
            if (e.getResult() == AsyncTaskEventArgs.AsyncResult.OK) {
                loadOptionsTask = new LoadOptionsTask();
                loadOptionsTask.execute();
            }
        }
    }

    /**
     * Builds one spinner per deal option parameter plus a trailing quantity spinner. It does
     * nothing when either response failed or any of the three lists is empty, and in that case the
     * options progress bar stays visible. The parameter and value lists are sorted first, so the
     * spinner order and the item order follow their natural ordering.
     */
    private void updateOptions(DealOptionParametersResponse dealOptionParametersResponse, PartnerInfoResponse partnerInfoResponse) {

        if (dealOptionParametersResponse.getRequestResult() != BaseWSResponse.RequestResult.Success) {
            return;
        } else if (partnerInfoResponse.getRequestResult() != BaseWSResponse.RequestResult.Success) {
            return;
        }

        conditionsUrl = StringUtils.getValueOrEmptyString(partnerInfoResponse.getContractFileUrl());

        dealOptionParameters = dealOptionParametersResponse.getDealOptionParameters();
        dealOptionParameterValues = dealOptionParametersResponse.getDealOptionParameterValues();
        dealOptionParameterValueAssociations = dealOptionParametersResponse.getDealOptionParameterValueAssociations();

        if (dealOptionParameters.size() == 0 || dealOptionParameterValues.size() == 0
                || dealOptionParameterValueAssociations.size() == 0) {
            return;
        }

        Collections.sort(dealOptionParameters);
        Collections.sort(dealOptionParameterValues);

        LinearLayout holderOptions = new LinearLayout(activity);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        holderOptions.setLayoutParams(params);
        holderOptions.setBackgroundColor(0xFF0000);
        holderOptions.setOrientation(LinearLayout.VERTICAL);

        // lista che rappresenta i valori di ogni spinner in formato "tag" =>
        // "lista"
        spinnersLists = new ArrayList<ArrayList<DealOptionParameterValue>>();

        // lista degli spinner da utilizzare nei "trigger" on select etc...
        spinners = new ArrayList<Spinner>();

        // cicla tutti gli elementi definitivi in precedenza
        int dealOptionParameterOrdinal = -1;
        // The ordinal set as the tag has to match the index in both spinners and spinnersLists,
        // because onItemSelected reads the tag to find the next spinner and its full value list.
        for (DealOptionParameter dealOptionParameter : dealOptionParameters) {
            dealOptionParameterOrdinal++;
            String dealOptionParameterId = dealOptionParameter.getDealOptionParameterId();

            // crea lo spinner e aggiunge i riferimenti per gli ascoltatori
            Spinner spinner = createSpinner(dealOptionParameter);
            spinner.setTag(dealOptionParameterOrdinal);

            // dati:
            // cicla tutti i valori: aggiunge solo quelli che hanno lo stesso
            // DealOptionParameterId del parametro
            ArrayList<DealOptionParameterValue> values = new ArrayList<DealOptionParameterValue>();

            // voce predefinita dello spinner (ad index 0): rappresenta il nome del parametro da visualizzare
            DealOptionParameterValue defaultItem = new DealOptionParameterValue();
            defaultItem.setParameterValue(dealOptionParameter.getDescription());
            values.add(defaultItem);

            // carica tutti i valori di questo parametro
            for (DealOptionParameterValue dealOptionParameterValue : dealOptionParameterValues) {
                // Every value must carry a non-null parameter id, because equals is called on it.
                if (dealOptionParameterValue.getDealOptionParameterId().equals(dealOptionParameterId)) {
                    values.add(dealOptionParameterValue);
                }
            }

            // crea l'adapter: rifornirlo con la lista degli elementi da
            // visualizzare in quello specifico spinner
            DealOptionParameterValueSpinnerAdapter spinnerAdapter = new DealOptionParameterValueSpinnerAdapter(activity, values);

            // aggiunge la lista dei valori a quella delle liste
            spinnersLists.add(values);

            // setSelection runs before the listener is attached, so this initial placeholder
            // selection does not trigger the cascade.
            spinner.setAdapter(spinnerAdapter);

            // selezione primo elemento
            spinner.setSelection(0, true);

            // all'inizio va abilitato solo il primo
            // disabilita la possibilità di modificare la selezione degli spinners
            spinner.setEnabled(false);

            // aggiunge l'elemento alla lista degli spinners
            spinners.add(spinner);

            // al termine dell'impostazione dello spinner va aggiunto
            // l'ascoltatore
            // onSelect
            spinner.setOnItemSelectedListener(this);
            holderOptions.addView(spinner);
        }

        // Only the first spinner starts enabled; each later one is enabled once a value is chosen
        // on the spinner before it.
        if (spinners.size() > 0) {
            spinners.get(0).setEnabled(true);
        }

        // aggiunge l'opzione quantity
        spinnerQuantity = createSpinner("Quantit\u00e0");
        spinnerQuantity.setEnabled(false);
        spinnerQuantity.setAdapter(getQuantityNoItemsAdapter());
        spinnerQuantity.setSelection(0, true);
        spinnerQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While no option is resolved, the quantity spinner holds the placeholder adapter,
                // which is not a QuantitySpinnerAdapter; the instanceof check skips the price
                // update in that state.
                BaseSpinnerAdapter<Integer> adapter = (BaseSpinnerAdapter<Integer>) ((Spinner) parent).getAdapter();

                if (adapter instanceof com.meldeto.QuantitySpinnerAdapter) {
                    quantity = ((QuantitySpinnerAdapter) adapter).getItem(position);
                    // Both prices scale with the chosen quantity. For example, a price of 12.5
                    // with a quantity of 3 is shown as 37,50 or 37.50 depending on the device
                    // locale.
                    double price = dealOption.getPrice() * quantity;
                    String finalPrice = getStringLegacy(R.string.activity_dealOptionSelection_textview_finalPrice) +
                            " <b>" + String.format("%.2f", price) + "\u20AC </b>";
                    textView_Price.setText(Html.fromHtml(finalPrice));
                    textView_MarketPrice.setText(String.format("%.2f",
                            dealOption.getMarketPrice() * quantity) + "\u20AC");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        holderOptions.addView(spinnerQuantity);

        // se il primo spinner ha un solo valore oltre alla voce predefinita, lo seleziona
        try {
            // A count of 2 means the placeholder plus a single value, so that value is chosen
            // automatically, which starts the cascade.
            if (spinners.get(0).getAdapter().getCount() == 2) {
                spinners.get(0).setSelection(1, true);
            }
        } catch (Exception e) {

        }

        progressBar_Options.setVisibility(View.GONE);
        textview_DealOptionExpired.setVisibility(View.GONE);
        layout_Options.addView(holderOptions);
    }

    /**
     * Builds the quantity list from min to max in steps of min when the option requires multiples
     * of min, otherwise in steps of 1. For example, min 2, max 7 with multiples gives 2, 4, 6, and
     * without multiples gives 2 through 7. If min is above max the list is empty. A max of 0 marks
     * the option as sold out: the details and payment buttons are hidden and the expired notice is
     * shown.
     */
    private void updateDealOptionSelected(DealResponse dealResponse) {
        dealOption = dealResponse.getDealOption();
        int min = dealOption.getCouponOrderableMin();
        int max = dealOption.getCouponOrderableMax();

        // compila la lista con le quantita; with min at 0 or below the step is 1, so the loop
        // always reaches max
        int increment = dealOption.isCouponMultipleMin() && min > 0 ? min : 1;
        ArrayList<Integer> items = new ArrayList<Integer>();
        while (min <= max) {
            items.add(min);
            min += increment;
        }

        spinnerQuantity.setAdapter(new QuantitySpinnerAdapter(activity, items));
        spinnerQuantity.setSelection(0, true);
        spinnerQuantity.setEnabled(true);

        // aggiorna le informazioni base sulle quantita: prezzo, prezzo di mercato, sconto
        double price = dealOption.getPrice() * quantity;
        String finalPrice = getStringLegacy(R.string.activity_dealOptionSelection_textview_finalPrice) +
                " <b>" + String.format("%.2f", price) + "\u20AC </b>";
        textView_Price.setText(Html.fromHtml(finalPrice));

        if (dealOption.getDiscount() == 0) {
            textView_MarketPrice.setVisibility(View.GONE);
            textView_Discount.setVisibility(View.GONE);
        } else {
            textView_MarketPrice.setVisibility(View.VISIBLE);
            textView_Discount.setVisibility(View.VISIBLE);
        }
        textView_MarketPrice
                .setText(String.format("%.2f", dealOption.getMarketPrice() * quantity) + "\u20AC");
        textView_Discount.setText("sconto " + dealOption.getDiscount() + "%");

        // nasconde le voci per le opzioni e mostra i dettagli dell'opzione selezionata
        progressBar_DealOption.setVisibility(View.GONE);

        if (dealOption.getCouponOrderableMax() == 0) {
            textview_DealOptionExpired.setVisibility(View.VISIBLE);

            spinnerQuantity.setVisibility(View.GONE);
            layout_DealOptionDetails.setVisibility(View.GONE);
        } else {
            textview_DealOptionExpired.setVisibility(View.GONE);

            spinnerQuantity.setVisibility(View.VISIBLE);
            layout_DealOptionDetails.setVisibility(View.VISIBLE);
        }

        button_CreditPayment.setVisibility(dealOption.getCouponOrderableMax() > 0
                && dealOption.isAllowCreditCard() ? View.VISIBLE : View.GONE);
        button_CreditPayPal.setVisibility(dealOption.getCouponOrderableMax() > 0
                && dealOption.isAllowPayPal() ? View.VISIBLE : View.GONE);
    }

    /**
     * Crea uno spinner utilizzando lo stile personalizzato definito in widget.
     *
     * @param dealOptionParameter Parametro la cui descrizione viene usata come prompt dello spinner.
     * @return Spinner creato e personalizzato.
     */
    private Spinner createSpinner(DealOptionParameter dealOptionParameter) {
        Spinner spinner = (Spinner) this
                .inflate(R.layout.widget_spinner_dealoptionselection);
        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, (int) this
                .getDimension(R.dimen.item_medium));

        params.setMargins(0, 0, 0,
                (int) this.getDimension(R.dimen.spacing_small));
        spinner.setLayoutParams(params);
        spinner.setPrompt(dealOptionParameter.getDescription());
        return spinner;
    }

    /**
     * Crea uno spinner utilizzando lo stile personalizzato definito in widget.
     *
     * @param prompt Testo da usare come prompt dello spinner.
     * @return Spinner creato e personalizzato.
     */
    private Spinner createSpinner(String prompt) {
        Spinner spinner = (Spinner) this
                .inflate(R.layout.widget_spinner_dealoptionselection);
        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, (int) this
                .getDimension(R.dimen.item_medium));

        params.setMargins(0, 0, 0,
                (int) this.getDimension(R.dimen.spacing_small));
        spinner.setLayoutParams(params);
        spinner.setPrompt(prompt);
        return spinner;
    }

    /**
     * Ritorna tutti le dealOptionId associate a dealOptionParameterValueId
     *
     * @param dealOptionParameterValueId filtro delle dealOption
     * @return lista dei dealOptionId associati a dealOptionParameterValueId
     */
    private ArrayList<String> getDealOptionsAssociated(String dealOptionParameterValueId) {
        ArrayList<String> commonDealOptionId = new ArrayList<String>();

        for (DealOptionParameterValueAssociation dealOptionParameterValueAssociation : dealOptionParameterValueAssociations) {
            if (dealOptionParameterValueAssociation.getDealOptionParameterValueId().equals(dealOptionParameterValueId)) {
                commonDealOptionId.add(dealOptionParameterValueAssociation.getDealOptionId());
            }
        }

        return commonDealOptionId;
    }

    /**
     * Ritorna la lista degli elementi DealOptionParameterValue validi rispetto alla lista delle opzioni filtrate.
     * La logica consiste nell'associare un dealoption ad una lista di valori dei parametri.
     * Cioè con <code>dealOptionId = "ABC"</code> posso associare <code>dealOptionParameterValues = "10", "20", "30"...</code>
     * Allo stesso modo, ogni valore del parametro può contenere una lista di opzioni: si tratta di una relazione M:N: modella in un certo senso i
     * "figli" dell'opzione.
     *
     * @param allowedDealOptionsId    lista delle dealOptionId che possono essere selezionate
     * @param allowedDealOptionValues lista completa dei valori dei parametri delle opzioni che si pensava di considerare
     * @return lista delle opzioni valide e quindi selezionabili, preceduta sempre dalla prima voce di allowedDealOptionValues.
     */
    private ArrayList<DealOptionParameterValue> getValidDealOptionParameterValue(ArrayList<String> allowedDealOptionsId, ArrayList<DealOptionParameterValue> allowedDealOptionValues) {
        ArrayList<DealOptionParameterValue> result = new ArrayList<DealOptionParameterValue>();

        result.add(allowedDealOptionValues.get(0));

        for (int i = 1; i < allowedDealOptionValues.size(); i++) {
            DealOptionParameterValue allowedDealOptionParameterValue = allowedDealOptionValues.get(i);

            // ricerca delle dealoption collegate a quella specifica opzione
            ArrayList<String> dealOptions = getDealOptionsAssociated(allowedDealOptionParameterValue.getDealOptionParameterValueId());

            // prende l'intersezione (i valori validi)
            dealOptions.retainAll(allowedDealOptionsId);

            if (dealOptions.size() > 0) {
                result.add(allowedDealOptionParameterValue);
            }
        }

        return result;
    }

    /**
     * Payment runs only after an option has loaded and the conditions box is checked. Shipping
     * options go to the shipping address screen, and all others go straight to payment. The price
     * is multiplied by the quantity, and each discount is then taken once off that total. For
     * example, a price of 20 with a 5 code and quantity 2 gives 20 * 2 - 5 = 35.
     */
    private void goToPayment(View sender) {
        if (dealOption != null) {
            if (!checkBox_Conditions.isChecked()) {
                ToastExtended.makeTextAndShow(R.string.error_conditionsNotAccepted);
            } else {
                double total = dealOption.getPrice() * (Integer) spinnerQuantity.getSelectedItem();
                Class targetClass = dealOption.isRequiredShipping() ? ShippingAddressActivity.class : PaymentActivity.class;
                Intent intent = new Intent(activity, targetClass);

                if (promotionalCode != null) {
                    intent.putExtra("ARG_PROMOTIONAL_CODE", promotionalCode.getPromotionalCode());
                    total -= promotionalCode.getDiscountValue();
                }

                if (giftCertificate != null) {
                    intent.putExtra("ARG_GIFT_CERTIFICATE_ID", giftCertificate.getGuid());
                    total -= giftCertificate.getDiscountValue();
                }

                intent.putExtra("ARG_DEAL_ID", deal.getGuid());
                intent.putExtra("ARG_DEAL_OPTION_ID", dealOption.getGuid());
                // The tag set in attachEvents names the payment method: 1 for credit card and 0
                // for PayPal.
                intent.putExtra("ARG_PAYMENT_METHOD", (Integer) sender.getTag());
                intent.putExtra("ARG_QUANTITY_METHOD", (Integer) spinnerQuantity.getSelectedItem());
                intent.putExtra("ARG_PAYMENT_TOTAL", total);
                startActivity(intent);
            }
        }
    }

    /**
     * The placeholder adapter is built once and reused every time the quantity spinner is reset.
     */
    private DealOptionParameterValueSpinnerAdapter getQuantityNoItemsAdapter() {
        if (quantityNoItemsAdapter == null) {
            ArrayList<DealOptionParameterValue> items = new ArrayList<DealOptionParameterValue>();
            DealOptionParameterValue defaultItem = new DealOptionParameterValue();
            defaultItem.setParameterValue("Quantit\u00e0");
            items.add(defaultItem);
            quantityNoItemsAdapter = new DealOptionParameterValueSpinnerAdapter(activity, items);
        }
        return quantityNoItemsAdapter;
    }

    /**
     * Fetches the option parameters first, and the partner info only if that succeeded. It uses
     * the activity's hasConnection from layout time alongside its own fresh connectivity check.
     */
    private class LoadOptionsTask extends AsyncTask<Void, Void, Void> {
        private boolean taskHasConnection;
        private boolean taskHasErrors;
        private DealOptionParametersResponse dealOptionParametersResponse;
        private PartnerInfoResponse partnerInfoResponse;

        @Override
        protected Void doInBackground(Void... params) {
            taskHasConnection = NetworkManager.isConnected();

            if (taskHasConnection) {
                dealOptionParametersResponse = hasConnection ? WSDealOptionParameter.GETDealOptionParameter(deal.getGuid()) : null;
                taskHasErrors = hasErrors(dealOptionParametersResponse);

                if (!taskHasErrors) {
                    partnerInfoResponse = hasConnection ? WSPartnerInfo.getPartnerInfo(deal.getGuid()) : null;
                    taskHasErrors = hasErrors(partnerInfoResponse);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (!taskHasConnection) {
                showAlertNoConnection(true);
            } else if (taskHasErrors) {
                showAlertError(true);
            } else if (dealOptionParametersResponse != null && partnerInfoResponse != null) {
                updateOptions(dealOptionParametersResponse, partnerInfoResponse);
            }
        }

    }

    private class LoadDealOptionSelected extends AsyncTask<String, Void, DealResponse> {
        private boolean taskHasConnection;

        @Override
        protected DealResponse doInBackground(String... params) {
            taskHasConnection = NetworkManager.isConnected();
            return !taskHasConnection ? null : WSDeal.GetDealOption(params[0]);
        }

        @Override
        protected void onPostExecute(DealResponse result) {
            super.onPostExecute(result);

            if (!taskHasConnection) {
                showAlertNoConnection(true);
            } else if (result == null || hasErrors(result)) {
                showAlertError(true);
            } else {
                updateDealOptionSelected(result);
            }
        }
    }

    /**
     * Before payment it checks the connection, the session, the token and then the customer's
     * address, in that order. The address call runs only if the token check passed. An expired
     * session opens login with request code REQUESTCODE_LOGIN_RETAIN; an incomplete address opens
     * the address screen.
     */
    private class GoToPaymentTask extends AsyncTask<View, Void, Void> {
        private boolean taskHasConnection;
        private boolean taskIsSessionValid;
        private boolean taskHasErrors;
        private CustomerResponse response;
        private View buttonView;

        @Override
        protected Void doInBackground(View... views) {
            buttonView = views[0];
            taskHasConnection = NetworkManager.isConnected();

            if (taskHasConnection) {
                taskIsSessionValid = CustomerManager.isSessionValid();

                if (taskIsSessionValid) {
                    // The flag starts false, so OR-ing it in just records the first error.
                    taskHasErrors |= hasErrors(WSCustomer.checkToken());

                    if (!taskHasErrors) {
                        // The session is read again because the token check can change it.
                        taskIsSessionValid = CustomerManager.isSessionValid();
                        response = WSCustomer.CheckValidCustomerAddress();
                        taskHasErrors |= hasErrors(response);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (!taskHasConnection) {
                showAlertNoConnection(false);
            } else if (taskHasErrors) {
                showAlertError(false);
            } else if (!taskIsSessionValid) {
                Intent intent = new Intent(activity, LoginActivity.class);

                intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
                startActivityForResult(intent, REQUESTCODE_LOGIN_RETAIN);
            } else if (!response.isValid()) {
                Intent intent = new Intent(activity, AddressActivity.class);

                intent.putExtra(AddressActivity.ARG_IS_REQUIRED, true);

                startActivity(intent);

                ToastExtended.makeTextAndShow("Completa i tuoi dati per proseguire nell'acquisto");
            } else {
                goToPayment(buttonView);
            }

        }
    }

    /**
     * Any earlier payment check is cancelled, so repeated taps leave a single task in flight whose
     * result opens the next screen.
     */
    @Override
    public void onClick(View sender) {
        if (goToPaymentTask != null) {
            try {
                goToPaymentTask.cancel(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        goToPaymentTask = new GoToPaymentTask();
        goToPaymentTask.execute(sender);
    }

    /**
     * Handles a selection on one of the parameter spinners; each spinner's tag is its index in the
     * sorted parameter list. Position 0 is always the placeholder entry carrying the parameter
     * description, so choosing it resets every later spinner, the quantity spinner and the payment
     * buttons. Choosing a real value on the last parameter spinner resolves a single deal option;
     * on any earlier spinner it refills and enables only the next one.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // indice dello spinner sul quale è avvenuto l'evento
        int spinnerNumberId = (Integer) parent.getTag();
        int nextSpinnerId = spinnerNumberId + 1;
        Spinner nextSpinner = null;

        // if the "nothing" option has been selected
        if (position == 0) {
            // disabilita tutti gli spinners successivi a quello attuale e ne resetta i dati
            for (int i = nextSpinnerId; i < spinners.size(); i++) {
                spinners.get(i).setSelection(0, true);
                spinners.get(i).setEnabled(false);
            }

            // resetta anche l'ultimo spinner
            spinnerQuantity.setAdapter(getQuantityNoItemsAdapter());
            spinnerQuantity.setEnabled(false);
            spinnerQuantity.setSelection(0, true);

            // nasconde i dettagli dell'opzione e i tasti di pagamento
            layout_DealOptionDetails.setVisibility(View.GONE);
            button_CreditPayment.setVisibility(View.GONE);
            button_CreditPayPal.setVisibility(View.GONE);
        } else if (nextSpinnerId >= spinners.size()) {
            // significa che l'ultima voce è stata selezionata
            ArrayList<ArrayList<String>> foundOptions = new ArrayList<ArrayList<String>>();

            // cicla tutti gli spinner e in base al valore selezionato recupera i collegamenti ai dealOptions (id)
            for (int i = 0; i < spinners.size(); i++) {
                // Spinners before the last one can still sit on their placeholder entry, whose
                // parameter value id is never set; the lookup then yields no associations and the
                // intersection below comes out empty.
                DealOptionParameterValue selectedParameterValue = (DealOptionParameterValue) spinners.get(i).getSelectedItem();

                String dealOptionParameterValueId = selectedParameterValue.getDealOptionParameterValueId();
                foundOptions.add(getDealOptionsAssociated(dealOptionParameterValueId));
            }

            // clone
            ArrayList<String> originalFoundOptions = new ArrayList<String>(foundOptions.get(0));

            // intersezioni tra le varie liste: in sostanza si cercano i dealoptionId comuni
            for (int i = 1; i < foundOptions.size(); i++) {
                originalFoundOptions.retainAll(foundOptions.get(i));
            }

            // annulla il caricamento dell'opzione precedente ancora in corso
            if (loadDealOptionSelected != null && loadDealOptionSelected.getStatus() != AsyncTask.Status.FINISHED) {
                loadDealOptionSelected.cancel(true);
            }

            layout_DealOptionDetails.setVisibility(View.GONE);
            progressBar_DealOption.setVisibility(View.VISIBLE);

            loadDealOptionSelected = new LoadDealOptionSelected();
            // Only the first matching deal option is loaded; the spinners offer only values that
            // keep the intersection non-empty.
            loadDealOptionSelected.execute(originalFoundOptions.get(0));
        } else {
            DealOptionParameterValue selectedParameterValue = (DealOptionParameterValue) parent.getItemAtPosition(position);

            // ricerca delle dealoption collegate a quella specifica opzione e a quelle scelte prima
            ArrayList<String> dealOptions = getDealOptionsAssociated(selectedParameterValue.getDealOptionParameterValueId());
            for (int i = 0; i < spinnerNumberId; i++)
                dealOptions.retainAll(getDealOptionsAssociated(((DealOptionParameterValue) spinners.get(i).getSelectedItem()).getDealOptionParameterValueId()));

            ArrayList<DealOptionParameterValue> allowedDealOptionValues = spinnersLists.get(nextSpinnerId);
            // The next spinner is refilled from its full value list each time, filtered to the
            // values that share at least one deal option with the values chosen so far, so the
            // last choice always leaves a deal option.
            ArrayList<DealOptionParameterValue> validItems = getValidDealOptionParameterValue(dealOptions, allowedDealOptionValues);

            // aggiorna il nuovo adapter
            nextSpinner = spinners.get(nextSpinnerId);
            nextSpinner.setAdapter(new DealOptionParameterValueSpinnerAdapter(activity, validItems));

            // seleziona la riga successiva (in automatico)
            nextSpinner.setSelection(validItems.size() == 2 ? 1 : 0, true);

            // abilita lo spinner per la nuova selezione
            nextSpinner.setEnabled(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
