/*
 * Tests the background syncs against the stub server: SalesForce accounts are fetched page by page
 * and stored once each, then updated in place, and ZingHR leave transactions are stored and turned
 * into LEAVE task activities, which a cancellation marks deleted. A failed fetch must mail
 * support. The endpoints answer before the work ends, so checks poll or wait with a timeout.
 */
package com.fs.ps;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.springframework.mail.SimpleMailMessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.PUT;

class SyncApiTest extends ApiTest {

    private static final String SF_QUERY = "/services/data/v58.0/query";

    private static final String LEAVES = "/zinghr/leave-transactions";

    /**
     * Builds one SalesForce account record; a non-null parent adds a parent record named Group.
     */
    private static String account(final String id, final String name, final String parent) {
        return "{\"attributes\":{\"type\":\"Account\"},\"Id\":\"" + id + "\",\"Name\":\"" + name + "\",\"IsDeleted\":false,\"Parent\":"
                + (parent == null ? "null" : "{\"Id\":\"" + parent + "\",\"Name\":\"Group\",\"IsDeleted\":false}") + "}";
    }

    /**
     * The first page is not done and points to the second through nextRecordsUrl, so both pages
     * must be fetched; A1 and A2 share parent P1.
     */
    private void answerAccounts(final String lastName) {
        OUTSIDE_ANSWERS.put(SF_QUERY, "{\"done\":false,\"nextRecordsUrl\":\"" + SF_QUERY + "/01g-2\",\"records\":["
                + account("A1", "Alpha", "P1") + "," + account("A2", "Beta", "P1") + "]}");
        OUTSIDE_ANSWERS.put(SF_QUERY + "/01g-2", "{\"done\":true,\"records\":[" + account("A3", lastName, null) + "]}");
    }

    private List<String> salesForceAccountNames() {
        // any status: the list is a 404 until the first sync has stored an account
        final List<String> names = names(client.get().uri("/api/v1/accounts/list/all?source=SALES_FORCE").exchange()
                .expectBody(JsonNode.class).returnResult().getResponseBody());
        // Sorted so the comparisons do not depend on storage order.
        names.sort(null);
        return names;
    }

    @Test
    void salesForceSyncStoresEachAccountOnceAndUpdatesItInPlace() throws InterruptedException {
        answerAccounts("Gamma");
        call(PUT, "/api/v1/accounts/ext/sync", null, 200);
        // Three accounts plus their shared parent make four names; Group is stored once though two
        // records name it.
        eventually(() -> salesForceAccountNames().size() == 4);
        assertEquals(List.of("Alpha", "Beta", "Gamma", "Group"), salesForceAccountNames());

        answerAccounts("Gamma Ltd");
        call(PUT, "/api/v1/accounts/ext/sync?startDate=2026-12-01T10:30:00", null, 200);
        eventually(() -> salesForceAccountNames().contains("Gamma Ltd"));
        // The second page now names A3 Gamma Ltd and four names remain, so A3 was updated rather
        // than added.
        assertEquals(List.of("Alpha", "Beta", "Gamma Ltd", "Group"), salesForceAccountNames());
        // Recorded URIs are raw, so they are decoded before looking for the query filter; the
        // start date gains a Z.
        assertTrue(OUTSIDE_REQUESTS.stream().map(uri -> URLDecoder.decode(uri, StandardCharsets.UTF_8))
                .anyMatch(uri -> uri.contains("FROM Account WHERE LastModifiedDate >= 2026-12-01T10:30:00Z")));
    }

    @Test
    void failingFetchesMailSupport() throws InterruptedException {
        // No answers are set, so every stub call returns 500; each mail is awaited for up to ten
        // seconds.
        call(PUT, "/api/v1/accounts/ext/sync", null, 200);
        verify(mailSender, timeout(10000)).send(argThat((SimpleMailMessage mail) ->
                mail.getText().startsWith("SalesForce Create Account Job Failed")));
        call(PUT, "/api/v1/employee/ext/leave/sync?startDate=2026-12-01T00:00:00", null, 200);
        verify(mailSender, timeout(10000)).send(argThat((SimpleMailMessage mail) ->
                mail.getText().startsWith("ZingHr Create Leave Job Failed")));
    }

    /**
     * Dates are day first, as 13-01-2027 shows, and numberOfDays is text such as 0.5.
     */
    private static String leave(final long id, final String employeeCode, final String fromDate, final String days, final String status) {
        return "{\"leaveTransactionId\":" + id + ",\"employeeCode\":\"" + employeeCode + "\",\"leaveTypeDescription\":\"Privilege Leave\","
                + "\"applicationFromDate\":\"" + fromDate + "\",\"numberOfDays\":\"" + days + "\",\"status\":\"" + status + "\"}";
    }

    /** leave transaction id, minutes, deleted flag and task type of each task activity, by start time. */
    private List<String> taskActivities() {
        // Each row reads as transaction id, minutes, an optional deleted mark and the task type,
        // e.g. 501 480 deleted LEAVE.
        return db.sql("SELECT leave_transaction_ext_id, duration_in_mins, deleted, task_type FROM task_activities"
                        + " ORDER BY actual_start_time, id")
                .map(row -> row.get(0) + " " + row.get(1) + (Objects.equals(row.get(2), true) ? " deleted" : "") + " " + row.get(3))
                .all().collectList().block();
    }

    private JsonNode leaves() {
        return call(GET, "/api/v1/employee/leaves", null, 200).get("payload");
    }

    @Test
    void leaveSyncStoresLeavesAndTurnsThemIntoLeaveActivities() throws InterruptedException {
        // Only E1 has leave sync enabled; E2's leave 503 and the still Applied leave 504 yield no
        // activity.
        insertEmployee("E1", false, true, "2026-01-01 00:00:00");
        insertEmployee("E2", false, false, "2026-01-01 00:00:00");
        OUTSIDE_ANSWERS.put(LEAVES, "{\"transactions\":[" + leave(501, "E1", "05-01-2027", "2", "Final Acceptance") + ","
                + leave(502, "E1", "11-01-2027", "0.5", "Final Acceptance") + "," + leave(503, "E2", "12-01-2027", "1", "Final Acceptance")
                + "," + leave(504, "E1", "13-01-2027", "1", "Applied") + "]}");

        call(PUT, "/api/v1/employee/ext/leave/sync?startDate=2026-12-01T00:00:00", null, 200);
        // Waits for both the activities and the sync flags, which are written in the background.
        eventually(() -> taskActivities().size() == 3 && leaves().findValues("sync").stream().filter(JsonNode::asBoolean).count() == 2);
        // The two days of leave 501 become two activities of 480 minutes and the half day of 502
        // one of 240; three of the four transactions are stored.
        assertEquals(List.of("501 480 LEAVE", "501 480 LEAVE", "502 240 LEAVE"), taskActivities());
        assertEquals(3, leaves().size());
        // The stub saw startDate as modifiedSince, without the zero seconds.
        assertTrue(OUTSIDE_REQUESTS.contains(LEAVES + "?modifiedSince=2026-12-01T00:00"));

        OUTSIDE_ANSWERS.put(LEAVES, "{\"transactions\":[" + leave(501, "E1", "05-01-2027", "2", "Cancelled") + "]}");
        call(PUT, "/api/v1/employee/ext/leave/sync?startDate=2026-12-01T00:00:00", null, 200);
        eventually(() -> taskActivities().get(0).contains("deleted"));
        // Cancelling 501 marks both its activities deleted and leaves 502 as it was.
        assertEquals(List.of("501 480 deleted LEAVE", "501 480 deleted LEAVE", "502 240 LEAVE"), taskActivities());
        assertTrue(leaves().findValues("status").stream().anyMatch(status -> status.asText().equals("Cancelled")));

        // startDate is required here, unlike the accounts sync.
        call(PUT, "/api/v1/employee/ext/leave/sync", null, 400);
    }
}
