/*
 * Stand-in for the SMS billing service behind "sms://", which can't be had here. MicroEmulator
 * opens a scheme by loading org.microemu.cldc.<scheme>.Connection, so Connector.open("sms://...")
 * lands here. It answers unpaid: every send fails with an IOException, unless a test's own call
 * to accept(true) makes it take the message; it then keeps the number and text it was sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
	private static final String SCHEME = "sms://";

	private static boolean accepting = false;
	private static String sentNumber;
	private static String sentText;

	/** For tests only: whether a send succeeds. */
	public static void accept(boolean yes)
	{
		accepting = yes;
	}

	public static String sentNumber()
	{
		return sentNumber;
	}

	public static String sentText()
	{
		return sentText;
	}

	/**
	 * The name is ignored, and every connection shares the static flag and the recorded fields.
	 */
	public javax.microedition.io.Connection open(String name) throws IOException
	{
		return new Connection();
	}

	/**
	 * The type argument is ignored and a text message always comes back, whereas JSR 120 gives a
	 * binary message for the binary type.
	 */
	public Message newMessage(String type)
	{
		return new Text();
	}

	/**
	 * Unlike a real MessageConnection, nothing is transmitted: an accepted send only records the
	 * address and text, overwriting the previous ones, and a message of any class other than Text
	 * fails the cast.
	 */
	public void send(Message message) throws IOException
	{
		if (!accepting)
			throw new IOException("unpaid");
		Text text = (Text) message;
		sentNumber = text.address.startsWith(SCHEME) ? text.address.substring(SCHEME.length()) : text.address;
		sentText = text.payload;
	}

	/**
	 * Does nothing, so the connection stays usable after closing.
	 */
	public void close()
	{
	}

	static class Text implements TextMessage
	{
		String address = "";
		String payload = "";

		public void setAddress(String address)
		{
			this.address = address;
		}

		public void setPayloadText(String data)
		{
			payload = data;
		}
	}
}
