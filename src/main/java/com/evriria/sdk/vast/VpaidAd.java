/*
 * Pairs an inline creative, its linear element and a media file into one value with no setters,
 * and checks their types and the source URI in the constructor.
 */
package com.evriria.sdk.vast;

import java.io.Serializable;

public final class VpaidAd implements Serializable {

	private VastInLine creative;

	private VastLinear mediaFile;

	private VastMediaFile source;

	public VastInLine getCreative() {
		return creative;
	}

	public VastLinear getMediaFile() {
		return mediaFile;
	}

	public VastMediaFile getSource() {
		return source;
	}

	public VpaidAd(final AbstractCreative creative,
			final AbstractAdElement mediaFile, final VastMediaFile source) {

		// All conditions must hold: creative is a VastInLine, mediaFile is a VastLinear, and
		// source has a non-null, non-empty URI; otherwise the constructor throws
		// IllegalArgumentException.
		if (!(creative instanceof VastInLine
				&& mediaFile instanceof VastLinear && source != null && source
				.getUri() != null && !source.getUri().equals(""))) {
			throw new IllegalArgumentException(
					"could not create vpaid.  creative or mediaFile was invalid");
		}
		this.creative = (VastInLine) creative;
		this.mediaFile = (VastLinear) mediaFile;
		this.source = source;

	}
}
