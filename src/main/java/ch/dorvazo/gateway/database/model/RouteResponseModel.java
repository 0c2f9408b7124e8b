/*
 * Immutable route as returned to clients, bundling its predicates and filters. At least one
 * non-null predicate is required, while id, order and filters carry no constraints.
 */
package ch.dorvazo.gateway.database.model;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

public record RouteResponseModel(Long id, @NotEmpty String routeId, @NotEmpty String uri, Integer order,
                                 @NotEmpty List<@NotNull PredicateResponseModel> predicates,
                                 List<FilterResponseModel> filters) {


    public @NotEmpty String routeId() {
        return routeId;
    }

    public @NotEmpty String uri() {
        return uri;
    }

    public @NotEmpty List<@NotNull PredicateResponseModel> predicates() {
        return predicates;
    }
}
