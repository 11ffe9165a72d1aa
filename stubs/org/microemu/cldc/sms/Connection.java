/*
 * Stand-in for the SMS network, not a real one: MicroEmulator 2.0.4 has none. Its Connector opens
 * "sms://..." through the class org.microemu.cldc.sms.Connection, and this one answers unpaid:
 * every send throws an IOException, unless a test's own code has set paid to true.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

	/** Set only by tests; while false every send fails as unpaid. */
	public static boolean paid = false;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		return new Connection();
	}

	public Message newMessage(String type) {
		return new TextMessage() {
			public void setPayloadText(String text) {
			}
		};
	}

	/**
	 * Ignores the message: nothing is addressed or delivered, as a real MessageConnection send
	 * would do. Only the paid flag decides the outcome.
	 */
	public void send(Message message) throws IOException {
		if (!paid) {
			throw new IOException("SMS not paid");
		}
	}

	public void close() {
	}
}
