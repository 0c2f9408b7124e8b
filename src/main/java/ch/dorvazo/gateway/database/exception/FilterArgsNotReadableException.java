/*
 * Unchecked exception that wraps a cause; its status annotation makes Spring answer 400 Bad
 * Request when it escapes a handler.
 */
package ch.dorvazo.gateway.database.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.BAD_REQUEST)
public class FilterArgsNotReadableException extends RuntimeException {
    public FilterArgsNotReadableException(Throwable ex) {
        super(ex);
    }
}
