/*
 * Static typed access to application settings. Every getter reads one key from a single Config
 * that is loaded once, when the class is first used. Numeric and boolean getters supply a default
 * when the key is absent. A present but non-numeric value makes Integer.parseInt or Long.parseLong
 * throw NumberFormatException. Getters with no default return whatever Config gives for a missing
 * key.
 */
package br.com.zenmeren.sync.util;

import br.com.zenmeren.sync.enums.ApplicationKeys;
import br.com.zenmeren.util.config.Config;
import br.com.zenmeren.util.config.ConfigPool;

public final class ApplicationConfigUtil {

    /**
     * Loaded at class initialisation, so a failure here surfaces as an error on the first call to
     * any getter.
     */
    private static final Config CONFIG = ConfigPool.getConfig(ApplicationKeys.APPLICATION_PROPERTIES.getValue());

    /**
     * Throwing even on reflective construction keeps the class purely static.
     */
    private ApplicationConfigUtil() {
        throw new IllegalStateException("Classe utilitária");
    }

    /**
     * @return retorna a versão do projeto
     */
    public static String getProjectVersion() {
        return CONFIG.getProperty(ApplicationKeys.PROJECT_VERSION.getValue());
    }

    public static String getDiretorioCertificadoOpenFire() {
        return CONFIG.getProperty(ApplicationKeys.DIR_CERT_OPEN_FIRE.getValue());
    }

    public static String getUrlCertificadoOpenFire() {
        return CONFIG.getProperty(ApplicationKeys.URL_CERT_OPEN_FIRE.getValue());
    }

    public static boolean getAtivoCompartilhamentoLogsViaHermes() {
        // Defaults to enabled. Boolean.parseBoolean yields false for any text other than "true" in
        // any letter case, so a misspelled value turns log sharing off.
        return Boolean.parseBoolean(CONFIG.getProperty(ApplicationKeys.HERMES_APP_CLIENT_ATIVO_COMPARTILHAMENTO_LOGS.getValue(), "true"));
    }

    public static String getUrlAuthenticateHermes() {
        return CONFIG.getProperty(ApplicationKeys.HERMES_APP_CLIENT_ENDPOINT_AUTH.getValue());
    }

    public static String getUrlPushlogsHermes() {
        return CONFIG.getProperty(ApplicationKeys.HERMES_APP_CLIENT_ENDPOINT_PUSHLOGS.getValue());
    }

    public static int getTimeoutEndPointHermes() {
        // Defaults to 100000, which is 100 seconds if the value is milliseconds, as the key name
        // suggests.
        return Integer.parseInt(CONFIG.getProperty(ApplicationKeys.HERMES_APP_CLIENT_ENDPOINT_TIMEOUT_MS.getValue(), "100000"));
    }

    public static String getUsernameHermesClient() {
        return CONFIG.getProperty(ApplicationKeys.HERMES_APP_CLIENT_USERNAME.getValue());
    }

    public static String getPasswordHermesClient() {
        return CONFIG.getProperty(ApplicationKeys.HERMES_APP_CLIENT_PASSWORD.getValue());
    }

    public static int getTokenExpireTime() {
        // Default 1800000 ms, which is 30 minutes.
        return Integer.parseInt(CONFIG.getProperty(ApplicationKeys.HERMES_APP_CLIENT_TOKEN_EXPIRE_MS.getValue(), "1800000"));
    }

    public static int getPushLogsMaxFilesAllowed() {
        // These two limits, 200 files and 1000000 lines by default, become the caps used by
        // LogReaderToFiles.
        return Integer.parseInt(CONFIG.getProperty(ApplicationKeys.PUSHLOGS_MAX_FILES_ALLOWED.getValue(), "200"));
    }

    public static int getPushLogsMaxLinesAllowed() {
        return Integer.parseInt(CONFIG.getProperty(ApplicationKeys.PUSHLOGS_MAX_LINES_ALLOWED.getValue(), "1000000"));
    }

    public static int getQuantidadeTentativasCriarUsuario(){
        return Integer.parseInt(CONFIG.getProperty(ApplicationKeys.QUANTIDADE_TENTATIVAS_CRIAR_USUARIO.getValue(), "10"));
    }

    public static long getTempoEsperaCriarUsuario(){
        // Parsed as an int and then widened to long, so a value above Integer.MAX_VALUE fails even
        // though the return type is long.
        return Integer.parseInt(CONFIG.getProperty(ApplicationKeys.TEMPO_ESPERA_CRIAR_USUARIO.getValue(), "60000"));
    }

    public static long getIntervaloEnvioStatus(){
        // The key name gives minutes, so the default 720 is 12 hours.
        return Long.parseLong(CONFIG.getProperty(ApplicationKeys.INTERVALO_ENVIO_STATUS_EM_MINUTOS.getValue(), "720"));
    }

    public static int getQuantidadeTentativasDownload() {
        return Integer.parseInt(CONFIG.getProperty(ApplicationKeys.MAXIMO_TENTATIVAS_DOWNLOAD.getValue(), "3" ));
    }

    public static int getIntervaloDownload() {
        // Default 5. The key name gives the unit as seconds.
        return Integer.parseInt(CONFIG.getProperty(ApplicationKeys.INTERVALO_TENTATIVAS_DOWNLOAD_EM_SEGUNDOS.getValue(), "5" ));
    }
}
