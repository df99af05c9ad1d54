/*
 * Binds each constant to a fixed string, returned by getValue(), that serves as a property lookup
 * key. The keys cover the project version, the certificate directory and URL, and a remote
 * log-sharing client: its on/off flag, endpoints, timeout, credentials and token lifetime. They
 * also cover push-log file and line limits, user-creation attempts and wait, the status interval
 * in minutes, and download retry count and interval in seconds.
 */
package br.com.zenmeren.sync.enums;

public enum ApplicationKeys {

	APPLICATION_PROPERTIES("application"),
	PROJECT_VERSION("project.version"),
	DIR_CERT_OPEN_FIRE("open.fire.certificate.dir"),
	URL_CERT_OPEN_FIRE("open.fire.certificate.url"),
	HERMES_APP_CLIENT_ATIVO_COMPARTILHAMENTO_LOGS("hermes.app.client.ativo.compartilhamento.logs"),
	HERMES_APP_CLIENT_ENDPOINT_AUTH("hermes.app.client.endpoint.authenticate"),
	HERMES_APP_CLIENT_ENDPOINT_PUSHLOGS("hermes.app.client.endpoint.pushlogs"),
	HERMES_APP_CLIENT_ENDPOINT_TIMEOUT_MS("hermes.app.client.endpoint.timeout.ms"),
	HERMES_APP_CLIENT_USERNAME("hermes.app.client.username"),
	HERMES_APP_CLIENT_PASSWORD("hermes.app.client.password"),
	HERMES_APP_CLIENT_TOKEN_EXPIRE_MS("hermes.app.client.token.expire.ms"),
	PUSHLOGS_MAX_FILES_ALLOWED("pushlogs.max.files.allowed"),
	PUSHLOGS_MAX_LINES_ALLOWED("pushlogs.max.lines.allowed"),
	QUANTIDADE_TENTATIVAS_CRIAR_USUARIO("quantidade.tentativas.criar.usuario"),
	TEMPO_ESPERA_CRIAR_USUARIO("tempo.espera.criar.usuario"),
	INTERVALO_ENVIO_STATUS_EM_MINUTOS("intervalo.envio.status.em.minutos"),
	MAXIMO_TENTATIVAS_DOWNLOAD("maximo.tentativas.download"),
	INTERVALO_TENTATIVAS_DOWNLOAD_EM_SEGUNDOS("intervalo.entre.tentativas.download.em.segundos");
	
	private final String value;
	
	private ApplicationKeys(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
}
