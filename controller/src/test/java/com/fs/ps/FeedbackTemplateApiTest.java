/*
 * Drives the feedback template endpoints over HTTP: filtering lists by type and team, changing a
 * template by update, active flag and status and reading it back, removing it, and the 404 and 400
 * answers for unknown ids and incomplete requests.
 */
package com.fs.ps;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

class FeedbackTemplateApiTest extends ApiTest {

    private static final String TEMPLATES = "/api/v1/feedback/template";

    /**
     * Creates a template for one user team and returns its new id.
     */
    private long create(final String name, final String feedbackType, final long userTeamId) {
        return call(POST, TEMPLATES, Map.of("name", name, "feedbackType", feedbackType, "userTeamId", userTeamId), 200)
                .at("/payload/id").asLong();
    }

    @Test
    void listFiltersByTypeAndTeam() {
        create("Quarterly", "PEER", 1);
        create("Onboarding", "PEER", 2);
        create("Exit", "MANAGER", 1);

        // Without userTeamId the PEER list holds both teams' templates and leaves out the MANAGER
        // one; with userTeamId=2 only Onboarding remains.
        assertEquals(2, call(GET, TEMPLATES + "/list/PEER", null, 200).get("payload").size());
        final JsonNode teamTwo = call(GET, TEMPLATES + "/list/PEER?userTeamId=2", null, 200).get("payload");
        assertEquals(1, teamTwo.size());
        assertEquals("Onboarding", teamTwo.at("/0/name").asText());
    }

    @Test
    void updateActivateStatusGetAndRemove() {
        final long id = create("Quarterly", "PEER", 1);

        call(PUT, TEMPLATES, Map.of("id", id, "name", "Quarterly v2", "feedbackType", "PEER", "userTeamId", 1), 200);
        // The trailing false sets active to false; the later GET shows all three changes were
        // stored, not just answered.
        assertFalse(call(PUT, TEMPLATES + "/" + id + "/false", null, 200).at("/payload/active").asBoolean());
        assertEquals("PUBLISHED", call(PUT, TEMPLATES + "/status/" + id + "/PUBLISHED", null, 200).at("/payload/status").asText());

        final JsonNode template = call(GET, TEMPLATES + "/" + id, null, 200).get("payload");
        assertEquals("Quarterly v2", template.get("name").asText());
        assertFalse(template.get("active").asBoolean());
        assertEquals("PUBLISHED", template.get("status").asText());

        // Removing answers success true, after which the id is unknown.
        assertEquals(true, call(DELETE, TEMPLATES + "/" + id, null, 200).at("/payload/success").asBoolean());
        call(GET, TEMPLATES + "/" + id, null, 404);
    }

    @Test
    void unknownIdIsNotFoundAndMissingNameOrTypeIsBadRequest() {
        // Id 999 is unknown for update, activation and status alike; an empty name or a missing
        // feedbackType answers 400.
        call(PUT, TEMPLATES, Map.of("id", 999, "name", "x", "feedbackType", "PEER"), 404);
        call(PUT, TEMPLATES + "/999/true", null, 404);
        call(PUT, TEMPLATES + "/status/999/PUBLISHED", null, 404);
        call(POST, TEMPLATES, Map.of("name", "", "feedbackType", "PEER"), 400);
        call(POST, TEMPLATES, Map.of("name", "Named"), 400);
    }
}
