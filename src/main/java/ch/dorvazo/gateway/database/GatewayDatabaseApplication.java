/*
 * Starts the Spring Boot application that serves the route API and runs the gateway from stored
 * routes.
 */
package ch.dorvazo.gateway.database;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class GatewayDatabaseApplication {
    public static void main(String[] args) {
        SpringApplication.run(GatewayDatabaseApplication.class, args);
    }
}
