/*
 * Base for creatives that orders them by sequence number for Comparable sorting and exposes that
 * number as their offset; creatives without a sequence sort after numbered ones.
 */
package com.evriria.sdk.vast;

import java.io.Serializable;

public abstract class AbstractCreative implements
		VastOffsetProvider, Serializable, Comparable {

	protected String identifier;

	protected Integer sequence;

	@Override
	public int compareTo(Object other) {
		return compareSequence((AbstractCreative) other);
	}

	@Override
	public Integer getOffset() {
		return sequence;
	}

	/**
	 * Nulls go last, so sequences 2, null, 1 sort to 1, 2, null.
	 */
	public int compareSequence(AbstractCreative other) {

		if (sequence == null && other.sequence == null) {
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
