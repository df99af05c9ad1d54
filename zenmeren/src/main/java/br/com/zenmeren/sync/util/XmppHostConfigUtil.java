package br.com.zenmeren.sync.util;

import br.com.zenmeren.afp.FactoryUtil;
import br.com.zenmeren.im.IMServer;
import br.com.zenmeren.sync.enums.XmppHostKeys;
import br.com.zenmeren.util.config.Config;
import br.com.zenmeren.util.config.ConfigPool;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Classe que leh as configuracoes do host do servidor de chat.
 *
 */
public final class XmppHostConfigUtil {

	/**
	 * Loaded once when the class initializes and shared by every instance.
	 */
	private static final Config CONFIG = ConfigPool.getConfig(XmppHostKeys.XMPP_HOST_PROPERTIES.getValue());
	private static final Integer CONNECTION_TIMEOUT_DEFAULT = IMServer.DEFAULT_CONNECTION_TIMEOUT;

	private XmppHostConfigUtil() {
		super();
	}

	public static XmppHostConfigUtil getInstance() {
		return FactoryUtil.getFactory().get(XmppHostConfigUtil.class);
	}

	/**
	 * @return o endereco do host onde esta instalado o servidor de chat.
	 */
	public String getHostname() {
		return CONFIG.getProperty(XmppHostKeys.HOSTNAME.getValue());
	}

	/**
	 * @return a porta onde o servidor de chat esta esperando por conexoes.
	 */
	public int getPort() {
		// Unlike getProxyPort there is no default. A missing or non-integer port throws
		// NumberFormatException.
		return Integer.parseInt(CONFIG.getProperty(XmppHostKeys.PORT.getValue()));
	}

	/**
	 * @return nome do servico do servidor de chat.
	 */
	public String getServiceName() {
		return CONFIG.getProperty(XmppHostKeys.SERVICE_NAME.getValue());
	}

	/**
	 * @return o valor setado no arquivo de configuracoes de connection_timeout ou, se nenhum valor ou um valor
	 *         invalido foi informado, o valor de DEFAULT_CONNECTION_TIMEOUT setado na classe {@link IMServer}.
	 */
	public Integer getConnectionTimeout () {

		String cto = CONFIG.getProperty(XmppHostKeys.CONNECTION_TIMEOUT.getValue());

		// isDigits accepts only 0-9, so signed or blank values fall back to the default. A digit
		// string beyond int range makes Integer.valueOf throw NumberFormatException.
		if (StringUtils.isNotBlank(cto) && NumberUtils.isDigits(cto)) {
			return Integer.valueOf(cto);
		}

		return CONNECTION_TIMEOUT_DEFAULT;
	}

	public String getProxyHost() {
		return CONFIG.getProperty(XmppHostKeys.PROXY_HOSTNAME.getValue());
	}

	public int getProxyPort() {
		String port = CONFIG.getProperty(XmppHostKeys.PROXY_PORT.getValue());

		// A missing or non-numeric port gives 0. isNumber also accepts forms such as "1.5" or
		// "0x1F", which parseInt rejects with NumberFormatException.
		return NumberUtils.isNumber(port) ? Integer.parseInt(port) : 0;
	}

	public String getProxyUsername() {
		return CONFIG.getProperty(XmppHostKeys.PROXY_USERNAME.getValue());
	}

	public String getProxyPassword() {
		return CONFIG.getProperty(XmppHostKeys.PROXY_PASSWORD.getValue());
	}

	/**
	 * @return o login do usuario que enviara a SyncMessages.
	 */
	public String getChatUser() {
		return CONFIG.getProperty(XmppHostKeys.CHAT_USER.getValue());
	}
}
