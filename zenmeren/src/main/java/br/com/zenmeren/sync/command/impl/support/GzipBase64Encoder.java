/*
 * Packs text into one Base64 string of its gzip-compressed bytes, and turns a compression failure
 * into a logged CommandException; the class keeps no state besides its static logger.
 */
package br.com.zenmeren.sync.command.impl.support;

import br.com.zenmeren.sync.command.CommandException;
import br.com.zenmeren.util.ArquivoCompress;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class GzipBase64Encoder {

    private static final Logger LOG = Logger.getLogger(GzipBase64Encoder.class);

    /**
     * Null gives an empty string rather than an exception. The text is encoded as UTF-8 before
     * gzip and Base64.
     */
    public String encode(String content) throws CommandException {
        if (content == null) {
            return "";
        }
        try {
            byte[] gzip = ArquivoCompress.withGzip(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeBase64String(gzip);
        } catch (IOException e) {
            String message = "Houve um problema durante a compactacao do conteudo em Gzip: ";
            LOG.error(message, e);
            // The IOException is kept as the cause, so both the log entry and the caller see the
            // original gzip failure.
            throw new CommandException(message, e);
        }
    }

}
