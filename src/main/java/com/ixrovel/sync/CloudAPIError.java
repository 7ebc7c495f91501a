package com.ixrovel.sync;

/**
 * Each constant carries two codes. id repeats across groups (6 is both UNKNOWN_ERROR and
 * ERROR_NO_ACTIVE_SUBSCRIPTION), so uniqueCode is the key to look errors up by. blocked is false
 * unless given.
 */
public enum CloudAPIError {

	/**
	 * General errors codes
	 */
	NO_ERROR(0, -100),
	STATUS_VALID(1, false, -100),
	AUTHENTICATION_UNKNOWN_ERROR(1000, true,0),

	/** Unknown error */
	UNKNOWN_ERROR(6, true, 0),

	/** Cannot connect to server */
	CONNECTION_FAILED(100, true, 1),

	/** Invalid token */
	ERROR_INVALID_TOKEN(9, true, 2),

	/**
	 * The item is not synchronized
	 */
	ERROR_NOT_SYNCHRONIZED(50, true, 3),

    /**
     * The server has a more recent version of the object
     * Ask the user to UPDATE FIRST
     */
    UPDATE_FIRST(10, true, 10),

	/**
	 * Object doesn't exist
	 */
	ERROR_OBJECT_NOT_EXISTS(7, false, 11),

    /**
     * Please retry a bit later
     */
    RETRY(11,true,12),

    /**
     * Invalid request parameters
	 */
	ERROR_INVALID_PARAMS(12, true, 13),

	/**
	 * Cloud errors codes
	 */
	/** No such login */
	ERROR_NO_SUCH_LOGIN(2, true, 101),

	/** Invalid credentials */
	ERROR_INCORRECT_CREDENTIALS(3, true, 102),

	/** Invalid access */
	ERROR_INVALID_ACCESS(4, true, 103),

	/** No subscription */
	ERROR_NO_SUBSCRIPTION(5, true, 110),

	/** No active subscription */
	ERROR_NO_ACTIVE_SUBSCRIPTION(6, true, 111),

	/**
	 * Invalid cloud identifiers login/pwd for local library
	 */
	ERROR_INVALID_CREDENTIALS_FOR_WHITELABEL(8, true, 112),

	/**
	 * User attempted to synchronise too many devices
	 */
	FAILED_TOO_MANY_DEVICES(20, true, 120),

	/**
	 * Cloud registration field errors codes
	 */
	EMAIL_ALREADY_USED(1, 220),
	LOGIN_ALREADY_USED(2, 201),
	PASSWORD_TOO_SHORT(3, 210),
	LOGIN_TOO_SHORT(4, 202),
	LOGIN_TOO_LONG(5, 203),
	WRONG_PASSWORD_CONFIRMATION (7, 211),
	INVALID_EMAIL(8, 221),


	/**
	 * Cloud errors codes for quotas
	 */

	/**
	 * User attempted to add too many books to the DB
	 */
	TOO_MANY_BOOKS(0, 301),

	/**
	 * User attempted to add too many annotations to the DB
	 */
	TOO_MANY_ANNOTATIONS(1, 302),

	/**
	 * User attempted to save too many files
	 */
	FILE_STORAGE_EXCEEDED(2, 310),

	/**
	 * User attempted to access unauthorized resources
	 */
	SYNC_UNAUTHORIZED_ACCESS(3, 320);

	public int id;
    public int uniqueCode;

	public boolean blocked;

    /**
     * Constants built with this form are never blocked.
     */
    CloudAPIError(int id, int uniqueCode) {
       this(id, false, uniqueCode);
    }

    CloudAPIError(int id, boolean blocked, int uniqueCode) {
		this.id = id;
        this.blocked = blocked;
        this.uniqueCode=uniqueCode;
    }

    /**
     * Returns the first constant with this code, in declaration order. -100 is shared, so it
     * yields NO_ERROR, not STATUS_VALID. Any unknown code also yields NO_ERROR.
     */
    public static CloudAPIError findByUniqueCode(int uniqueCode) {
        for(CloudAPIError e : values()){
            if(e.uniqueCode==uniqueCode){
                return e;
            }
        }
        return NO_ERROR;
    }

    public int getId() {
		return id;
	}

	/**
	 * Both success constants count, so test with this rather than comparing to one of them.
	 */
	public boolean isSuccess() {
		return this == STATUS_VALID || this == NO_ERROR;
	}
}
