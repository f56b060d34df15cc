/*
 * Stand-in for the ad SDK's AdRequest, which this build cannot bring: a request carries nothing
 * and reaches no ad server.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	/**
	 * The SDK's Builder also has targeting setters such as addKeyword; this stub has only build.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
