package br.com.zenmeren.sync.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.stream.Stream;

import org.apache.commons.io.input.ReversedLinesFileReader;
import org.apache.log4j.Logger;

/**
 * Classe reponsavel por ler arquivos de logs e converter para String.
 *
 */
public class LogReaderToString extends AbstractLogReader {

	private static final Logger LOG = Logger.getLogger(LogReaderToString.class);

	private static final Integer MAX_FILES_ALLOWED = 10;

	private static final Integer MAX_LINES_ALLOWED = 100000;

	public LogReaderToString() {
		super(MAX_FILES_ALLOWED, MAX_LINES_ALLOWED);
	}

	/**
	 * Le o arquivo atual e o numero de arquivos imediatamente mais antigos (ou seja, o arquivo .1, .2, .3, etc, nessa
	 * ordem) e retorna seu conteudo como String.
	 *
	 * Se o numero de arquivos informados for maior que o numero maximo configuravel um novo numero de arquivos sera
	 * setado igual ao numero maximo de arquivos.
	 *
	 * Se o numero de arquivos informados for menor que 1, ou seja, igual a 0 ou negativo, sera retornado String vazia.
	 *
	 * @param logFile
	 *            arquivo de log ao qual deve se buscar entradas.
	 * @param numFilesToRead
	 *            numero de arquivos a serem lidos.
	 * @return arquivo de log em formato texto.
	 */
	public String readFiles(final Path logFile, Integer numFilesToRead) {

		// A null numFilesToRead throws NullPointerException on unboxing.
		if (numFilesToRead < 1) {
			return "";
		}

		if (numFilesToRead > getMaxFilesAllowed()) {
			numFilesToRead = getMaxFilesAllowed();
		}

		// Older rotations are read first, from the highest index down to .1, and the current file
		// last, so the text runs from oldest to newest. With numFilesToRead 3 the order is
		// x.log.2, x.log.1, x.log.
		for (int i = numFilesToRead - 1; i > 0; i--) {
			this.readLines(Paths.get(logFile.toString() + "." + i));
		}

		this.readLines(logFile);

		return getContentString();
	}

	/**
	 * Le todas as linhas do arquivo informado e adiciona o conteudo no atributo content.
	 *
	 * @param file
	 *            arquivo a ser lido.
	 *
	 * @see #readLines(Path, Integer)
	 */
	private void readLines(Path file) {

		// A missing or unreadable file only logs the IOException, and the caller goes on to the
		// next file.
		try (Stream<String> lineStream = Files.lines(file)) {
			lineStream.forEach(this::appendWithNewLine);
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Le o numero de linhas informadas do arquivo de log atual e adiciona o conteudo no atributo content.
	 * </p>
	 *
	 * <p>
	 * Caso o arquivo atual contenha menos linhas que o numero informado, apos ler todas as linhas do atrquivo atual
	 * ele comeca a ler o arquivo .1, e se necessario o .2, e assim em diante. Cada arquivo lido e concatenado com o
	 * conteudo do atributo content. NOTA: os arquivo .1, .2 e demais arquivos lidos antes do arquivo atual sao
	 * concatenados de forma mais antiga. Em outras palavras, o conteudo de um arquivo .2 de forma alguma sera
	 * concatenado antes de um arquivo .1. Isso por que os arquivos .1, .2, etc, nao sao lidos necessariamente a partir
	 * da primeira linha (o que seria se ler o conteudo do arquivo de traz para frente), logo eles sao sempre concatena
	 * acima do arquivo que lido anteriormente.
	 * </p>
	 *
	 * @param file
	 *            arquivo a ser lido
	 * @param numLinesToRead
	 *            numero de linhas a ser lido
	 * @return o conteudo lido ou String vazia em caso de erro ou numero de linhas menor que 1.
	 */
	public String readLines(Path file, Integer numLinesToRead) {

		if (numLinesToRead < 1) {
			return "";
		}

		if (numLinesToRead > getMaxLinesAllowed()) {
			numLinesToRead = getMaxLinesAllowed();
		}

		// Content is shared across calls and every line is inserted at position 0. Lines from each
		// older file therefore land above everything read before.
		try (ReversedLinesFileReader lineStream = new ReversedLinesFileReader(file.toFile(), StandardCharsets.UTF_8)) {

			String line = lineStream.readLine();

			Integer linesRead = 0;

			// A ideia aqui é ler do final do arquivo para o inicio.
			while (linesRead < numLinesToRead && (line != null)) {
				// Usa o metodo insert pois a classe de leitura de arquivos
				// entrega as linhas de traz para frente.
				this.getContent().insert(0, line + "\n");
				line = lineStream.readLine();
				linesRead++;
			}

			// Not enough lines in this file, so the shortfall is asked of the next older rotation.
			// The recursion ends when enough lines are read or a file cannot be opened. In that
			// case the error is logged, and the caller still returns what it gathered.
			if (linesRead < numLinesToRead) {
				// x.log -> x.log.1, x.log.1 -> x.log.2, etc.
				String fileName = file.getFileName().toString();
				// A name ending in 1 to 9 digits gets that index plus one: app.log.1 becomes
				// app.log.2. Any other name gets ".1": app.log becomes app.log.1. Nine digits keep
				// the parse and the +1 inside int range.
				int dot = fileName.lastIndexOf('.');
				String suffix = dot < 0 ? "" : fileName.substring(dot + 1);
				Path olderLogFile = suffix.matches("\\d{1,9}")
						? file.resolveSibling(fileName.substring(0, dot) + "." + (Integer.parseInt(suffix) + 1))
						: file.resolveSibling(fileName + ".1");
				this.readLines(olderLogFile, numLinesToRead - linesRead);
			}

			return this.getContentString();

		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
		}

		return "";
	}

	/**
	 * Le os logs mais recentes que estiverem dentro do periodo entre os instantes from e to e retorna seu
	 * conteudo.
	 *
	 * @param logDir
	 *            diretorio de log dentro do host cujo logs devem ser lidos.
	 * @param logFileName
	 *            nome dos arquivos de log.
	 * @param from
	 *            instante inicial do periodo.
	 * @param to
	 *            instante final do periodo.
	 * @return conteudo dos arquivos de log lidos ou String vazia em caso de erro.
	 */
	public String readRange(Path logDir, String logFileName, Instant from, Instant to) {

		// The newest files are kept up to the maximum file count, then read oldest first. So x.log.10
		// comes before x.log.2, which comes before x.log.1, which comes before x.log.
		try (Stream<Path> logFiles = Files.list(logDir)) {

			// @formatter:off
			logFiles.filter(path -> this.filterPeriod(path, logFileName, from, to))
				.sorted(MAIS_RECENTE_PRIMEIRO)
				.limit(this.getMaxFilesAllowed())
				.sorted(MAIS_RECENTE_PRIMEIRO.reversed())
				.forEach(this::readLines);
			// @formatter:on

			return this.getContentString();

		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
		}

		return "";
	}
}
