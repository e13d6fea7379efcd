// Stand-in for Google Play services app indexing (com.google.android.gms.appindexing): does nothing.
package com.google.android.gms.appindexing;

/**
 * The app-indexing API, named when building a GoogleApiClient.
 */
public class AppIndex {

	/**
	 * A plain Object here, not a Play services Api.
	 */
	public static final Object API = new Object();
}
