/*
 * Lists the kinds of OPDS feed, each with a numeric id, and offers lookups by id and by name plus
 * a membership test.
 */
package com.ixrovel.opds.model;

import app.io.zip.StringUtils;

public enum OpdsType {

	STORE(0), CATALOG(1), GALLERY(2), SUGGESTED_STORE(3), PURCHASES(4),
	HOME_GALLERY(5)

	;

	public final int id;

	OpdsType(int id) {
		this.id = id;
	}

	/**
	 * Returns null for an unknown id, while fromName falls back to CATALOG.
	 */
	public static OpdsType from(int id) {
		for (OpdsType type : values()) {
			if (type.id == id) return type;
		}
		return null;
	}

	public static OpdsType fromName(String name) {
		for (OpdsType type : values()) {
			if (StringUtils.isSame(type.name(), name)) return type;
		}
		return CATALOG;
	}

	public boolean in(OpdsType... types) {
		for (OpdsType type : types) {
			if (this == type) return true;
		}
		return false;
	}
}
