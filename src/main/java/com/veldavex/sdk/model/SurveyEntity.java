/*
 * Serializable list of surveys with a currency and a provider id; providerId is private and has no
 * getter here.
 */
package com.veldavex.sdk.model;

import java.io.Serializable;
import java.util.List;

public class SurveyEntity implements Serializable {

	private String providerId;
	public String currency;
	public List<Survey> surveys;

	public SurveyEntity(List<Survey> surveys, String currency, String providerId) {
		this.surveys = surveys;
		this.currency = currency;
		this.providerId = providerId;
	}
	
}
