/*
 * Lets a signed-in customer see and change whether the newsletter is enabled. retrieveData checks
 * the connection and the session, and fetches the current setting only when both hold.
 * initializeValues then picks one outcome from those flags, and the checkbox is filled only on
 * success. Saving runs UpdateNewsLetterTask with the checkbox state and, on success, goes up to
 * the parent screen. A missing session in either step opens LoginActivity, and a successful login
 * restarts this activity so the fetch runs again.
 */
package com.meldenia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.welrevo.network.NetworkManager;
import com.welrevo.utils.ToastExtended;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.commonentities.Customer;
import com.wellabex.response.NewsletterResponse;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.CheckBox;

/**
 * Shows the customer's newsletter choice (CheckNewsLetter) and changes it (UpdateNewsLetter).
 */
public class NewsLetterActivity extends MeldeniaFragmentActivity {

	/**
	 * Both flags stay false until retrieveData sets them, and initializeValues reads them after
	 * it; newsLetterEnabled means something only when retrievedDataCorrectly is true.
	 */
	private boolean hasConnection = false;
	private boolean retrievedDataCorrectly = false;
	private boolean newsLetterEnabled;

	private CheckBox checkBox_Enabled;
	private Button button_Save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_news_letter, "NewsLetterActivity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUESTCODE_LOGIN) {
			// Finishing and starting a fresh instance reruns retrieveData with the saved session;
			// a cancelled or failed login goes up instead of leaving an empty screen.
			if (resultCode == RESULT_OK && data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false)) {
				Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);
				CustomerManager.saveCustomer(customer);
				finish();
				startActivity(NewsLetterActivity.class);
			} else
				NavUtils.navigateUpFromSameTask(activity);
		}
	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		hasConnection = NetworkManager.isConnected();
		// Without a connection or a valid session no call is made, and retrievedDataCorrectly
		// stays false.
		if (hasConnection && CustomerManager.isSessionValid()) {
			NewsletterResponse response = WSCustomer.CheckNewsLetter();
			if (!hasErrors(response)) {
				newsLetterEnabled = response.isNewsLetterEnabled();
				retrievedDataCorrectly = true;
			}
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();
		showHomeButton();

		checkBox_Enabled = findViewByIdCasted(R.id.activity_newsLetter_checkBox_enabled);
		button_Save = findViewByIdCasted(R.id.activity_newsLetter_button_save);
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		// The order matters: a missing connection is reported before the session test, and the
		// error alert appears only when connected with a valid session; for example, connected,
		// session valid and hasErrors true gives showAlertError(true).
		if (!hasConnection)
			showAlertNoConnection(true);
		else if (!CustomerManager.isSessionValid()) {
			// No stored session, or the server refused the token and the call cleared it.
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
			startActivityForResult(intent, REQUESTCODE_LOGIN);
		} else if (!retrievedDataCorrectly)
			showAlertError(true);
		else
			checkBox_Enabled.setChecked(newsLetterEnabled);
	}

	@Override
	public void attachEvents() {
		super.attachEvents();

		button_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox state is read at click time and becomes the task's only parameter,
				// params[0].
				new UpdateNewsLetterTask().execute(checkBox_Enabled.isChecked());
			}
		});
	}

	private class UpdateNewsLetterTask extends AsyncTask<Boolean, Void, NewsletterResponse> {

		/**
		 * Shadows the activity's field; it is set in doInBackground and read in onPostExecute, so
		 * it reflects the connection at the moment of saving.
		 */
		private boolean hasConnection;

		@Override
		protected NewsletterResponse doInBackground(Boolean... params) {
			hasConnection = NetworkManager.isConnected();
			// Without a connection the response is null, which is why onPostExecute tests
			// hasConnection before hasErrors.
			return hasConnection ? WSCustomer.UpdateNewsLetter(params[0]) : null;
		}

		@Override
		protected void onPostExecute(NewsletterResponse response) {
			super.onPostExecute(response);

			// The session is checked only after hasErrors, so a save that returned no errors but
			// left the session invalid opens login, whose success restarts this screen; the alert
			// calls here pass false where the load path passes true.
			if (!hasConnection)
				showAlertNoConnection(false);
			else if (hasErrors(response))
				showAlertError(false);
			else if (!CustomerManager.isSessionValid()) {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
				startActivityForResult(intent, REQUESTCODE_LOGIN);
			} else {
				ToastExtended.makeTextAndShow("Preferenza salvata");
				NavUtils.navigateUpFromSameTask(activity);
			}
		}
	}
}
