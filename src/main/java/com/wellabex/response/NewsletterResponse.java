/*
 * Response holding one newsletter-enabled flag; it reads false until setNewsLetterEnabled is
 * called with true.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;

public class NewsletterResponse extends BaseWSResponse {

    private boolean newsLetterEnabled;

    public boolean isNewsLetterEnabled() {
        return newsLetterEnabled;
    }

    public void setNewsLetterEnabled(boolean newsLetterEnabled) {
        this.newsLetterEnabled = newsLetterEnabled;
    }


}
