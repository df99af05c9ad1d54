package br.com.zenmeren.im;

import br.com.zenmeren.im.exception.ChatNotCreatedException;
import br.com.zenmeren.im.exception.MessageException;

/**
 * Chats with other users.
 */
public interface IMChatManager {

	/**
	 * Hands the chat messages that arrive from the JID to the listener, then sends the message to the JID.
	 */
	void sendMessageOverChat(JID jid, InstantMessage message, InstantMessageListener listener)
			throws MessageException, ChatNotCreatedException;
}
