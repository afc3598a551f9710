/*
 * IOException that carries an HTTP status code. The code is also added to the message, so ("Not
 * found", 404) gives "Not found, status code: 404".
 */
package engine.options;

import java.io.IOException;

/**
 * An exception for failed HTTP status codes.
 */
@SuppressWarnings("serial")
public final class HttpException extends IOException {
    public final int statusCode;

    public HttpException(String message, int statusCode, Throwable cause) {
        super(message + ", status code: " + statusCode, cause);
        this.statusCode = statusCode;
    }
}
