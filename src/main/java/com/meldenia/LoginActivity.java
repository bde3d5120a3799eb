/*
 * Runs the login screen: it validates the email and password, calls the login web service on a
 * background SimpleTask, and returns the logged-in customer to the caller. On success it sets
 * RESULT_OK with RESULT_ISLOGGED and RESULT_USER, which InviteFriendsActivity.onActivityResult
 * reads. If a deal extra arrived, it then opens DealOptionSelection. The ARG_IS_SESSION_EXPIRED
 * extra only adds a toast telling the user the session expired.
 */
package com.meldenia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.network.NetworkManager;
import com.welrevo.tasks.SimpleTask;
import com.welrevo.utils.AlertDialogManager;
import com.welrevo.utils.RegexManager;
import com.welrevo.utils.StringUtils;
import com.welrevo.utils.ToastExtended;
import com.welrevo.widgets.AdvancedButton;
import com.welrevo.widgets.AdvancedTextView;
import com.garbenor.AsyncTaskWSEventArgs;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.commonentities.Customer;
import com.wellabex.commonentities.Deal;
import com.wellabex.response.CustomerResponse;
import com.wellabex.webservice.WSCustomer;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.EditText;

public class LoginActivity extends MeldeniaFragmentActivity implements View.OnFocusChangeListener {

	public static final String ARG_IS_SESSION_EXPIRED = "ARG_IS_SESSION_EXPIRED";
	public static final String RESULT_ISLOGGED = "RESULT_ISLOGGED";
	public static final String RESULT_USER = "RESULT_USER";

	/**
	 * Read from the intent in retrieveData, and true only when the caller passes
	 * ARG_IS_SESSION_EXPIRED.
	 */
	public boolean isSessionExpired = false;

	private Deal deal;

	private AdvancedButton button_Login;
	private EditText edittext_Email, edittext_Password;
	private AdvancedTextView textView_ForgottenPassword;

	/**
	 * Set by validate and reused by the login click handler and by onFocusChange to repeat the
	 * message.
	 */
	private String emailError, passwordError;
	private Dialog loadingDialog;
	private SimpleTask task;
	private boolean hasConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_login, "LoginActivity");
	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		try {
			// With no extras, getExtras() returns null and the exception is swallowed, so deal
			// stays null and login finishes without opening the deal screen.
			deal = getIntent().getExtras().getParcelable("ARG_DEAL_ENTITY");
		} catch (Exception e) {
		}

		try {
			isSessionExpired = getIntent().getExtras().getBoolean(ARG_IS_SESSION_EXPIRED, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		showHomeButton();

		if (isSessionExpired) {
			ToastExtended.makeTextAndShow("Sessione scaduta. Rieseguire il login");
		}

		button_Login = findViewByIdCasted(R.id.activity_login_button_login);
		edittext_Email = findViewByIdCasted(R.id.activity_login_edittext_email);
		edittext_Password = findViewByIdCasted(R.id.activity_login_edittext_password);
		textView_ForgottenPassword = findViewByIdCasted(R.id.activity_login_textview_forgetPassword);
	}

	@Override
	public void attachEvents() {
		super.attachEvents();

		button_Login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					doLogin();
				} else {
					// The email error takes priority. With an empty email and an empty password,
					// only the email message is toasted.
					if (!StringUtils.isNullOrEmpty(emailError)) {
						ToastExtended.makeTextAndShow(emailError);
					} else if (!StringUtils.isNullOrEmpty(passwordError)) {
						ToastExtended.makeTextAndShow(passwordError);
					}
				}
			}
		});

		textView_ForgottenPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ForgottenPasswordActivity.class);
			}
		});

		edittext_Email.setOnFocusChangeListener(this);
		edittext_Password.setOnFocusChangeListener(this);
	}

	@Override
	public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
		super.onTaskEnded(sender, e);

		if (sender instanceof SimpleTask) {
			// The dialog was created in doLogin before the task ran, so it is not null here.
			loadingDialog.dismiss();

			if (!hasConnection) {
				showAlertNoConnection(false);
			}

			// Every return path in doLogin's task builds AsyncTaskWSEventArgs, so this cast holds.
			// In the offline case the response is null.
			AsyncTaskWSEventArgs args = (AsyncTaskWSEventArgs) e;
			CustomerResponse userResponse = (CustomerResponse) args.getResponse();
			if (hasErrors(userResponse) || e.getResult() == AsyncTaskEventArgs.AsyncResult.ERROR) {
				showAlertError(false);
				return;
			} else {
				Customer customer = userResponse.getCustomer();
				if (userResponse.isLogged() && customer != null) {

					Intent result = new Intent();
					result.putExtra(RESULT_ISLOGGED, true);
					result.putExtra(RESULT_USER, customer);
					// The result is set before finishing, so the caller receives RESULT_OK with
					// both extras.
					setResult(RESULT_OK, result);

					ToastExtended.makeTextAndShow(R.string.activity_login_userLoginSucced);
					activity.finish();

					// Check coming from deal selection
					if (deal != null) {
						Intent intent = new Intent(activity, DealOptionSelection.class);
						intent.putExtra(DealOptionSelection.ARG_DEAL_ENTITY, deal);
						intent.putExtra(RESULT_USER, customer);
						startActivity(intent);
					}
				} else {
					// A response without errors but with no logged-in flag or no customer counts
					// as wrong credentials.
					AlertDialogManager.createSimpleAlert(activity, "Login", getString(R.string.activity_login_user_not_found)).show();
					return;
				}
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();

		// Cancels any login task in flight. Exceptions are printed and not rethrown.
		if (task != null) {
			try {
				task.cancel(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private boolean validate() {
		String email = edittext_Email.getText().toString().trim();
		String password = edittext_Password.getText().toString().trim();
		// Cleared first so messages from an earlier attempt do not survive a corrected input.
		emailError = null;
		passwordError = null;

		if (StringUtils.isNullOrWhiteSpace(email)) {
			emailError = getStringLegacy(R.string.error_email_empty);
			edittext_Email.setCompoundDrawablesWithIntrinsicBounds(null,
					null,
					getDrawable(R.drawable.img_error_warning),
					null);
		} else if (!RegexManager.isValidEmail(email.trim())) {
			emailError = getStringLegacy(R.string.error_email_notValid);
			edittext_Email.setCompoundDrawablesWithIntrinsicBounds(null,
					null,
					getDrawable(R.drawable.img_error_warning),
					null);
		} else {
			edittext_Email.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		if (StringUtils.isNullOrWhiteSpace(password)) {
			passwordError = getStringLegacy(R.string.error_password_empty);
			edittext_Password.setCompoundDrawablesWithIntrinsicBounds(null,
					null,
					getDrawable(R.drawable.img_error_warning),
					null);
		} else {
			edittext_Password.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		// True only when neither field produced an error message.
		return StringUtils.isNullOrWhiteSpace(emailError) && StringUtils.isNullOrWhiteSpace(passwordError);
	}

	private void doLogin() {
		final String email = edittext_Email.getText().toString().trim();
		final String password = edittext_Password.getText().toString().trim();
		task = new SimpleTask(new SimpleTask.SimpleTaskAsyncMethod() {

			@Override
			public synchronized AsyncTaskEventArgs doInBackground() {
				AsyncTaskEventArgs eventArgs = null;

				// The connection is checked again inside the task, because it can drop between the
				// check in doLogin and the run.
				hasConnection = NetworkManager.isConnected();
				if (!hasConnection) {
					eventArgs = new AsyncTaskWSEventArgs(AsyncTaskEventArgs.AsyncResult.OK, null);
					return eventArgs;
				}

				CustomerResponse userResponse = WSCustomer.Login(email, password);

				AsyncTaskEventArgs.AsyncResult result = hasErrors(userResponse)
						? AsyncTaskEventArgs.AsyncResult.ERROR : AsyncTaskEventArgs.AsyncResult.OK;

				eventArgs = new AsyncTaskWSEventArgs(result, userResponse);
				return eventArgs;
			}
		}, activity);

		// The task is built before this check, but when offline it is never executed and only the
		// alert is shown.
		if (!NetworkManager.isConnected()) {
			showAlertNoConnection(false);
		} else {
			loadingDialog = AlertDialogManager.createLoadingAlert(activity, "Login",
					new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (task != null && task.getStatus() == AsyncTask.Status.RUNNING && !task.isCancelled()) {
								task.cancel(true);
							}
						}
					});
			loadingDialog.show();
			task.execute();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Errors exist only after a failed validate, so focusing a field before the first login
		// attempt shows nothing.
		if (hasFocus)
			switch (v.getId()) {
			case R.id.activity_login_edittext_email:
				if (!StringUtils.isNullOrEmpty(emailError)) {
					ToastExtended.makeTextAndShow(emailError);
				}
				break;

			case R.id.activity_login_edittext_password:
				if (!StringUtils.isNullOrEmpty(passwordError)) {
					ToastExtended.makeTextAndShow(passwordError);
				}
				break;

			default:
				break;
			}
	}

}
