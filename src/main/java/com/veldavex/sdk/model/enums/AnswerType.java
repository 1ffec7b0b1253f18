/*
 * Answer kinds, each holding a fixed number from 1 to 4 in value.
 */
package com.veldavex.sdk.model.enums;

public enum AnswerType{
    
	NUMERIC(1), 
	TEXT(2),
	MULTI_PUNCH(3), 
	SINGLE_PUNCH(4);
	
	public final int value;

    private AnswerType(int value) {
        this.value = value;
    }
}
