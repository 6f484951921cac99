package errors;

/**
 * Exception that carries a status code.
 */
public final class StatusException extends Exception {
    public final int statusCode;

    /**
     * Creates a new instance of StatusException.
     *
     * @param statusCode The status code.
     * @param cause The cause of the exception.
     */
    public StatusException(final int statusCode, final Exception cause) {
        // Java builds this exception's message from the cause, and the status code is kept
        // separately.
        super(cause);
        this.statusCode = statusCode;
    }
}
