/*
 * Runs text commands that arrive as chat messages and replies with their results. Smack stanzas
 * come in through specificProcessPacket, which converts Message stanzas and passes them to
 * processMessage. processMessage is also the direct entry point for InstantMessageListener
 * callers. It hands the body, sender and receiver to a DefaultCommandHandler owned by this
 * listener. A non-null result goes back over the connection given at construction.
 */
package br.com.zenmeren.sync.server.im;

import br.com.zenmeren.im.IMConnection;
import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.InstantMessageListener;
import br.com.zenmeren.im.impl.InstantMessageDefaultImpl;
import br.com.zenmeren.im.impl.smack.AbstractSmackOfflineMessagesListener;
import br.com.zenmeren.im.impl.smack.SmackInstantMessage;
import br.com.zenmeren.sync.command.CommandHandler;
import br.com.zenmeren.sync.command.CommandHandlingException;
import br.com.zenmeren.sync.command.impl.DefaultCommandHandler;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class OobjSyncInstantMessageListener extends AbstractSmackOfflineMessagesListener
        implements InstantMessageListener {

    private static final Logger LOG =
            Logger.getLogger(OobjSyncInstantMessageListener.class);
    private CommandHandler handler;
    private IMConnection conn;

    public OobjSyncInstantMessageListener(IMConnection conn) {
        handler = new DefaultCommandHandler();
        setConnection(conn);
    }

    private void setConnection(IMConnection conn) {
        this.conn = conn;
    }

    @Override
    public void specificProcessPacket(Stanza packet) throws SmackException.NotConnectedException {
        // Presence, IQ and other non-Message stanzas fall through without any effect.
        if (packet instanceof Message) {
            Message smackMessage = (Message) packet;
            InstantMessage message = SmackInstantMessage.from(smackMessage);
            processMessage(message);
        }
    }

    @Override
    public void processMessage(InstantMessage message) {
        // A message with no body runs no command and gets no reply.
        if (message == null || message.getBody() == null) {
            return;
        }

        String commandResult = null;
        String body = message.getBody();
        String sender = message.getFrom();
        String receiver = message.getTo();
        LOG.trace("Conteudo da mensagem recebida: " + body);
        try {
            commandResult = handler.handleCommand(body, sender, receiver);
        } catch (CommandHandlingException e) {
            // A failed command leaves commandResult null, so the sender gets no reply and learns
            // of the error only through this log.
            LOG.error("Falha ao executar o comando", e);
        }

        sendResponseMessage(message, commandResult);
    }

    private void sendResponseMessage(InstantMessage message, String commandResult) {
        // A handler result of null means no reply is sent.
        if (commandResult != null) {
            InstantMessage responseMessage = new InstantMessageDefaultImpl();
            responseMessage.setBody(commandResult);
            // Sender and receiver are swapped so the reply returns to whoever sent the command,
            // from the address it was sent to.
            responseMessage.setTo(message.getFrom());
            responseMessage.setFrom(message.getTo());
            conn.sendMessage(responseMessage);
        }
    }
}
