/*
 * Reports whether a network is available by asking the system ConnectivityManager for the active
 * network. No active network gives false, and so does an active network that is not connected.
 */
package com.vm.formentera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

	/** True when the device has a connected network. */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
