/*
 * Mutable holder for a chat message's body and its sender and recipient JID text.
 * AbstractPushCommand fills one before sending, and SmackInstantMessage extends it.
 */
package br.com.zenmeren.im.impl;

import br.com.zenmeren.im.InstantMessage;

public class InstantMessageDefaultImpl implements InstantMessage {

	private String body;
	private String from;
	private String to;

	@Override
	public String getBody() {
		return body;
	}

	@Override
	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String getFrom() {
		return from;
	}

	@Override
	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public String getTo() {
		return to;
	}

	@Override
	public void setTo(String to) {
		this.to = to;
	}
}
