package br.com.zenmeren.im.impl.smack;

import br.com.zenmeren.im.IMServer;

/**
 * An XMPP server reached through Smack.
 */
public class SmackServer extends IMServer {
}
