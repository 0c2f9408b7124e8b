package ch.dorvazo.gateway.database.service;

public class PredicateNotFoundException extends RuntimeException {
    /**
     * The message starts with the requested name, so logs show which predicate was missing.
     */
    public PredicateNotFoundException(String name){super(name + " does't exist");}
}
