/*
 * Lists purchase states, each with a numeric id and a name, plus a lookup by id and a few checks
 * for groups of states.
 */
package com.ixrovel.store;

import java.util.List;

public enum PurchaseStatus {
	NEW(0, "NEW"),

	PROCESSING(1, "PROCESSING"),

	COMPLETED(2, "COMPLETED"),

	PAYMENT_DENIED(3, "PAYMENT_DENIED"),

	REFUNDED(4, "REFUNDED"),

	CANCELED(5, "CANCELED"),

	HACKED(6, "HACKED"),

	POTENTIAL_HACKED(7, "POTENTIAL_HACKED");

	public final int id;
	public final String name;

	PurchaseStatus(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Returns null for a null or unknown id, so callers must handle a missing status.
	 */
	public static PurchaseStatus from(Integer id) {
		if (id != null) {
			for (PurchaseStatus status : values()) {
				if (status.id == id) return status;
			}
		}
		return null;
	}

	public boolean isCompleted() {
		return this == COMPLETED;
	}

	/**
	 * A plain linear scan, so an empty list gives false.
	 */
	public boolean isOneOf(List<PurchaseStatus> statuses) {
		for (PurchaseStatus status : statuses) {
			if (status == this) return true;
		}
		return false;
	}

	/**
	 * CANCELED and POTENTIAL_HACKED are not part of this group.
	 */
	public boolean isPaymentDeniedOrRefundedOrHacked() {
		return this == PAYMENT_DENIED || this == REFUNDED || this == HACKED;
	}
}
