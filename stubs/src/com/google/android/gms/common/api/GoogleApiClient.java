// Stand-in for Google Play services (com.google.android.gms.common.api): a client that is never connected
// and does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * A Play services client.
 */
public class GoogleApiClient {

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		/**
		 * The client made here has no connect or other methods, unlike the Play services client.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
