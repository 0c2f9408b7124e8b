/*
 * Immutable request body for a new predicate. Unlike filters, the argument map must be non-empty,
 * and every key and every value in it must be non-empty too.
 */
package ch.dorvazo.gateway.database.model;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

import org.springframework.validation.annotation.Validated;

@Validated
public record PredicateCreateModel(@NotEmpty String name, @NotEmpty Map<@NotEmpty String, @NotEmpty String> args) {
    public @NotEmpty String name() {
        return name;
    }

    public @NotEmpty Map<@NotEmpty String, @NotEmpty String> args() {
        return args;
    }
}
