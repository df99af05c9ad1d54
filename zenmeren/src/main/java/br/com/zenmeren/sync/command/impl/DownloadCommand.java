/*
 * Handles the download command. It resolves the module from -module, takes the folder above that
 * module's installation path, and saves the -url resource there under the last segment of the URL
 * path, retrying with a configured pause. baixar does the transfer: it opens the connection
 * through the module's proxy when one resolves, adds Basic credentials for the server and for the
 * proxy, and streams the body into the file.
 */
package br.com.zenmeren.sync.command.impl;

import br.com.zenmeren.portfolio.ModulosDeInstalacao;
import br.com.zenmeren.sync.command.Command;
import br.com.zenmeren.sync.command.CommandType;
import br.com.zenmeren.sync.command.parameter.DownloadParameters;
import br.com.zenmeren.sync.command.parameter.Parameters;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleInstallationPathHandlerDelegator;
import br.com.zenmeren.sync.modules.impl.delegator.ModuleProxyResolverDelegator;
import br.com.zenmeren.sync.util.ApplicationConfigUtil;
import br.com.zenmeren.util.Tempo;
import br.com.zenmeren.util.http.proxy.ProxyBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Executa o comando /download
 * <p>
 * Baixa o arquivo de <code>-url</code> na pasta pai do path de instalacao do modulo <code>-module</code>, com o
 * nome que a url lhe da, usando o proxy do modulo quando houver. <code>-http_username</code> e
 * <code>-http_password</code> autenticam o download, quando informados.
 */
public class DownloadCommand implements Command {

	private static final Logger LOG = Logger.getLogger(DownloadCommand.class);

	private static final long UM_SEGUNDO = 1000L;

	@Override
	public String getCommandName() {
		return "download";
	}

	/**
	 * @return the absolute path of the file, or "fail" when every try failed.
	 */
	@Override
	public String execute(String sender, Map<String, String> parameters) {
		// An unknown -module name gives null here, and that null is passed on to the delegators.
		ModulosDeInstalacao module = ModulosDeInstalacao.fromNomeResumido(parameters.get(Parameters.MODULE));
		String url = parameters.get(DownloadParameters.URL);
		// The folder is the parent of the installation path; for example, "/opt/periferico/app"
		// gives "/opt/periferico".
		File pasta = new File(new ModuleInstallationPathHandlerDelegator(module).handle()).getParentFile();
		// A count of zero or less skips the loop and returns FAIL at once.
		int tentativas = ApplicationConfigUtil.getQuantidadeTentativasDownload();

		for (int tentativa = 1; tentativa <= tentativas; tentativa++) {
			try {
				// Built inside the try, so a malformed URL, which throws MalformedURLException (an
				// IOException), counts as a failed try.
				URL endereco = new URL(url);
				File destino = new File(pasta, FilenameUtils.getName(endereco.getPath()));
				baixar(endereco, destino, module, parameters);
				LOG.info("Download de " + url + " salvo em " + destino.getAbsolutePath());
				return destino.getAbsolutePath();
			} catch (IOException e) {
				LOG.error(String.format("Falha na tentativa %d de %d de download de %s", tentativa, tentativas, url), e);
				if (tentativa < tentativas) {
					// There is no pause after the last try. The interval is multiplied by 1000, so
					// it is read as seconds.
					Tempo.esperar(ApplicationConfigUtil.getIntervaloDownload() * UM_SEGUNDO);
				}
			}
		}
		return FAIL;
	}

	private void baixar(URL url, File destino, ModulosDeInstalacao module, Map<String, String> parameters)
			throws IOException {
		// The proxy is resolved again on every try.
		ProxyBean proxy = new ModuleProxyResolverDelegator(module).proxyResolver().resolveProxy();
		// Only host and port go into the java.net proxy; its credentials are sent as a header
		// below.
		URLConnection conexao = proxy == null ? url.openConnection()
				: url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPorta())));

		String usuario = parameters.get(Parameters.HTTP_USERNAME);
		if (StringUtils.isNotBlank(usuario)) {
			// Credentials for the download server are sent with the first request, without waiting
			// for a challenge.
			conexao.setRequestProperty("Authorization", basic(usuario, parameters.get(Parameters.HTTP_PASSWORD)));
		}
		if (proxy != null && StringUtils.isNotBlank(proxy.getUsuario())) {
			conexao.setRequestProperty("Proxy-Authorization", basic(proxy.getUsuario(), proxy.getSenha()));
		}

		// getInputStream sends the request; for HTTP, an error status throws IOException and so
		// counts as a failed try. copyInputStreamToFile overwrites an existing file of the same
		// name.
		try (InputStream conteudo = conexao.getInputStream()) {
			FileUtils.copyInputStreamToFile(conteudo, destino);
		}
	}

	private static String basic(String usuario, String senha) {
		// For example, user "bob" with password "pw" encodes "bob:pw" as "Ym9iOnB3".
		return "Basic " + Base64.encodeBase64String((usuario + ":" + senha).getBytes(StandardCharsets.UTF_8));
	}
}
