/*
 * Runs the invite-friends screen, where the user types friends' email addresses and sends
 * invitations through a web service. retrieveData fetches the header HTML and sets the
 * hasConnection and hasErrors flags. Those flags decide whether initializeLayout, initializeValues
 * and attachEvents build the form or show an alert. The latter two use views found in
 * initializeLayout, so they must run after it. Sending first checks the session token on a
 * background SimpleTask, then emails the list. onTaskEnded either restarts login for result, shows
 * an alert, or finishes the screen. onActivityResult restarts the screen after a successful login.
 */
package com.meldenia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.network.NetworkManager;
import com.welrevo.style.text.SpanFactory;
import com.welrevo.tasks.SimpleTask;
import com.welrevo.utils.AlertDialogManager;
import com.welrevo.utils.RegexManager;
import com.welrevo.utils.StringUtils;
import com.welrevo.utils.ToastExtended;
import com.welrevo.widgets.AdvancedTextView;
import com.garbenor.AsyncTaskTokenEventArgs;
import com.garbenor.AsyncTaskWSEventArgs;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.style.text.MeldeniaClickableSpan;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Customer;
import com.wellabex.response.InfoResponse;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;
import com.wellabex.webservice.WSEmail;
import com.wellabex.webservice.WSInfo;

import java.util.ArrayList;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.FrameLayout;

public class InviteFriendsActivity extends MeldeniaFragmentActivity implements TextWatcher {

	/**
	 * Both flags are set in retrieveData and gate the form setup. When either blocks, the form
	 * view fields stay null. hasConnection is rewritten by the send task and read again in
	 * onTaskEnded.
	 */
	private boolean hasErrors, hasConnection;
	private String inviteFriendsText;
	private WebView webView_Header;

	private Button button_AddFriend, button_Send;
	private AdvancedTextView textView_Conditions;
	private org.holoeverywhere.widget.LinearLayout linearLayout;
	private FrameLayout frameLayout_Header;

	private LinearLayout.LayoutParams layoutParams;

	/**
	 * Holds every email box in on-screen order. lastEditText is the newest box and the only one
	 * that has this activity attached as its TextWatcher.
	 */
	private final ArrayList<EditText> editTextList = new ArrayList<EditText>();
	private EditText lastEditText;

	private Dialog loadingDialog;
	private SimpleTask task;
	/**
	 * Written by the background send task and read in onTaskEnded on completion.
	 */
	private BaseWSResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_invite_friends,
				"InviteFriendsActivity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Returning from the login screen with request code REQUESTCODE_LOGIN. Cancelling it leaves
		// this screen and navigates up, because the invite form cannot work without a session.
		case REQUESTCODE_LOGIN:
			if (resultCode == RESULT_OK) {
				// A false or missing flag does nothing, and the screen stays as it was.
				boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);
				if (isLogged) {
					Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);
					CustomerManager.saveCustomer(customer);
					customer = CustomerManager.getCustomer();
					// Finishing and restarting the activity makes retrieveData and the layout
					// steps run again with the saved customer, rather than updating the current
					// views.
					finish();
					startActivity(InviteFriendsActivity.class);
				}
			} else {
				NavUtils.navigateUpFromSameTask(activity);
			}
			break;
		// Request code REQUESTCODE_LOGIN_RETAIN is used by onTaskEnded when the session expires.
		// Unlike REQUESTCODE_LOGIN, a cancelled login here does nothing more.
		case REQUESTCODE_LOGIN_RETAIN:
			if (resultCode == RESULT_OK) {
				boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);
				if (isLogged) {
					Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);
					CustomerManager.saveCustomer(customer);
					customer = CustomerManager.getCustomer();
					finish();
					startActivity(InviteFriendsActivity.class);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		// When offline, the header is not fetched and hasErrors stays false, which is why
		// initializeLayout tests hasConnection first.
		hasConnection = NetworkManager.isConnected();

		if (hasConnection) {
			InfoResponse response = WSInfo.GetInviteFriendsHeader();

			hasErrors = hasErrors(response);

			if (!hasErrors) {
				inviteFriendsText = response.getBodyText();
			}
		}

	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		if (!hasConnection) {
			showAlertNoConnection(true);
		} else if (hasErrors) {
			showAlertError(true);
		} else {
			showHomeButton();
			linearLayout = findViewByIdCasted(R.id.activity_inviteFriends_linearLayout_emailBoxes);
			button_AddFriend = findViewByIdCasted(R.id.activity_inviteFriends_button_addFriend);
			button_Send = findViewByIdCasted(R.id.activity_inviteFriends_button_invite);
			frameLayout_Header = findViewByIdCasted(R.id.activity_inviteFriends_layout_inviteFriendsText);
			textView_Conditions = findViewByIdCasted(R.id.activity_inviteFriends_textview_conditions);
			// lastEditText is still null at this point, so addEmailBox skips its validity check
			// and cannot return null here.
			editTextList.add(addEmailBox());
		}
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		if (hasConnection && !hasErrors) {
			// A null header becomes an empty string, so the WebView loads an empty page instead of
			// receiving null.
			String bodyHtml = StringUtils.getValueOrEmptyString(inviteFriendsText);

			String conditionsText = textView_Conditions.getText().toString();

			// Both the clickable span and a tap anywhere on the view open the conditions screen.
			textView_Conditions.setText(
					SpanFactory.addClickableParts(
							new MeldeniaClickableSpan() {

								@Override
								public void onClick(View widget) {
									startActivity(ConditionsActivity.class);
								}
							}, conditionsText),
					TextView.BufferType.SPANNABLE);

			textView_Conditions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(ConditionsActivity.class);
				}
			});

			webView_Header = new WebView(activity);
			webView_Header.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
					android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
					android.widget.FrameLayout.LayoutParams.WRAP_CONTENT));
			webView_Header.loadData(bodyHtml, "text/html; charset=UTF-8", null);
			webView_Header.setBackgroundColor(getResources().getColor(R.color.base_grey_light));
			frameLayout_Header.addView(webView_Header);

		}
	}

	@Override
	public void attachEvents() {
		super.attachEvents();

		if (hasConnection && !hasErrors) {
			button_AddFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null return means the previous box held an invalid address, so the list is
					// left unchanged.
					EditText editText = addEmailBox();
					if (editText != null) {
						editTextList.add(editText);
					}
				}
			});

			button_Send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isValid checks and marks every box, and sending happens only if all of them
					// pass.
					if (isValid())
						sendEmail();
				}
			});

		}
	}

	private EditText addEmailBox() {
		EditText editText = null;

		if (lastEditText != null) {
			String emailText = lastEditText.getText().toString();

			if (!RegexManager.isValidEmail(emailText)) {
				ToastExtended.makeTextAndShow("L'ultimo indirizzo inserito non è valido");
				return editText;
			}
		}

		if (lastEditText != null) {
			// Detaching the older box means only the newest box's text controls the add button.
			lastEditText.removeTextChangedListener(this);
		}

		editText = (EditText) getLayoutInflater().inflate(R.layout.widget_edittext_standard, null);

		// Created once and shared by every box, with a small top margin between boxes.
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) getDimension(R.dimen.item_medium));
			layoutParams.setMargins(0, (int) getDimension(R.dimen.spacing_small), 0, 0);
		}
		editText.setLayoutParams(layoutParams);
		editText.addTextChangedListener(this);

		lastEditText = editText;
		button_AddFriend.setVisibility(View.INVISIBLE);
		linearLayout.addView(editText);
		return editText;
	}

	private void sendEmail() {
		final ArrayList<String> emails = new ArrayList<String>();

		for (EditText editText : editTextList) {
			String email = StringUtils.getValueOrEmptyString(editText.getText());
			// One trimmed address per box, in list order. isValid has already accepted each one.
			emails.add(email.trim());
		}

		task = new SimpleTask(new SimpleTask.SimpleTaskAsyncMethod() {

			@Override
			public synchronized AsyncTaskEventArgs doInBackground() {
				AsyncTaskEventArgs eventArgs = null;

				// Each early return produces a different kind of event args. onTaskEnded tells
				// them apart by type, by result, and by the hasConnection flag set here.
				hasConnection = NetworkManager.isConnected();
				if (!hasConnection) {
					eventArgs = new AsyncTaskEventArgs(AsyncTaskEventArgs.AsyncResult.ERROR);
					return eventArgs;
				}

				if (!CustomerManager.isSessionValid()) {
					// A missing session skips the network calls. onTaskEnded sends any
					// AsyncTaskTokenEventArgs to login, whatever its result.
					eventArgs = new AsyncTaskTokenEventArgs(AsyncTaskEventArgs.AsyncResult.OK);
					return eventArgs;
				}

				response = WSCustomer.checkToken();
				if (hasErrors(response)) {
					eventArgs = new AsyncTaskWSEventArgs(AsyncTaskEventArgs.AsyncResult.ERROR, response);
					return eventArgs;
				}

				// the token check may have invalidated the session
				if (!CustomerManager.isSessionValid()) {
					eventArgs = new AsyncTaskTokenEventArgs(AsyncTaskEventArgs.AsyncResult.ERROR);
					return eventArgs;
				}

				response = WSEmail.sendEmails(emails);

				AsyncTaskEventArgs.AsyncResult result = hasErrors(response)
						? AsyncTaskEventArgs.AsyncResult.ERROR : AsyncTaskEventArgs.AsyncResult.OK;
				eventArgs = new AsyncTaskWSEventArgs(result, response);
				return eventArgs;
			}
		}, activity);

		// Dismissing the dialog cancels the task while it is still running and not yet cancelled.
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

	private boolean isValid() {
		boolean result = true;

		// The loop does not stop at the first bad box, so every invalid box gets the warning icon
		// and every valid one is cleared. An empty list returns true.
		for (EditText editText : editTextList) {
			String email = StringUtils.getValueOrEmptyString(editText.getText()).trim();
			boolean isValidEmail = !StringUtils.isNullOrWhiteSpace(email)
					&& RegexManager.isValidEmail(email);

			if (!isValidEmail) {
				result = isValidEmail;

				editText.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						getDrawable(R.drawable.img_error_warning),
						null);
			} else {
				editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}

		return result;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only the newest box reports here, so the add button appears once that box has non-blank
		// text.
		boolean showAddButton = !StringUtils.isNullOrWhiteSpace(s);

		button_AddFriend.setVisibility(showAddButton ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
		super.onTaskEnded(sender, e);

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// An expired session opens login with request code REQUESTCODE_LOGIN_RETAIN over this
		// screen. A successful login restarts the screen through onActivityResult.
		if (e instanceof AsyncTaskTokenEventArgs) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
			startActivityForResult(intent, REQUESTCODE_LOGIN_RETAIN);
		} else if (sender instanceof SimpleTask) {
			if (e.getResult() == AsyncTaskEventArgs.AsyncResult.ERROR && e instanceof AsyncTaskWSEventArgs) {
				if (e instanceof AsyncTaskWSEventArgs) {
					showAlertError(false);
				}
				return;
			} else if (!hasConnection) {
				showAlertNoConnection(false);
				return;
			} else {
				// Only a result from sendEmails with OK status gets here. The response is checked
				// once more before the success toast and finish.
				synchronized (response) {
					if (hasErrors(response)) {
						showAlertError(false);
					} else {
						ToastExtended.makeTextAndShow("Email inviate con successo!");
						finish();
					}
				}
			}
		}

	}
}
