/*
 * Supplies the administrator's JID, built once at class load from the chat user and service name
 * in the XMPP host configuration; every factory-supplied instance returns that same JID.
 */
package br.com.zenmeren.sync.server;

import br.com.zenmeren.afp.FactoryUtil;
import br.com.zenmeren.im.JID;
import br.com.zenmeren.sync.util.XmppHostConfigUtil;

public final class AdminJID {

	private static final JID ADMIN_JID = new JID(XmppHostConfigUtil.getInstance().getChatUser(),
			XmppHostConfigUtil.getInstance().getServiceName());

	private AdminJID() {
	}

	public static AdminJID getInstance() {
		return FactoryUtil.getFactory().get(AdminJID.class);
	}
	
	public String adminJidToString() {
		return getJid().toString();
	}
	
	public JID getJid() {
		return ADMIN_JID;
	}
	
}
