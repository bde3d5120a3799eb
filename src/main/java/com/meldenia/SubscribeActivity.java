/*
 * Collects a new account's names, email, password, their confirmations and two privacy checkboxes,
 * validates them locally, and registers the account through WSCustomer.Register on a background
 * SimpleTask. The subscribe button reads the form into a Customer with readCustomer and runs
 * isValidForm. If the form is valid, it shows a loading dialog and executes the task; onTaskEnded
 * then dismisses the dialog and interprets the CustomerResponse. On success the activity returns
 * RESULT_OK with a logged-in flag and the customer under LoginActivity's result keys, then
 * finishes. The same per-field validators also run from onFocusChange, which re-reads the whole
 * form whenever one of the six text fields changes focus.
 */
package com.meldenia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.network.NetworkManager;
import com.welrevo.style.text.SpanFactory;
import com.welrevo.tasks.SimpleTask;
import com.welrevo.utils.AlertDialogManager;
import com.welrevo.utils.RegexManager;
import com.welrevo.utils.StringUtils;
import com.welrevo.utils.ToastExtended;
import com.welrevo.widgets.AdvancedButton;
import com.welrevo.widgets.AdvancedEditText;
import com.welrevo.widgets.AdvancedTextView;
import com.garbenor.AsyncTaskWSEventArgs;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.style.text.MeldeniaClickableSpan;
import com.wellabex.commonentities.Customer;
import com.wellabex.response.CustomerResponse;
import com.wellabex.webservice.WSCustomer;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.CheckBox;

/**
 * 
 * Activity che serve per creare un nuovo account personale
 * 
 */

public class SubscribeActivity extends MeldeniaFragmentActivity implements
        View.OnFocusChangeListener {
    
    /**
     * Bound in initializeLayout; attachEvents makes this activity the focus listener of each one,
     * and onFocusChange depends on that to recognise their ids.
     */
    private AdvancedEditText editText_FirstName;
    private AdvancedEditText editText_LastName;
    private AdvancedEditText editText_Email;
    private AdvancedEditText editText_ConfirmEmail;
    private AdvancedEditText editText_Password;
    private AdvancedEditText editText_ConfirmPassword;
    
    /**
     * isValidForm requires only the first box; the second is sent to the server as flagPrivacyB.
     */
    private CheckBox checkbox_PrivacyA;
    private CheckBox checkbox_PrivacyB;
    
    /**
     * Text views whose clickable spans open PrivacyActivity.
     */
    private AdvancedTextView textview_PolicyA;
    private AdvancedTextView textview_PolicyB;
    
    private AdvancedButton button_Subscribe;
    
    /**
     * Created on each valid submit in the button handler and dismissed in onTaskEnded; dismissing
     * it also cancels a registration task that is still running.
     */
    private Dialog loadingDialog;
    
    // ********************************************
    // *	BASIC METHODS
    // ********************************************
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_subscribe,
                "SubscribeActivity");
    }
    
    // ********************************************
    // *	RETRIEVE / INITIALISE DATA
    // ********************************************
    
    @Override
    public void initializeLayout() {
        super.initializeLayout();
        // Every view field later used by initializeValues, attachEvents and onFocusChange is
        // assigned here.
        showHomeButton();
        
        editText_FirstName = findViewByIdCasted(R.id.activity_subscribe_edittext_firstname);
        editText_LastName = findViewByIdCasted(R.id.activity_subscribe_edittext_lastname);
        editText_Email = findViewByIdCasted(R.id.activity_subscribe_edittext_email);
        editText_ConfirmEmail = findViewByIdCasted(R.id.activity_subscribe_edittext_confirmEmail);
        editText_Password = findViewByIdCasted(R.id.activity_subscribe_edittext_password);
        editText_ConfirmPassword = findViewByIdCasted(R.id.activity_subscribe_edittext_confirmPassword);
        
        checkbox_PrivacyA = findViewByIdCasted(R.id.activity_subscribe_checkBox_privacyPolicyA);
        checkbox_PrivacyB = findViewByIdCasted(R.id.activity_subscribe_checkBox_privacyPolicyB);
        
        textview_PolicyA = findViewByIdCasted(R.id.activity_subscribe_textview_privacyPolicyA);
        textview_PolicyB = findViewByIdCasted(R.id.activity_subscribe_textview_privacyPolicyB);
        
        button_Subscribe = findViewByIdCasted(R.id.activity_subscribe_button_subscribe);
    }
    
    @Override
    public void initializeValues() {
        super.initializeValues();
        
        // Privacy
        final String policyA = getString(R.string.activity_subscribe_textview_privacyPolicyA);
        final String policyB = getString(R.string.activity_subscribe_textview_privacyPolicyB);
        
        // LinkMovementMethod lets the clickable spans set below receive taps.
        textview_PolicyA.setMovementMethod(LinkMovementMethod.getInstance());
        textview_PolicyB.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Both spans open the same PrivacyActivity; SpanFactory.addClickableParts combines each
        // span with its policy string into the spannable text.
        MeldeniaClickableSpan policyASpan = new MeldeniaClickableSpan() {
            
            @Override
            public void onClick(View widget) {
                startActivity(PrivacyActivity.class);
            }
        };
        textview_PolicyA.setText(SpanFactory.addClickableParts(policyASpan,
                policyA), TextView.BufferType.SPANNABLE);
        
        MeldeniaClickableSpan policyBSpan = new MeldeniaClickableSpan() {
            
            @Override
            public void onClick(View widget) {
                startActivity(PrivacyActivity.class);
            }
        };
        textview_PolicyB.setText(SpanFactory.addClickableParts(policyBSpan,
                policyB), TextView.BufferType.SPANNABLE);
        
        textview_PolicyB.setClickable(true);
    }
    
    // ********************************************
    // *	ATTACH / REMOVE EVENTS
    // ********************************************
    
    @Override
    public void attachEvents() {
        super.attachEvents();
        
        button_Subscribe.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // GET FORM DATA
                final Customer customer = readCustomer();
                
                // VALIDATE FORM DATA
                String errorMessage = isValidForm(customer);
                // A blank message means the form is valid, which matches isValidForm returning
                // null.
                if (StringUtils.isNullOrWhiteSpace(errorMessage)) {
                    // The task is built before the connectivity check but executed only after that
                    // check passes; customer is final so the background method can read it.
                    final SimpleTask task = new SimpleTask(
                            new SimpleTask.SimpleTaskAsyncMethod() {
                                
                                @Override
                                public synchronized AsyncTaskEventArgs doInBackground() {
                                    // Runs off the UI thread. The response is always wrapped with
                                    // OK, so server errors are left to hasErrors in onTaskEnded.
                                    // Only flagPrivacyB is sent, while flagPrivacyA is checked
                                    // only locally.
                                    CustomerResponse customerResponse = WSCustomer
                                            .Register(customer.getFirstName(),
                                                    customer.getLastName(),
                                                    customer.getEmail(),
                                                    customer.getPassword(),
                                                    customer.isFlagPrivacyB());
                                    return new AsyncTaskWSEventArgs(
                                            AsyncTaskEventArgs.AsyncResult.OK, customerResponse);
                                }
                            }, activity);
                    
                    // CHECK CONNECTIVITY
                    if (!NetworkManager.isConnected()) {
                        // Returns before the dialog is shown or the task executed, so there is
                        // nothing to dismiss.
                        showAlertNoConnection(false);
                        return;
                    }
                    
                    // Any dismissal of the loading dialog cancels the task, but only while it is
                    // still running and not already cancelled.
                    loadingDialog = AlertDialogManager.createLoadingAlert(
                            activity, "Login", new DialogInterface.OnDismissListener() {
                                
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (task != null
                                            && task.getStatus() == AsyncTask.Status.RUNNING
                                            && !task.isCancelled()) {
                                        task.cancel(true);
                                    }
                                }
                            });
                    
                    loadingDialog.show();
                    
                    // Executed after loadingDialog is assigned and shown, so onTaskEnded finds it
                    // set.
                    task.execute();
                } else
                    ToastExtended.makeTextAndShow(errorMessage);
            }
        });
        
        // These six must be the only views using this listener, because onFocusChange throws for
        // any other id.
        editText_FirstName.setOnFocusChangeListener(this);
        editText_LastName.setOnFocusChangeListener(this);
        editText_Email.setOnFocusChangeListener(this);
        editText_ConfirmEmail.setOnFocusChangeListener(this);
        editText_Password.setOnFocusChangeListener(this);
        editText_ConfirmPassword.setOnFocusChangeListener(this);
    }
    
    // ********************************************
    // *	EVENTS
    // ********************************************
    
    @Override
    public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
        super.onTaskEnded(sender, e);
        if (sender instanceof SimpleTask) {
            // Dismissed before any branch, so every outcome below leaves the screen usable.
            loadingDialog.dismiss();
            // The cast holds for the SimpleTask built in attachEvents, which returns
            // AsyncTaskWSEventArgs; any other args type would throw ClassCastException.
            AsyncTaskWSEventArgs eventArgs = (AsyncTaskWSEventArgs) e;
            if (eventArgs.getResult() == AsyncTaskEventArgs.AsyncResult.ERROR) {
                showAlertError(false);
                return;
            }
            // Catches errors reported inside the response, even though the task itself returned
            // OK.
            if (hasErrors(eventArgs.getResponse())) {
                showAlertError(false);
                return;
            }
            
            CustomerResponse response = (CustomerResponse) eventArgs
                    .getResponse();
            // Success needs both the logged flag and a non-null customer; if either is missing,
            // control falls to the already-registered check.
            if (response.isLogged() && (response.getCustomer() != null)) {
                Customer customer = response.getCustomer();
                
                ToastExtended.makeTextAndShow(getString(R.string.activity_subscribe_userSubscribeSucced)
                        + " "
                        + customer.getFirstName()
                        + " "
                        + customer.getLastName());
                
                // MOSTRO L'UTENTE A CHIAMANTE
                Intent resultIntent = new Intent();
                // The result uses LoginActivity's extra keys: RESULT_ISLOGGED set to true, and
                // RESULT_USER holding the customer returned by the server.
                resultIntent.putExtra(LoginActivity.RESULT_ISLOGGED, true);
                resultIntent.putExtra(LoginActivity.RESULT_USER, customer);
                setResult(RESULT_OK, resultIntent);
                
                // Finishing delivers the RESULT_OK intent to the activity that started this one
                // for a result.
                activity.finish();
            } else if (response.isAlreadyRegistered()) {
                // GIA' ESISTE UN UTENTE CON LA STESSA EMAIL
                ToastExtended
                        .makeTextAndShow("Esiste già un utente con questa email.");
            } else
                showAlertError(false);
            
        }
    }
    
    // ********************************************
    // *	OTHER METHODS
    // ********************************************
    
    /**
     * Permette di controllare la validità del form
     * 
     * @return null se valido altrimenti l'errore da mostrare verrà restituito
     */
    public String isValidForm(Customer customer) {
        // Validators run in form order and the first non-blank message wins; for example, an empty
        // first name plus a bad email returns only the first-name error. The privacy A check comes
        // last, so it is reported only once every field passes.
        String errorMessage = validateFirstName(customer);
        if (!StringUtils.isNullOrWhiteSpace(errorMessage))
            return errorMessage;
        
        errorMessage = validateLastName(customer);
        if (!StringUtils.isNullOrWhiteSpace(errorMessage))
            return errorMessage;
        
        errorMessage = validateEmail(customer);
        if (!StringUtils.isNullOrWhiteSpace(errorMessage))
            return errorMessage;
        
        errorMessage = validateConfirmEmail(customer);
        if (!StringUtils.isNullOrWhiteSpace(errorMessage))
            return errorMessage;
        
        errorMessage = validatePassword(customer);
        if (!StringUtils.isNullOrWhiteSpace(errorMessage))
            return errorMessage;
        
        errorMessage = validateConfirmPassword(customer);
        if (!StringUtils.isNullOrWhiteSpace(errorMessage))
            return errorMessage;
        
        if (!customer.isFlagPrivacyA())
            return getString(R.string.error_privacyANotAccepted);
        
        return null;
    }
    
    /**
     * Permette di leggere i dati provenienti dal form
     */
    public Customer readCustomer() {
        // GET FORM DATA
        Customer customer = new Customer();
        // Each field value is passed through getValueOrEmptyString and then trimmed, so
        // surrounding spaces are dropped even in passwords: ' abc ' is stored as 'abc'.
        customer.setFirstName(StringUtils.getValueOrEmptyString(
                editText_FirstName.getText()).trim());
        customer.setLastName(StringUtils.getValueOrEmptyString(
                editText_LastName.getText()).trim());
        customer.setEmail(StringUtils.getValueOrEmptyString(
                editText_Email.getText()).trim());
        customer.setConfirmEmail(StringUtils.getValueOrEmptyString(
                editText_ConfirmEmail.getText()).trim());
        customer.setPassword(StringUtils.getValueOrEmptyString(
                editText_Password.getText()).trim());
        customer.setConfirmPassword(StringUtils.getValueOrEmptyString(
                editText_ConfirmPassword.getText()).trim());
        customer.setFlagPrivacyA(checkbox_PrivacyA.isChecked());
        customer.setFlagPrivacyB(checkbox_PrivacyB.isChecked());
        return customer;
    }
    
    /**
     * Permette di verificare la validità del nome
     * 
     * @return null se valido altrimenti l'errore da mostrare verrà restituito
     */
    private String validateFirstName(Customer customer) {
        // A name made only of spaces has already become empty through the trim in readCustomer,
        // and it fails here.
        if (StringUtils.isNullOrWhiteSpace(customer.getFirstName()))
            return getString(R.string.error_firstname_empty);
        
        return null;
    }
    
    /**
     * Permette di verificare la validità del cognome
     * 
     * @return null se valido altrimenti l'errore da mostrare verrà restituito
     */
    private String validateLastName(Customer customer) {
        if (StringUtils.isNullOrWhiteSpace(customer.getLastName()))
            return getString(R.string.error_lastname_empty);
        
        return null;
    }
    
    /**
     * Permette di verificare la validità dell'email
     * 
     * @return null se valido altrimenti l'errore da mostrare verrà restituito
     */
    private String validateEmail(Customer customer) {
        if (StringUtils.isNullOrWhiteSpace(customer.getEmail()))
            return getString(R.string.error_email_empty);
        
        // The format check runs only after the emptiness check, so an empty field gets the
        // empty-email message instead.
        if (!RegexManager.isValidEmail(customer.getEmail()))
            return getString(R.string.error_email_notValid);
        
        return null;
    }
    
    /**
     * Permette di verificare la validità della conferma dell'email
     * 
     * @return null se valido altrimenti l'errore da mostrare verrà restituito
     */
    private String validateConfirmEmail(Customer customer) {
        if (StringUtils.isNullOrWhiteSpace(customer.getConfirmEmail()))
            return getString(R.string.error_confirmEmail_empty);
        
        if (!customer.getEmail().equals(customer.getConfirmEmail()))
            return getString(R.string.error_confirmEmail_notEquals);
        
        return null;
    }
    
    /**
     * Permette di verificare la validità del password
     * 
     * @return null se valido altrimenti l'errore da mostrare verrà restituito
     */
    private String validatePassword(Customer customer) {
        if (StringUtils.isNullOrWhiteSpace(customer.getPassword()))
            return getString(R.string.error_password_empty);
        
        return null;
    }
    
    /**
     * Permette di verificare la validità della conferma del password
     * 
     * @return null se valido altrimenti l'errore da mostrare verrà restituito
     */
    private String validateConfirmPassword(Customer customer) {
        if (StringUtils.isNullOrWhiteSpace(customer.getConfirmPassword()))
            return getString(R.string.error_confirmPassword_empty);
        
        // getPassword is non-null here whenever the Customer comes from readCustomer, since trim()
        // produced its value; the match must be exact.
        if (!customer.getPassword().equals(customer.getConfirmPassword()))
            return getString(R.string.error_confirmPassword_notEquals);
        
        return null;
    }
    
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The whole form is re-read so the confirm validators compare against the current value of
        // their partner field.
        Customer customer = readCustomer();
        String errorMessage = null;
        TextView textView = null;
        
        // Each id selects the one validator for that field and the text view whose icon is checked
        // below.
        switch (view.getId()) {
            case R.id.activity_subscribe_edittext_confirmEmail:
                errorMessage = validateConfirmEmail(customer);
                textView = editText_ConfirmEmail;
                break;
            
            case R.id.activity_subscribe_edittext_confirmPassword:
                errorMessage = validateConfirmPassword(customer);
                textView = editText_ConfirmPassword;
                break;
            
            case R.id.activity_subscribe_edittext_password:
                errorMessage = validatePassword(customer);
                textView = editText_Password;
                break;
            
            case R.id.activity_subscribe_edittext_email:
                errorMessage = validateEmail(customer);
                textView = editText_Email;
                break;
            case R.id.activity_subscribe_edittext_lastname:
                errorMessage = validateLastName(customer);
                textView = editText_LastName;
                break;
            case R.id.activity_subscribe_edittext_firstname:
                errorMessage = validateFirstName(customer);
                textView = editText_FirstName;
                break;
            default:
                // Any view other than the six registered fields throws here.
                throw new RuntimeException("Id not recognized");
        }
        
        // A message is shown only when the field gains focus and has a right-hand compound
        // drawable (index 2 of left, top, right, bottom); when focus is lost, the result is
        // discarded.
        if (!StringUtils.isNullOrWhiteSpace(errorMessage)) {
            if (hasFocus && textView.getCompoundDrawables()[2] != null)
                ToastExtended.makeTextAndShow(errorMessage);
        }
    }
}
