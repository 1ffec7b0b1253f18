/*
 * Serializable question with id, text, numeric answer type id and answers. Neither constructor
 * sets answerType, so it stays null unless assigned elsewhere; toString prints answerTypeId.
 */
package com.veldavex.sdk.model;

import com.veldavex.sdk.model.enums.AnswerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Questions implements Serializable {

	public String questionText;
	public String questionId;
	public AnswerType answerType;
	public int answerTypeId;
	/**
	 * The four-argument constructor replaces this empty list with the one passed in, which may be
	 * null.
	 */
	public List<Answer> answers = new ArrayList<>();

	public Questions(String questionId, String questionText, int answerTypeId) {
		this.questionId = questionId;
		this.questionText = questionText;
		this.answerTypeId = answerTypeId;
	}

	public Questions(String questionId, String questionText, int answerTypeId,
					 List<Answer> answers) {
		this.questionId = questionId;
		this.questionText = questionText;
		this.answerTypeId = answerTypeId;
		this.answers = answers;
	}

	@Override
	public String toString() {
		return "ClassPojo [questionId = " + questionId + ", questionText = "
				+ questionText + ", answerType = " + answerTypeId + "]";
	}
}
