package br.com.zenmeren.im.impl.smack;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * A Smack listener that hands each stanza it receives, those stored while offline included, to
 * specificProcessPacket.
 */
public abstract class AbstractSmackOfflineMessagesListener implements StanzaListener {

	@Override
	public void processStanza(Stanza packet) throws SmackException.NotConnectedException {
		specificProcessPacket(packet);
	}

	public abstract void specificProcessPacket(Stanza packet) throws SmackException.NotConnectedException;
}
