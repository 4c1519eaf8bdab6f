/*
 * Lists the two media delivery modes and maps their attribute strings back to constants through a
 * lookup table that is filled once when the enum class loads.
 */
package com.evriria.sdk.vast;

import java.util.EnumSet;
import java.util.HashMap;

public enum DeliveryType {
	STREAMING("streaming"), PROGRESSIVE("progressive");

	private static HashMap<String, DeliveryType> byValue = new HashMap<String, DeliveryType>();

	private String value;

	static {
		for (DeliveryType del : EnumSet.allOf(DeliveryType.class)) {
			final String val = del.getValue();
			byValue.put(val, del);
		}

	}

	private DeliveryType(final String val) {
		this.value = val;
	}

	public String getValue() {
		return value;

	}

	/**
	 * The match is exact and case-sensitive; unknown or null input yields null.
	 */
	public static DeliveryType fromValue(final String val) {
		return byValue.get(val);
	}

}
