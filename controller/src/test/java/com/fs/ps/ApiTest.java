/*
 * Shared base of the API tests: boots the whole application on a random port, points the
 * SalesForce and ZingHR base URLs at one in-process stub server, and gives tests helpers to call
 * endpoints, read names, insert employees and wait for background work. Each test starts from
 * empty tables with restarted ids and a stub holding no answers and no recorded requests, so ids
 * and assertions do not depend on earlier tests.
 */
package com.fs.ps;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.HttpMethod;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs the program against the PostgreSQL of the settings, with one local HTTP server answering as
 * SalesForce and ZingHR would, and the mail sender mocked.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class ApiTest {

    /** Path to JSON answer of the outside server; a path without one is answered 500. */
    static final Map<String, String> OUTSIDE_ANSWERS = new ConcurrentHashMap<>();

    /** The request URIs the outside server received, decoded. */
    static final List<String> OUTSIDE_REQUESTS = new CopyOnWriteArrayList<>();

    /**
     * Started when the class loads, before Spring reads the dynamic properties that need its port,
     * and shared by every test class.
     */
    static final HttpServer OUTSIDE = startOutside();

    @Autowired
    WebTestClient client;

    @Autowired
    DatabaseClient db;

    @MockBean
    JavaMailSender mailSender;

    @DynamicPropertySource
    static void outsideApis(final DynamicPropertyRegistry registry) {
        // Both outside services share the stub, which tells their requests apart by path alone.
        final String url = "http://localhost:" + OUTSIDE.getAddress().getPort();
        registry.add("sf.base-url", () -> url);
        registry.add("zinghr.base-url", () -> url);
    }

    @BeforeEach
    void emptyTables() {
        // RESTART IDENTITY resets the id sequences, so the first row inserted in a test gets id 1,
        // which the invoice test relies on.
        db.sql("TRUNCATE accounts, invoices, employees, employee_leave_transactions, task_activities, feedback_templates RESTART IDENTITY")
                .then().block();
        OUTSIDE_ANSWERS.clear();
        OUTSIDE_REQUESTS.clear();
    }

    /** The JSON answer of a request, after checking its status. */
    JsonNode call(final HttpMethod method, final String uri, final Object body, final int status) {
        final WebTestClient.RequestBodySpec request = client.method(method).uri(uri);
        // A null body sends no body at all; a different status fails the test, and otherwise the
        // answer is parsed as JSON.
        return (body == null ? request : request.bodyValue(body)).exchange()
                .expectStatus().isEqualTo(status)
                .expectBody(JsonNode.class).returnResult().getResponseBody();
    }

    /** The names of the accounts in an answer's payload, in its order. */
    static List<String> names(final JsonNode answer) {
        final List<String> names = new ArrayList<>();
        // Expects payload to be an array of objects that each have a name.
        answer.get("payload").forEach(account -> names.add(account.get("name").asText()));
        return names;
    }

    void insertEmployee(final String empCode, final boolean testUser, final boolean leaveSyncEnabled, final String createdAt) {
        db.sql("INSERT INTO employees (email, emp_code, test_user, ext_leave_sync_enabled, created_at)"
                        + " VALUES (:email, :empCode, :testUser, :leaveSyncEnabled, CAST(:createdAt AS timestamp))")
                .bind("email", empCode + "@example.com").bind("empCode", empCode).bind("testUser", testUser)
                .bind("leaveSyncEnabled", leaveSyncEnabled).bind("createdAt", createdAt)
                .then().block();
    }

    /** Waits for the work a sync started in the background. */
    static void eventually(final BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms up to 100 times, so a condition gets about ten seconds before the
        // test fails.
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("condition not met in time");
    }

    private static HttpServer startOutside() {
        try {
            // Port 0 lets the system pick a free port, read back later through getAddress.
            final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                // The raw URI is recorded, query included, so tests can check what the program
                // sent.
                OUTSIDE_REQUESTS.add(exchange.getRequestURI().toString());
                // Lookup uses the path alone, so answers ignore the query string; an unset path
                // answers 500 with an empty JSON object, which drives the failure paths.
                final String answer = OUTSIDE_ANSWERS.get(exchange.getRequestURI().getPath());
                final byte[] body = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            // Wrapped because a static field initializer cannot throw a checked exception.
            throw new UncheckedIOException(e);
        }
    }
}
