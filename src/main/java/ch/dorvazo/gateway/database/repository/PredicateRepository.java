/*
 * Reactive CRUD access to predicate rows keyed by Long ids, plus derived queries that find or
 * delete every predicate whose routeRefId equals the given value.
 */
package ch.dorvazo.gateway.database.repository;

import ch.dorvazo.gateway.database.entity.PredicateEntity;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface PredicateRepository extends ReactiveCrudRepository<PredicateEntity, Long> {


    Flux<PredicateEntity> findByRouteRefId(Long routeRefId);

    /**
     * The Mono is lazy, so the deletion only runs once it is subscribed or chained.
     */
    Mono<Void> deleteByRouteRefId(Long routeRefId);
}
