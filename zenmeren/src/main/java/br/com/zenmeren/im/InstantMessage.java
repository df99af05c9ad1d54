package br.com.zenmeren.im;

/**
 * A chat message; the addresses are JIDs as text.
 */
public interface InstantMessage {

	String getBody();

	void setBody(String body);

	String getFrom();

	void setFrom(String from);

	String getTo();

	void setTo(String to);
}
