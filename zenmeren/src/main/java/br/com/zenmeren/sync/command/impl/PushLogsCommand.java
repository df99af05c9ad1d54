package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandType;
import br.com.zenmeren.sync.command.parameter.LogsParameters;
import br.com.zenmeren.sync.util.ApplicationConfigUtil;
import br.com.zenmeren.util.json.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Executa o comando /pushLogs
 * <p>
 * Envia os arquivos de log do modulo ao servico Hermes de compartilhamento de logs, junto de
 * <code>-email</code>, <code>-id</code> e <code>-idCliente</code>. A selecao dos arquivos e a mesma do comando
 * /logs. O token do endpoint de autenticacao e guardado ate expirar.
 */
public class PushLogsCommand implements Command {

	private static final Logger LOG = Logger.getLogger(PushLogsCommand.class);

	private static String token;
	private static long expiracaoDoToken;

	@Override
	public String getCommandName() {
		return CommandType.PUSH_LOGS.getCommandName();
	}

	/**
	 * @return "fail" when log sharing is off, or the service refused the user or the upload.
	 */
	@Override
	public String execute(String sender, Map<String, String> parameters) {
		if (!ApplicationConfigUtil.getAtivoCompartilhamentoLogsViaHermes()) {
			LOG.warn("O compartilhamento de logs esta desativado.");
			return FAIL;
		}

		Map<String, String> arquivos = new LinkedHashMap<>();
		LogsCommand.logsHandler(parameters).handleFiles()
				.forEach((nome, conteudo) -> arquivos.put(nome, Base64.encodeBase64String(conteudo)));

		Map<String, Object> envio = new HashMap<>();
		envio.put("email", parameters.get(LogsParameters.EMAIL));
		envio.put("id", parameters.get(LogsParameters.ID));
		envio.put("idCliente", parameters.get(LogsParameters.ID_CLIENTE));
		envio.put("arquivos", arquivos);

		try {
			post(ApplicationConfigUtil.getUrlPushlogsHermes(), JsonUtils.toJson(envio), obterToken());
			LOG.info(arquivos.size() + " arquivos de log enviados ao Hermes.");
			return OK;
		} catch (IOException e) {
			LOG.error("Falha ao enviar os logs ao Hermes: ", e);
			return FAIL;
		}
	}

	private static synchronized String obterToken() throws IOException {
		if (token == null || System.currentTimeMillis() >= expiracaoDoToken) {
			Map<String, String> credenciais = new HashMap<>();
			credenciais.put("username", ApplicationConfigUtil.getUsernameHermesClient());
			credenciais.put("password", ApplicationConfigUtil.getPasswordHermesClient());
			String resposta = post(ApplicationConfigUtil.getUrlAuthenticateHermes(), JsonUtils.toJson(credenciais), null);
			token = JsonUtils.mapStringFromJson(resposta).get("token");
			expiracaoDoToken = System.currentTimeMillis() + ApplicationConfigUtil.getTokenExpireTime();
		}
		return token;
	}

	/**
	 * Posts the JSON, with the token as bearer when there is one.
	 *
	 * @throws IOException when the service cannot be reached or answers with an error status.
	 */
	private static String post(String url, String json, String bearer) throws IOException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setConnectTimeout(ApplicationConfigUtil.getTimeoutEndPointHermes());
		conexao.setReadTimeout(ApplicationConfigUtil.getTimeoutEndPointHermes());
		conexao.setRequestMethod("POST");
		conexao.setDoOutput(true);
		conexao.setRequestProperty("Content-Type", "application/json");
		if (bearer != null) {
			conexao.setRequestProperty("Authorization", "Bearer " + bearer);
		}
		try (OutputStream corpo = conexao.getOutputStream()) {
			corpo.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream resposta = conexao.getInputStream()) {
			return IOUtils.toString(resposta, StandardCharsets.UTF_8);
		}
	}
}
