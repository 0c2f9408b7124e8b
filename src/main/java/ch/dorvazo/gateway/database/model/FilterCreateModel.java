/*
 * Immutable request body for a new filter: the name must be non-empty when validated, and the
 * string arguments carry no constraint at all.
 */
package ch.dorvazo.gateway.database.model;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

import org.springframework.validation.annotation.Validated;

@Validated
public record FilterCreateModel(@NotEmpty String name, Map<String, String> args) {
    public @NotEmpty String name() {
        return name;
    }
}
