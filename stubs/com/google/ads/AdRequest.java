// Stand-in for the ad SDK's request (ads are not rebuilt here): it carries nothing to a server.
package com.google.ads;

public class AdRequest {
	/**
	 * Has no constants here, unlike the SDK's enum of failure codes.
	 */
	public enum ErrorCode {
	}
}
