/*
 * Response holding one body text string, null until setBodyText is called.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;

public class InfoResponse extends BaseWSResponse {

    private String bodyText;

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }


}
