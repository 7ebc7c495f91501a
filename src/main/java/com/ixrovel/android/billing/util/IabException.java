package com.ixrovel.android.billing.util;

import app.billing.result.IabResult;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
	public IabResult result;

	/**
	 * Chains to the two-argument constructor with no cause attached.
	 */
	public IabException(IabResult r) {
		this(r, null);
	}
	
	public IabResult getResult() { 
	    return result;
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(IabResult result, Exception cause) {
		// The exception message comes from the result's message, so a null result throws a
		// NullPointerException here.
		super(result.message, cause);
		this.result = result;
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}
}
