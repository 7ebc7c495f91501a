/*
 * Enumerates error kinds, each tied to a numeric id, with lookups that fall back instead of
 * throwing: by id to ERROR_UNKNOWN, by name to a caller-supplied default.
 */
package com.hw.cookie.document;

public enum RmsdkErrorType {

	ERROR_NONE(0),
	ERROR_INVALID_ACTIVATION_USER(1),
    ERROR_OPEN_FAIL(2),
    ERROR_REQ_PASSWORD(3),
    ERROR_INVALID_PASSWORD(4),
    ERROR_REQ_USER_AND_PASSWORD(5),
    ERROR_INVALID_USER_AND_PASSWORD(6),
    ERROR_LOAN_NOT_ON_RECORD(7),
    ERROR_EXPIRED(8),
    ERROR_T3(9),
    ERROR_WHITE_IMAGE(10),
    ERROR_USER_NOT_ACTIVATED(11),    
	ERROR_UNKNOWN(12),
	ERROR_INVALID_INTENT(13);
	
	private final int errorId;

	private RmsdkErrorType(int errorId) {
		this.errorId = errorId;
	}

	/**
	 * Linear scan over values(); for example, id 4 returns ERROR_INVALID_PASSWORD.
	 */
	public static RmsdkErrorType getErrorTypeById(int errorId) {
		for (RmsdkErrorType errorType : values()) {
			if (errorType.errorId == errorId) {
				return errorType;
			}
		}

		// Any id without a constant, such as 14 or -1, maps here rather than to null.
		return ERROR_UNKNOWN;
	}
	
	public boolean displayLoginDialog() {
		return this == ERROR_INVALID_ACTIVATION_USER || this == ERROR_USER_NOT_ACTIVATED;
	}
	
	// returns defaultValue when no constant matches the given name
	public static RmsdkErrorType valueOf(String value, RmsdkErrorType defaultValue) {
		try {
			return RmsdkErrorType.valueOf(value);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
