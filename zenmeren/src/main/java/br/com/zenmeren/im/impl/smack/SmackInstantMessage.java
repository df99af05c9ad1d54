/*
 * Copies body, sender and recipient from a received Smack Message into an
 * InstantMessageDefaultImpl subclass.
 */
package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.impl.InstantMessageDefaultImpl;

import java.util.Objects;

import org.jivesoftware.smack.packet.Message;

/**
 * A chat message received through Smack.
 */
public class SmackInstantMessage extends InstantMessageDefaultImpl {

	public static SmackInstantMessage from(Message smackMessage) {
		SmackInstantMessage message = new SmackInstantMessage();
		message.setBody(smackMessage.getBody());
		// Objects.toString with a null default keeps an absent address null instead of turning it
		// into the text "null".
		message.setFrom(Objects.toString(smackMessage.getFrom(), null));
		message.setTo(Objects.toString(smackMessage.getTo(), null));
		return message;
	}
}
