/*
 * Exposes read-only HTTP endpoints under the routes path that list gateway predicates and their
 * arguments. All work is delegated to the injected GatewayConfigService, and its reactive streams
 * are returned unchanged.
 */
package ch.dorvazo.gateway.database.controller;

import ch.dorvazo.gateway.database.service.GatewayConfigService;

import java.util.Map;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;

@RestController
@RequestMapping("/api/gateway/routes")
public class PredicateController {

    private final GatewayConfigService gatewayConfigService;

    public PredicateController(GatewayConfigService gatewayConfigService) {
        this.gatewayConfigService = gatewayConfigService;
    }

    @GetMapping(path = "/available-predicates")
    public Flux<Map<String, Object>> getAvailablePredicatesWithArgs() {
        return gatewayConfigService.getAvailablePredicatesWithArgs();
    }

    /**
     * The predicate path segment is passed on exactly as received. The endpoint is declared to
     * produce JSON, and the streamed character sequences are not mapped any further here.
     */
    @GetMapping(path = "/available-predicates/{predicate}/args", produces = MediaType.APPLICATION_JSON_VALUE)
    public Flux<CharSequence> getArgs(@PathVariable String predicate) {
        return gatewayConfigService.getArgsForPredicate(predicate);
    }
}
