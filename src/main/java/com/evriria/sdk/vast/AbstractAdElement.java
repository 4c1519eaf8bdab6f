package com.evriria.sdk.vast;

import java.io.Serializable;

public abstract class AbstractAdElement implements
		VastOffsetProvider, Serializable, Comparable {

	protected String identifier;

	protected Integer sequence;

	protected String label;

	@Override
	public int compareTo(Object other) {
		return compareOrder((AbstractAdElement) other);
	}

	@Override
	public Integer getOffset() {

		return sequence;
	}

	/**
	 * A linear element always comes before a companion, whatever their sequences. Otherwise
	 * elements with a sequence sort ascending, such as 1 then 2, ahead of elements without one.
	 */
	public int compareOrder(AbstractAdElement other) {

		// rules:
		// linear comes before companion if both exist
		// 1 < 2, 1 is before 2
		// any element with a sequence is before an element not having a
		// sequence
		if (this instanceof CompanionAds && other instanceof VastLinear) {
			return 1;
		} else if (this instanceof VastLinear
				&& other instanceof CompanionAds) {
			return -1;
		} else if (sequence == null && other.sequence == null) {
			return 0;
		} else {
			if (sequence == null) {
				return 1;
			} else {
				if (other.sequence == null) {
					return -1;
				} else {
					return sequence.compareTo(other.sequence);
				}
			}
		}

	}
}
