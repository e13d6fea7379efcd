// Stand-in for the Easemob chat SDK (com.easemob.chat): a location message body.
package com.easemob.chat;

/**
 * A place, by its address.
 */
public class LocationMessageBody extends MessageBody {

	private final String address;

	/**
	 * Latitude and longitude are dropped here, while the SDK's location body keeps both.
	 */
	public LocationMessageBody(String address, double latitude, double longitude) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
