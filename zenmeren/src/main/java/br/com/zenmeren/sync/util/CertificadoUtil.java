/*
 * Fetches the OpenFire keystore from a configured URL into a configured local file, returns its
 * bytes, and checks its certificate dates. obterCertificadoOpenFire downloads and reads the bytes,
 * opens the same file as a JKS keystore with the configured password, and validates the first
 * alias's certificate. A loading or validation failure discards the bytes and returns null. A
 * failed download only logs, and the existing local file is still loaded.
 */
package br.com.zenmeren.sync.util;

import br.com.zenmeren.im.config.ApplicationKeys;
import br.com.zenmeren.util.config.Config;
import br.com.zenmeren.util.config.ConfigPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import javax.security.cert.CertificateException;
import javax.security.cert.CertificateExpiredException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Classe utilitário, não deve ser instanciada
 */
public final class CertificadoUtil {
    /**
     * Uses the ApplicationKeys from the im package, not the sync enums that ApplicationConfigUtil
     * reads.
     */
    private static final Config CONFIG = ConfigPool.getConfig(ApplicationKeys.APPLICATION_PROPERTIES.getValue());
    private static final Logger LOGGER = Logger.getLogger(CertificadoUtil.class);

    private CertificadoUtil() {
        throw new IllegalStateException("Classe utilitária");
    }

    public static byte[] obterCertificadoOpenFire() {
        byte[] conteudoCert = null;
        try {
            File file = new File(ApplicationConfigUtil.getDiretorioCertificadoOpenFire());
            conteudoCert = realizarDownloadCertificado(file);
            // Validation reads the file just written, not the byte array, so both come from the
            // same download.
            processaCertificado(new FileInputStream(file));
        } catch (IOException | CertificateException | NoSuchAlgorithmException | java.security.cert.CertificateException e) {
            LOGGER.error("Erro ao processar o certificado open fire: " + e.getMessage());
            // Discards bytes that downloaded fine, so callers get null whenever the keystore
            // cannot be opened or its dates are out of range.
            conteudoCert = null;
        }
        return conteudoCert;
    }

    /**
     * Returns null instead of throwing, which lets obterCertificadoOpenFire go on to validate
     * whatever file is already on disk.
     */
    private static byte[] realizarDownloadCertificado(File file) {
        byte[] conteudoCert = null;
        try {
            URL url = new URL(ApplicationConfigUtil.getUrlCertificadoOpenFire());
            // copyURLToFile overwrites the local file, so a successful download replaces the
            // previous copy.
            FileUtils.copyURLToFile(url, file);
            conteudoCert = FileUtils.readFileToByteArray(file);

        } catch (IOException e) {
            LOGGER.error("Certificado SSL Open Fire não encontrado", e);
        }
        return conteudoCert;
    }

    private static void processaCertificado(FileInputStream certificado) throws CertificateException, IOException,
            NoSuchAlgorithmException, java.security.cert.CertificateException {
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            // A wrong configured password makes KeyStore.load throw IOException, which the caller
            // catches and turns into a null result.
            keyStore.load(certificado, getPassword());
            // Only the first alias returned by aliases() is logged and validated. Any further
            // entries are never checked.
            LOGGER.debug("Keystore: " + keyStore.aliases().nextElement());
            validaDataExpiracao(keyStore.getCertificate(keyStore.aliases().nextElement()));
        } catch (KeyStoreException e) {
            LOGGER.error("Erro ao processar a key: " + e.getMessage());
        }
    }

    private static void validaDataExpiracao(Certificate cert) throws CertificateExpiredException {

        // Certificates that are not X.509 skip the date check and pass.
        if (cert instanceof X509Certificate) {
            Date dataInicio = ((X509Certificate) cert).getNotBefore();
            Date dataExpiracao = ((X509Certificate) cert).getNotAfter();
            LocalDateTime ldtDataExpiracao = dataExpiracao.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            LocalDateTime ldtDataInicio = dataInicio.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
            LOGGER.debug("Data Inicial: " + dataInicio);
            LOGGER.debug("Data Final: " + dataExpiracao);
            // Rejects a certificate that has already expired or whose validity has not begun. Both
            // bounds are compared in the system's default time zone.
            if (ldtDataExpiracao.isBefore(LocalDateTime.now(ZoneId.systemDefault()))
                    || ldtDataInicio.isAfter(LocalDateTime.now(ZoneId.systemDefault()))) {
                LOGGER.error("Datas invalidas no certificado .");
                LOGGER.error("NotBefore: " + dataInicio.toString());
                LOGGER.error("NotAfter: " + dataExpiracao.toString());
                // This javax exception is a subclass of javax.security.cert.CertificateException,
                // so obterCertificadoOpenFire catches it and returns null.
                throw new CertificateExpiredException("Arquivo invalido.");
            }
        }
    }

    private static char[] getPassword() {
        // The password property must be present, since its value is converted straight to a char
        // array.
        return CONFIG.getProperty(ApplicationKeys.OPEN_FIRE_CERTIFICATE_PASSWORD.getValue()).toCharArray();
    }
}
