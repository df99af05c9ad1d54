package br.com.zenmeren.sync.util;

import br.com.zenmeren.afp.FactoryUtil;
import br.com.zenmeren.sync.enums.XmppUserKeys;
import br.com.zenmeren.util.config.Config;
import br.com.zenmeren.util.config.ConfigPool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Classe pro ler as configuracoes do usuario que enviara as SyncMessages.
 *
 */
public final class XmppUserConfigUtil {

	private static final Logger LOG = Logger.getLogger(XmppUserConfigUtil.class);
	private static final Config CONFIG = ConfigPool.getConfig(XmppUserKeys.XMPP_USER_PROPERTIES.getValue());

	private XmppUserConfigUtil() {
		super();
	}

	public static XmppUserConfigUtil getInstance() {
		return FactoryUtil.getFactory().get(XmppUserConfigUtil.class);
	}

	/**
	 * @return a senha do usuario salva no config, decodificada de Base64.
	 */
	public String getPasswordDecrypted() {

		try {
			// Reverses setUsernameAndPassword: Base64 text decoded to bytes, then read as UTF-8.
			// On failure the stored encoded value is returned as is.
			return new String(Base64.decodeBase64(this.getPasswordEncrypted()), "UTF-8");
		} catch (IllegalStateException | UnsupportedEncodingException e) {

			LOG.warn("Irei retornar a senha codificada pois houve uma falha ao decodificar a senha do usuario: ", e);
			return this.getPasswordEncrypted();
		}
	}

	/**
	 * @return a senha codificada salva no config.
	 */
	public String getPasswordEncrypted() {
		return CONFIG.getProperty(XmppUserKeys.PASSWORD.getValue());
	}

	/**
	 * Seta o username e o password em CONFIG e salva.
	 *
	 * @param username
	 *            username que sera setado em CONFIG para USERNAME.
	 * @param password
	 *            password que sera setado em CONFIG, encodificado, para PASSWORD.
	 */
	public void setUsernameAndPassword(final String username, final String password) throws IOException {

		CONFIG.setProperty(XmppUserKeys.USERNAME.getValue(), username);
		// The username is already set when a null password throws NullPointerException here. It
		// then stays changed in memory but unsaved.
		CONFIG.setProperty(XmppUserKeys.PASSWORD.getValue(), Base64.encodeBase64String(password.getBytes("UTF-8")));

		// Persists both values. An IOException reaches the caller after the in-memory values have
		// already changed.
		this.salvar();
	}

	/**
	 * Salva CONFIG.
	 */
	public void salvar() throws IOException {
		CONFIG.salvar();
	}

	/**
	 * @return true se a config possui um usuario configurado.
	 */
	public boolean temUsuarioConfigurado() {
		// Both the username and the stored encoded password must be non-blank.
		return StringUtils.isNotBlank(this.getUser()) && StringUtils.isNotBlank(this.getPasswordEncrypted());
	}

	public String getUser() {
		return CONFIG.getProperty(XmppUserKeys.USERNAME.getValue());
	}

}
