/*
 * Shows and edits the signed-in customer's name, phone, district, city and street address, and
 * saves changes through the customer web service. retrieveData checks connectivity and the
 * session, then copies address and name data from two service calls into the cached customer. The
 * three flags it leaves (hasConnection, isSessionValid, retrievedDataCorrectly) decide whether
 * initializeLayout shows an alert, opens login or binds the views; initializeValues and
 * attachEvents act only when all three are true. Choosing a district rebuilds the city list. Save
 * may validate first, then runs a SimpleTask whose outcome comes back through onTaskEnded, which
 * can send the user to login and restart the screen.
 */
package com.meldenia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.meldeto.CitySpinnerAdapter;
import com.meldeto.DistrictSpinnerAdapter;
import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.network.NetworkManager;
import com.welrevo.tasks.SimpleTask;
import com.welrevo.utils.AlertDialogManager;
import com.welrevo.utils.StringUtils;
import com.welrevo.utils.ToastExtended;
import com.garbenor.AsyncTaskTokenEventArgs;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Customer;
import com.wellabex.dbentities.City;
import com.wellabex.dbentities.District;
import com.wellabex.model.BOCity;
import com.wellabex.model.BODistrict;
import com.wellabex.response.CustomerResponse;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;

import java.util.ArrayList;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;

public class AddressActivity extends MeldeniaFragmentActivity {

	/**
	 * Intent extra key. When true, Save must pass validate() and a successful save closes the
	 * screen; when absent, isRequired stays false.
	 */
	public static final String ARG_IS_REQUIRED = "ARG_IS_REQUIRED";
	
	// RETRIEVE DATA
	private boolean retrievedDataCorrectly = false;
	/**
	 * Read again after the token check in retrieveData, so it reflects the session state after
	 * that check.
	 */
	private boolean isSessionValid = false;
	private boolean isRequired;
	
	/**
	 * Created in save(); dismissing it cancels a task that is still running.
	 */
	private Dialog loadingDialog;

	private EditText editText_FirstName;
	private EditText editText_LastName;
	private Spinner spinner_District;
	private Spinner spinner_City;
	private EditText editText_Address;
	private EditText editText_AddressNumber;
	private EditText editText_Phone;
	private Button button_Save;
	
	/**
	 * Written by the save task in the background and read in onTaskEnded; it holds the token-check
	 * response if that check failed, otherwise the update response.
	 */
	private BaseWSResponse response;
	private SimpleTask task;
	private Customer customer;
	private boolean hasErrors;
	/**
	 * Set again inside the save task, so onTaskEnded can pick the no-connection alert over the
	 * generic error.
	 */
	private boolean hasConnection = false;
	/**
	 * The customer's saved city, kept until updateCityList has selected it once so the first
	 * city-list rebuild does not lose it.
	 */
	private City initialCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_address, "AddressActivity");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case REQUESTCODE_LOGIN: {
				if (resultCode == Activity.RESULT_OK) {
					// On a successful login the new customer is stored and the screen restarts, so
					// retrieveData runs again with the new session; a non-OK result leaves this
					// screen by navigating up.
					boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);
					if (isLogged) {
						Customer signedCustomer = data.getParcelableExtra(LoginActivity.RESULT_USER);
						CustomerManager.saveCustomer(signedCustomer);
						CustomerManager.getCustomer();
						finish();
						startActivity(AddressActivity.class);
					}
				}
				else {
					NavUtils.navigateUpFromSameTask(activity);
				}
			}
			break;


			// Result of the login screen opened when a save found the session expired. Unlike
			// REQUESTCODE_LOGIN, a non-OK result does nothing.
			case REQUESTCODE_LOGIN_RETAIN:
			{
				if (resultCode == Activity.RESULT_OK) {
					boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);
					if (isLogged) {
						Customer signedCustomer = data.getParcelableExtra(LoginActivity.RESULT_USER);
						CustomerManager.saveCustomer(signedCustomer);
						CustomerManager.getCustomer();
						finish();
						startActivity(AddressActivity.class);
					}
				}
			}
			break;
		}

		
	}

	@Override
	public void retrieveData(final Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);
		hasConnection = NetworkManager.isConnected();
		
		try {
			// getExtras() returns null when the intent has no extras; the exception is swallowed
			// and isRequired keeps its default false.
			isRequired = getIntent().getExtras().getBoolean(ARG_IS_REQUIRED);
		} catch (Exception e) {	}
		
		this.isSessionValid = CustomerManager.isSessionValid();
		// With no valid session nothing is fetched and retrievedDataCorrectly stays false;
		// initializeLayout checks the session before that flag, so login opens rather than an
		// error alert.
		if (isSessionValid)
		try
		{

			if (!hasErrors(WSCustomer.checkToken()))
			{
				this.isSessionValid = CustomerManager.isSessionValid();
				if (this.isSessionValid) {
					customer = CustomerManager.getCustomer();
					CustomerResponse cr = WSCustomer.GetCustomerAddress();
					if (!hasErrors(cr)) {
						// Only the address fields come from this response; the name comes from the
						// second call, and the customer is saved and marked as loaded only when
						// both calls succeed.
						Customer tmpCustomer = cr.getCustomer();
						customer.setAddress(tmpCustomer.getAddress());
						customer.setAddressNumber(tmpCustomer.getAddressNumber());
						customer.setCityId(tmpCustomer.getCityId());
						customer.setDistrictId(tmpCustomer.getDistrictId());
						customer.setPhone(tmpCustomer.getPhone());
						cr =  WSCustomer.GETCustomerInfo();
						if (!hasErrors(cr)) {
							customer.setFirstName(cr.getCustomer().getFirstName());
							customer.setLastName(cr.getCustomer().getLastName());
							CustomerManager.saveCustomer(customer);
							retrievedDataCorrectly = true;
						}

					}
				}
				else {
					// Set true so a session that ended during the token check is not shown as a
					// fetch error; initializeLayout still sends the user to login because
					// isSessionValid is false.
					retrievedDataCorrectly = true;

				}
			}
			
		}
		catch (Exception ex) {
			// Any exception from the service calls leaves the flag false, so initializeLayout
			// shows the error alert.
			ex.printStackTrace();
			retrievedDataCorrectly = false;
		}
	}
	
	@Override
	public void initializeLayout() {
		super.initializeLayout();
		showHomeButton();

		// Order matters: no connection wins over an expired session, and an expired session over a
		// fetch error (without a session nothing was fetched). Views are looked up only in the last
		// branch, so later steps must check the same three flags.
		if (!hasConnection)
			showAlertNoConnection(true);
		else if (!isSessionValid) {
			Intent i = new Intent(activity, LoginActivity.class);
			i.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
			// This screen stays open under login, so the login result arrives here and the
			// REQUESTCODE_LOGIN case restarts the screen.
			startActivityForResult(i, REQUESTCODE_LOGIN);
		}
		else if (!retrievedDataCorrectly)
			showAlertError(true);
		else {
			editText_FirstName = findViewByIdCasted(R.id.activity_address_edittext_firstname);
			editText_LastName = findViewByIdCasted(R.id.activity_address_edittext_lastname);
			spinner_District = findViewByIdCasted(R.id.activity_address_spinner_district);
			spinner_City = findViewByIdCasted(R.id.activity_address_spinner_city);
			editText_Address = findViewByIdCasted(R.id.activity_address_edittext_address);
			editText_AddressNumber = findViewByIdCasted(R.id.activity_address_edittext_addressNumber);
			editText_Phone = findViewByIdCasted(R.id.activity_address_edittext_phone);
			button_Save = findViewByIdCasted(R.id.activity_address_button_save);
		}
	}
	
	@Override
	public void initializeValues() {
		super.initializeValues();
		
		// Same flags as the last initializeLayout branch, the only one that looks up the views, so
		// none of them is null here.
		if (hasConnection && retrievedDataCorrectly && isSessionValid) {
			editText_FirstName.setText(customer.getFirstName());
			editText_LastName.setText(customer.getLastName());
			editText_Address.setText(customer.getAddress());
			editText_AddressNumber.setText(customer.getAddressNumber());
			editText_Phone.setText(customer.getPhone());
			
			// Index 0 is a placeholder district with no guid; validate treats position 0 as "not
			// selected" and getDistrictPosition starts its scan at 1.
			BODistrict boDistrict = new BODistrict().open();
			ArrayList<District> districts = new ArrayList<District>();
			District defaultDistrict = new District();
			defaultDistrict.setDescription("Seleziona una provincia");
			districts.add(defaultDistrict);
			districts.addAll(boDistrict.getAll());
			
			// A blank district id counts as none, which leaves the placeholder selected.
			District district = StringUtils.isNullOrWhiteSpace(customer.getDistrictId()) ? null : boDistrict.getSingle(customer.getDistrictId());
			boDistrict.close();
			
			DistrictSpinnerAdapter districtSpinnerAdapter = new DistrictSpinnerAdapter(activity, districts);
			spinner_District.setAdapter(districtSpinnerAdapter);
			if (district != null)
				spinner_District.setSelection(getDistrictPosition(districtSpinnerAdapter, district));
			else
				spinner_District.setSelection(0);
			
			// Cities are loaded only for the saved district; with no district the list holds just
			// the placeholder.
			BOCity boCity = new BOCity().open();
			ArrayList<City> cities = new ArrayList<City>();
			City defaultCity = new City();
			defaultCity.setDescription("Seleziona una citt\u00E0");
			cities.add(defaultCity);
			if (!StringUtils.isNullOrEmpty(customer.getDistrictId()))
				cities.addAll(boCity.getAllByDistrict(customer.getDistrictId()));
			
			CitySpinnerAdapter citySpinnerAdapter = new CitySpinnerAdapter(activity, cities);
			spinner_City.setAdapter(citySpinnerAdapter);
			if (!StringUtils.isNullOrWhiteSpace(customer.getCityId()))
			{
				// Kept in initialCity so updateCityList, run when the district listener fires, can
				// reselect it after replacing the adapter.
				initialCity = boCity.getSingle(customer.getCityId());
				spinner_City.setSelection(getCityPosition(citySpinnerAdapter, initialCity));
			}

			boCity.close();
		}

	}

	
	@Override
	public void attachEvents() {
		super.attachEvents();

		if (hasConnection && retrievedDataCorrectly && isSessionValid) {
			// Each district choice stores its guid on the cached customer and rebuilds the city
			// list; picking the placeholder stores the guid it never had set.
			spinner_District.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					District selectedDistrict = (District) parent.getItemAtPosition(position);
					customer.setDistrictId(selectedDistrict.getGuid());
					updateCityList();
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) { }
			});
			
			
			button_Save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Validation runs only for a required address; otherwise save() still rejects
					// an empty first or last name.
					if (isRequired)
					{
						String validationError = validate();
						if (!StringUtils.isNullOrEmpty(validationError)) {
							ToastExtended.makeTextAndShow(validationError);
							return;
						}
					}
						
					save();
				}
			});

		}
		
	}
	
	@Override
	public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
		super.onTaskEnded(sender, e);

		// The token-expired result is handled before the generic SimpleTask branch. It closes the
		// loading dialog and sends the user to login with request code REQUESTCODE_LOGIN_RETAIN.
		if (e instanceof AsyncTaskTokenEventArgs)
		{
			loadingDialog.dismiss();
			Intent i = new Intent(activity, LoginActivity.class);
			i.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
			startActivityForResult(i, REQUESTCODE_LOGIN_RETAIN);
		}
		else
		if (sender instanceof SimpleTask) {
			// ERROR comes from doInBackground when there is no connection or either service
			// response has errors; the hasConnection value it set picks which alert appears.
			if (e.getResult() == AsyncTaskEventArgs.AsyncResult.ERROR) {
				if (!hasConnection)
					showAlertNoConnection(false);
				else
					showAlertError(false);				
				loadingDialog.dismiss();
			}
			else {
				// A failed response shows the error alert; the success toast below appears only
				// for RequestResult.Success.
				if (hasErrors(response))
					showAlertError(false);

				if (response != null) {
					synchronized (response) {
						loadingDialog.dismiss();
						
						if (response != null && response.getRequestResult() == BaseWSResponse.RequestResult.Success) {
							ToastExtended.makeTextAndShow("Dati aggiornati");
							// A required address closes the screen once saved; otherwise the user
							// stays on it.
							if (isRequired)
								finish();
						}
					}
					
				}
				else
					ToastExtended.makeTextAndShow(R.string.generalErrorCommunicationWithServer);
			}
		}
	};
	

	
	
	// PRIVATE METHODS
	private int getDistrictPosition(DistrictSpinnerAdapter adapter, District district) {
		// Scans from index 1 to skip the placeholder and matches by guid, returning -1 when
		// absent. Example: list [placeholder, A, B] and district B gives 2.
		int itemCount = adapter.getCount();

		for (int i=1; i < itemCount; i++) {
			District currentDistrict = adapter.getItem(i);
			if (currentDistrict.getGuid().equals(district.getGuid()))
				return i;
		}

		return -1;
	}
	
	private int getCityPosition(CitySpinnerAdapter adapter, City city) {
		// initialCity is null when the customer had no saved city or after it was selected once,
		// so this yields -1 and the caller falls back to the placeholder.
		if (adapter == null || city == null)
			return -1;

		int itemCount = adapter.getCount();

		for (int i=1; i < itemCount; i++) {
			City currentCity = adapter.getItem(i);
			if (currentCity.getGuid().equals(city.getGuid()))
				return i;
		}

		return -1;
	}

	private void updateCityList() {
		// With no district the city spinner is reset to the placeholder and disabled; its adapter
		// is left as it was.
		if (StringUtils.isNullOrWhiteSpace(customer.getDistrictId()))
		{
			spinner_City.setSelection(0, true);
			spinner_City.setEnabled(false);
		}
		else
		{
			spinner_City.setEnabled(true);
			
			BOCity boCity = new BOCity().open();
			ArrayList<City> cities = new ArrayList<City>();
			City defaultCity = new City();
			defaultCity.setDescription("Seleziona una citt\u00E0");
			cities.add(defaultCity);
			if (!StringUtils.isNullOrEmpty(customer.getDistrictId()))
				cities.addAll(boCity.getAllByDistrict(customer.getDistrictId()));
			boCity.close();
			
			CitySpinnerAdapter citySpinnerAdapter = new CitySpinnerAdapter(activity, cities);
			spinner_City.setAdapter(citySpinnerAdapter);
			
			// keep the customer's saved city selected only on the first refresh
			int position = getCityPosition(citySpinnerAdapter, initialCity);
			// Once the saved city is found it is cleared, so later district changes start at the
			// placeholder. Example: saved city at index 3 selects 3; switching district then gives
			// -1, so 0. If the saved city is not in the list, initialCity is kept and selected if
			// its district is chosen later.
			if (position < 0)
				position = 0;
			else
				initialCity = null; 
			spinner_City.setSelection(position, false);
		}
	}

	
	
	/**
	 * Checks first name, last name, phone, district, city, address and number in that order and
	 * returns the first failing message, or null when all pass. Every text field gets its marker
	 * set or cleared whatever comes first; the spinners get no marker. Example: empty last name
	 * and phone returns the last-name message and marks both fields.
	 */
	private String validate() {
		String firstname = StringUtils.getValueOrEmptyString(editText_FirstName.getText());
		String lastname = StringUtils.getValueOrEmptyString(editText_LastName.getText());
		String address = StringUtils.getValueOrEmptyString(editText_Address.getText());
		int districtPosition = spinner_District.getSelectedItemPosition();
		int cityPosition = spinner_City.getSelectedItemPosition();
		String addressNumber = StringUtils.getValueOrEmptyString(editText_AddressNumber.getText());
		String phone = StringUtils.getValueOrEmptyString(editText_Phone.getText());
		String validationError = null;

		if (StringUtils.isNullOrWhiteSpace(firstname))
		{
			if (StringUtils.isNullOrEmpty(validationError))
				validationError = getStringLegacy(R.string.error_firstname_empty);
			
			showError(editText_FirstName, getStringLegacy(R.string.error_firstname_empty));
		}
		else
			hideError(editText_FirstName);
	
		if (StringUtils.isNullOrWhiteSpace(lastname))
		{
			if (StringUtils.isNullOrEmpty(validationError))
				validationError = getStringLegacy(R.string.error_lastname_empty);
			showError(editText_LastName, getStringLegacy(R.string.error_lastname_empty));
		}
		else
			hideError(editText_LastName);
		
		if (StringUtils.isNullOrWhiteSpace(phone))
		{
			if (StringUtils.isNullOrEmpty(validationError))
				validationError = getStringLegacy(R.string.error_phone_empty);
			showError(editText_Phone, getStringLegacy(R.string.error_phone_empty));
		}
		else
			hideError(editText_Phone);
		
		
		// Position 0 is the placeholder item, so no real district or city was picked.
		if (districtPosition == 0 && StringUtils.isNullOrEmpty(validationError))
			validationError = getStringLegacy(R.string.error_district_notSelected);

		if (cityPosition == 0 && StringUtils.isNullOrEmpty(validationError))
			validationError = getStringLegacy(R.string.error_city_notSelected);
		
		if (StringUtils.isNullOrWhiteSpace(address))
		{
			if (StringUtils.isNullOrEmpty(validationError))
				validationError = getStringLegacy(R.string.error_address_empty);
			showError(editText_Address, getStringLegacy(R.string.error_address_empty));
		}
		else
			hideError(editText_Address);
		
		if (StringUtils.isNullOrWhiteSpace(addressNumber))
		{
			if (StringUtils.isNullOrEmpty(validationError))
				validationError = getStringLegacy(R.string.error_addressNumber_empty);
			showError(editText_AddressNumber, getStringLegacy(R.string.error_addressNumber_empty));
		}
		else
			hideError(editText_AddressNumber);
		
		return validationError;
	}

	// utility
	private void showError(EditText editText, String errorMessage) {
		editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.img_error_warning), null);
		editText.setTag(errorMessage);
	}
	
	private void hideError(EditText editText) {
		editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		editText.setTag("");
	}
	
	
	/**
	 * Reads the selected district and city objects directly; with the placeholder selected their
	 * guid is passed on. First and last name are trimmed and checked here even when validation was
	 * skipped.
	 */
	private void save() {
		District selectedDistrict = (District) spinner_District.getSelectedItem();
		final String tmpDistrictId = selectedDistrict.getGuid();
		final String tmpCityId = ((City) spinner_City.getSelectedItem()).getGuid();
		final String firstName = StringUtils.getValueOrEmptyString(editText_FirstName.getText()).trim();
		final String lastName = StringUtils.getValueOrEmptyString(editText_LastName.getText()).trim();

		if (StringUtils.isNullOrWhiteSpace(firstName)) {
			ToastExtended.makeTextAndShow("Nessun nome inserito");
			return;
		} 
		if (StringUtils.isNullOrWhiteSpace(lastName)) {
			ToastExtended.makeTextAndShow("Nessun cognome inserito");
			return;
		} 

		// "$" stands in for fields left empty
		final String phone = StringUtils.getValueOrAlternativeString(editText_Phone.getText(), "$").trim();
		final String districtId = StringUtils.getValueOrAlternativeString(tmpDistrictId, "$").trim();
		final String cityId = StringUtils.getValueOrAlternativeString(tmpCityId, "$").trim();
		final String address = StringUtils.getValueOrAlternativeString(editText_Address.getText(), "$").trim();
		final String addressNumber = StringUtils.getValueOrAlternativeString(editText_AddressNumber.getText(), "$").trim();

		
		// The background work checks connection, then the token, then the session; a session found
		// invalid after a good token check returns AsyncTaskTokenEventArgs, which makes
		// onTaskEnded open login.
		task = new SimpleTask(new SimpleTask.SimpleTaskAsyncMethod() {
		
			@Override
			public synchronized AsyncTaskEventArgs doInBackground() {
				hasConnection = NetworkManager.isConnected();				
				if (!hasConnection)
					return new AsyncTaskEventArgs(AsyncTaskEventArgs.AsyncResult.ERROR);
				else {

					response = WSCustomer.checkToken();
					// If the token check reports errors the update is skipped, and response keeps
					// the token-check result for onTaskEnded.
					hasErrors = hasErrors(response);
					if (!hasErrors) {
						if (!CustomerManager.isSessionValid()) {
							return new AsyncTaskTokenEventArgs(AsyncTaskEventArgs.AsyncResult.ERROR) ;
						}

						response = WSCustomer.UpdateCustomerAddress(firstName, lastName, phone, districtId, cityId, address, addressNumber);
						hasErrors = hasErrors(response);
					}
					return new AsyncTaskEventArgs(hasErrors ? AsyncTaskEventArgs.AsyncResult.ERROR : AsyncTaskEventArgs.AsyncResult.OK);
				}
			}
		}, activity);

		// Dismissing the dialog, including the dismiss calls in onTaskEnded, cancels the task only
		// while it is still running and not already cancelled.
		loadingDialog = AlertDialogManager.createLoadingAlert(activity, "Aggiornamento indirizzo", new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) { 
				if (task != null && task.getStatus() == AsyncTask.Status.RUNNING  && !task.isCancelled())
					task.cancel(true);
			}
		});
		// Shown before execute so the dialog exists when onTaskEnded dismisses it.
		loadingDialog.show();
		task.execute();	
	}
}
