/*
 * Exercises the account endpoints end to end: accounts are created over HTTP, then read back
 * through the list, sub-account and all-accounts views to check nesting, the delete flag, the
 * user-team filters and attaching to or detaching from a user team. Unknown ids and empty names
 * are expected as 404 and 400, and an update must publish an ACCOUNT_UPDATED event through the
 * spied publisher.
 */
package com.fs.ps;

import com.fasterxml.jackson.databind.JsonNode;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.mock.mockito.SpyBean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.verify;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

class AccountsApiTest extends ApiTest {

    /**
     * A spy keeps the real publisher running while letting the test verify which events it
     * received.
     */
    @SpyBean
    NotificationEventPublisher notificationEventPublisher;

    /**
     * Creates an account with createdBy 7 and returns the new id from the payload; parentItems
     * link it under existing accounts, and allowOnlyForUserTeams is the list the user-team filters
     * later match.
     */
    private long create(final String name, final String type, final long userTeamId, final List<Long> parentItems,
                        final List<Long> allowOnlyForUserTeams) {
        return call(POST, "/api/v1/accounts", Map.of("name", name, "type", type, "userTeamId", userTeamId,
                "parentItems", parentItems, "allowOnlyForUserTeams", allowOnlyForUserTeams, "createdBy", 7), 200)
                .at("/payload/id").asLong();
    }

    @Test
    void listGivesTheTreeOfTheTeamsAccountsAndUpdateRenames() {
        final long acme = create("Acme", "ACCOUNT", 1, List.of(), List.of());
        final long team = create("Acme Team", "TEAM", 1, List.of(acme), List.of());
        create("Acme Client", "CLIENT", 1, List.of(team), List.of());
        // Belongs to user team 3, so the list for teams 1 and 2 must leave it out.
        create("Other", "ACCOUNT", 3, List.of(), List.of());

        JsonNode list = call(GET, "/api/v1/accounts/list?userTeamIds=1,2", null, 200);
        // Only the top account is listed; the TEAM and CLIENT created below it appear nested in
        // its teams and clients arrays.
        assertEquals(List.of("Acme"), names(list));
        assertEquals("Acme Team", list.at("/payload/0/teams/0/name").asText());
        assertEquals("Acme Client", list.at("/payload/0/teams/0/clients/0/name").asText());
        assertEquals(7, list.at("/payload/0/createdBy").asLong());

        // Renaming with createdBy 8 is expected to record 8 as modifiedBy while the list shows the
        // new name.
        call(PUT, "/api/v1/accounts", Map.of("id", acme, "name", "Acme Corp", "type", "ACCOUNT", "userTeamId", 1, "createdBy", 8), 200);
        list = call(GET, "/api/v1/accounts/list?userTeamIds=1", null, 200);
        assertEquals(List.of("Acme Corp"), names(list));
        assertEquals(8, list.at("/payload/0/modifiedBy").asLong());
        verify(notificationEventPublisher).publishEvent(argThat(event ->
                event.getNotificationEventType() == NotificationEvent.NotificationEventType.ACCOUNT_UPDATED));

        // Id 999 does not exist after the tables are emptied, an empty name is rejected, and a
        // team with no accounts lists as 404 rather than an empty array.
        call(PUT, "/api/v1/accounts", Map.of("id", 999, "name", "Nobody", "type", "ACCOUNT"), 404);
        call(POST, "/api/v1/accounts", Map.of("name", "", "type", "ACCOUNT"), 400);
        call(GET, "/api/v1/accounts/list?userTeamIds=9", null, 404);
    }

    @Test
    void deleteFlagHidesAndRestoresAndRemoveDropsTheRow() {
        final long first = create("First", "ACCOUNT", 1, List.of(), List.of());
        create("Second", "ACCOUNT", 2, List.of(), List.of());

        // The trailing flag sets or clears deletion: true hides First from list/all, false brings
        // both accounts back.
        call(DELETE, "/api/v1/accounts/" + first + "/true", null, 200);
        assertEquals(List.of("Second"), names(call(GET, "/api/v1/accounts/list/all", null, 200)));
        call(DELETE, "/api/v1/accounts/" + first + "/false", null, 200);
        assertEquals(2, call(GET, "/api/v1/accounts/list/all", null, 200).get("payload").size());
        call(DELETE, "/api/v1/accounts/999/true", null, 404);

        // Without the flag the row itself is removed, and no SALES_FORCE accounts exist here, so
        // that source answers 404.
        call(DELETE, "/api/v1/accounts/" + first, null, 200);
        assertEquals(List.of("Second"), names(call(GET, "/api/v1/accounts/list/all", null, 200)));
        call(GET, "/api/v1/accounts/list/all?source=SALES_FORCE", null, 404);
    }

    @Test
    void subAccountsFollowTypeParentAndUserTeamFilters() {
        final long parent = create("Parent", "ACCOUNT", 1, List.of(), List.of());
        final long other = create("Other", "ACCOUNT", 1, List.of(), List.of());
        create("Team One", "TEAM", 1, List.of(parent), List.of(1L));
        create("Team Two", "TEAM", 1, List.of(other, parent), List.of(2L));
        create("Client One", "CLIENT", 1, List.of(parent), List.of(1L));
        create("Elsewhere", "TEAM", 1, List.of(other), List.of(1L));

        // Parent has Team One (team 1), Team Two (team 2) and Client One (team 1) below it;
        // Elsewhere hangs only under Other and must never appear.
        final String sub = "/api/v1/accounts/sub/" + parent + "?userTeamIds=1&type=";
        // onlyForUserTeams keeps the child allowed for team 1, excludeUserTeams the one that is
        // not, isAll returns both TEAM children, and type CLIENT yields only Client One.
        assertEquals(List.of("Team One"), names(call(GET, sub + "TEAM&excludeUserTeams=false&isAll=false&onlyForUserTeams=true", null, 200)));
        assertEquals(List.of("Team Two"), names(call(GET, sub + "TEAM&excludeUserTeams=true&isAll=false&onlyForUserTeams=false", null, 200)));
        assertEquals(2, call(GET, sub + "TEAM&excludeUserTeams=true&isAll=true&onlyForUserTeams=true", null, 200).get("payload").size());
        assertEquals(List.of("Client One"), names(call(GET, sub + "CLIENT&excludeUserTeams=false&isAll=true&onlyForUserTeams=false", null, 200)));
        call(GET, "/api/v1/accounts/sub/999?userTeamIds=1&type=TEAM&excludeUserTeams=false&isAll=true&onlyForUserTeams=false", null, 404);
    }

    @Test
    void addToAndDetachFromAUserTeam() {
        final long parent = create("Parent", "ACCOUNT", 1, List.of(), List.of());
        final long team = create("Team", "TEAM", 1, List.of(), List.of(3L));

        // The path is item, user team, parent: the team gains user team 5 next to 3 and gets
        // Parent as its parent item.
        JsonNode answer = call(PUT, "/api/v1/accounts/" + team + "/5/" + parent, null, 200);
        assertEquals("[3,5]", answer.at("/payload/allowOnlyForUserTeams").toString());
        assertEquals("[" + parent + "]", answer.at("/payload/parentItems").toString());
        // Repeating the attach still answers 200; the later [5] after detaching 3 shows 5 was not
        // added twice.
        call(PUT, "/api/v1/accounts/" + team + "/5/" + parent, null, 200);

        answer = call(PUT, "/api/v1/accounts/detach/" + team + "/3/" + parent, null, 200);
        assertEquals("[5]", answer.at("/payload/allowOnlyForUserTeams").toString());
        assertEquals("[]", answer.at("/payload/parentItems").toString());
    }
}
