/*
 * Lists booking states with a numeric id and a text value, and offers lookups by either one and
 * two lists of statuses treated as active. Both lookups fall back to NONE, so they never return
 * null.
 */
package com.ixrovel.order;

import app.io.zip.StringUtils;
import app.util.text.StringHelpers;

import lombok.Getter;

import java.util.Arrays;
import java.util.List;

@Getter
public enum BookingStatus {
	NONE(0, "none"),
	BOOKED(1, "booked"),
	OUTDATED(2, "outdated"),
	CONSUMED(3, "consumed"),
	ACCESSED(4, "accessed");

	/**
	 * Only BOOKED and ACCESSED count as active; the second list adds OUTDATED and CONSUMED.
	 */
	public static final List<BookingStatus> ACTIVE_STATUS = Arrays.asList(BOOKED, ACCESSED);
	public static final List<BookingStatus> ACTIVE_OR_CONSUMED_STATUS = Arrays.asList(BOOKED, ACCESSED, OUTDATED, CONSUMED);
	private final String value;
	private final Integer id;

	BookingStatus(Integer id, String value) {
		this.value = value;
		this.id = id;
	}

	/**
	 * A null or unknown id gives NONE rather than null.
	 */
	public static BookingStatus findById(Integer id) {
		if (id != null) {
			for (BookingStatus status : values()) {
				if (id.equals(status.id)) return status;
			}
		}
		return NONE;
	}

	/**
	 * Matches the text value through StringUtils.isSame; a null or unmatched value gives NONE.
	 */
	public static BookingStatus findByValue(String value) {
		if (value != null) {
			for (BookingStatus status : values()) {
				if (StringUtils.isSame(value, status.value)) return status;
			}
		}
		return NONE;
	}

	@Override
	public String toString() {
		StringBuilder builder = StringHelpers.newBuilder("BookingStatus{value='");
		StringHelpers.appendAll(builder, value, '\'', ", id=");
		// super.toString() is Enum's version, so the text ends with the constant name, e.g.
		// BOOKED.
		return builder.append(id).append("} ").append(super.toString()).toString();
	}

}
