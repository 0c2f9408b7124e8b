/*
 * Runs the whole application on a random port against an in-memory H2 database and drives the
 * route API over HTTP, checking statuses and JSON bodies. Each test uses its own route ids because
 * all tests share one database. Routes created here point back at the application itself and
 * rewrite the path with SetPath. A request through a stored route therefore lands on the
 * predicate-args endpoint, which proves the route is live.
 */
package ch.dorvazo.gateway.database;

import ch.dorvazo.gateway.database.repository.PredicateRepository;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

/**
 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.r2dbc.url=r2dbc:h2:mem:///test;DB_CLOSE_DELAY=-1")
class GatewayDatabaseApplicationTests {
    /**
     * Target of the SetPath filter: a routed request such as /live/x is rewritten to this path and
     * answers with the Path predicate's argument names.
     */
    private static final String ARGS = "/api/gateway/routes/available-predicates/Path/args";

    @Autowired
    private WebTestClient client;

    @Autowired
    private PredicateRepository predicateRepository;

    @LocalServerPort
    private int port;

    @Test
    void listsPredicatesAndTheirArgs() {
        List<String> args = List.of("patterns", "matchTrailingSlash");
        // The filter expression picks the Path entry out of all listed factories.
        call(GET, "/available-predicates", "", 200).jsonPath("$[?(@.name == 'Path')].args[*]").isEqualTo(args);
        call(GET, "/available-predicates/Path/args", "", 200).jsonPath("$").isEqualTo(args);
        call(GET, "/available-predicates/Nope/args", "", 404);
    }

    @Test
    void managesRoutes() {
        call(POST, "", route("kept", "Path", "SetPath"), 201).jsonPath("$.filters[0].args.template").isEqualTo(ARGS);
        assertEquals("{\\\"patterns\\\":\\\"\\/kept\\/**\\\"}", predicateRepository.findAll().blockLast().args());
        call(GET, "", "", 200).jsonPath("$[?(@.routeId == 'kept')].predicates[0].id").isNotEmpty();
        call(PUT, "/kept/predicates", "[" + path("/other/**") + "]", 200).jsonPath("$[0].routeRefId").isNumber();
        call(PUT, "/kept/filters", "[]", 200);
        call(GET, "/kept", "", 200).jsonPath("$.predicates[*].args.patterns").isEqualTo(List.of("/other/**"))
                .jsonPath("$.filters").isEmpty();
        call(DELETE, "/kept", "", 200);
        call(GET, "/kept", "", 404);
    }

    @Test
    void storedRoutesAreLive() throws InterruptedException {
        call(POST, "", route("live", "Path", "SetPath"), 201);
        // $[0] is patterns because the route forwards to the Path args endpoint.
        awaitStatus("/live/x", 200).jsonPath("$[0]").isEqualTo("patterns");
        call(PUT, "/live/predicates", "[" + path("/moved/**") + "]", 200);
        awaitStatus("/moved/x", 200);
        // After the predicate change, the old path no longer matches any route.
        awaitStatus("/live/x", 404);
        call(DELETE, "/live", "", 200);
        awaitStatus("/moved/x", 404);
    }

    @Test
    void answersErrors() {
        call(POST, "", route("", "Path", "SetPath"), 400);
        // The regex empties the predicates array, and the create must then be refused.
        call(POST, "", route("none", "Path", "SetPath").replaceAll("\"predicates\":\\[.*?]", "\"predicates\":[]"), 400);
        call(POST, "", route("bad", "Nope", "SetPath"), 400);
        call(POST, "", route("bad", "Path", "Nope"), 400);
        // The refused bad route was never stored.
        call(GET, "/bad", "", 404);
        call(POST, "", route("twice", "Path", "SetPath"), 201);
        call(POST, "", route("twice", "Path", "SetPath"), 409);
        call(PUT, "/twice/predicates", "[]", 400);
        call(PUT, "/twice/filters", "[{\"name\":\"Nope\"}]", 400);
        call(PUT, "/unknown/filters", "[]", 404);
        call(DELETE, "/unknown", "", 404);
    }

    private static String path(String pattern) {
        return "{\"name\":\"Path\",\"args\":{\"patterns\":\"" + pattern + "\"}}";
    }

    private String route(String routeId, String predicate, String filter) {
        return ("{\"routeId\":\"%s\",\"uri\":\"http://localhost:%d\",\"predicates\":[%s],"
                + "\"filters\":[{\"name\":\"%s\",\"args\":{\"template\":\"%s\"}}]}")
                .formatted(routeId, port, path("/" + routeId + "/**").replace("Path", predicate), filter, ARGS);
    }

    /**
     * Sends the body as JSON even for GET and DELETE, where it is empty, and asserts the status
     * before returning the body for JSON checks.
     */
    private WebTestClient.BodyContentSpec call(HttpMethod method, String uri, String body, int status) {
        return client.method(method).uri("/api/gateway/routes" + uri).contentType(MediaType.APPLICATION_JSON)
                .bodyValue(body).exchange().expectStatus().isEqualTo(status).expectBody();
    }

    /**
     * Polls up to 50 times, 100 ms apart (about 5 seconds), until the path answers the wanted
     * status, since a route change may not serve at once. The final request asserts the status, so
     * a timeout fails the test.
     */
    private WebTestClient.BodyContentSpec awaitStatus(String uri, int status) throws InterruptedException {
        for (int attempt = 0; attempt < 50 && client.get().uri(uri).exchange().returnResult(String.class)
                .getStatus().value() != status; attempt++) {
            Thread.sleep(100);
        }
        return client.get().uri(uri).exchange().expectStatus().isEqualTo(status).expectBody();
    }
}
