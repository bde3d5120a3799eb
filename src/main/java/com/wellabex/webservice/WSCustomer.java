/*
 * Client-side wrapper for a customer web service. Each static method builds a positional argument
 * array, calls the inherited sendRequest with a method-name constant, and maps the JSON reply into
 * a response object. Each method creates its own response. Hashing failures, WebServiceException
 * and JSON parse failures go through initErrorResponse, and otherwise readBaseTags fills the
 * common fields. Calls other than Register, Login and restorePassword pass
 * CustomerManager.getToken() first, so they depend on a token stored earlier. Passwords are sent
 * as generateSHA256 output, never in the form received.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.welrevo.security.CryptAlghoritms;
import com.welrevo.utils.StringUtils;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Customer;
import com.wellabex.response.CustomerResponse;
import com.wellabex.response.NewsletterResponse;
import com.wellabex.response.UpdateCustomerDataResponse;
import com.wellabex.utils.CustomerManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class holds no instance state, and calls share nothing except the
 * token read through CustomerManager.
 */
public class WSCustomer extends BaseWebService {

    private static final String tag = "WSCustomer";

    /**
     * Remote method names passed as the first argument to sendRequest. They are sent exactly as
     * written, including the upper-case GET prefixes.
     */
    private static final String WebMethod_Register = "Register";
    private static final String WebMethod_Login = "Login";
    private static final String WebMethod_GetCustomerAddress = "GETCustomerAddress";
    private static final String WebMethod_GetCustomerAddressShipping = "GETCustomerAddressShipping";
    private static final String WebMethod_UpdateCustomerAddress = "UpdateCustomerAddress";
    private static final String WebMethod_UpdateCustomerShippingAddress = "UpdateCustomerShippingAddress";
    private static final String WebMethod_UpdateCustomerInfoPartial = "UpdateCustomerInfoPartial";
    private static final String WebMethod_UpdateCustomerInfo = "UpdateCustomerInfo";
    private static final String WebMethod_RestorePassword = "RestorePassword";
    private static final String WebMethod_CheckToken = "CheckToken";
    private static final String WebMethod_GETCustomerInfo = "GETCustomerInfo";
    private static final String WebMethod_CheckNewsLetter = "CheckNewsLetter";
    private static final String WebMethod_UpdateNewsLetter = "UpdateNewsLetter";
    private static final String WebMethod_CheckValidCustomerAddress = "CheckValidCustomerAddress";

    /**
     * JSON keys read from service replies. TAG_OUTPUT_VALUE, the nested object that holds customer
     * data, comes from BaseTags.
     */
    private final static class Tags extends BaseTags {
        private static String TAG_ISALREADYREGISTERED = "IsAlreadyRegistered";
        private static String TAG_ISLOGGED = "IsLogged";
        private static String TAG_CUSTOMERID = "CustomerId";
        private static String TAG_EMAIL = "Email";
        private static String TAG_FIRSTNAME = "FirstName";
        private static String TAG_LASTNAME = "LastName";
        private static String TAG_ADDRESS = "Address";
        private static String TAG_ADDRESSNUMBER = "AddressNumber";
        private static String TAG_CITYID = "CityId";
        private static String TAG_DISTRICTID = "DistrictId";
        private static String TAG_PHONE = "Phone";
        private static String TAG_ZIPCODE = "ZipCode";
        private static String TAG_NEWSLETTER = "IsNewsLetterEnabled";
        private static String TAG_WRONG_OLD_PASSWORD = "WrongOldPassword";
        private static String TAG_IS_VALID = "IsValid";
    }

    /**
     * Registers a customer and, if the service also logs them in, returns their profile. Arguments
     * go out by position: first name, last name, email, hashed password, privacy flag. That order
     * must match what the service expects.
     */
    public static CustomerResponse Register(String firstname, String lastname, String email,
                                            String password, boolean flagPrivacyB) {
        CustomerResponse response = new CustomerResponse();

        final String passwordCrypted;
        // Hashing comes first. If generateSHA256 throws, no request is sent, and the error
        // response carries the cause tagged with the Register method name.
        try {
            passwordCrypted = CryptAlghoritms.generateSHA256(password);
        } catch (Exception ex) {

            initErrorResponse(response);
            WebServiceException webServiceException = new WebServiceException(ex, WebMethod_Register);
            response.setException(webServiceException);

            return response;
        }

        JSONObject j = null;

        try {
            // Any WebServiceException from sendRequest is stored on the response as it is, not
            // wrapped again.
            j = sendRequest(WebMethod_Register, new Object[]{firstname, lastname, email, passwordCrypted, flagPrivacyB});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        // A null reply is handled like an error result but with no exception attached, so callers
        // see an error without a cause.
        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        /*
            Checks if the user is already registered and if it is logged
         */
        try {
            readBaseTags(j, response, true);

            // getBoolean makes IsAlreadyRegistered mandatory. A missing or non-boolean value
            // throws JSONException, and the catch below turns the whole reply into an error.
            response.setAlreadyRegistered(j.getBoolean(Tags.TAG_ISALREADYREGISTERED));

            // optBoolean yields false when IsLogged is absent, so a reply without it attaches no
            // Customer.
            response.setLogged(j.optBoolean(Tags.TAG_ISLOGGED));

            if (response.isLogged()) {
                // Reassigning j moves parsing into the nested output object. If that object is
                // missing, getJSONObject throws and the reply becomes an error.
                j = j.getJSONObject(BaseTags.TAG_OUTPUT_VALUE);

                Customer customer = new Customer();

                // Missing profile strings default to empty, so a partly filled reply still yields
                // a Customer whose text fields are not null.
                customer.setGuid(j.optString(Tags.TAG_CUSTOMERID, ""));
                customer.setEmail(j.optString(Tags.TAG_EMAIL, ""));
                customer.setFirstName(j.optString(Tags.TAG_FIRSTNAME, ""));
                customer.setLastName(j.optString(Tags.TAG_LASTNAME, ""));
                customer.setNewsLetterEnabled(j.optBoolean(Tags.TAG_NEWSLETTER));

                response.setCustomer(customer);
            }
        } catch (JSONException e) {
            // Values set before the failing read, such as the already-registered flag, may still
            // be on the response when initErrorResponse runs.
            e.printStackTrace();

            initErrorResponse(response);

            WebServiceException webServiceException = new WebServiceException(e, WebMethod_Register);
            response.setException(webServiceException);
        }

        return response;
    }


    /**
     * Logs a customer in with a name and password. The flow mirrors Register without the
     * already-registered check, and a profile is built only when IsLogged is true.
     */
    public static CustomerResponse Login(String customername, String password) {
        CustomerResponse response = new CustomerResponse();

        final String passwordCrypted;

        try {
            // A hashing failure stops the call before anything is sent, and the cause is tagged
            // with the Login method name.
            passwordCrypted = CryptAlghoritms.generateSHA256(password);
        } catch (Exception ex) {

            initErrorResponse(response);
            WebServiceException webServiceException = new WebServiceException(ex, WebMethod_Login);
            response.setException(webServiceException);

            return response;
        }

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_Login, new Object[]{customername, passwordCrypted});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        /*
            Checks if the user is logged
         */
        try {
            readBaseTags(j, response, true);

            // An absent IsLogged reads as false, so no Customer is attached. Whether that also
            // counts as an error is left to readBaseTags.
            response.setLogged(j.optBoolean(Tags.TAG_ISLOGGED));

            if (response.isLogged()) {
                j = j.getJSONObject(BaseTags.TAG_OUTPUT_VALUE);

                Customer customer = new Customer();

                customer.setGuid(j.optString(Tags.TAG_CUSTOMERID, ""));
                customer.setEmail(j.optString(Tags.TAG_EMAIL, ""));
                customer.setFirstName(j.optString(Tags.TAG_FIRSTNAME, ""));
                customer.setLastName(j.optString(Tags.TAG_LASTNAME, ""));
                customer.setNewsLetterEnabled(j.optBoolean(Tags.TAG_NEWSLETTER));

                response.setCustomer(customer);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            initErrorResponse(response);

            WebServiceException webServiceException = new WebServiceException(e, WebMethod_Login);
            response.setException(webServiceException);
        }

        return response;
    }

    /**
     * Fetches the address and phone of the customer identified by the stored token. The nested
     * output object is required, but each field inside it is optional.
     */
    public static CustomerResponse GetCustomerAddress() {
        CustomerResponse response = new CustomerResponse();

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_GetCustomerAddress, new Object[]{CustomerManager.getToken()});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        try {
            readBaseTags(j, response, true);

            j = j.getJSONObject(BaseTags.TAG_OUTPUT_VALUE);

            Customer customer = new Customer();
            // isNull is true for both a missing key and a JSON null. Only real values are copied,
            // and the rest keep whatever a new Customer starts with.
            if (!j.isNull(Tags.TAG_ADDRESS)) customer.setAddress(j.optString(Tags.TAG_ADDRESS));
            if (!j.isNull(Tags.TAG_ADDRESSNUMBER)) customer.setAddressNumber(j.optString(Tags.TAG_ADDRESSNUMBER));
            if (!j.isNull(Tags.TAG_CITYID)) customer.setCityId(j.optString(Tags.TAG_CITYID));
            if (!j.isNull(Tags.TAG_DISTRICTID)) customer.setDistrictId(j.optString(Tags.TAG_DISTRICTID));
            if (!j.isNull(Tags.TAG_PHONE)) customer.setPhone(j.optString(Tags.TAG_PHONE));

            response.setCustomer(customer);

        } catch (JSONException e) {
            e.printStackTrace();

            initErrorResponse(response);

            WebServiceException webServiceException = new WebServiceException(e, WebMethod_GetCustomerAddress);
            response.setException(webServiceException);
        }

        return response;
    }

    /**
     * Same pattern as GetCustomerAddress, but for the shipping address. It also reads first and
     * last name and the zip code, and it reads no phone.
     */
    public static CustomerResponse GetCustomerAddressShipping() {
        CustomerResponse response = new CustomerResponse();

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_GetCustomerAddressShipping, new Object[]{CustomerManager.getToken()});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        try {
            readBaseTags(j, response, true);

            j = j.getJSONObject(BaseTags.TAG_OUTPUT_VALUE);

            Customer customer = new Customer();

            if (!j.isNull(Tags.TAG_FIRSTNAME)) customer.setFirstName(j.optString(Tags.TAG_FIRSTNAME));
            if (!j.isNull(Tags.TAG_LASTNAME)) customer.setLastName(j.optString(Tags.TAG_LASTNAME));
            if (!j.isNull(Tags.TAG_ADDRESS)) customer.setAddress(j.optString(Tags.TAG_ADDRESS));
            if (!j.isNull(Tags.TAG_ADDRESSNUMBER)) customer.setAddressNumber(j.optString(Tags.TAG_ADDRESSNUMBER));
            if (!j.isNull(Tags.TAG_CITYID)) customer.setCityId(j.optString(Tags.TAG_CITYID));
            if (!j.isNull(Tags.TAG_DISTRICTID)) customer.setDistrictId(j.optString(Tags.TAG_DISTRICTID));
            // The reply's ZipCode goes into the shipping-specific zip field.
            if (!j.isNull(Tags.TAG_ZIPCODE)) customer.setZipCodeShipping(j.optString(Tags.TAG_ZIPCODE));

            response.setCustomer(customer);

        } catch (JSONException e) {
            e.printStackTrace();

            initErrorResponse(response);

            WebServiceException webServiceException = new WebServiceException(e, WebMethod_GetCustomerAddressShipping);
            response.setException(webServiceException);
        }

        return response;
    }

    /**
     * Sends the token followed by seven address fields in a fixed order. The reply is checked only
     * through readBaseTags, and no payload is read back.
     */
    public static BaseWSResponse UpdateCustomerAddress(String firstName, String lastName, String phone, String districtId, String cityId, String address, String addressNumber) {
        BaseWSResponse response = new BaseWSResponse();

        JSONObject j = null;

        try {
            // Each field goes through getValueOrEmptyString before being packed. Position in the
            // array is all the service sees, so reordering parameters changes meaning.
            j = sendRequest(WebMethod_UpdateCustomerAddress, new Object[]{
                    CustomerManager.getToken(),
                    StringUtils.getValueOrEmptyString(firstName),
                    StringUtils.getValueOrEmptyString(lastName),
                    StringUtils.getValueOrEmptyString(phone),
                    StringUtils.getValueOrEmptyString(districtId),
                    StringUtils.getValueOrEmptyString(cityId),
                    StringUtils.getValueOrEmptyString(address),
                    StringUtils.getValueOrEmptyString(addressNumber)});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        readBaseTags(j, response, true);

        return response;
    }

    /**
     * Shipping counterpart of UpdateCustomerAddress: receiver, district, city, zip, street and
     * number. Here zip sits between city and address, so the order differs from the other update
     * call.
     */
    public static BaseWSResponse UpdateCustomerShippingAddress(String receiver, String districtId, String cityId, String zipCode, String address, String addressNumber) {
        BaseWSResponse response = new BaseWSResponse();

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_UpdateCustomerShippingAddress, new Object[]{
                    CustomerManager.getToken(),
                    StringUtils.getValueOrEmptyString(receiver),
                    StringUtils.getValueOrEmptyString(districtId),
                    StringUtils.getValueOrEmptyString(cityId),
                    StringUtils.getValueOrEmptyString(zipCode),
                    StringUtils.getValueOrEmptyString(address),
                    StringUtils.getValueOrEmptyString(addressNumber)});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        readBaseTags(j, response, true);

        return response;
    }

    /**
     * Updates only first and last name for the token's customer, with no password involved. The
     * outcome comes solely from readBaseTags.
     */
    public static BaseWSResponse UpdateCustomerInfoPartial(String firstName, String lastName) {
        BaseWSResponse response = new BaseWSResponse();

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_UpdateCustomerInfoPartial, new Object[]{
                    CustomerManager.getToken(),
                    StringUtils.getValueOrEmptyString(firstName),
                    StringUtils.getValueOrEmptyString(lastName)});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        readBaseTags(j, response, true);


        return response;
    }

    /**
     * Changes name and password together. Old and new passwords are both hashed and sent with the
     * token. The reply's WrongOldPassword flag decides whether CustomerManager.saveToken is
     * called.
     */
    public static UpdateCustomerDataResponse UpdateCustomerInfo(String firstName, String lastName, String oldPassword, String password) {
        UpdateCustomerDataResponse response = new UpdateCustomerDataResponse();

        final String oldPasswordCrypted;
        final String passwordCrypted;

        try {
            // Both hashes must succeed before the request is built. If either throws, nothing is
            // sent.
            oldPasswordCrypted = CryptAlghoritms.generateSHA256(oldPassword);
            passwordCrypted = CryptAlghoritms.generateSHA256(password);
        } catch (Exception ex) {

            initErrorResponse(response);
            WebServiceException webServiceException = new WebServiceException(ex, WebMethod_UpdateCustomerInfo);
            response.setException(webServiceException);

            return response;
        }

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_UpdateCustomerInfo, new Object[]{
                    CustomerManager.getToken(),
                    StringUtils.getValueOrEmptyString(firstName),
                    StringUtils.getValueOrEmptyString(lastName),
                    StringUtils.getValueOrEmptyString(oldPasswordCrypted),
                    StringUtils.getValueOrEmptyString(passwordCrypted)});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        // This uses the two-argument readBaseTags form, as restorePassword does, unlike the other
        // methods here.
        readBaseTags(j, response);

        // A missing flag reads as false, which counts as the old password being accepted.
        response.setWrongOldPassword(j.optBoolean(Tags.TAG_WRONG_OLD_PASSWORD));

        if(!response.isWrongOldPassword()) {
            // saveToken receives the whole response after readBaseTags has filled it. A wrong old
            // password means this call never touches the stored token state.
            CustomerManager.saveToken(response);
        }

        return response;
    }

    /**
     * Reads the newsletter flag for the token's customer from the top level of the reply, not from
     * the output object.
     */
    public static NewsletterResponse CheckNewsLetter() {
        NewsletterResponse response = new NewsletterResponse();

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_CheckNewsLetter, new Object[]{CustomerManager.getToken()});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        // readBaseTags runs outside any try block here, so only the flag read below is guarded.
        readBaseTags(j, response, true);

        try {
            // optBoolean gives false when the key is absent, so a reply without it reports the
            // newsletter as disabled.
            response.setNewsLetterEnabled(j.optBoolean(Tags.TAG_NEWSLETTER));

        } catch (Exception ex) {
            initErrorResponse(response);
            response.setException(new WebServiceException(ex, WebMethod_CheckNewsLetter));
        }


        return response;
    }

    /**
     * Sends the token and the requested newsletter state. Only readBaseTags inspects the reply.
     */
    public static NewsletterResponse UpdateNewsLetter(boolean newsletterEnabled) {
        NewsletterResponse response = new NewsletterResponse();

        // The requested value is set before sending, and nothing from the reply overwrites it. The
        // flag therefore echoes the request rather than a state confirmed by the server.
        response.setNewsLetterEnabled(newsletterEnabled);

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_UpdateNewsLetter, new Object[]{CustomerManager.getToken(), newsletterEnabled});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        readBaseTags(j, response, true);

        return response;
    }

    /**
     * Asks the service to restore the password for an email address. Like Register and Login, it
     * is sent without the stored token.
     */
    public static BaseWSResponse restorePassword(String userEmail) {
        BaseWSResponse response = new BaseWSResponse();

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_RestorePassword, new Object[]{userEmail});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        readBaseTags(j, response);

        return response;
    }

    /**
     * Validates the stored token. A CustomerResponse is built but returned typed as
     * BaseWSResponse, so callers see only the base fields unless they cast.
     */
    public static BaseWSResponse checkToken() {
        CustomerResponse response = new CustomerResponse();

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_CheckToken, new Object[]{CustomerManager.getToken()});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        readBaseTags(j, response, true);

        return response;
    }

    /**
     * Loads the profile of the token's customer. Unlike Register and Login there is no IsLogged
     * gate, so the output object must be present or the response becomes an error.
     */
    public static CustomerResponse GETCustomerInfo() {
        CustomerResponse response = new CustomerResponse();

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_GETCustomerInfo, new Object[]{CustomerManager.getToken()});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        try {
            readBaseTags(j, response, true);

            j = j.getJSONObject(BaseTags.TAG_OUTPUT_VALUE);

            Customer customer = new Customer();

            // Missing strings default to empty and a missing newsletter flag to false, matching
            // how Register and Login fill a Customer.
            customer.setGuid(j.optString(Tags.TAG_CUSTOMERID, ""));
            customer.setEmail(j.optString(Tags.TAG_EMAIL, ""));
            customer.setFirstName(j.optString(Tags.TAG_FIRSTNAME, ""));
            customer.setLastName(j.optString(Tags.TAG_LASTNAME, ""));
            customer.setNewsLetterEnabled(j.optBoolean(Tags.TAG_NEWSLETTER));

            response.setCustomer(customer);

        } catch (JSONException e) {
            e.printStackTrace();

            initErrorResponse(response);

            WebServiceException webServiceException = new WebServiceException(e, WebMethod_GETCustomerInfo);
            response.setException(webServiceException);
        }

        return response;
    }

    /**
     * Asks whether the stored customer address passes the service's validity check.
     */
    public static CustomerResponse CheckValidCustomerAddress() {
        CustomerResponse response = new CustomerResponse();

        JSONObject j = null;

        try {
            j = sendRequest(WebMethod_CheckValidCustomerAddress, new Object[]{CustomerManager.getToken()});
        } catch (WebServiceException ex) {
            initErrorResponse(response);
            response.setException(ex);
            return response;
        }

        if (response.getRequestResult() == BaseWSResponse.RequestResult.Error || j == null) {
            initErrorResponse(response);
            return response;
        }

        readBaseTags(j, response, true);

        // IsValid is read from the top level. An absent key reads as false, so a malformed reply
        // looks like an invalid address rather than an error.
        response.setValid(j.optBoolean(Tags.TAG_IS_VALID));

        return response;
    }
}
