/*
 * Starts TimeService whenever this receiver gets any broadcast, ignoring the intent's action and
 * extras.
 */
package com.ixtetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {		
		Intent serviceReIntent = new Intent(context, TimeService.class);
		context.startService(serviceReIntent);
	}
}
