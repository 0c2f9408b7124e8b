/*
 * Registered as a RouteDefinitionLocator component, so Spring Cloud Gateway gets its route
 * definitions from RouteService. Each call returns whatever Flux that service produces, unchanged.
 */
package ch.dorvazo.gateway.database.locator;

import ch.dorvazo.gateway.database.service.RouteService;

import org.springframework.cloud.gateway.route.RouteDefinition;
import org.springframework.cloud.gateway.route.RouteDefinitionLocator;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

@Component
public class DatabaseRouteDefinitionLocator implements RouteDefinitionLocator {
    private final RouteService routeService;

    public DatabaseRouteDefinitionLocator(RouteService routeService) {
        this.routeService = routeService;
    }


    /**
     * Nothing is cached here, so every call goes back to the service.
     */
    @Override
    public Flux<RouteDefinition> getRouteDefinitions() {

        return routeService.loadSpringCloudGatewayRouteDefinition();
    }
}
