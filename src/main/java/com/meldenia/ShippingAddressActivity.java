/*
 * Collects a shipping address during checkout, saves it through a web service and then forwards
 * the order arguments to PaymentActivity. The retrieveData, initializeLayout, initializeValues and
 * attachEvents overrides share state through the hasConnection and hasErrors flags: retrieveData
 * sets them, and the later methods touch widgets only when there is a connection and no error. The
 * district spinner drives the city spinner, and both start on the customer's saved values. Saving
 * checks four text fields, runs the update on a SimpleTask and opens the payment screen from
 * onTaskEnded when the response has no errors.
 */
package com.meldenia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.meldeto.CitySpinnerAdapter;
import com.meldeto.DistrictSpinnerAdapter;
import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.network.NetworkManager;
import com.welrevo.tasks.SimpleTask;
import com.welrevo.utils.StringUtils;
import com.welrevo.utils.ToastExtended;
import com.garbenor.AsyncTaskWSEventArgs;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Customer;
import com.wellabex.dbentities.City;
import com.wellabex.dbentities.District;
import com.wellabex.model.BOCity;
import com.wellabex.model.BODistrict;
import com.wellabex.response.CustomerResponse;
import com.wellabex.webservice.WSCustomer;

import java.util.ArrayList;

import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;

/**
 * Acts as its own click listener for the save button and as the item-selected listener for the
 * district spinner.
 */
public class ShippingAddressActivity extends MeldeniaFragmentActivity 
								 implements View.OnClickListener, AdapterView.OnItemSelectedListener { 

	private EditText editText_Receiver;
	private EditText editText_Cap;
	private EditText editText_Address;
	private EditText editText_AddressNumber;
	private Spinner spinner_District;
	private Spinner spinner_City;
	private Button button_Save;

	/**
	 * Order arguments read from the intent extras in retrieveData and passed on to PaymentActivity
	 * by goToPayment.
	 */
	private String dealId;
	private String dealOptionId;
	private int paymentMethodId;
	private int quantity;
	private String promotionalCode;
	private String giftCertificate;
	private double total;
	
	private ArrayList<District> districts;
	private ArrayList<City> cities;
	private boolean hasErrors;
	private boolean hasConnection;
	private String districtId;
	private String cityId;
	private String cap;
	private String address;
	private String addressNumber;
	private String receiver;
	private Customer customer;
	
	/**
	 * Validation messages, null when the matching field is valid; set by the validate methods and
	 * read by checkValidity and onClick.
	 */
	private String addressError;
	private String capError;
	private String receiverError;
	private String addressNumberError;	
	/**
	 * The address update in flight, if any; it is cancelled on pause, on destroy and before a new
	 * update starts.
	 */
	private SimpleTask simpleTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_shipping_address, "ShippingAddressActivity", false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Exceptions from cancelling are printed and swallowed so that pausing goes on.
		if (simpleTask != null) { 
			try {
				simpleTask.cancel(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (simpleTask != null) {
			try {
				simpleTask.cancel(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);
		
		// Retrieve arguments
		Bundle extras = getIntent().getExtras();

		// Missing extras fail fast instead of falling back to defaults.
		if (extras == null) {
			throw new RuntimeException("No argument passed");
		}
		
		// Retrieve paymentmethod-code associated to the payment method selected
		paymentMethodId = extras.getInt("ARG_PAYMENT_METHOD", -1);
		// The -1 defaults make a missing quantity, payment method or total fail the checks below.
		quantity  = extras.getInt("ARG_QUANTITY_METHOD", -1);
    	// A missing string extra becomes "", which the blank checks reject for the two deal ids;
    	// the promotional code and gift certificate may stay empty.
    	dealId = extras.containsKey("ARG_DEAL_ID") ? extras.getString("ARG_DEAL_ID") : "";
    	dealOptionId = extras.containsKey("ARG_DEAL_OPTION_ID") ? extras.getString("ARG_DEAL_OPTION_ID") : "";
    	promotionalCode = extras.containsKey("ARG_PROMOTIONAL_CODE") ? extras.getString("ARG_PROMOTIONAL_CODE") : "";
    	giftCertificate = extras.containsKey("ARG_GIFT_CERTIFICATE_ID") ? extras.getString("ARG_GIFT_CERTIFICATE_ID") : "";
    	total  = extras.getDouble("ARG_PAYMENT_TOTAL", -1);
    	
    	// Only payment methods 0 and 1 are accepted.
    	if (paymentMethodId < 0 || paymentMethodId > 1) {
    		throw new RuntimeException("Argument not valid. Name: ARG_PAYMENT_METHOD --- Value: " + paymentMethodId);
    	}
    	if (quantity < 1) {
    		throw new RuntimeException("Argument not valid. Name: ARG_QUANTITY_METHOD --- Value: " + quantity);
    	}
    	if (StringUtils.isNullOrWhiteSpace(dealId)) {
    		throw new RuntimeException("Argument not valid. Name: ARG_DEAL_ID --- Value: " + dealId);
    	}
    	if (StringUtils.isNullOrWhiteSpace(dealOptionId)) {
    		throw new RuntimeException("Argument not valid. Name: ARG_DEAL_OPTION_ID --- Value: " + dealOptionId);
    	}
    	// A total of zero passes; only negative values, including the -1 default, are rejected.
    	if (total < 0) {
    		throw new RuntimeException("Argument not valid. Name: ARG_PAYMENT_TOTAL --- Value: " + total);
    	}
    	
    	// The assignment stores connectivity for the later hooks; when offline, hasErrors stays
    	// false and customer and districts stay null.
    	if (hasConnection = NetworkManager.isConnected()) {
			
	    	CustomerResponse response = WSCustomer.GetCustomerAddressShipping();
	    	// The check result is kept in the field so the later hooks can skip their work when
	    	// the service call failed.
	    	if (!(hasErrors = hasErrors(response))) {
	    		
	    		customer = response.getCustomer();
				BODistrict boDistrict = (BODistrict) new BODistrict().open();
				districts = boDistrict.getAll();
	    	}
    	}
	}

	@Override
	public void initializeLayout() {

		super.initializeLayout();
		
		// The no-connection alert takes precedence over the error alert; in both cases no widgets
		// are looked up, so the later hooks must test the same flags.
		if (!hasConnection) {
			showAlertNoConnection(true);
		} else if (hasErrors) {
			showAlertError(true);
		} else {
			 
			button_Save = findViewByIdCasted(R.id.activity_shippingAddress_button_save);
			editText_Receiver = findViewByIdCasted(R.id.activity_shippingAddress_edittext_receiver);
			spinner_District = findViewByIdCasted(R.id.activity_shippingAddress_spinner_province);
			spinner_City = findViewByIdCasted(R.id.activity_shippingAddress_spinner_city);
			editText_Cap = findViewByIdCasted(R.id.activity_shippingAddress_edittext_cap);
			editText_Address = findViewByIdCasted(R.id.activity_shippingAddress_edittext_address);
			editText_AddressNumber = findViewByIdCasted(R.id.activity_shippingAddress_edittext_streetNumber);			
		} 
	}

	@Override
	public void initializeValues() {

		super.initializeValues();
		
		if (hasConnection && !hasErrors) {
		
			DistrictSpinnerAdapter districtSpinnerAdapter = new DistrictSpinnerAdapter(activity, districts);
			spinner_District.setAdapter(districtSpinnerAdapter);
			// The position comes from a GUID match that starts at index 1; -1 means no match.
			int districtPosition = getDistrictPosition(districtSpinnerAdapter, customer.getDistrictId());
			spinner_District.setSelection(districtPosition, true);
			
			// Cities are loaded for whichever district the spinner now reports as selected.
			District district = (District)spinner_District.getSelectedItem();			
			BOCity boCity = (BOCity) new BOCity().open();
			cities = boCity.getAllByDistrict(district.getGuid());
			CitySpinnerAdapter citySpinnerAdapter = new CitySpinnerAdapter(activity, cities);
			spinner_City.setAdapter(citySpinnerAdapter);
			int cityPosition = getCityPosition(citySpinnerAdapter, customer.getCityId());
			spinner_City.setSelection(cityPosition, true);
		
			editText_Receiver.setText(customer.getFirstName());
			editText_Address.setText(customer.getAddress());
			editText_AddressNumber.setText(customer.getAddressNumber());
			editText_Cap.setText(customer.getZipCodeShipping());
		}
	}
	
	@Override
	public void attachEvents() {
		super.attachEvents();
		
		if (hasConnection && !hasErrors) {
		
			// Listeners are attached only when initializeLayout found the widgets.
			button_Save.setOnClickListener(this);
			spinner_District.setOnItemSelectedListener(this);
		}
	}

	@Override
	public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
		super.onTaskEnded(sender, e);
		
		// Only results from SimpleTask are handled here.
		if (sender instanceof SimpleTask) {
			
			 if (e.getResult() == AsyncTaskEventArgs.AsyncResult.ERROR) {
				showAlertError(false);
				
			} else {
				// A non-error result comes from the connected branch of doInBackground, which
				// always builds an AsyncTaskWSEventArgs, so the cast holds; the response is
				// checked again before leaving the screen.
				AsyncTaskWSEventArgs eventArgs = (AsyncTaskWSEventArgs)e;
				BaseWSResponse response = eventArgs.getResponse();
				
				if (!hasErrors(response)) {
					goToPayment();
				} else {
					showAlertError(false);
				}
			}
		}
	}

	/**
	 * All four validators run first so every message is fresh, and each field then gets or loses
	 * its warning icon, so every invalid field is flagged at once, not just the first.
	 */
	private boolean checkValidity() {
		boolean isValid = true;
		
		validateReceiver();
		validateCap();
		validateAddress();
		validateAddressNumber();
		
		if (!StringUtils.isNullOrWhiteSpace(receiverError)) {
			showError(editText_Receiver);
			isValid = false;
		} else {
			hideError(editText_Receiver);
		}
		
		if (!StringUtils.isNullOrWhiteSpace(capError)) {
			showError(editText_Cap);
			isValid = false;
		} else {
			hideError(editText_Cap);
		}
		
		if (!StringUtils.isNullOrWhiteSpace(addressError)) {
			showError(editText_Address);
			isValid = false;
		} else {
			hideError(editText_Address);
		}
		
		if (!StringUtils.isNullOrWhiteSpace(addressNumberError)) {
			showError(editText_AddressNumber);
			isValid = false;
		} else {
			hideError(editText_AddressNumber);
		}
		
		return isValid;
	}
	
	/**
	 * Trimmed values are copied into fields on the UI thread because doInBackground reads these
	 * fields rather than the widgets.
	 */
	private void updateAddress() {
		
		receiver = editText_Receiver.getText().toString().trim();
		districtId = ((District)spinner_District.getSelectedItem()).getGuid();
		cityId = ((City)spinner_City.getSelectedItem()).getGuid();
		cap = editText_Cap.getText().toString().trim();
		address = editText_Address.getText().toString().trim();
		addressNumber = editText_AddressNumber.getText().toString().trim();
		
		// Asynchronous operation!
		if (simpleTask != null) {
			// If the task is already executing, stop it
			try {
				simpleTask.cancel(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		simpleTask = new SimpleTask(new SimpleTask.SimpleTaskAsyncMethod() {
			
			@Override
			public AsyncTaskEventArgs doInBackground() {
				
				AsyncTaskEventArgs result;
				// Connectivity is checked again inside the task, and hasConnection is updated from
				// the background thread.
				if (!(hasConnection = NetworkManager.isConnected())) {
					result = new AsyncTaskEventArgs(AsyncTaskEventArgs.AsyncResult.ERROR);
				} else {
				
					BaseWSResponse response = 
							WSCustomer.UpdateCustomerShippingAddress(receiver, districtId, cityId, cap, address, addressNumber);
							
					// The response travels with the result so onTaskEnded can read it.
					result = new AsyncTaskWSEventArgs(!hasErrors(response) ? AsyncTaskEventArgs.AsyncResult.OK : AsyncTaskEventArgs.AsyncResult.ERROR, response);				
				}
				
				return result;
			}
		}, ShippingAddressActivity.this);
		simpleTask.execute();
	}
	
	/**
	 * The gift certificate and promotional code are added only when not blank, so PaymentActivity
	 * finds the key missing instead of an empty value.
	 */
	private void goToPayment() {
		Intent intent = new Intent(activity, PaymentActivity.class);
		
		intent.putExtra("ARG_DEAL_ID", dealId);
		intent.putExtra("ARG_DEAL_OPTION_ID", dealOptionId);
		intent.putExtra("ARG_PAYMENT_METHOD", paymentMethodId);
		intent.putExtra("ARG_QUANTITY_METHOD", quantity);
		intent.putExtra("ARG_PAYMENT_TOTAL", total);
		
		if (!StringUtils.isNullOrWhiteSpace(giftCertificate)) {
			intent.putExtra("ARG_GIFT_CERTIFICATE_ID", giftCertificate);
		}
		
		if (!StringUtils.isNullOrWhiteSpace(promotionalCode)) {
			intent.putExtra("ARG_PROMOTIONAL_CODE", promotionalCode);
		}
		
		startActivity(intent);
	}
	
	/**
	 * Linear search that skips position 0 and returns the first index whose district GUID equals
	 * districtId, or -1 when the adapter is null, the id is empty or nothing matches. For example,
	 * with a match only at index 2 it returns 2; with a match only at index 0 it returns -1.
	 */
	private int getDistrictPosition(final DistrictSpinnerAdapter dsa, final String districtId) {
		if (dsa == null || StringUtils.isNullOrEmpty(districtId)) {
			return -1;
		}
		
		int position = -1;
		
		// Position 0 is skipped
		int counter = dsa.getCount();
		for (int i = 1; i < counter; i++) {
			
			District selectedDistrict = dsa.getItem(i);
			if (selectedDistrict.getGuid().equals(districtId)) {
				position = i;
				break;
			}
		}
		
		return position;
	}
	
	/**
	 * Same search as getDistrictPosition over the city adapter, skipping position 0 and returning
	 * -1 for a null adapter, an empty id or no match.
	 */
	private int getCityPosition(final CitySpinnerAdapter csa, final String cityId) {
		if (csa == null || StringUtils.isNullOrEmpty(cityId)) {
			return -1;
		}
		
		int position = -1;
		
		// Position 0 is skipped
		int counter = csa.getCount();
		for (int i = 1; i < counter; i++) {
			
			City selectedCity = csa.getItem(i);
			if (selectedCity.getGuid().equals(cityId)) {
				position = i;
				break;
			}
		}
		
		return position;
	}
	

	// * Validazione input utente * //
	private void validateReceiver() {
	
		// Reset first so an error from an earlier save is cleared once the field is filled.
		receiverError = null;
		
		// Text made only of whitespace counts as empty.
		if (StringUtils.isNullOrWhiteSpace(editText_Receiver.getText())) {
			receiverError = getStringLegacy(R.string.error_receiver_empty);
		}
	}
		
	private void validateCap() {
		
		capError = null;
		
		if (StringUtils.isNullOrWhiteSpace(editText_Cap.getText())) {
			capError = getStringLegacy(R.string.error_cap_empty);
		}
	}
	
	private void validateAddress() {
		
		addressError = null;
		
		if (StringUtils.isNullOrWhiteSpace(editText_Address.getText())) {
			addressError = getStringLegacy(R.string.error_address_empty);
		}
	}
	
	private void validateAddressNumber() {
		
		addressNumberError = null;
		
		if (StringUtils.isNullOrWhiteSpace(editText_AddressNumber.getText())) {
			addressNumberError = getStringLegacy(R.string.error_addressNumber_empty);
		}
	}

	private void showError(EditText editText) {
		// The warning drawable goes in the third slot, which is the end side of the field.
		editText.setCompoundDrawablesWithIntrinsicBounds(
				null,  
				null, 
				getDrawable(R.drawable.img_error_warning), 
				null);
	}
	
	private void hideError(EditText editText) {
		// Clears all four compound drawables, removing the warning icon set by showError.
		editText.setCompoundDrawablesWithIntrinsicBounds(
				null, 
				null, 
				null, 
				null);
	}

	@Override
	public void onClick(View v) {
		// When validation fails, the toast shows only the first message, in the order receiver,
		// cap, address, address number.
		if (checkValidity()) {
			updateAddress();
		} else {
			final String error;
			
			if (!StringUtils.isNullOrWhiteSpace(receiverError)) {				
				error = receiverError;
			} else if (!StringUtils.isNullOrWhiteSpace(capError)) {				
				error = capError;
			} else if (!StringUtils.isNullOrWhiteSpace(addressError)) {				
				error = addressError;
			} else if (!StringUtils.isNullOrWhiteSpace(addressNumberError)) {				
				error = addressNumberError;
			} else {
				error = null;
			}
			
			if (!StringUtils.isNullOrWhiteSpace(error)) {				
				ToastExtended.makeTextAndShow(error);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		// Reloads cities for the newly selected district and reselects the customer's saved city
		// when it is in the list, otherwise falls back to position 0.
		District district = (District)spinner_District.getSelectedItem();			
		BOCity boCity = (BOCity) new BOCity().open();
		cities = boCity.getAllByDistrict(district.getGuid());
		CitySpinnerAdapter citySpinnerAdapter = new CitySpinnerAdapter(activity, cities);
		spinner_City.setAdapter(citySpinnerAdapter);
		int cityPosition = getCityPosition(citySpinnerAdapter, customer.getCityId());
		spinner_City.setSelection(cityPosition < 0 ? 0 : cityPosition, true);		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
