/*
 * Immutable predicate as returned to clients, with id, name, arguments and routeRefId. The
 * arguments must form a non-empty map with non-empty keys and values. The explicit accessors
 * repeat the component constraints without adding logic.
 */
package ch.dorvazo.gateway.database.model;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Map;

public record PredicateResponseModel(@NotNull Long id, @NotEmpty String name,
                                     @NotEmpty Map<@NotEmpty String, @NotEmpty String> args,
                                     @NotNull Long routeRefId) {

    public @NotNull Long id() {
        return id;
    }

    public @NotEmpty String name() {
        return name;
    }

    public @NotEmpty Map<@NotEmpty String, @NotEmpty String> args() {
        return args;
    }

    public @NotNull Long routeRefId() {
        return routeRefId;
    }
}
