/*
 * Sends a free-text message from the logged-in customer through WSContacts after checking the
 * session both locally and with the server. When the session has lapsed, it sends the user to
 * login. The Send button's listener starts a SendMailTask, whose background step records
 * connection, error and token flags in its own fields. onPostExecute reads those flags in a fixed
 * order to show a no-connection alert, an error alert, the login screen, or a success toast that
 * returns to the parent screen. Login results come back through onActivityResult, which stores the
 * customer and restarts this screen.
 */
package com.meldenia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.welrevo.network.NetworkManager;
import com.welrevo.utils.StringUtils;
import com.welrevo.utils.ToastExtended;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Customer;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSContacts;
import com.wellabex.webservice.WSCustomer;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;

public class ContactsActivity extends MeldeniaFragmentActivity {

    private Button button_Send;

    private EditText editText_Message;

    /**
     * Holds the latest send task so that a new click or dispose can cancel it; it stays null until
     * the first non-blank message is sent.
     */
    private SendMailTask sendMailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_contacts, "ContactsActivity");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request REQUESTCODE_LOGIN returns from a login; a non-OK result leaves the screen,
            // since the user declined to log in.
            case REQUESTCODE_LOGIN:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK whose logged flag is missing or false does nothing, so the
                    // screen stays as it was.
                    final boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);
                    if (isLogged) {
                        Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);
                        CustomerManager.saveCustomer(customer);
                        CustomerManager.getCustomer();
                        // Finishing and starting a fresh instance rebuilds the screen under the
                        // newly saved customer, instead of keeping state that was built before the
                        // login.
                        finish();
                        startActivity(ContactsActivity.class);
                    }
                } else {
                    NavUtils.navigateUpFromSameTask(activity);
                }
                break;
            // Request REQUESTCODE_LOGIN_RETAIN comes from an expired session found while sending;
            // on cancel the user stays here with the typed message.
            case REQUESTCODE_LOGIN_RETAIN:
                if (resultCode == RESULT_OK) {
                    final boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);
                    if (isLogged) {
                        Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);
                        CustomerManager.saveCustomer(customer);
                        CustomerManager.getCustomer();
                        finish();
                        startActivity(ContactsActivity.class);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();
        showHomeButton();

        editText_Message = findViewByIdCasted(R.id.activity_contacts_edittext_message);
        button_Send = findViewByIdCasted(R.id.activity_contacts_button_send);
    }

    @Override
    public void attachEvents() {
        super.attachEvents();

        button_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Null text becomes an empty string, so a blank or whitespace-only message skips
                // sending entirely and gives no feedback.
                String message = StringUtils.getValueOrEmptyString(editText_Message.getText());
                if (!StringUtils.isNullOrWhiteSpace(message)) {
                    if (sendMailTask != null) {
                        try {
                            // Cancelling before replacing means only the newest task reports back,
                            // because a cancelled AsyncTask runs onCancelled instead of
                            // onPostExecute.
                            sendMailTask.cancel(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    sendMailTask = new SendMailTask();
                    sendMailTask.execute(message);
                }
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();

        if (sendMailTask != null) {
            try {
                // Cancelling here stops a task that finishes after disposal from showing alerts or
                // navigating through onPostExecute.
                sendMailTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Its three flags are written in doInBackground and read in onPostExecute, which AsyncTask
     * runs afterwards on the main thread, so they carry the outcome of the background checks to
     * the UI.
     */
    private class SendMailTask extends AsyncTask<String, Void, BaseWSResponse> {

        private boolean hasErrors;

        private boolean hasConnection;

        private boolean tokenValid;

        @Override
        protected BaseWSResponse doInBackground(final String... params) {
            // Stays null whenever a check fails before sending; in each of those cases one of the
            // flags already explains the failure to onPostExecute.
            BaseWSResponse response = null;

            hasConnection = NetworkManager.isConnected();
            if (hasConnection) {
                tokenValid = CustomerManager.isSessionValid();
                if (tokenValid) {
                    final String message = params[0];

                    BaseWSResponse baseWSResponse = WSCustomer.checkToken();
                    // The field hasErrors and the outer hasErrors method share a name; this line
                    // assigns the field from the method's check of the token response.
                    hasErrors = hasErrors(baseWSResponse);
                    if (!hasErrors) {
                        // Server verdict replaces the local one; false here sends the user to
                        // login with request REQUESTCODE_LOGIN_RETAIN.
                        tokenValid = baseWSResponse.isSessionValid();
                        if (tokenValid) {
                            response = WSContacts.SendMailToMeldenia(message);
                        }
                    }
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(final BaseWSResponse response) {
            super.onPostExecute(response);

            // Checked in this order because each later flag is only set once the earlier checks
            // pass. For example, when offline, tokenValid keeps its default false, which would
            // otherwise open the login screen.
            if (!hasConnection) {
                showAlertNoConnection(false);
            } else if (hasErrors) {
                showAlertError(false);
            } else if (!tokenValid) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
                startActivityForResult(intent, REQUESTCODE_LOGIN_RETAIN);
            } else {
                // Reached only when the send was actually attempted, so this response is the
                // result of SendMailToMeldenia.
                final boolean responseHasErrors = hasErrors(response);
                if (responseHasErrors) {
                    showAlertError(false);
                } else {
                    ToastExtended.makeTextAndShow("Messaggio inviato");
                    NavUtils.navigateUpFromSameTask(activity);
                }
            }
        }
    }

}
