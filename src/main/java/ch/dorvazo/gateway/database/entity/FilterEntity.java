package ch.dorvazo.gateway.database.entity;

import org.springframework.data.annotation.Id;

/**
 * args holds the string ArgumentService writes.
 */
public record FilterEntity(@Id Long id, String name, String args, Long routeRefId) {
}
