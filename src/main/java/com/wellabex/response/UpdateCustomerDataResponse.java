/*
 * Response holding one wrongOldPassword flag, false by default and true only after
 * setWrongOldPassword(true).
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;

public class UpdateCustomerDataResponse extends BaseWSResponse {

    private boolean wrongOldPassword;

    public boolean isWrongOldPassword() {
        return wrongOldPassword;
    }

    public void setWrongOldPassword(boolean wrongOldPassword) {
        this.wrongOldPassword = wrongOldPassword;
    }


}
