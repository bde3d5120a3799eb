/*
 * Lets a user ask for a password reset by email. Clicking send trims and validates the address. If
 * the device is online, it then shows a loading dialog and runs a background task that calls the
 * customer web service. onTaskEnded closes the dialog, then either shows a toast and finishes or
 * shows an error alert. Dismissing the dialog while the task is still running cancels the task.
 */
package com.meldenia;

import android.content.DialogInterface;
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
import com.garbenor.AsyncTaskWSEventArgs;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.webservice.WSCustomer;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;

public class ForgottenPasswordActivity extends MeldeniaFragmentActivity {

	private EditText editText_Email;
	private Button button_Send;

	private SimpleTask task;
	/**
	 * Written by doInBackground on the background thread and read again on the UI thread, hence
	 * volatile.
	 */
	private volatile BaseWSResponse response;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_forgotten_password, "ForgottenPasswordActivity");
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		editText_Email = findViewByIdCasted(R.id.activity_forgottenPassword_edittext_email);
		button_Send = findViewByIdCasted(R.id.activity_forgottenPassword_button_send);
	}

	@Override
	public void attachEvents() {
		super.attachEvents();

		button_Send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String email = StringUtils.getValueOrEmptyString(editText_Email.getText()).trim();
				if (!StringUtils.isNullOrWhiteSpace(email) && RegexManager.isValidEmail(email)) {

					// The task is built before the connectivity check, so when offline it is
					// created but never executed.
					task = new SimpleTask(new SimpleTask.SimpleTaskAsyncMethod() {

						@Override
						public synchronized AsyncTaskEventArgs doInBackground() {
							response = WSCustomer.restorePassword(email);
							return new AsyncTaskWSEventArgs(AsyncTaskEventArgs.AsyncResult.OK, response);
						}
					}, activity);

					if (!NetworkManager.isConnected())
						showAlertNoConnection(false);
					else {
						loadingDialog = AlertDialogManager.createLoadingAlert(activity, "Recupero password",
								new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										// Cancels only a task that is neither finished nor already
										// cancelled.
										if (task != null && task.getStatus() != AsyncTask.Status.FINISHED
												&& !task.isCancelled())
											task.cancel(true);
									}
								});
						loadingDialog.show();

						// doInBackground always wraps the service response in AsyncTaskWSEventArgs
						// with an OK result, whether or not the response holds errors.
						task.execute();
					}
				} else
					ToastExtended.makeTextAndShow("Email inserita non valida");
			}

		});
	}

	@Override
	public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
		super.onTaskEnded(sender, e);

		// Only SimpleTask senders are handled here. The cast of e relies on doInBackground always
		// returning AsyncTaskWSEventArgs.
		if (sender instanceof SimpleTask) {
			loadingDialog.dismiss();
			AsyncTaskWSEventArgs args = (AsyncTaskWSEventArgs) e;

			if (!hasErrors(args.getResponse())) {
				synchronized (response) {

					ToastExtended.makeTextAndShow("Richiesta inviata");
					finish();
				}
			} else
				showAlertError(false);
		}
	}
}
