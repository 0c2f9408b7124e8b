/*
 * Reactive CRUD access to filter rows keyed by Long ids, plus derived queries that find or delete
 * every filter whose routeRefId equals the given value.
 */
package ch.dorvazo.gateway.database.repository;

import ch.dorvazo.gateway.database.entity.FilterEntity;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface FilterRepository extends ReactiveCrudRepository<FilterEntity, Long> {


    Flux<FilterEntity> findByRouteRefId(Long routeRefId);

    /**
     * The Mono is lazy, so the deletion only runs once a caller chains or subscribes to it.
     */
    Mono<Void> deleteByRouteRefId(Long routeRefId);
}
