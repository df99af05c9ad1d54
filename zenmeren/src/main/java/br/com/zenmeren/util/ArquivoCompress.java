package br.com.zenmeren.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Zip and gzip.
 */
public final class ArquivoCompress {

	private ArquivoCompress() {
	}

	/**
	 * Extracts every entry of the zip under the folder, replacing files already there.
	 *
	 * @throws IOException when the file is no zip archive or an entry cannot be written.
	 */
	public static void unzipToDirectory(File zip, String diretorio) throws IOException {
		try (ZipFile zipFile = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entradas = zipFile.entries();
			while (entradas.hasMoreElements()) {
				ZipEntry entrada = entradas.nextElement();
				File destino = new File(diretorio, entrada.getName());
				if (entrada.isDirectory()) {
					FileUtils.forceMkdir(destino);
				} else {
					try (InputStream conteudo = zipFile.getInputStream(entrada)) {
						FileUtils.copyInputStreamToFile(conteudo, destino);
					}
				}
			}
		}
	}

	public static byte[] withGzip(byte[] conteudo) throws IOException {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(saida)) {
			gzip.write(conteudo);
		}
		return saida.toByteArray();
	}
}
