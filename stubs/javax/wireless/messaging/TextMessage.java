/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: only the members
 * that taltanix.SmsDialog calls.
 */
package javax.wireless.messaging;

/**
 * Only setPayloadText; the JSR 120 TextMessage also declares getPayloadText.
 */
public interface TextMessage extends Message
{
	public void setPayloadText(String data);
}
