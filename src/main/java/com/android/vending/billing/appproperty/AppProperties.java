package com.android.vending.billing.appproperty;

public class AppProperties {
	/**
	 * Passed as the ad unit id for the banner built in AdsScreen.
	 */
	final public static String UNIT_ID="YOUR_AD_UNIT_ID";
	final public static String BASE_64_KEY="YOUR_BASE64_PUBLIC_KEY";
	final public static String SKU ="android.test.purchased";
}
