/*
 * Keeps routes, their predicates and their filters in three repositories linked by the route's
 * database id. It turns them into response models or into Spring Cloud Gateway route definitions.
 * Every write first checks predicate and filter names against the factory names collected at
 * construction, then deletes or saves rows, then publishes RefreshRoutesEvent. Argument maps are
 * written as a string through ArgumentService on save and parsed back on every load, with failures
 * turned into the args-not-readable exceptions.
 */
package ch.dorvazo.gateway.database.service;

import ch.dorvazo.gateway.database.entity.*;
import ch.dorvazo.gateway.database.exception.*;
import ch.dorvazo.gateway.database.model.*;
import ch.dorvazo.gateway.database.repository.*;

import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.cloud.gateway.event.RefreshRoutesEvent;
import org.springframework.cloud.gateway.filter.FilterDefinition;
import org.springframework.cloud.gateway.filter.factory.GatewayFilterFactory;
import org.springframework.cloud.gateway.handler.predicate.PredicateDefinition;
import org.springframework.cloud.gateway.handler.predicate.RoutePredicateFactory;
import org.springframework.cloud.gateway.route.RouteDefinition;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Stores routes with their predicates and filters; every change refreshes the gateway's routes.
 */
@Service
public class RouteService {
    private final RouteRepository routeRepository;
    private final PredicateRepository predicateRepository;
    private final FilterRepository filterRepository;
    private final ArgumentService argumentService;
    private final ApplicationEventPublisher eventPublisher;
    /**
     * Names of the registered predicate factories, filled once in the constructor and read by
     * checkPredicates.
     */
    private final Set<String> predicateNames;
    private final Set<String> filterNames;

    public RouteService(RouteRepository routeRepository, PredicateRepository predicateRepository,
            FilterRepository filterRepository, ArgumentService argumentService,
            ApplicationEventPublisher eventPublisher, List<RoutePredicateFactory<?>> predicateFactories,
            List<GatewayFilterFactory<?>> filterFactories) {
        this.routeRepository = routeRepository;
        this.predicateRepository = predicateRepository;
        this.filterRepository = filterRepository;
        this.argumentService = argumentService;
        this.eventPublisher = eventPublisher;
        // Factory names drop the class suffix, so PathRoutePredicateFactory is held as Path and
        // SetPathGatewayFilterFactory as SetPath.
        predicateNames = predicateFactories.stream().map(RoutePredicateFactory::name).collect(Collectors.toSet());
        filterNames = filterFactories.stream().map(GatewayFilterFactory::name).collect(Collectors.toSet());
    }

    /**
     * Builds definitions from the same models findAll returns, so stored args are parsed again on
     * each load.
     */
    public Flux<RouteDefinition> loadSpringCloudGatewayRouteDefinition() {
        return findAll().map(route -> {
            RouteDefinition definition = new RouteDefinition();
            definition.setId(route.routeId());
            definition.setUri(URI.create(route.uri()));
            // A null stored order becomes 0.
            definition.setOrder(route.order() == null ? 0 : route.order());
            route.predicates().forEach(predicate -> {
                PredicateDefinition predicateDefinition = new PredicateDefinition();
                predicateDefinition.setName(predicate.name());
                predicateDefinition.setArgs(predicate.args());
                definition.getPredicates().add(predicateDefinition);
            });
            route.filters().forEach(filter -> {
                FilterDefinition filterDefinition = new FilterDefinition();
                filterDefinition.setName(filter.name());
                // A filter with null args keeps the definition's own args map instead of receiving
                // null.
                if (filter.args() != null) {
                    filterDefinition.setArgs(filter.args());
                }
                definition.getFilters().add(filterDefinition);
            });
            return definition;
        });
    }

    public Flux<RouteResponseModel> findAll() {
        // concatMap resolves one route at a time and keeps the repository's order.
        return routeRepository.findAll().concatMap(this::toModel);
    }

    public Mono<RouteResponseModel> find(String routeId) {
        return findEntity(routeId).flatMap(this::toModel);
    }

    /**
     * Only the names and args of incoming predicates and filters are kept. A null filter list
     * counts as no filters.
     */
    public Mono<RouteResponseModel> create(RouteResponseModel route) {
        List<PredicateCreateModel> predicates = route.predicates().stream()
                .map(predicate -> new PredicateCreateModel(predicate.name(), predicate.args())).toList();
        List<FilterCreateModel> filters = route.filters() == null ? List.of() : route.filters().stream()
                .map(filter -> new FilterCreateModel(filter.name(), filter.args())).toList();
        // Both name checks run before the existence check, which runs before the route row is
        // saved, so a request refused by these checks writes nothing. Predicates and filters are
        // saved only after the route row has its generated id. For example, a second POST with
        // routeId twice fails with RouteAlreadyExistException, which the tests see as 409.
        return checkPredicates(predicates).then(checkFilters(filters))
                .then(routeRepository.existsByRouteId(route.routeId()))
                .flatMap(exists -> exists ? Mono.error(new RouteAlreadyExistException())
                        : routeRepository.save(new RouteEntity(null, route.routeId(), route.uri(), route.order())))
                .flatMap(saved -> toModel(saved, savePredicates(saved.id(), predicates),
                        saveFilters(saved.id(), filters)))
                .doOnSuccess(created -> refresh());
    }

    public Flux<PredicateResponseModel> replacePredicates(String routeId, List<PredicateCreateModel> predicates) {
        // The name check runs before the delete, so an invalid list leaves the old predicates in
        // place. The refresh fires only when the whole stream completes.
        return findEntity(routeId).flatMapMany(route -> checkPredicates(predicates)
                .then(predicateRepository.deleteByRouteRefId(route.id()))
                .thenMany(savePredicates(route.id(), predicates))).doOnComplete(this::refresh);
    }

    public Flux<FilterResponseModel> replaceFilters(String routeId, List<FilterCreateModel> filters) {
        // Follows the same order as replacePredicates; an empty list deletes every filter and
        // saves none.
        return findEntity(routeId).flatMapMany(route -> checkFilters(filters)
                .then(filterRepository.deleteByRouteRefId(route.id()))
                .thenMany(saveFilters(route.id(), filters))).doOnComplete(this::refresh);
    }

    public Mono<Void> delete(String routeId) {
        // Child rows are deleted before the route row, so no predicate or filter is left referring
        // to a removed route id.
        return findEntity(routeId).flatMap(route -> predicateRepository.deleteByRouteRefId(route.id())
                .then(filterRepository.deleteByRouteRefId(route.id()))
                .then(routeRepository.delete(route))).doOnSuccess(deleted -> refresh());
    }

    private void refresh() {
        // RefreshRoutesEvent makes the gateway reload its route definitions, which is how stored
        // changes go live without a restart.
        eventPublisher.publishEvent(new RefreshRoutesEvent(this));
    }

    private Mono<RouteEntity> findEntity(String routeId) {
        // An unknown route id becomes an error rather than an empty result, so every caller fails
        // the same way.
        return routeRepository.findByRouteId(routeId).switchIfEmpty(Mono.error(RouteNotFoundException::new));
    }

    private Mono<RouteResponseModel> toModel(RouteEntity route) {
        return toModel(route, predicateRepository.findByRouteRefId(route.id()).map(this::toModel),
                filterRepository.findByRouteRefId(route.id()).map(this::toModel));
    }

    private static Mono<RouteResponseModel> toModel(RouteEntity route, Flux<PredicateResponseModel> predicates,
            Flux<FilterResponseModel> filters) {
        // collectList emits an empty list for a route without predicates or filters, so zip still
        // produces a model.
        return Mono.zip(predicates.collectList(), filters.collectList(), (predicateList, filterList) ->
                new RouteResponseModel(route.id(), route.routeId(), route.uri(), route.order(), predicateList,
                        filterList));
    }

    private PredicateResponseModel toModel(PredicateEntity predicate) {
        return new PredicateResponseModel(predicate.id(), predicate.name(), json(() -> argumentService
                .jsonStringArgumentsToMap(predicate.args()), PredicateArgsNotReadableException::new),
                predicate.routeRefId());
    }

    private FilterResponseModel toModel(FilterEntity filter) {
        return new FilterResponseModel(filter.id(), filter.name(), json(() -> argumentService
                .jsonStringArgumentsToMap(filter.args()), FilterArgsNotReadableException::new), filter.routeRefId());
    }

    /**
     * allMatch is true for an empty list, so an empty predicate list passes this check. Names must
     * equal a factory name exactly, case included.
     */
    private Mono<Void> checkPredicates(List<PredicateCreateModel> predicates) {
        return predicates.stream().allMatch(predicate -> predicateNames.contains(predicate.name())) ? Mono.empty()
                : Mono.error(new PredicatesNotValidException());
    }

    private Mono<Void> checkFilters(List<FilterCreateModel> filters) {
        return filters.stream().allMatch(filter -> filterNames.contains(filter.name())) ? Mono.empty()
                : Mono.error(new FiltersNotValidException());
    }

    private Flux<PredicateResponseModel> savePredicates(Long routeRefId, List<PredicateCreateModel> predicates) {
        // A null id makes the repository insert a new row. Each saved entity comes back with its
        // generated id and is mapped to a response model, which parses the args string again.
        return predicateRepository.saveAll(Flux.fromIterable(predicates).map(predicate -> new PredicateEntity(null,
                predicate.name(), json(() -> argumentService.mapArgumentsToJsonString(predicate.args()),
                PredicateArgsNotReadableException::new), routeRefId))).map(this::toModel);
    }

    private Flux<FilterResponseModel> saveFilters(Long routeRefId, List<FilterCreateModel> filters) {
        return filterRepository.saveAll(Flux.fromIterable(filters).map(filter -> new FilterEntity(null,
                filter.name(), json(() -> argumentService.mapArgumentsToJsonString(filter.args()),
                FilterArgsNotReadableException::new), routeRefId))).map(this::toModel);
    }

    /**
     * Runs a conversion and replaces any exception it throws, checked or not, with one built by
     * the given factory from the caught exception. Inside a map step, that thrown exception
     * becomes the stream's error signal.
     */
    private static <T> T json(Callable<T> call, Function<Throwable, RuntimeException> error) {
        try {
            return call.call();
        } catch (Exception ex) {
            throw error.apply(ex);
        }
    }
}
