/*
 * Unchecked exception with three constructors that pass a message, a cause or both straight to
 * RuntimeException, so callers need not declare it.
 */
package br.com.zenmeren.sync.exception;

public class FileWatcherRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -6858933740450085938L;

    public FileWatcherRuntimeException(final String message) {
        super(message);
    }

    public FileWatcherRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public FileWatcherRuntimeException(final Throwable cause) {
        super(cause);
    }
}
