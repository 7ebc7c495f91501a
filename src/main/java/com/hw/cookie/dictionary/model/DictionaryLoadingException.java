/*
 * Checked exception that either wraps a caught exception as its cause or carries a plain message.
 */
package com.hw.cookie.dictionary.model;

public class DictionaryLoadingException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public DictionaryLoadingException(Exception exception){
		super(exception);
	}
	
	public DictionaryLoadingException(String message){
		super(message);
	}
	
}
