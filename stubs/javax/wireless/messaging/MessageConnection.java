/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: only the members
 * that taltanix.SmsDialog calls (close comes from javax.microedition.io.Connection).
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Only newMessage and send are declared; JSR 120 also defines receive, setMessageListener,
 * numberOfSegments and a two-argument newMessage.
 */
public interface MessageConnection extends Connection
{
	public Message newMessage(String type);

	public void send(Message message) throws IOException;
}
