/*
 * Unchecked marker exception with no message or cause; Spring turns it into a 404 Not Found
 * response.
 */
package ch.dorvazo.gateway.database.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.NOT_FOUND)
public class RouteNotFoundException extends RuntimeException {
}
