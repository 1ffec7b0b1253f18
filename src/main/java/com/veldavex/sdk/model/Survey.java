/*
 * Serializable survey offer: key, offer id, name, type and icon URL, all set by the constructor;
 * TAG holds the class's simple name.
 */
package com.veldavex.sdk.model;

import java.io.Serializable;

public class Survey implements Serializable {
    public static final String TAG = Survey.class.getSimpleName();

    public String surveyKey;
    public String offerId;
    public String offerName;
    public String offerType;
    public String iconUrl;

    public Survey(String surveyKey, String offerId, String offerName,
                  String offerType, String iconUrl) {
        this.surveyKey = surveyKey;
        this.offerId = offerId;
        this.offerName = offerName;
        this.offerType = offerType;
        this.iconUrl = iconUrl;
    }
}
