/*
 * Lists the route predicate factories registered in the running gateway, either all of them with
 * their shortcut argument names or a single one looked up by exact name. Both methods read the
 * same factory list, which is injected once at construction.
 */
package ch.dorvazo.gateway.database.service;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.gateway.handler.predicate.RoutePredicateFactory;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Describes the route predicates of the running gateway: its RoutePredicateFactory beans.
 */
@Service
public class GatewayConfigService {
    private final List<RoutePredicateFactory<?>> predicateFactories;

    public GatewayConfigService(List<RoutePredicateFactory<?>> predicateFactories) {
        this.predicateFactories = predicateFactories;
    }

    /**
     * Emits one map per factory, for example name Path with args [patterns, matchTrailingSlash],
     * as the tests check.
     */
    public Flux<Map<String, Object>> getAvailablePredicatesWithArgs() {
        return Flux.fromIterable(predicateFactories)
                .map(factory -> Map.of("name", factory.name(), "args", factory.shortcutFieldOrder()));
    }

    /**
     * Takes the first factory whose name equals the argument exactly and emits its field names one
     * by one. When nothing matches, it fails with PredicateNotFoundException.
     */
    public Flux<CharSequence> getArgsForPredicate(String predicate) {
        return Flux.fromIterable(predicateFactories).filter(factory -> factory.name().equals(predicate)).next()
                .switchIfEmpty(Mono.error(() -> new PredicateNotFoundException(predicate)))
                .flatMapIterable(RoutePredicateFactory::shortcutFieldOrder);
    }
}
