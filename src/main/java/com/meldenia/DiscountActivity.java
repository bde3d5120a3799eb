/*
 * Lets the user choose a gift certificate from a spinner or enter a promotional code, and returns
 * the choice to the caller through setResult. retrieveData loads the customer's certificates and
 * reads the deal guid plus any earlier choice from the intent. initializeValues fills the spinner
 * with a placeholder at index 0 followed by the certificates. CheckPromotionalCodeTask checks the
 * code against the deal and stores a valid result in promotionalCode. The spinner and the code
 * field lock each other: picking a certificate disables the field, and typing a code disables the
 * spinner. The apply menu item closes with RESULT_OK, attaching whichever values are set.
 */
package com.meldenia;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meldeto.GiftCertificateSpinnerAdapter;
import com.welrevo.network.NetworkManager;
import com.welrevo.utils.StringUtils;
import com.welrevo.utils.ToastExtended;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.commonentities.GiftCertificate;
import com.wellabex.commonentities.PromotionalCode;
import com.wellabex.response.GiftCertificateResponse;
import com.wellabex.response.PromotionalCodeResponse;
import com.wellabex.webservice.WSGiftCertificate;
import com.wellabex.webservice.WSPromotionalCode;

import java.util.ArrayList;

import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

public class DiscountActivity extends MeldeniaFragmentActivity implements AdapterView.OnItemSelectedListener, TextWatcher {

	/**
	 * Result extras are put only when a certificate or code is actually set at close.
	 */
	public static final String RESULT_GIFT_CERTIFICATE = "RESULT_GIFT_CERTIFICATE";
	public static final String ARG_GIFT_CERTIFICATE = "ARG_GIFT_CERTIFICATE";

	public static final String RESULT_PROMOTIONAL_CODE = "RESULT_PROMOTIONAL_CODE";
	public static final String ARG_PROMOTIONAL_CODE = "ARG_PROMOTIONAL_CODE";

	/**
	 * The deal guid is sent with every promotional code check.
	 */
	public static final String ARG_DEAL_GUID = "ARG_DEAL_GUID";

	private Spinner spinner_GiftCertificates;
	private ProgressBar progressBar_PromotionalCode;
	private TextView textView_PromotionalCode;
	private EditText editText_PromotionalCode;
	private Button button_Calculate;

	/**
	 * Comes from the intent or from a successful check. Cleared at the start of every check and on
	 * every text edit, so it holds only a code checked against the current text.
	 */
	private PromotionalCode promotionalCode = null;

	private boolean hasErrors;
	private boolean hasConnection;
	private CheckPromotionalCodeTask checkPromotionalCodeTask;

	private GiftCertificate giftCertificate = null;

	private ArrayList<GiftCertificate> giftCertificatesItems;

	private String dealId;
	private String customerGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_discount, DiscountActivity.class.getSimpleName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.discount, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class gets the item first. Only the apply item is handled here; anything else
		// reports not consumed.
		boolean consumed = true;
		if (!super.onOptionsItemSelected(item)) {
			switch (item.getItemId()) {

			case R.id.menu_discount_apply:
				hideKeyboard();
				// With non-blank, unchecked text, a check is started; checkPromotionalCode nulls
				// promotionalCode synchronously, so the screen stays open. Blank text or an
				// already checked code closes at once.
				if (!StringUtils.isNullOrWhiteSpace(editText_PromotionalCode.getText()) && promotionalCode == null) {
					checkPromotionalCode();
					if (promotionalCode != null) {
						finish(RESULT_OK);
					}
				} else {
					finish(RESULT_OK);
				}
				break;
			default:
				consumed = false;
			}
		}
		return consumed;
	}

	/**
	 * Only RESULT_OK builds a result; other codes just close. The certificate is taken from the
	 * spinner at close time (index 1 or above, since 0 is the placeholder), replacing any
	 * certificate that came in the intent.
	 */
	public void finish(int resultCode) {
		if (resultCode == RESULT_OK) {
			Intent i = new Intent();

			if (spinner_GiftCertificates != null && spinner_GiftCertificates.getSelectedItemPosition() >= 1) {
				giftCertificate = (GiftCertificate) spinner_GiftCertificates.getSelectedItem();
			} else {
				giftCertificate = null;
			}
			if (giftCertificate != null) {
				i.putExtra(RESULT_GIFT_CERTIFICATE, giftCertificate);
			}

			if (promotionalCode != null) {
				i.putExtra(RESULT_PROMOTIONAL_CODE, promotionalCode);
			}

			setResult(RESULT_OK, i);
		}

		super.finish();
	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		hasConnection = NetworkManager.isConnected();

		if (hasConnection) {
			// Certificates are fetched before the extras are read. On failure hasErrors is set and
			// initializeLayout shows the error alert.
			GiftCertificateResponse giftCertificateResponse = WSGiftCertificate.GetGiftCertificateByCustomerId();
			hasErrors = hasErrors(giftCertificateResponse);

			if (!hasErrors) {
				giftCertificatesItems = giftCertificateResponse.getGiftCertificates();

				try {
					// Missing extras throw here (getExtras() null), which marks the screen as
					// failed and stops reading.
					dealId = getIntent().getExtras().getString(ARG_DEAL_GUID);
				} catch (Exception e) {
					e.printStackTrace();
					hasErrors = true;
					return;
				}

				try {
					giftCertificate = getIntent().getExtras().getParcelable(ARG_GIFT_CERTIFICATE);
				} catch (Exception e) {
					e.printStackTrace();
					hasErrors = true;
					return;
				}
				// A code from the intent is read only when no certificate was passed, so an
				// incoming certificate takes precedence.
				if (giftCertificate == null) {
					try {
						promotionalCode = getIntent().getExtras().getParcelable(ARG_PROMOTIONAL_CODE);
					} catch (Exception e) {
						e.printStackTrace();
						hasErrors = true;
						return;
					}
				}

				// A null list is an error because initializeValues calls size() on it.
				if (giftCertificatesItems == null) {
					hasErrors = true;
				}
			}
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		if (!hasConnection) {
			// Same precedence as the other screens: no connection first, then errors, and views
			// are bound only when both pass.
			showAlertNoConnection(true);
		} else if (hasErrors) {
			showAlertError(true);
		} else {
			spinner_GiftCertificates = findViewByIdCasted(R.id.activity_discount_spinner_giftCertificate);
			progressBar_PromotionalCode = findViewByIdCasted(R.id.activity_discount_progressBar_promotionalCodeError);

			textView_PromotionalCode = findViewByIdCasted(R.id.activity_discount_textview_promotionalCodeError);
			editText_PromotionalCode = findViewByIdCasted(R.id.activity_discount_edittext_promotionalCode);
			button_Calculate = findViewByIdCasted(R.id.activity_discount_button_calculate);

		}
	}

	@Override
	public void initializeValues() {
		super.initializeValues();
		if (hasConnection && !hasErrors) {
			ArrayList<GiftCertificate> spinnergiftCertificates = new ArrayList<GiftCertificate>();

			// The placeholder's text depends on whether any certificates exist, and the spinner is
			// disabled when there are none.
			GiftCertificate nullItem = new GiftCertificate();
			nullItem.setDescription(giftCertificatesItems.size() == 0 ? "Nessun buono disponibile" : "Seleziona buono sconto");
			spinnergiftCertificates.add(nullItem);

			spinnergiftCertificates.addAll(giftCertificatesItems);
			GiftCertificateSpinnerAdapter adapter = new GiftCertificateSpinnerAdapter(activity, spinnergiftCertificates);
			spinner_GiftCertificates.setAdapter(adapter);

			spinner_GiftCertificates.setEnabled(giftCertificatesItems.size() > 0);

			if (giftCertificate != null) {
				// Index 0 is the placeholder item, certificates follow it
				for (int index = 1; index < spinnergiftCertificates.size(); index++) {
					if (spinnergiftCertificates.get(index).getGuid().equals(giftCertificate.getGuid())) {
						spinner_GiftCertificates.setSelection(index);
						editText_PromotionalCode.setEnabled(false);
					}
				}
			} else if (giftCertificatesItems.size() > 0) {
				spinner_GiftCertificates.setSelection(0);
			}

			// An incoming code fills the field and locks the spinner.
			if (promotionalCode != null) {
				editText_PromotionalCode.setText(promotionalCode.getPromotionalCode());
				spinner_GiftCertificates.setEnabled(false);
			}

		}
	}

	@Override
	public void attachEvents() {
		super.attachEvents();
		if (hasConnection && !hasErrors) {

			spinner_GiftCertificates.setOnItemSelectedListener(this);
			editText_PromotionalCode.addTextChangedListener(this);
			button_Calculate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyboard();
					checkPromotionalCode();
				}
			});
		}
	}

	private void checkPromotionalCode() {
		// The old code is cleared first, so a blank entry or a failed check leaves none. A
		// still-running task is cancelled; AsyncTask then skips its onPostExecute, so only the
		// newest result is applied.
		promotionalCode = null;
		String value = editText_PromotionalCode.getText().toString();
		if (StringUtils.isNullOrWhiteSpace(value)) {
			ToastExtended.makeTextAndShow(R.string.activity_discount_promotionalCodeNotInserted);
			textView_PromotionalCode.setVisibility(View.INVISIBLE);
		} else {
			textView_PromotionalCode.setVisibility(View.INVISIBLE);
			progressBar_PromotionalCode.setVisibility(View.VISIBLE);
			if (checkPromotionalCodeTask != null && checkPromotionalCodeTask.getStatus() != AsyncTask.Status.FINISHED) {
				checkPromotionalCodeTask.cancel(true);
			}
			checkPromotionalCodeTask = new CheckPromotionalCodeTask();
			// The argument order (code, deal guid) matches params[0] and params[1] in the task.
			checkPromotionalCodeTask.execute(value, dealId);
		}
	}

	private void hideKeyboard() {
		InputMethodManager lInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the main scroll view's window token.
		lInputMethodManager.hideSoftInputFromWindow(findViewById(R.id.activity_discount_scrollview_main).getWindowToken(), 0);
	}

	private class CheckPromotionalCodeTask extends AsyncTask<String, Void, PromotionalCodeResponse> {

		/**
		 * Captured in the background. When false, the response is null and only the no-connection
		 * alert is shown, leaving the result text empty.
		 */
		private boolean taskHasConnection;
		private String promotionalCodeDescription;

		@Override
		protected PromotionalCodeResponse doInBackground(String... params) {
			taskHasConnection = NetworkManager.isConnected();

			if (!taskHasConnection) {
				return null;
			} else {
				// Kept so the built PromotionalCode carries the text that was sent, not whatever
				// the field holds when the result arrives.
				promotionalCodeDescription = params[0];
				return WSPromotionalCode.CheckPromotionalCode(params[0], params[1]);
			}
		}

		@Override
		protected void onPostExecute(PromotionalCodeResponse response) {
			super.onPostExecute(response);

			String resultText = "";
			promotionalCode = null;

			if (!taskHasConnection) {
				showAlertNoConnection(false);
			} else if (hasErrors(response)) {
				showAlertError(false);
			} else {
				// "Used" is tested before "found". Only a found, unused code builds a
				// PromotionalCode with the discount value and minimum price, and shows the value
				// label + " " + value + currency.
				if (response.isIsPromotionalCodeUsed()) {
					resultText = "Codice già utilizzato";
				} else if (!response.isIsPromotionalCodeFound()) {
					resultText = "Codice non trovato";
				} else {
					resultText = getString(R.string.activity_discount_textview_promotionalCodeValue) + " "
							+ response.getDiscountValue() + getString(R.string.general_currency);
					promotionalCode = new PromotionalCode();
					promotionalCode.setDiscountValue(response.getDiscountValue());
					promotionalCode.setMinPrice(response.getMinPrice());
					promotionalCode.setPromotionalCode(promotionalCodeDescription);
				}
			}
			// The result text is shown in every branch; it is empty after either alert.
			textView_PromotionalCode.setText(resultText);
			progressBar_PromotionalCode.setVisibility(View.INVISIBLE);
			textView_PromotionalCode.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The placeholder at position 0 enables the code field; any real certificate disables it.
		editText_PromotionalCode.setEnabled(position == 0);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit drops the checked code, and a check still running for the old text, so a code
		// has to be checked again after it changes; the spinner unlocks only when the field is
		// empty.
		promotionalCode = null;
		if (checkPromotionalCodeTask != null && checkPromotionalCodeTask.getStatus() != AsyncTask.Status.FINISHED) {
			checkPromotionalCodeTask.cancel(true);
			progressBar_PromotionalCode.setVisibility(View.INVISIBLE);
		}
		spinner_GiftCertificates.setEnabled(editText_PromotionalCode.getText().length() == 0);

	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
