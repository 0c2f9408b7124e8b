/*
 * Row for one stored route; its order field maps to column route_order.
 */
package ch.dorvazo.gateway.database.entity;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;

public record RouteEntity(@Id Long id, String routeId, String uri, @Column("route_order") Integer order) {
}
