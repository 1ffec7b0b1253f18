/*
 * Serializable holder of a title, description, button label and image URL, all set once in the
 * constructor.
 */
package com.veldavex.sdk.model;

import java.io.Serializable;

public class SurveyIntroduction implements Serializable {
    public String title;
    public String description;
    public String buttonLabel;
    public String imageUrl;

    public SurveyIntroduction(String title, String description, String buttonLabel, String imageUrl) {
        this.title = title;
        this.description = description;
        this.buttonLabel = buttonLabel;
        this.imageUrl = imageUrl;
    }
}
