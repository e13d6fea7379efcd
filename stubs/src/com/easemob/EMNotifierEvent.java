// Stand-in for the Easemob chat SDK (com.easemob): a chat event and its data (the message).
package com.easemob;

/**
 * One chat event: what happened and the message it concerns.
 */
public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
