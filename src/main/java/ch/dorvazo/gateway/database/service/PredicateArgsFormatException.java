/*
 * Unchecked exception mapped to 400 Bad Request with a fixed reason text. The constructor message
 * stays on the exception, but the response uses the annotation's reason.
 */
package ch.dorvazo.gateway.database.service;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.BAD_REQUEST,
        reason = "Predicate argument is not correctly formatted."
)
public class PredicateArgsFormatException extends RuntimeException {
    public PredicateArgsFormatException(String msg) {
        super(msg);
    }
}
