/*
 * Holds public static fields that any class can read and write without synchronization, and that
 * last only as long as the process. trail_boolean starts false and is set to true by
 * SplashNewActivity.isTrialExpired once the trial has expired.
 */
package com.ixtetra;

import android.graphics.Bitmap;

public class Utils {

	public static String Filepath;
	public static String ID;
	public static String User;
	public static String Filesize;
	public static String Filetype;
	public static int Calltype;
	public static String Number;
	public static String Date;
	public static String Duration;
	public static byte[] Image_byte;
	public static Bitmap mBitmap;
	public static int MilliSec;
	public static boolean DeletePress = false;
	public static boolean ALERT_CANCEL = false;

	public static boolean RECORD;
	public static boolean trail_boolean = false;

	
}
