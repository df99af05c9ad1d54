/*
 * Starts the sync client: main launches a non-daemon thread whose run() performs startup steps in
 * a fixed order, each relying on the one before. Installed modules run their initializers first.
 * Next, a stored XMPP user is either created through UserService or checked against the one
 * derived from the instance's unique ID, and then the client logs in to the XMPP host. After
 * login, a chat with the admin JID is opened with a listener for incoming messages, and the
 * watchers and the EnviarStatus and UpdateImpostos executors start. The user and module config
 * singletons are shared statics, and most steps retry in endless loops; only user creation gives
 * up, by throwing UserServiceException.
 */
package br.com.zenmeren.sync.main;

import br.com.zenmeren.im.IMChatManager;
import br.com.zenmeren.im.InstantMessage;
import br.com.zenmeren.im.User;
import br.com.zenmeren.im.exception.AccountCreationException;
import br.com.zenmeren.im.exception.ChatNotCreatedException;
import br.com.zenmeren.im.exception.ConnectionException;
import br.com.zenmeren.im.exception.LoginException;
import br.com.zenmeren.im.exception.MessageException;
import br.com.zenmeren.im.impl.InstantMessageDefaultImpl;
import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.exception.UserServiceException;
import br.com.zenmeren.sync.modules.impl.MotorPerifericoConfiguration;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleInitializerHandlerDelegator;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleUniqueIdentifierHandlerDelegator;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleUserParameterHandlerDelegator;
import br.com.zenmeren.sync.monitor.EnviarStatus;
import br.com.zenmeren.sync.monitor.UpdateImpostos;
import br.com.zenmeren.sync.server.AdminJID;
import br.com.zenmeren.sync.server.UserService;
import br.com.zenmeren.sync.server.XmppHostService;
import br.com.zenmeren.sync.server.im.OobjSyncInstantMessageListener;
import br.com.zenmeren.sync.util.ApplicationConfigUtil;
import br.com.zenmeren.sync.util.CertificadoUtil;
import br.com.zenmeren.sync.util.ModulesConfigUtil;
import br.com.zenmeren.sync.util.XmppUserConfigUtil;
import br.com.zenmeren.sync.watchers.WatchersInitializer;
import br.com.zenmeren.util.Tempo;
import br.com.zenmeren.util.json.JsonUtils;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class OobjSyncMain implements Runnable {

	private final static Logger LOG = Logger.getLogger(OobjSyncMain.class);
	/**
	 * Retry pauses in milliseconds for Tempo.esperar: 20000 for the chat, ID, parameter and save
	 * loops, 60000 for login.
	 */
	private final static long VINTE_SEGUNDOS = 20000L;
	private final static long SESSENTA_SEGUNDOS = 60000L;
	
	private final static XmppUserConfigUtil userConfig = XmppUserConfigUtil.getInstance();
	private final static ModulesConfigUtil modules = ModulesConfigUtil.getInstance();
	
	private XmppHostService hostService;
	/**
	 * Set by error() on the first failed login attempt and never cleared here. From then on, the
	 * finally block in login() sleeps after every pass, including the pass that succeeds.
	 */
	private boolean hasError = false;
	
	static {
		LOG.info("Bem vindo ao Oobj Sync...");
	}
	
	public static void main(String[] args) throws ConnectionException {
		OobjSyncMain sync = new OobjSyncMain();
		Thread t = new Thread(sync);
		// Non-daemon, so the JVM does not exit while run() is still working through startup after
		// main returns.
		t.setDaemon(Boolean.FALSE);
		t.start();
	}

	@Override
	public void run() {
		
		// Must be assigned before anything else, because getUserService(), login() and the chat
		// setup all read hostService.
		hostService = XmppHostService.getInstance();
		
		acionarInicializacaoDeModulos();
		// Runs before login() so that credentials exist in the user config when login reads them.
		checarExistenciaUsuario();
		login();
		// Needs the live connection from login(), so the two steps cannot be swapped.
		createChatWithAdminUser();
		startWatchers();
		startExecutors();
		
		LOG.info("Oobj Sync inicializado com sucesso!");
		LOG.info("Aguardando recepcao de mensagens do servidor...");
	}
	
	private void acionarInicializacaoDeModulos() {
		for (ModulosDeInstalacao modulo : modules.getModules()) {
			LOG.warn("Acionando inicializadores do modulo " + modulo);
			new ModuleInitializerHandlerDelegator(modulo).handle();
		}
	}
	
	private void checarExistenciaUsuario() {
		if(!userConfig.temUsuarioConfigurado()) {
			LOG.warn("Nao foi encontrado informacoes do usuario XMPP configurado. Irei solicitar a criacao de um novo usuario...");
			criarNovoUsuario();
		} else {
			validarDadosUsuario();
		}
	}
	
	/**
	 * The certificate is read once and reused on every attempt. A LoginException only retries, but
	 * a ConnectionException also creates a new user, at most once per call because criouUsuario
	 * stays true afterwards.
	 */
	private void login() {	
		
		boolean logou  = false;
		boolean criouUsuario = false;
		byte[] certificado = CertificadoUtil.obterCertificadoOpenFire();
		
		while (!logou) {
			try {
				hostService.login(userConfig.getUser(), userConfig.getPasswordDecrypted(), certificado);
				logou = true;
			} catch (LoginException e) {
				error();
				LOG.error("Falha ao realizar autenticacao no servidor XMPP: ", e);
			} catch (ConnectionException e) {
				error();
				LOG.error("Falha ao estabelecer conexao com o servidor XMPP: ", e);
				if(!criouUsuario) {
					LOG.debug("Tentando criar o usuario no Openfire.");
					criarNovoUsuario();
					criouUsuario = true;
				}				
			} finally {
				if(hasError) {
					LOG.debug("Dormindo 60 segundos ate a nova tentativa de login.");
					Tempo.esperar(SESSENTA_SEGUNDOS);
				}
			}
		}
	}
	
	/**
	 * Sends "hi" to the admin JID so that the chat exists with the listener attached. The loop
	 * retries every 20 seconds until neither MessageException nor ChatNotCreatedException is
	 * thrown.
	 */
	private void createChatWithAdminUser() {
		IMChatManager chatManager = hostService.getConnection().getChatManager();
        OobjSyncInstantMessageListener listener = new OobjSyncInstantMessageListener(hostService.getConnection());
        InstantMessage msg = new InstantMessageDefaultImpl();
        msg.setBody("hi");
        
        boolean messageSent = false;
        
        while(!messageSent) {
        	try {
        		chatManager.sendMessageOverChat(AdminJID.getInstance().getJid(), msg, listener);
				messageSent = true;
			} catch (MessageException | ChatNotCreatedException e) {
				LOG.error("Houve uma falha ao estabelecer o canal de chat com o usuario 'admin'.", e);
				LOG.debug("Dormindo 20 segundos ate a nova tentativa de estabelecer canal de chat com usuario admin.");
				Tempo.esperar(VINTE_SEGUNDOS);
			}
        }
	}
	
	private void startWatchers() {
		WatchersInitializer.startAllWatchers();
	}
	
	private void startExecutors() {
		EnviarStatus.iniciar();
		UpdateImpostos.iniciar();
	}
	
	/**
	 * Blocks until a non-blank instance ID and user parameters are obtained, then creates the
	 * account and saves its credentials to the config file.
	 */
	protected void criarNovoUsuario() {
		User newUser = createNewUser(getIdUnicoDaInstancia(), getUserParameters());
		salvarDadosDoUsuarioNoArquivo(newUser);
	}

	private void error() {
		this.hasError = Boolean.TRUE;
	}
	
	/**
	 * The loop ends only by returning a user or by throwing. For example, with an attempt limit of
	 * 3, failures 1 to 3 sleep and retry, while failure 4 sleeps and then throws, so the service
	 * is called at most limit + 1 times.
	 */
	private User createNewUser(String idInstanciaUnica, Map<String, String> parameters) {
		
		UserService userService = getUserService();
		
		int createNewUserErrorCounter = 0;
		boolean created = false;
		
		while(!created){
			try {
				LOG.info("Criando novo usuario XMPP");
				User user = userService.createNewUser(idInstanciaUnica, parameters);
				created = true;
				return user;
			} catch (AccountCreationException e) {
				createNewUserErrorCounter++;
				LOG.error(String.format("Falha ao tentar criar novo usuario (tentativa %s): ", createNewUserErrorCounter), e);
				LOG.debug(String.format("Dormindo %s milisegundos ate a nova tentativa de criacao de usuario.", ApplicationConfigUtil.getTempoEsperaCriarUsuario()));
				Tempo.esperar(ApplicationConfigUtil.getTempoEsperaCriarUsuario());
				if(createNewUserErrorCounter > ApplicationConfigUtil.getQuantidadeTentativasCriarUsuario()){
					throw new UserServiceException("Quantidade de tentativas para criar usu\u00e1rios excedido. Contate o Suporte!");
				}			
			}	
		}
		
		return null;
	}
	
	
	/**
	 * Builds a fresh UserService on the current hostService on each call, so run() must have
	 * assigned hostService first.
	 */
	protected UserService getUserService() {
		return new UserService(hostService);
	}
	
	/**
	 * Polls the first module's handler until it returns a non-blank ID, sleeping 20 seconds before
	 * each poll except the first; a null result counts as blank.
	 */
	protected String getIdUnicoDaInstancia() {
		
		boolean deveDormir = false;
		String idInstanciaUnica;
		
		do {
			if(deveDormir) {
				LOG.debug("Dormindo 20 segundos ate a nova tentativa de obtencao de ID \u00fanico da instala\u00e7\u00e3o.");
				Tempo.esperar(VINTE_SEGUNDOS);
			}
			
			LOG.info("Obtendo o ID \u00fanico da instala\u00e7\u00e3o...");
			idInstanciaUnica = getHandlerIdInstanciaUnica();
			deveDormir = true;
			
		} while(StringUtils.isBlank(idInstanciaUnica));
		
		/*
		 * Para o observador... 
		 */
		MotorPerifericoConfiguration.pararDeRecarregarArquivoDoDisco();
				
		return idInstanciaUnica;
	}
	
	protected String getHandlerIdInstanciaUnica() {
		// Only the first configured module supplies the ID, even when several modules are
		// installed.
		return new ModuleUniqueIdentifierHandlerDelegator(modules.getFirstModule()).handle();
	}
	
	/**
	 * Polls the first module's parameter handler until its JSON text is non-blank, with the same
	 * 20-second pause between polls, then parses the text into a string map.
	 */
	protected Map<String, String> getUserParameters() {
		
		ModulosDeInstalacao modulo = modules.getFirstModule();
		
		boolean deveDormir = false;
		String jsonUserParameters;
		
		do {			
			if(deveDormir) {
				LOG.debug("Dormindo 20 segundos ate a nova tentativa de obtencao dos parametros do usuario");
				Tempo.esperar(VINTE_SEGUNDOS);
			}
			
			LOG.info("Obtendo os parametros do usuario...");
			jsonUserParameters = new ModuleUserParameterHandlerDelegator(modulo).handle();
			deveDormir = true;
			
		} while(StringUtils.isBlank(jsonUserParameters));	
		
		LOG.debug("JSON de parametros do usuario: " + jsonUserParameters);
		
		return JsonUtils.mapStringFromJson(jsonUserParameters);
	}
	
	/**
	 * Retries the save every 20 seconds for as long as setUsernameAndPassword throws IOException.
	 * Nothing follows until the credentials are written.
	 */
	private void salvarDadosDoUsuarioNoArquivo(User user) {
		boolean salvou = false;
		
		while(!salvou) {
			try {
				LOG.debug("Salvando credenciais no arquivo de configuracao para o novo usuario: " + user.getUsername());
				userConfig.setUsernameAndPassword(user.getUsername(), user.getPassword());
				salvou = true;
			} catch (IOException e) {
				LOG.error("Falha ao salvar as credenciais no arquivo de configuracao", e);
				LOG.debug("Dormindo 20 segundos ate a nova tentativa de salvar as credenciais no arquivo de configuracao.");
				Tempo.esperar(VINTE_SEGUNDOS);
			}
		}
	}

	/**
	 * The expected user is "user-" plus the instance ID, with the ID as password. The password is
	 * compared against the stored value, decoded. Any mismatch creates a new user, which fetches
	 * the ID and parameters again.
	 */
	protected void validarDadosUsuario() {
		String idUnicoDaInstancia = getIdUnicoDaInstancia();
		// The parameters are fetched here only to build the expected user; the comparison below
		// uses only the username and the password.
		User userEsperado = new User("user-" + idUnicoDaInstancia, idUnicoDaInstancia, getUserParameters());
		
		if(!(	userEsperado.getUsername().equals(userConfig.getUser()) && 
				userEsperado.getPassword().equals(userConfig.getPasswordDecrypted()))) {
			
			LOG.debug("Os dados de usuario salvos nao condizem com os esperados. Vou tentar salvar os dados corrigidos no arquivo de configuracao.");
			criarNovoUsuario();
		}
	}
}
