package com.ixrovel.android.network;

/**
 * Raised if a requested resource is not found.
 */
public class ResourceNotFoundException extends Exception
{
	private static final long serialVersionUID = -6709162333277096739L;

	/**
	 * Checked exception, so callers must handle or declare a missing resource.
	 */
	public ResourceNotFoundException(String detailMessage)
	{
		super(detailMessage);
	}
}
