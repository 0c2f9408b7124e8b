/*
 * Unchecked marker exception with no message or cause; Spring turns it into a 409 Conflict
 * response.
 */
package ch.dorvazo.gateway.database.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.CONFLICT)
public class RouteAlreadyExistException extends RuntimeException {
}
