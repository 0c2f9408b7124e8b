/*
 * Unchecked marker exception with no message or cause; Spring turns it into a 400 Bad Request
 * response.
 */
package ch.dorvazo.gateway.database.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.BAD_REQUEST)
public class PredicatesNotValidException extends RuntimeException {
}
