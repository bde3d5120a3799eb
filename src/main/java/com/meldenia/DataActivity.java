/*
 * Lets a logged-in customer view and edit their first and last name and optionally change their
 * password, after fetching their current data from the server. retrieveData checks the connection
 * and the token, loads the customer, and sets three flags. initializeLayout, initializeValues and
 * attachEvents all test those flags, so views are looked up, filled and wired only when all three
 * are true. Saving validates the form and marks bad fields with a warning icon and a tag, which
 * onFocusChange shows as a toast. It then runs UpdateDataTask when any password field is filled,
 * or UpdateDataPartialTask otherwise, and each task repeats the connection and token checks before
 * reporting through an alert, the login screen or a toast.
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
import com.welrevo.widgets.AdvancedTextView;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Customer;
import com.wellabex.response.CustomerResponse;
import com.wellabex.response.UpdateCustomerDataResponse;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;

public class DataActivity extends MeldeniaFragmentActivity implements View.OnFocusChangeListener {

    /**
     * Bound only in the last branch of initializeLayout, so they stay null otherwise; every later
     * use sits behind the three-flag guard or behind the Save listener attached under it.
     */
    private EditText edittext_FirstName, edittext_LastName, edittext_OldPassword, edittext_ConfirmPassword,
            edittext_Password;

    private AdvancedTextView textview_Email;

    private Button button_Save;

    /**
     * The customer as read back from CustomerManager after a successful fetch; it is set only when
     * retrievedDataCorrectly becomes true.
     */
    private Customer customer;

    /**
     * Set only by retrieveData, together with isSessionValid and hasConnection; all three must be
     * true before the form is bound, filled or wired.
     */
    private boolean retrievedDataCorrectly = false;

    /**
     * The two save paths keep separate task slots; each slot is cancelled by a new save of its own
     * kind and by dispose.
     */
    private UpdateDataPartialTask updateDataPartialTask;

    private UpdateDataTask updateDataTask;

    private boolean isSessionValid = false;

    private boolean hasConnection = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_data, "DataActivity");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request REQUESTCODE_LOGIN comes from initializeLayout when the session was invalid on
            // load; cancel leaves the screen because no data can be shown.
            case REQUESTCODE_LOGIN:
                if (resultCode == RESULT_OK) {
                    final boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);
                    if (isLogged) {
                        Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);
                        CustomerManager.saveCustomer(customer);
                        CustomerManager.getCustomer();
                        finish();
                        // Restarting runs retrieveData again under the new session, so the form is
                        // loaded afresh from the server.
                        startActivity(DataActivity.class);
                    }
                } else {
                    NavUtils.navigateUpFromSameTask(activity);
                }
                break;
            // Request REQUESTCODE_LOGIN_RETAIN comes from the update tasks, which leave this screen
            // open under the login; a successful login saves the customer and reopens the screen.
            case REQUESTCODE_LOGIN_RETAIN:
                if (resultCode == RESULT_OK) {
                    final boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);
                    if (isLogged) {
                        Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);
                        CustomerManager.saveCustomer(customer);
                        CustomerManager.getCustomer();
                        finish();
                        startActivity(DataActivity.class);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void retrieveData(final Bundle savedInstanceState) {
        super.retrieveData(savedInstanceState);
        // On an offline device every call is skipped and the other two flags stay false;
        // initializeLayout then shows the no-connection alert because it tests hasConnection
        // first.
        hasConnection = NetworkManager.isConnected();
        if (hasConnection && CustomerManager.isSessionValid()) {
            // The token check is made only when the local session is valid. The session flag is
            // then read again from CustomerManager rather than from the check's response, and both
            // must pass before the customer info is fetched.
            final boolean hasErrorResponse = hasErrors(WSCustomer.checkToken());
            isSessionValid = CustomerManager.isSessionValid();

            if (!hasErrorResponse && isSessionValid) {
                final CustomerResponse customerResponse = WSCustomer.GETCustomerInfo();
                retrievedDataCorrectly = !hasErrors(customerResponse);
                if (retrievedDataCorrectly) {
                    // The fetched customer replaces the saved one and is read back, so the fields
                    // are filled from what CustomerManager now holds.
                    CustomerManager.saveCustomer(customerResponse.getCustomer());

                    customer = CustomerManager.getCustomer();
                }
            }
        }
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();
        showHomeButton();

        // Order matters: an invalid session also leaves retrievedDataCorrectly false, so the login
        // branch comes before the error alert.
        if (!hasConnection) {
            showAlertNoConnection(true);
        } else if (!isSessionValid) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
            startActivityForResult(intent, REQUESTCODE_LOGIN);
        } else if (!retrievedDataCorrectly) {
            showAlertError(true);
        } else {
            edittext_FirstName = findViewByIdCasted(R.id.activity_userProfile_edittext_firstname);
            edittext_LastName = findViewByIdCasted(R.id.activity_userProfile_edittext_lastname);
            textview_Email = findViewByIdCasted(R.id.activity_userProfile_textview_email);

            edittext_OldPassword = findViewByIdCasted(R.id.activity_userProfile_edittext_oldPassword);
            edittext_Password = findViewByIdCasted(R.id.activity_userProfile_edittext_password);
            edittext_ConfirmPassword = findViewByIdCasted(R.id.activity_userProfile_edittext_confirmPassword);

            button_Save = findViewByIdCasted(R.id.activity_userProfile_button_save);
        }
    }

    @Override
    public void initializeValues() {
        super.initializeValues();
        // Same guard as in attachEvents: the views are bound only when all three flags are true,
        // so without the guard these setText calls would reach null fields.
        if (hasConnection && retrievedDataCorrectly && isSessionValid) {
            edittext_FirstName.setText(customer.getFirstName());
            edittext_LastName.setText(customer.getLastName());
            textview_Email.setText(customer.getEmail());
        }
    }

    @Override
    public void attachEvents() {
        super.attachEvents();
        if (hasConnection && retrievedDataCorrectly && isSessionValid) {
            button_Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    updateCustomerInfo();
                }
            });
            // All five fields share this activity's onFocusChange, which shows the error message
            // stored in the focused field's tag.
            edittext_FirstName.setOnFocusChangeListener(this);
            edittext_LastName.setOnFocusChangeListener(this);
            edittext_OldPassword.setOnFocusChangeListener(this);
            edittext_ConfirmPassword.setOnFocusChangeListener(this);
            edittext_Password.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        // Cancelling stops an unfinished save from showing alerts, opening the login screen or
        // navigating after disposal, since a cancelled AsyncTask skips onPostExecute.
        if (updateDataPartialTask != null) {
            try {
                updateDataPartialTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (updateDataTask != null) {
            try {
                updateDataTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void updateCustomerInfo() {
        // A non-null result is the message of the first failing field; validateForm still marks
        // every other invalid field with its icon.
        final String validationResponse = validateForm();
        if (!StringUtils.isNullOrEmpty(validationResponse)) {
            ToastExtended.makeTextAndShow(validationResponse);
        } else {
            // Any non-blank password field selects the full update, which needs all three filled;
            // otherwise only the names are sent. For example, typing only a new password fails
            // validation on the old-password field, so nothing is sent.
            if (isFullCustomerInfo()) {
                // Only an unfinished task of the same kind is cancelled; a running task of the
                // other kind is left to finish.
                if (updateDataTask != null && updateDataTask.getStatus() != AsyncTask.Status.FINISHED) {
                    updateDataTask.cancel(true);
                }

                String firstName = StringUtils.getValueOrEmptyString(edittext_FirstName.getText());
                String lastName = StringUtils.getValueOrEmptyString(edittext_LastName.getText());
                String oldPass = StringUtils.getValueOrEmptyString(edittext_OldPassword.getText());
                String password = StringUtils.getValueOrEmptyString(edittext_Password.getText());

                // Parameters go in the order doInBackground reads them: first name, last name, old
                // password, new password. The confirmation is only compared locally and is never
                // sent.
                updateDataTask = new UpdateDataTask();
                updateDataTask.execute(firstName, lastName, oldPass, password);
            } else {
                if (updateDataPartialTask != null && updateDataPartialTask.getStatus() != AsyncTask.Status.FINISHED) {
                    updateDataPartialTask.cancel(true);
                }

                String firstName = StringUtils.getValueOrEmptyString(edittext_FirstName.getText());
                String lastName = StringUtils.getValueOrEmptyString(edittext_LastName.getText());

                updateDataPartialTask = new UpdateDataPartialTask();
                updateDataPartialTask.execute(firstName, lastName);
            }
        }
    }

    /**
     * True when at least one of the three password fields holds non-whitespace text; for example,
     * a single space in all three gives false, which leads to a partial update.
     */
    private boolean isFullCustomerInfo() {
        final String oldPass = StringUtils.getValueOrEmptyString(edittext_OldPassword.getText());
        final String password = StringUtils.getValueOrEmptyString(edittext_Password.getText());
        final String confirmedPassword = StringUtils.getValueOrEmptyString(edittext_ConfirmPassword.getText());
        return !StringUtils.isNullOrWhiteSpace(oldPass) || !StringUtils.isNullOrWhiteSpace(password) || !StringUtils.isNullOrWhiteSpace(confirmedPassword);
    }

    /**
     * Checks the fields in a fixed order and keeps only the first error message, while each field
     * gets its own icon and tag. For example, a blank first name together with a confirmation that
     * differs from the password marks both fields, and the first-name message is returned.
     */
    private String validateForm() {
        String response = null;

        String validateNameResponse = validateFirstName();
        boolean isValid = StringUtils.isNullOrWhiteSpace(validateNameResponse);
        if (!isValid) {
            showError(edittext_FirstName, validateNameResponse);
            if (response == null) {
                response = validateNameResponse;
            }
        } else {
            hideError(edittext_FirstName);
        }

        String validateSurnameResponse = validateLastName();
        isValid = StringUtils.isNullOrWhiteSpace(validateSurnameResponse);
        if (!isValid) {
            showError(edittext_LastName, validateSurnameResponse);
            if (response == null) {
                response = validateSurnameResponse;
            }
        } else {
            hideError(edittext_LastName);
        }

        // The password fields are validated only when one of them is filled, so a names-only save
        // never reports errors on them.
        if (isFullCustomerInfo()) {
            final String oldPass = StringUtils.getValueOrEmptyString(edittext_OldPassword.getText());
            final String password = StringUtils.getValueOrEmptyString(edittext_Password.getText());
            final String confirmedPassword = StringUtils.getValueOrEmptyString(edittext_ConfirmPassword.getText());

            isValid = !StringUtils.isNullOrWhiteSpace(oldPass);
            if (!isValid) {
                String error = getStringLegacy(R.string.error_oldPassword_empty);
                showError(edittext_OldPassword, error);
                if (response == null) {
                    response = error;
                }
            } else {
                hideError(edittext_OldPassword);
                edittext_OldPassword.setTag("");
            }

            isValid = !StringUtils.isNullOrWhiteSpace(password);
            if (!isValid) {
                String error = getStringLegacy(R.string.error_password_empty);
                showError(edittext_Password, error);
                if (response == null) {
                    response = error;
                }
            } else {
                hideError(edittext_Password);
                edittext_Password.setTag("");
            }

            isValid = !StringUtils.isNullOrWhiteSpace(confirmedPassword);
            if (!isValid) {
                String error = getStringLegacy(R.string.error_confirmPassword_empty);
                showError(edittext_ConfirmPassword, error);
                if (response == null) {
                    response = error;
                }
            } else {
                // Compared only when the confirmation is non-blank, and with exact String
                // equality, so a difference in case or trailing spaces counts as a mismatch.
                isValid = confirmedPassword.equals(password);
                if (!isValid) {
                    String error = getStringLegacy(R.string.error_confirmPassword_notEquals);
                    showError(edittext_ConfirmPassword, error);
                    if (response == null) {
                        response = error;
                    }
                } else {
                    hideError(edittext_ConfirmPassword);
                    edittext_ConfirmPassword.setTag("");
                }
            }
        }
        return response;
    }

    /**
     * The tag carries the message that onFocusChange later shows; hideError resets it to an empty
     * string, so focusing the field then shows nothing.
     */
    private void showError(final EditText editText, final String error) {
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.img_error_warning), null);
        editText.setTag(error);
    }

    private void hideError(final EditText editText) {
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        editText.setTag("");
    }

    // Validazione.
    private String validateFirstName() {
        // A name made only of whitespace counts as empty; a valid name returns null, which
        // validateForm treats as having no error.
        boolean isValid = !StringUtils.isNullOrWhiteSpace(edittext_FirstName.getText());
        if (!isValid) {
            return getString(R.string.error_firstname_empty);
        }
        return null;
    }

    private String validateLastName() {
        boolean isValid = !StringUtils.isNullOrWhiteSpace(edittext_LastName.getText());
        if (!isValid) {
            return getString(R.string.error_lastname_empty);
        }
        return null;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            // In this file tags are only ever set to Strings, which this cast relies on.
            String error = (String) v.getTag();
            if (!StringUtils.isNullOrWhiteSpace(error)) {
                ToastExtended.makeTextAndShow(error);
            }
        }
    }

    /**
     * The full update, which can also change the password; its flags and name fields carry the
     * background outcome to onPostExecute.
     */
    public class UpdateDataTask extends AsyncTask<String, Void, UpdateCustomerDataResponse> {

        private boolean taskRetrievedDataCorrectly = false;

        private boolean taskISessionValid = false;

        private boolean taskHasConnection = false;

        /**
         * Kept so that onPostExecute can copy the new names into the saved customer once the
         * server accepts them.
         */
        private String firstName, lastName;

        @Override
        protected UpdateCustomerDataResponse doInBackground(final String... params) {
            UpdateCustomerDataResponse response = null;

            final boolean isOnline = NetworkManager.isConnected();
            taskHasConnection = isOnline;
            if (isOnline) {
                firstName = params[0];
                lastName = params[1];

                taskISessionValid = CustomerManager.isSessionValid();
                if (taskISessionValid) {
                    final boolean hasErrorResponse = hasErrors(WSCustomer.checkToken());

                    if (!hasErrorResponse) {
                        taskISessionValid = CustomerManager.isSessionValid();
                        if (taskISessionValid) {
                            // Sends all four values; taskRetrievedDataCorrectly stays false unless
                            // this call returns without errors, so any earlier failure ends in the
                            // error alert.
                            response = WSCustomer.UpdateCustomerInfo(params[0], params[1], params[2], params[3]);
                            taskRetrievedDataCorrectly = !hasErrors(response);
                        }
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(final UpdateCustomerDataResponse response) {
            super.onPostExecute(response);

            if (response == null) {
                if (!taskHasConnection) {
                    showAlertNoConnection(false);
                    return;
                } else if (!taskISessionValid) {
                    final Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
                    startActivityForResult(intent, REQUESTCODE_LOGIN_RETAIN);
                    // The screen stays open under the login, so the REQUESTCODE_LOGIN_RETAIN result
                    // reaches it.
                    return;
                }
            }

            // Errori nella risposta
            final boolean responseHasErrors = hasErrors(response);
            // After a failed token check the response is null but both flags are true, so
            // execution reaches this point, and the still-false taskRetrievedDataCorrectly selects
            // the error alert.
            if (!taskRetrievedDataCorrectly || responseHasErrors) {
                showAlertError(false);
            } else {
                // A wrong old password only shows a toast and keeps the screen open with the form
                // as typed, so the user can try again.
                if (response.isWrongOldPassword()) {
                    ToastExtended.makeTextAndShow("L'attuale password inserita non è corretta");
                } else {
                    // Only the names are copied into the locally saved customer; the password is
                    // not stored here.
                    Customer customer = CustomerManager.getCustomer();
                    customer.setFirstName(firstName);
                    customer.setLastName(lastName);
                    CustomerManager.saveCustomer(customer);

                    ToastExtended.makeTextAndShow("Dati aggiornati");

                    NavUtils.navigateUpFromSameTask(activity);
                }
            }
        }
    }

    /**
     * The names-only update; unlike UpdateDataTask it has no success flag and decides from
     * hasErrors on the response alone.
     */
    public class UpdateDataPartialTask extends AsyncTask<String, Void, BaseWSResponse> {

        private boolean taskISessionValid = false;

        private boolean taskHasConnection = false;

        private String firstName, lastName;

        @Override
        protected BaseWSResponse doInBackground(final String... params) {
            BaseWSResponse response = null;

            final boolean isOnline = NetworkManager.isConnected();
            taskHasConnection = isOnline;
            if (isOnline) {
                firstName = params[0];
                lastName = params[1];

                taskISessionValid = CustomerManager.isSessionValid();
                if (taskISessionValid) {
                    final boolean hasErrorResponse = hasErrors(WSCustomer.checkToken());

                    if (!hasErrorResponse) {
                        taskISessionValid = CustomerManager.isSessionValid();
                        if (taskISessionValid) {
                            response = WSCustomer.UpdateCustomerInfoPartial(params[0], params[1]);
                        }
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(final BaseWSResponse response) {
            super.onPostExecute(response);

            if (response == null) {
                if (!taskHasConnection) {
                    showAlertNoConnection(false);
                    return;
                } else if (!taskISessionValid) {
                    final Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
                    startActivityForResult(intent, REQUESTCODE_LOGIN_RETAIN);
                    return;
                }
            }

            // Errori nella risposta
            final boolean responseHasErrors = hasErrors(response);
            if (responseHasErrors) {
                showAlertError(false);
            } else {
                // On success this path stays on the screen, whereas the full update navigates up
                // to the parent.
                Customer customer = CustomerManager.getCustomer();
                customer.setFirstName(firstName);
                customer.setLastName(lastName);
                CustomerManager.saveCustomer(customer);

                ToastExtended.makeTextAndShow("Dati aggiornati");
            }
        }
    }
}
