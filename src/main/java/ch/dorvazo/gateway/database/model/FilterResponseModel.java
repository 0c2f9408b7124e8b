/*
 * Immutable filter as returned to clients: id, name, string arguments and the routeRefId that ties
 * it to a route. The explicit accessors only restate the component constraints.
 */
package ch.dorvazo.gateway.database.model;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Map;

public record FilterResponseModel(@NotNull Long id, @NotEmpty String name, Map<String, String> args,
                                  @NotNull Long routeRefId
) {
    public @NotNull Long id() {
        return id;
    }

    public @NotEmpty String name() {
        return name;
    }

    public @NotNull Long routeRefId() {
        return routeRefId;
    }
}
