/*
 * Unchecked exception mapped to 404 Not Found; its message is the given name followed by a fixed
 * not-existing suffix.
 */
package ch.dorvazo.gateway.database.service;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.NOT_FOUND)
public class PredicateNotFoundException extends RuntimeException {
    public PredicateNotFoundException(String name){super(name + " does't exist");}
}
