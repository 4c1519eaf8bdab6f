/*
 * Maps each constant's attribute text to the constant through a table that the static block fills
 * once, when the enum class loads.
 */
package com.evriria.sdk.vast;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * The required attribute of CompanionAds: which companions the player must show.
 */
public enum RequiredOption {
	ALL("all"), ANY("any"), NONE("none");

	private static HashMap<String, RequiredOption> byValue = new HashMap<String, RequiredOption>();

	private String value;

	static {
		for (RequiredOption option : EnumSet.allOf(RequiredOption.class)) {
			byValue.put(option.getValue(), option);
		}
	}

	private RequiredOption(final String val) {
		this.value = val;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches the exact lowercase text, so "All", null or any unknown value gives null.
	 */
	public static RequiredOption fromValue(final String val) {
		return byValue.get(val);
	}
}
