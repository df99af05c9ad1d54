package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.impl.InstantMessageDefaultImpl;

import java.util.Objects;

import org.jivesoftware.smack.packet.Message;

/**
 * Chat messages from Smack stanzas.
 */
public final class SmackInstantMessage {

	private SmackInstantMessage() {
	}

	public static InstantMessage from(Message smackMessage) {
		InstantMessage message = new InstantMessageDefaultImpl();
		message.setBody(smackMessage.getBody());
		message.setFrom(Objects.toString(smackMessage.getFrom(), null));
		message.setTo(Objects.toString(smackMessage.getTo(), null));
		return message;
	}
}
