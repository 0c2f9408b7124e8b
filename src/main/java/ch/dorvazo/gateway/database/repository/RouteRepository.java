/*
 * Reactive CRUD for route rows that adds lookups by the routeId string beside the numeric key.
 * findByRouteId completes empty when no row matches.
 */
package ch.dorvazo.gateway.database.repository;

import ch.dorvazo.gateway.database.entity.RouteEntity;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface RouteRepository extends ReactiveCrudRepository<RouteEntity, Long> {

    Mono<RouteEntity> findByRouteId(String routeId);


    Mono<Boolean> existsByRouteId(String routeId);

}
