/*
 * Unchecked exception mapped to 400 Bad Request that can be built with or without a wrapped cause.
 */
package ch.dorvazo.gateway.database.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.BAD_REQUEST)
public class PredicateArgsNotReadableException extends RuntimeException {
    /**
     * This no-argument form leaves both message and cause null.
     */
    public PredicateArgsNotReadableException() {

    }
    public PredicateArgsNotReadableException(Throwable ex) {
        super(ex);
    }
}
