/*
 * Lists subscription plan lengths, each with an id, a month count and a text key, and offers
 * lookups by id or by key. UNKNOWN has zero months and acts as the fallback.
 */
package com.ixrovel.store;

import app.io.zip.StringUtils;
import app.util.text.StringHelpers;

public enum PlanDuration {

	UNKNOWN(0, 0, ""),

	YEAR(1, 12, "yearly"),
	MONTH(2, 1, "monthly"),
	QUARTERLY(3, 3, "quarterly"),
	SEMESTER(4, 6, "semester");

	public int id;
	public int nbMonths;
	public String key;

	PlanDuration(int id, int nbMonths, String key) {
		this.id = id;
		this.nbMonths = nbMonths;
		this.key = key;
	}

	/**
	 * The int overload throws for an unknown id, while the Integer overload below returns UNKNOWN;
	 * which one runs depends on the argument's static type.
	 */
	public static PlanDuration from(int id) {
		for (PlanDuration planDuration : values()) {
			if (planDuration.id == id) {
				return planDuration;
			}
		}
		throw new IllegalArgumentException(StringHelpers.concatIntString("id[", id, "] is not a valid value"));
	}

	/**
	 * UNKNOWN is skipped, and the trimmed key is tried first with isSame and then with isSimilar;
	 * the first match in declaration order wins.
	 */
	public static PlanDuration fromKey(String key) {
		if (key == null) return PlanDuration.UNKNOWN;
		for (PlanDuration planDuration : PlanDuration.values()) {
			if (planDuration == PlanDuration.UNKNOWN) continue;
			if (StringUtils.isSame(key.trim(), planDuration.key)) return planDuration;
			if (StringUtils.isSimilar(key.trim(), planDuration.key)) return planDuration;
		}
		return PlanDuration.UNKNOWN;
	}

	/**
	 * For example, MONTH gives "DurationType.plan.MONTH".
	 */
	public String i18nKey() {
		return StringHelpers.newBuilder("DurationType.plan.").append(name()).toString();
	}

	/**
	 * The label of the plan, if any
	 *
	 * @return label
	 */
	public String smartLabel() {
		// Empty only for UNKNOWN, the one constant with zero months.
		return nbMonths > 0 ? name() : "";
	}

	public static PlanDuration from(Integer id) {
		if (id == null) return UNKNOWN;
		for (PlanDuration planDuration : values()) {
			if (planDuration.id == id) return planDuration;
		}
		return UNKNOWN;
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public int getNbMonths() {
		return nbMonths;
	}
}
