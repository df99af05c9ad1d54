package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.impl.InstantMessageDefaultImpl;
import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.sync.command.parameter.Parameters;
import br.com.zenmeren.sync.server.AdminJID;
import br.com.zenmeren.sync.server.XmppHostService;

import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base for the commands that the agent sends to the admin user: the body built from the parameters goes to
 * the admin over the XMPP host connection.
 */
public abstract class AbstractPushCommand implements Command {

	private static final Logger LOG = Logger.getLogger(AbstractPushCommand.class);

	public static final Integer TENTATIVAS_PADRAO = 3;

	private final ModulosDeInstalacao module;
	private final Integer tentativas;

	/**
	 * @param module     Modulo para o qual a mensagem eh destinada
	 * @param tentativas Numero de tentativas de envio
	 */
	public AbstractPushCommand(ModulosDeInstalacao module, Integer tentativas) {
		this.module = module;
		this.tentativas = tentativas;
	}

	public ModulosDeInstalacao getModule() {
		return module;
	}

	/**
	 * Null parameters mean none.
	 *
	 * @return "ok" once the message is sent
	 * @throws CommandException when every try failed
	 */
	@Override
	public String execute(String sender, Map<String, String> parameters) throws CommandException {
		InstantMessage message = new InstantMessageDefaultImpl();
		message.setTo(AdminJID.getInstance().adminJidToString());
		message.setBody(buildBody(parameters == null ? Collections.<String, String>emptyMap() : parameters));

		for (int tentativa = 1; tentativa <= tentativas; tentativa++) {
			if (XmppHostService.getInstance().getConnection().sendMessage(message)) {
				return OK;
			}
			LOG.warn(String.format("Tentativa %d de %d de enviar %s falhou", tentativa, tentativas, getCommandName()));
		}
		throw new CommandException("Nao consegui enviar o comando " + getCommandName() + " ao servidor");
	}

	/**
	 * "/&lt;command&gt; -module=&lt;short name&gt;", then " key=value" for each parameter.
	 */
	protected String buildBody(Map<String, String> parameters) {
		StringBuilder mb = new StringBuilder();
		mb.append("/").append(getCommandName()).append(" ").append(Parameters.MODULE).append(SEPARADOR_PARAMETROS)
				.append(getModule().getNomeResumido());

		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			mb.append(" ").append(entry.getKey()).append(SEPARADOR_PARAMETROS).append(entry.getValue());
		}

		return mb.toString();
	}
}
