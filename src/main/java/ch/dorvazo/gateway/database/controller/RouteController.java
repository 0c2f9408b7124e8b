/*
 * Exposes the create, read, predicate-replace, filter-replace and delete operations for stored
 * routes under one base path. Each handler passes its input straight to RouteService and returns
 * the service's reactive result unchanged. Request bodies are validated before the service runs.
 * Refusals raised by the service, such as an unknown or duplicate route id, come back as error
 * statuses.
 */
package ch.dorvazo.gateway.database.controller;

import ch.dorvazo.gateway.database.model.FilterCreateModel;
import ch.dorvazo.gateway.database.model.FilterResponseModel;
import ch.dorvazo.gateway.database.model.PredicateCreateModel;
import ch.dorvazo.gateway.database.model.PredicateResponseModel;
import ch.dorvazo.gateway.database.model.RouteResponseModel;
import ch.dorvazo.gateway.database.service.RouteService;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Stores routes in the database; every change takes effect in the gateway without a restart.
 */
@RestController
@RequestMapping("/api/gateway/routes")
public class RouteController {

    private final RouteService routeService;

    public RouteController(RouteService routeService) {
        this.routeService = routeService;
    }

    /**
     * Takes the same model it returns, but the service keeps only the route fields and the names
     * and args of predicates and filters, dropping every incoming id; it answers 201 with the
     * stored route.
     */
    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public Mono<RouteResponseModel> createRoute(@Valid @RequestBody RouteResponseModel route) {
        return routeService.create(route);
    }

    @GetMapping
    public Flux<RouteResponseModel> getRoutes() {
        return routeService.findAll();
    }

    @GetMapping(path = "/{routeId}")
    public Mono<RouteResponseModel> getRoute(@PathVariable String routeId) {
        return routeService.find(routeId);
    }

    /**
     * Replaces the whole predicate set of a route. The list is marked non-empty because the
     * service's own name check lets an empty list through; the tests expect 400 for [].
     */
    @PutMapping(path = "/{routeId}/predicates")
    public Flux<PredicateResponseModel> replacePredicates(@PathVariable String routeId,
            @RequestBody @NotEmpty List<@Valid PredicateCreateModel> predicates) {
        return routeService.replacePredicates(routeId, predicates);
    }

    /**
     * Unlike predicates, an empty filter list is allowed and removes every filter of the route.
     */
    @PutMapping(path = "/{routeId}/filters")
    public Flux<FilterResponseModel> replaceFilters(@PathVariable String routeId,
            @RequestBody List<@Valid FilterCreateModel> filters) {
        return routeService.replaceFilters(routeId, filters);
    }

    /**
     * Answers 200 with an empty body once the route's predicates, filters and row are removed.
     */
    @DeleteMapping(path = "/{routeId}")
    public Mono<Void> deleteRoute(@PathVariable String routeId) {
        return routeService.delete(routeId);
    }
}
