/*
 * Checks the invoice endpoints: how creation bills employees and adds extra items, how status
 * changes record who approved and closed, and updating, listing the latest invoices and removing
 * one.
 */
package com.fs.ps;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

class InvoiceApiTest extends ApiTest {

    /**
     * Builds a PER_USER invoice at 100 per user with two extra items of 20 and 5, so the items add
     * 25 on top of the per-user total.
     */
    private JsonNode createInvoice(final String invoiceMonthYear) {
        return call(POST, "/api/v1/accounts/invoice", Map.of("type", "PER_USER", "invoiceMonthYear", invoiceMonthYear,
                "ratePerUser", 100, "name", "Invoice " + invoiceMonthYear,
                "additionalItems", Map.of("items", List.of(Map.of("name", "setup", "totalAmount", 20), Map.of("name", "travel", "totalAmount", 5)))), 200)
                .get("payload");
    }

    @Test
    void createBillsTheNonTestEmployeesOfTheInvoiceDay() {
        // The invoice day is 1 November: E1 and E2 are created before it, E3 on the day itself, T1
        // is a test user and L1 comes later, so only E1 and E2 are billed.
        insertEmployee("E1", false, false, "2026-01-01 00:00:00");
        insertEmployee("E2", false, false, "2026-10-31 23:00:00");
        insertEmployee("E3", false, false, "2026-11-01 09:00:00");
        insertEmployee("T1", true, false, "2026-01-01 00:00:00");
        insertEmployee("L1", false, false, "2026-12-01 00:00:00");

        final JsonNode invoice = createInvoice("2026-11-01T15:00:00");
        assertEquals(2, invoice.get("usersMap").size());
        // Keys are employee ids; ids restart at 1 per test, so 1 is E1, inserted first.
        assertEquals("E1@example.com", invoice.at("/usersMap/1").asText());
        // Two billed employees times 100 gives 200, and the subTotal adds the 25 of extra items:
        // 225.
        assertEquals(200.0, invoice.get("totalAmount").asDouble());
        assertEquals(225.0, invoice.get("subTotal").asDouble());
        assertEquals("PENDING", invoice.get("status").asText());

        // A request without name and invoiceMonthYear is rejected with 400.
        call(POST, "/api/v1/accounts/invoice", Map.of("type", "PER_USER", "ratePerUser", 100), 400);
    }

    @Test
    void statusChangesRecordWhoApprovedAndClosed() {
        final long id = createInvoice("2026-11-01T00:00:00").get("id").asLong();
        final String status = "/api/v1/accounts/invoice/status/" + id + "/";

        // The status in the path is matched without regard to case: approved becomes APPROVED and
        // later Paid becomes PAID.
        JsonNode invoice = call(PUT, status + "approved?employeeId=9", null, 200).get("payload");
        assertEquals("APPROVED", invoice.get("status").asText());
        assertEquals(9, invoice.get("approvedBy").asLong());
        assertTrue(invoice.get("closedBy").isNull());

        // Moving on keeps the earlier approver, and closing later records the closer.
        invoice = call(PUT, status + "Paid?employeeId=10", null, 200).get("payload");
        assertEquals("PAID", invoice.get("status").asText());
        assertEquals(9, invoice.get("approvedBy").asLong());

        invoice = call(PUT, status + "CLOSED?employeeId=11", null, 200).get("payload");
        assertEquals(11, invoice.get("closedBy").asLong());

        // An unknown status answers 400 with its message as payload and leaves the stored status
        // CLOSED.
        assertEquals("Unknown invoice status: bogus", call(PUT, status + "bogus?employeeId=9", null, 400).get("payload").asText());
        assertEquals("CLOSED", call(GET, "/api/v1/accounts/invoice/" + id, null, 200).at("/payload/status").asText());
    }

    @Test
    void updateListAndRemove() {
        final long first = createInvoice("2026-10-01T00:00:00").get("id").asLong();
        createInvoice("2026-11-01T00:00:00");
        createInvoice("2026-12-01T00:00:00");

        call(PUT, "/api/v1/accounts/invoice", Map.of("id", first, "type", "PER_USER", "invoiceMonthYear", "2026-10-01T00:00:00",
                "ratePerUser", 50, "name", "October"), 200);
        final JsonNode updated = call(GET, "/api/v1/accounts/invoice/" + first, null, 200).get("payload");
        assertEquals("October", updated.get("name").asText());
        // The update carries no extra items and no employees exist in this test, so the subTotal
        // is 0 after it.
        assertEquals(0.0, updated.get("subTotal").asDouble());
        call(PUT, "/api/v1/accounts/invoice", Map.of("id", 999, "type", "PER_USER", "invoiceMonthYear", "2026-10-01T00:00:00", "ratePerUser", 1), 404);

        // list/2 returns the two latest invoices, November then December, oldest first; list/0
        // answers 404.
        final JsonNode lastTwo = call(GET, "/api/v1/accounts/invoice/list/2", null, 200).get("payload");
        assertEquals("Invoice 2026-11-01T00:00:00", lastTwo.at("/0/name").asText());
        assertEquals("Invoice 2026-12-01T00:00:00", lastTwo.at("/1/name").asText());
        call(GET, "/api/v1/accounts/invoice/list/0", null, 404);

        call(DELETE, "/api/v1/accounts/invoice/" + first, null, 200);
        // Only the two later invoices remain after First is removed.
        assertEquals(2, call(GET, "/api/v1/accounts/invoice/list/10", null, 200).get("payload").size());
    }
}
