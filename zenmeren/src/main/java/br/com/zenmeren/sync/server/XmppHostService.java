/*
 * Keeps one connection to the XMPP host and provides account creation and login on top of it.
 * getConnection blocks, retrying every five seconds, until the stored connection is connected.
 * Each attempt builds the server from the host configuration, using a proxy taken from the first
 * module or, failing that, from the host properties. createUser and both login methods go through
 * getConnection, so each waits for a live connection first. The conn field is the state that all
 * of these methods share.
 */
package br.com.zenmeren.sync.server;

import br.com.zenmeren.afp.FactoryUtil;
import br.com.zenmeren.im.IMConnection;
import br.com.zenmeren.im.IMServer;
import br.com.zenmeren.im.User;
import br.com.zenmeren.im.exception.AccountCreationException;
import br.com.zenmeren.im.exception.ConnectionException;
import br.com.zenmeren.im.exception.LoginException;
import br.com.zenmeren.im.impl.IMServerDefaultImplBuilder;
import br.com.zenmeren.im.impl.smack.SmackAccountManager;
import br.com.zenmeren.im.impl.smack.SmackConnection;
import br.com.zenmeren.im.impl.smack.SmackServer;
import br.com.zenmeren.sync.modules.IModuleProxyResolver;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleProxyResolverDelegator;
import br.com.zenmeren.sync.util.ApplicationConfigUtil;
import br.com.zenmeren.sync.util.CertificadoUtil;
import br.com.zenmeren.sync.util.ModulesConfigUtil;
import br.com.zenmeren.sync.util.XmppHostConfigUtil;
import br.com.zenmeren.util.http.proxy.ProxyBean;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Serviço que abre a conexao com o host XMPP.
 */
public class XmppHostService {

	private static final Logger LOG = Logger.getLogger(XmppHostService.class);
	private static final XmppHostConfigUtil config = XmppHostConfigUtil.getInstance();
	private static final Long TEMPO_DE_RECONEXAO = 5000L;
	private static final Long UM_SEGUNDO = 1000L;
	/**
	 * Null until the first attempt, then replaced by each new attempt in abrirConexao.
	 */
	private SmackConnection conn;

	private XmppHostService() {
	}

	public static XmppHostService getInstance() {
		return FactoryUtil.getFactory().get(XmppHostService.class);
	}

	public void createUser(User user) throws AccountCreationException {
		SmackAccountManager account = new SmackAccountManager(((SmackConnection) getConnection()).getXMPPConnection());
		account.createUser(user);
	}

	/**
	 * Realiza a conexao com o servidor.
	 */
	public IMConnection getConnection() {
		// The certificate is read once per call and reused for every retry in the loop below.
		byte[] certificado = CertificadoUtil.obterCertificadoOpenFire();

		// The loop exits only on success, so the caller stays blocked for as long as the host is
		// unreachable.
		while (conn == null || !conn.isConnected()) {
			IMServer server = new IMServerDefaultImplBuilder(SmackServer.class).hostname(config.getHostname())
					.port(config.getPort()).serviceName(config.getServiceName()).timeout(config.getConnectionTimeout())
					.proxy(getProxy()).build();

			abrirConexao(server, certificado);
			tratarReconexaoEmCasoDeFalha();
		}

		return conn;
	}

	private ProxyBean getProxy() {
		ProxyBean proxyBean = null;

		try {
			// Only an IllegalStateException triggers the fallback to the host properties; other
			// exceptions propagate to getConnection.
			IModuleProxyResolver resolver = new ModuleProxyResolverDelegator(ModulesConfigUtil.getInstance().getFirstModule()).proxyResolver();
			proxyBean = resolver.resolveProxy();
		} catch (IllegalStateException e) {
			LOG.debug("Nao foi possivel encontrar uma implementacao decente de proxy resolver. "
					+ "Irei tentar instanciar um proxy bean com base nos dados do arquivo xmpp-host.propertes.", e);
			proxyBean = getProxyFromXmppHostProperties();
		}

		return proxyBean;
	}

	private void abrirConexao(IMServer server, byte[] certificado) {
		try {
			// conn is assigned before connect, so a failed attempt still replaces the previous
			// connection and the loop sees it as not connected.
			conn = new SmackConnection(server, "Sync-" + ApplicationConfigUtil.getProjectVersion(), certificado);
			LOG.info("Abrindo conexão com o servidor " + server.toString());
			conn.connect();
		} catch (ConnectionException e) {
			// The message reports 5000 / 1000 = 5 seconds, matching the sleep in
			// tratarReconexaoEmCasoDeFalha.
			LOG.warn("Não consegui abrir conexão com o servidor, vou tentar novamente em "
					+ TEMPO_DE_RECONEXAO / UM_SEGUNDO + " segundos.", e);
		}
	}

	private void tratarReconexaoEmCasoDeFalha() {
		if (conn == null || !conn.isConnected()) {
			try {
				Thread.sleep(TEMPO_DE_RECONEXAO);
			} catch (InterruptedException e) {
				// The interruption is only logged, so the next attempt still waits before it runs.
				LOG.warn("A thread de conexão foi interrompida. Não significa risco para o processo...", e);
			}
		}
	}

	private ProxyBean getProxyFromXmppHostProperties() {
		// A blank proxy host yields null, which means a connection with no proxy.
		return StringUtils.isNotBlank(config.getProxyHost())
				? new ProxyBean(config.getProxyHost(), config.getProxyPort(), 
				config.getProxyUsername(), config.getProxyPassword()) : null;
	}

	/**
	 * Conecta e loga (caso necessario) com o servidor com base no login, senha e
	 * certificado informado.
	 */
	public void login(String userLogin, String userPassword) throws ConnectionException, LoginException {
		login(userLogin, userPassword, CertificadoUtil.obterCertificadoOpenFire());
	}

	/**
	 * Conecta e loga (caso necessario) com o servidor com base no login, senha e
	 * certificado informados.
	 */
	public void login(String userLogin, String userPassword, byte[] certificado)
			throws ConnectionException, LoginException {
		// Connecting must come before login, since authentication runs over the open connection.
		connectIfNotConnected(certificado);
		loginIfNotLogged(userLogin, userPassword, certificado);
	}

	private void connectIfNotConnected(byte[] certificado) throws ConnectionException {
		// getConnection already returns a connected instance, so this branch runs only if the
		// connection drops between the two calls.
		if (!getConnection().isConnected()) {
			getConnection().connect(certificado);
		}
	}

	private void loginIfNotLogged(String userLogin, String userPassword, byte[] certificado)
			throws LoginException, ConnectionException {
		// An authenticated connection is left as is, so repeated login calls do not authenticate
		// again.
		if (!getConnection().isAuthenticated()) {
			getConnection().login(userLogin, userPassword, certificado);
		}
	}
}
