/*
 * Fetches deals, deal options and the customer's orders from the web service, and builds the
 * payment page address. Each fetch calls sendRequest with a web method name and an argument array,
 * reads the shared tags with readBaseTags, then parses its own part of the JSON into a
 * DealResponse or DealPurchasedResponse. The six deal-list calls share sendDealHomeRequest and
 * readHomeDeal, and getAllPurchases runs readOrders once per order array. A failed request or
 * parse does not throw: it comes back as a response marked through initErrorResponse, with a
 * WebServiceException attached. sendPaymentRequest is the one method that throws; it first has
 * getPaymentRequestUrl build a slash-separated GET address from the customer token and the payment
 * choices.
 */
package com.wellabex.webservice;

import com.welrevo.app.BaseApplication;
import com.welrevo.exception.WebServiceException;
import com.welrevo.utils.MonitorUtils;
import com.welrevo.utils.StringUtils;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.R;
import com.wellabex.commonentities.Deal;
import com.wellabex.commonentities.DealOption;
import com.wellabex.commonentities.Order;
import com.wellabex.response.DealPurchasedResponse;
import com.wellabex.response.DealResponse;
import com.wellabex.utils.CustomerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the fields are constants, so calls share no mutable state; the
 * customer token is read from CustomerManager on each call that sends it.
 */
public final class WSDeal extends BaseWebService {

    /* costante */
    private static final String tag = "WSDeal";


    /* used properties */
    private static final String GETCustomerOrders = "GETCustomerOrders";

    /**
     * Web method names passed as the first argument of sendRequest. The four travel-home names,
     * GETDeal_Home and GETDeal_Filtered go through sendDealHomeRequest; GET_Travel_DealOption goes
     * through GetDealOption.
     */
    private static final String GETDeal_Travel_HomeWeekend = "GETTravelDeal_HomeWeekend";
    private static final String GETDeal_Travel_HomeHoliday = "GETTravelDeal_HomeHoliday";
    private static final String GETDeal_Travel_HomeMain = "GETTravelDeal_HomeMain";
    private static final String GETDeal_Travel_HomeSpecial = "GETTravelDeal_HomeSpecial";
    private static final String GETDeal_Home = "GETDealHome";
    private static final String GETDeal_Filtered = "GETDealFiltered";
    private static final String GET_Travel_DealOption = "GETDealOption";


    /**
     * The payment page and the two payment method ids that sendPaymentRequest sends to it. The
     * page's address is the setting url_payment.
     */
    private static final String SendPaymentRequest_Url = BaseApplication.getContext().getString(R.string.url_payment); //web url
    /**
     * Fixed method ids placed in the fourth path segment of the payment address;
     * getPaymentRequestUrl picks the credit card id only for PaymentMethod.CreditCard.
     */
    private static final String PaymentMethod_CreditCard = "FEF8BBA0-ECE8-4552-AD2D-CD9752A718F5";
    private static final String PaymentMethod_PayPal = "79623CFE-9A0C-45A1-8AA8-71C81094AC06";


    /**
     * ************ private definition
     */

    private static final class Tags extends BaseWebService.BaseTags {
        /* PURCHASEDORDERS */
        private static final String TAG_PURCHASEDORDERS_CouponCode = "CouponCode";
        private static final String TAG_PURCHASEDORDERS_ImageUrl = "ImageUrl";
        private static final String TAG_PURCHASEDORDERS_Title = "Title";
        private static final String TAG_PURCHASEDORDERS_OrderId = "OrderId";
        /**
         * getAllPurchases reads all three order keys with getJSONArray, so each one must be
         * present as an array in the GETCustomerOrders answer.
         */
        private static final String TAG_PURCHASEDORDERS_OrdersAvaiable = "OrdersAvaiable";
        private static final String TAG_PURCHASEDORDERS_OrdersExpired = "OrdersExpired";
        private static final String TAG_PURCHASEDORDERS_OrderDate = "OrderDate";
        private static final String TAG_PURCHASEDORDERS_SubTitle = "SubTitle";
        private static final String TAG_PURCHASEDORDERS_OrdersUsed = "OrdersUsed";

        /* WSDeal Tag */
        private static final String TAG_IMAGE_URL = "ImageUrl";
        /**
         * readHomeDeal reads the deal keys with opt methods, so any of them may be missing: text
         * then becomes an empty string, numbers 0 and flags false.
         */
        private static final String TAG_DEAL_AVAIABLE = "Available";
        private static final String TAG_DEAL_COUNTOPTION = "CountOption";
        private static final String TAG_DEAL_DISCOUNT = "Discount";
        private static final String TAG_DEAL_EXPIRATIONDATE = "ExpirationDate";
        private static final String TAG_DEAL_ID = "Id";
        private static final String TAG_DEAL_PRICE = "Price";
        private static final String TAG_DEAL_SHOWQUANTITYAVAIABLE = "ShowQuantityAvailable";
        private static final String TAG_DEAL_SHOWQUANTITYSOLD = "ShowQuantitySold";
        private static final String TAG_DEAL_SOLD = "Sold";
        private static final String TAG_DEAL_TITLE = "Title";
        private static final String TAG_DEAL_SUBTITLE = "SubTitle";
        private static final String TAG_DEAL_DESCRIPTION = "Description";
        /**
         * GetDealOption reads the option keys with get methods, so each key must be present with a
         * convertible value or the whole option fails.
         */
        private static final String TAG_DEALOPTION_CouponMultipleMin = "CouponMultipleMin";
        private static final String TAG_DEALOPTION_CouponOrderableMax = "CouponOrderableMax";
        private static final String TAG_DEALOPTION_CouponOrderableMin = "CouponOrderableMin";
        private static final String TAG_DEALOPTION_Discount = "Discount";
        private static final String TAG_DEALOPTION_MarketPrice = "MarketPrice";
        private static final String TAG_DEALOPTION_Price = "Price";
        private static final String TAG_DEALOPTION_IsRequiredShipping = "IsRequiredShipping";
        private static final String TAG_DEALOPTION_AllowCreditCard = "AllowCreditCard";
        private static final String TAG_DEALOPTION_AllowPayPal = "AllowPayPal";

    }

    /**
     * The payment method that sendPaymentRequest sends as its id.
     */
    public enum PaymentMethod {
        /**
         * getPaymentRequestUrl maps any value other than CreditCard, this one included, to the
         * PayPal id.
         */
        PayPal,
        CreditCard
    }


    //*********************************************************
    //***************************** WSDealTravel  ****************

    /**
     * get the deal market info for the home screen by market
     */
    public static DealResponse GETDeal_Travel_HomeMain(int recordOffset, int fetchNext) {
        // Sends recordOffset, fetchNext and the density category string, in that order.
        // HomeHoliday, HomeSpecial and HomeWeekend send the same three arguments and differ only
        // in the web method name.
        return sendDealHomeRequest(GETDeal_Travel_HomeMain, new Object[]{recordOffset, fetchNext, MonitorUtils.getDensityCategoryString()});
    }

    /**
     * get the deal market info for the holiday deals screen by market
     */
    public static DealResponse GETDeal_Travel_HomeHoliday(int recordOffset, int fetchNext) {
        return sendDealHomeRequest(GETDeal_Travel_HomeHoliday, new Object[]{recordOffset, fetchNext, MonitorUtils.getDensityCategoryString()});
    }

    /**
     * get the deal market info for the special deals screen by market
     */
    public static DealResponse GETDeal_Travel_HomeSpecial(int recordOffset, int fetchNext) {
        return sendDealHomeRequest(GETDeal_Travel_HomeSpecial, new Object[]{recordOffset, fetchNext, MonitorUtils.getDensityCategoryString()});
    }

    /**
     * get the deal market info for the weekend screen by market
     */
    public static DealResponse GETDeal_Travel_HomeWeekend(int recordOffset, int fetchNext) {
        return sendDealHomeRequest(GETDeal_Travel_HomeWeekend, new Object[]{recordOffset, fetchNext, MonitorUtils.getDensityCategoryString()});
    }

    /**
     * get deals Option for Travel Deal
     */
    public static DealResponse GetDealOption(String guidDealOption) {
        // The DealOption is set on this response only when every option key parses.
        DealResponse result = new DealResponse();
        JSONObject json = null;
        try {
            // The guid is the only argument; a transport failure returns at once with the
            // exception attached.
            json = sendRequest(GET_Travel_DealOption, new Object[]{guidDealOption});
        } catch (WebServiceException exc) {
            initErrorResponse(result);
            result.setException(exc);

            return result;
        }

        //check the baseResponse
        if (result.getRequestResult() != BaseWSResponse.RequestResult.Error && json != null) {
            readBaseTags(json, result);

            //get object
            try {
                // json is rebound to the inner output object, so the keys below are read from it
                // and not from the top level.
                json = json.getJSONObject(BaseWebService.BaseTags.TAG_OUTPUT_VALUE);

                DealOption dto = new DealOption();
                // The guid comes from the argument, not from the answer.
                dto.setGuid(guidDealOption);
                // getBoolean, getInt and getDouble throw when a key is missing or cannot be
                // converted. For example, a missing AllowPayPal key lands in the catch below, and
                // no option is set.
                dto.setCouponMultipleMin(json.getBoolean(Tags.TAG_DEALOPTION_CouponMultipleMin));
                dto.setCouponOrderableMax(json.getInt(Tags.TAG_DEALOPTION_CouponOrderableMax));
                dto.setCouponOrderableMin(json.getInt(Tags.TAG_DEALOPTION_CouponOrderableMin));
                dto.setDiscount(json.getInt(Tags.TAG_DEALOPTION_Discount));
                dto.setMarketPrice(json.getDouble(Tags.TAG_DEALOPTION_MarketPrice));
                dto.setPrice(json.getDouble(Tags.TAG_DEALOPTION_Price));
                dto.setAllowCreditCard(json.getBoolean(Tags.TAG_DEALOPTION_AllowCreditCard));
                dto.setAllowPayPal(json.getBoolean(Tags.TAG_DEALOPTION_AllowPayPal));
                dto.setRequiredShipping(json.getBoolean(Tags.TAG_DEALOPTION_IsRequiredShipping));

                //set the deal option
                result.setDealOption(dto);

            } catch (Exception e) {
                // This catch takes any exception, not only JSONException, and tags the wrapped
                // exception with the web method name.
                initErrorResponse(result);
                result.setException(new WebServiceException(e, GET_Travel_DealOption));
            }

        } else {
            //return the error result
            initErrorResponse(result);
        }

        return result;
    }


    /**
     * get deals filtered by the given ids
     */
    public static DealResponse GetDealOptionFiltered(int recordOffset, int fetchNext, String... categories) {
        //Retrieve categories
        StringBuilder sbCategories = new StringBuilder();
        // Each non-blank category is followed by the separator, so ("3", " ", "7") becomes "3;7;"
        // and no categories give an empty string. A null varargs array throws NullPointerException
        // in the loop.
        String categorySeparator = ";";

        for (String category : categories) {
            if (!StringUtils.isNullOrWhiteSpace((category))) {
                sbCategories.append(category);
                sbCategories.append(categorySeparator);
            }
        }

        // The category list goes fourth, after the same three arguments the travel screens send.
        return sendDealHomeRequest(GETDeal_Filtered, new Object[]{recordOffset, fetchNext, MonitorUtils.getDensityCategoryString(), sbCategories.toString()});
    }

    /**
     * get the deal market info for the home screen selected
     */
    public static DealResponse GetHomeDeals(String searchGroupId, int recordOffset, int fetchNext) {
        // Here the search group id comes first, ahead of offset, count and density category.
        return sendDealHomeRequest(GETDeal_Home, new Object[]{searchGroupId, recordOffset, fetchNext, MonitorUtils.getDensityCategoryString()});
    }


    //*********************************************************
    //***************************** WSOrder ****  */
    public static DealPurchasedResponse getAllPurchases() {
        DealPurchasedResponse result = new DealPurchasedResponse();
        JSONObject json = null;

        try {
            // Sends the customer token and the density category string.
            json = sendRequest(GETCustomerOrders, new Object[]{CustomerManager.getToken(), MonitorUtils.getDensityCategoryString()});
        } catch (WebServiceException exc) {
            exc.printStackTrace();
            //set the error
            initErrorResponse(result);
            result.setException(exc);

            return result;
        }

        //check the baseResponse
        if (result.getRequestResult() != BaseWSResponse.RequestResult.Error && json != null) {
            try {
                //read the base tag
                readBaseTags(json, result, true);

                //retriver the order
                ArrayList<Order> available = readOrders(json.getJSONArray(Tags.TAG_PURCHASEDORDERS_OrdersAvaiable));
                // Each list is set right after it is read. If OrdersExpired or OrdersUsed is
                // missing, the available list stays set on a response that is then marked as
                // error.
                result.setOrdersAvaiable(available);

                ArrayList<Order> expired = readOrders(json.getJSONArray(Tags.TAG_PURCHASEDORDERS_OrdersExpired));
                result.setOrdersExpired(expired);

                ArrayList<Order> used = readOrders(json.getJSONArray(Tags.TAG_PURCHASEDORDERS_OrdersUsed));
                result.setOrdersUsed(used);

            } catch (JSONException e) {
                // readOrders absorbs errors in single elements itself, so this catch covers, among
                // others, a missing or non-array order key.
                e.printStackTrace();
                initErrorResponse(result);
                WebServiceException exc = new WebServiceException(e, GETCustomerOrders);
                result.setException(exc);
            }
        } else {
            //return the error result
            initErrorResponse(result);
        }

        return result;
    }

    /**
     * internal core for call the deals Home
     */
    private static DealResponse sendDealHomeRequest(String webMethod, Object[] objectPar) {
        // Shared by the six deal-list calls, which differ only in the web method name and the
        // argument array; the method name also tags any parse exception.
        DealResponse result = new DealResponse();
        JSONObject json = null;

        try {
            // objectPar is passed on unchanged, so the arguments keep the order the caller built.
            json = sendRequest(webMethod, objectPar);
        } catch (WebServiceException exc) {
            exc.printStackTrace();
            //set the error
            initErrorResponse(result);
            result.setException(exc);

            return result;
        }

        //check the baseResponse
        if (result.getRequestResult() != BaseWSResponse.RequestResult.Error && json != null) {
            try {
                //read the base tag
                readBaseTags(json, result);

                //read the deal
                result.setDeals(readHomeDeal(json));

            } catch (JSONException e) {
                // Reached when the output list is missing or holds a non-object element; setDeals
                // has not run yet, so no deals are set.
                e.printStackTrace();
                initErrorResponse(result);
                WebServiceException exc = new WebServiceException(e, webMethod);
                result.setException(exc);
            }

        } else {
            //return the error result
            initErrorResponse(result);
        }

        return result;
    }


    /**
     * Turns the output list into Deal objects in server order. The array must exist and each
     * element must be an object, otherwise a JSONException goes to the caller; every key inside an
     * element is optional.
     */
    private static ArrayList<Deal> readHomeDeal(JSONObject json) throws JSONException {
        /* get the result value */
        JSONArray array = json.getJSONArray(BaseWebService.BaseTags.TAG_OUTPUT_LIST);

        //create the local reference
        ArrayList<Deal> list = new ArrayList<Deal>();
        Deal item = null;

        //cycle all the array element
        int size = array.length();
        // json is reused for each element; rebinding the parameter does not affect the caller's
        // reference.
        for (int i = 0; i < size; ++i) {
            //get the single object
            json = array.getJSONObject(i);

            //new object
            item = new Deal();
            item.setGuid(json.optString(Tags.TAG_DEAL_ID));
            item.setTitle(json.optString(Tags.TAG_DEAL_TITLE));
            item.setDescription(json.optString(Tags.TAG_DEAL_DESCRIPTION));
            item.setSubTitle(json.optString(Tags.TAG_DEAL_SUBTITLE));
            // Missing numeric keys give 0, so a deal without Available or Sold reports 0.
            item.setAvaiable(json.optInt(Tags.TAG_DEAL_AVAIABLE));
            item.setCountOption(json.optInt(Tags.TAG_DEAL_COUNTOPTION));
            item.setDiscount(json.optInt(Tags.TAG_DEAL_DISCOUNT));
            item.setExpirationDate(json.optString(Tags.TAG_DEAL_EXPIRATIONDATE));
            item.setPrice(json.optInt(Tags.TAG_DEAL_PRICE));
            item.setShowQuantitySold(json.optBoolean(Tags.TAG_DEAL_SHOWQUANTITYSOLD));
            item.setShowQuantityAvaiable(json.optBoolean(Tags.TAG_DEAL_SHOWQUANTITYAVAIABLE));
            item.setSold(json.optInt(Tags.TAG_DEAL_SOLD));
            item.setImageUrl(json.optString(Tags.TAG_IMAGE_URL));

            //add to the list
            list.add(item);
        }

        return list;
    }

    /**
     * Builds orders from one array and skips any element that is not a JSON object rather than
     * failing the whole list; missing keys become empty strings, and an empty array gives an empty
     * list.
     */
    private static ArrayList<Order> readOrders(JSONArray array) {
        //define the value to return
        ArrayList<Order> listResult = new ArrayList<Order>();
        Order item;
        JSONObject json;

        //loop in all the items
        for (int i = 0; i < array.length(); ++i) {
            try {
                //divide the object
                json = array.getJSONObject(i);

                //generate the item
                item = new Order();
                item.setGuid(json.optString(Tags.TAG_PURCHASEDORDERS_OrderId));
                item.setTitle(json.optString(Tags.TAG_PURCHASEDORDERS_Title));
                item.setSubTitle(json.optString(Tags.TAG_PURCHASEDORDERS_SubTitle));
                item.setCouponCode(json.optString(Tags.TAG_PURCHASEDORDERS_CouponCode));
                item.setImageUrl(json.optString(Tags.TAG_PURCHASEDORDERS_ImageUrl));
                item.setOrderDate(json.optString(Tags.TAG_PURCHASEDORDERS_OrderDate));

                //add to the list
                listResult.add(item);

            } catch (JSONException e) {
                // The bad element is only logged and the loop goes on, so the list can be shorter
                // than the array.
                e.printStackTrace();
            }
        }

        return listResult;
    }

    /**
     * Opens the payment page for the chosen option: token, deal, option, payment method id,
     * quantity and total, then the gift certificate and promotional code ("$" when absent).
     * Returns the page the payment service answers.
     */
    public static String sendPaymentRequest(String dealId, String dealOptionId, PaymentMethod paymentMethod, int quantity, double total,
                                            String giftCertificateId, String promotionalCode) throws WebServiceException {
        // The address is the whole request: it carries every parameter plus the customer token.
        String url = getPaymentRequestUrl(dealId, dealOptionId, paymentMethod, quantity, total, giftCertificateId, promotionalCode);
        try {
            // A new DefaultHttpClient is made for each call, and the body is returned as UTF-8
            // text without the status code being read.
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException ex) {
            // Only IOException is wrapped, with the address as context; other exceptions propagate
            // as thrown.
            throw new WebServiceException(ex, url);
        }
    }

    private static String getPaymentRequestUrl(String dealId, String dealOptionId, PaymentMethod paymentMethod, int quantity, double total,
                                              String giftCertificateId, String promotionalCode) {
        // CreditCard selects the credit card id; any other value, null included, selects the
        // PayPal id.
        String methodId = paymentMethod == PaymentMethod.CreditCard ? PaymentMethod_CreditCard : PaymentMethod_PayPal;
        // Each segment is appended after the payment address and followed by a slash, so the
        // result always ends with "/".
        StringBuilder sb = new StringBuilder(SendPaymentRequest_Url);
        // The segments run in this order: token, deal, option, method id, quantity, total, gift
        // certificate, promotional code. Locale.US formats the total with two decimals and a dot,
        // and a blank code becomes "$". For example, quantity 2, total 12.5 and no codes end the
        // address with "/2/12.50/$/$/".
        for (Object part : new Object[]{CustomerManager.getToken(), dealId, dealOptionId, methodId, quantity, String.format(Locale.US, "%.2f", total),
                StringUtils.isNullOrWhiteSpace(giftCertificateId) ? "$" : giftCertificateId,
                StringUtils.isNullOrWhiteSpace(promotionalCode) ? "$" : promotionalCode}) {
            // Each part is trimmed, then spaces become %20 and slashes become %252F, the
            // percent-encoded form of %2F, so a value with a slash stays one segment.
            sb.append(StringUtils.getValueOrEmptyString(part).trim().replace(" ", "%20").replace("/", "%252F")).append("/");
        }
        return sb.toString();
    }

}
