/*
 * One named usage statistic with an id, a current value and a maximum, exposed as public fields
 * and accessors; the empty constructor serves JSON parsing and leaves id null and both numbers 0.
 */
package com.ixrovel.cloud.model;

import com.ixrovel.annotation.KeepClass;

@KeepClass
public class Stat {

	public String id;
	public long value;
	public long maxValue;

	public Stat() {
		// Constructeur vide pour le parsing json
	}

	/**
	 * EndUserSubscription builds one with value and max 0 as the fallback for ids absent from its
	 * data.
	 */
	public Stat(final String id, final long value, final long maxValue) {
		this.id = id;
		this.value = value;
		this.maxValue = maxValue;
	}

	public String getId() {
		return id;
	}

	public long getMaxValue() {
		return maxValue;
	}

	public long getValue() {
		return value;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}

	public void setValue(long value) {
		this.value = value;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Stat{");
		sb.append("id='").append(id).append('\'');
		sb.append(", value=").append(value);
		sb.append(", maxValue=").append(maxValue);
		sb.append('}');
		return sb.toString();
	}
}
