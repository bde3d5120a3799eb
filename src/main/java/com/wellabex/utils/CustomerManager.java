/*
 * Stores the signed-in customer and the session token in shared preferences under two fixed keys.
 * A session counts as valid only while a customer can be read back. getCustomer ties the two
 * together: a blank token or the literal text "null" wipes the saved customer before reading it,
 * so clearing the token ends the session on the next read.
 */
package com.wellabex.utils;

import com.welrevo.utils.SharedPreferenceManager;
import com.welrevo.utils.StringUtils;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Customer;

public final class CustomerManager {
    private static final String tag = "CustomerManager";
    private static final String PREFERENCE_USER = "PREFERENCE_USER";
    private static final String PREFERENCE_TOKEN = "PREFERENCE_TOKEN";

    private CustomerManager() {
    }

    /**
     * Saves the customer
     */
    public static void saveCustomer(Customer customer) {
        SharedPreferenceManager.putObject(PREFERENCE_USER, customer);
    }

    /**
     * Returns the saved customer
     */
    public static Customer getCustomer() {

        final String token = getToken();

        if (StringUtils.isNullOrWhiteSpace(token) || token.equals("null"))
            resetCustomer();

        return SharedPreferenceManager.retrieveObject(PREFERENCE_USER, Customer.class);
    }

    /**
     * Removes the saved customer
     */
    public static void resetCustomer() {
        SharedPreferenceManager.remove(PREFERENCE_USER);
    }

    /**
     * Saves the token
     */
    public static void saveToken(BaseWSResponse ws) {
        // A null token from the server is stored as an empty string, which getCustomer treats as
        // no session.
        SharedPreferenceManager.putString(PREFERENCE_TOKEN,
                StringUtils.getValueOrEmptyString(ws.getToken()));
    }

    /**
     * Saves the token
     */
    public static void saveToken(String token) {
        SharedPreferenceManager.putString(PREFERENCE_TOKEN,
                StringUtils.getValueOrEmptyString(token));
    }

    /**
     * Gets the saved token
     */
    public static String getToken() {
        return SharedPreferenceManager.retrieveString(PREFERENCE_TOKEN);
    }

    /**
     * Resets the saved token
     */
    public static void resetToken() {
        // Stores an empty string rather than removing the key; getCustomer then sees it as blank
        // and clears the customer.
        SharedPreferenceManager.putString(PREFERENCE_TOKEN, "");
    }

    /**
     * Returns if the session is valid or not
     */
    public static boolean isSessionValid() {
        return getCustomer() != null;
    }
}
