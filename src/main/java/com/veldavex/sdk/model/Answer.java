/*
 * Serializable pair of an answer id and its text; toString prints both.
 */
package com.veldavex.sdk.model;

import java.io.Serializable;

public class Answer implements Serializable {

	public String answerText;
	public String answerId;

	public Answer(String answerId, String answerText) {
		this.answerText = answerText;
		this.answerId = answerId;
	}

	@Override
	public String toString() {
		return "ClassPojo [answerText = " + answerText + ", answerId = "
				+ answerId + "]";
	}
}
