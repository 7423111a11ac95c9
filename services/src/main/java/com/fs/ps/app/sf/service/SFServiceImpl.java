/*
 * Queries the remote account API for account records, optionally only those modified since a given
 * time, and follows its paging links to the last page. Each page becomes one emitted list of
 * records, so a caller handles pages as they arrive rather than one merged list.
 */
package com.fs.ps.app.sf.service;

import com.fs.ps.app.sf.rest.response.ExtAccountsResponse;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Reads accounts from the SalesForce REST query endpoint (settings sf.*), one list per page.
 */
@Service
public class SFServiceImpl {

    private static final String ACCOUNTS_QUERY = "SELECT Id, Name, IsDeleted, Parent.Id, Parent.Name, Parent.IsDeleted FROM Account";

    private final WebClient webClient;

    private final String apiVersion;

    public SFServiceImpl(final WebClient.Builder webClientBuilder, @Value("${sf.base-url}") final String baseUrl,
                         @Value("${sf.api-version}") final String apiVersion, @Value("${sf.access-token}") final String accessToken) {
        // Every request, including the follow-up page requests, carries the bearer token as a
        // default header.
        this.webClient = webClientBuilder.baseUrl(baseUrl)
                .defaultHeader(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken).build();
        this.apiVersion = apiVersion;
    }

    /**
     * The accounts changed at or after startTime (UTC), all accounts when it is null.
     */
    public Flux<List<ExtAccountsResponse.Account>> getAccounts(final LocalDateTime startTime) {
        // The local time is read as UTC and formatted with a Z offset, so 10:30 gives a value
        // ending in T10:30:00Z. Fractional seconds appear only when they are non-zero.
        final String query = Objects.isNull(startTime) ? ACCOUNTS_QUERY : ACCOUNTS_QUERY + " WHERE LastModifiedDate >= "
                + startTime.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        // The query goes in as a URI variable rather than literal template text, so its spaces and
        // punctuation are encoded as a value.
        return fetch(webClient.get().uri(uriBuilder -> uriBuilder.path("/services/data/{version}/query")
                        .queryParam("q", "{query}").build(apiVersion, query)))
                .expand(page -> page.isDone() || Objects.isNull(page.getNextRecordsUrl()) ? Mono.empty()
                        : fetch(webClient.get().uri(page.getNextRecordsUrl())))
                .map(ExtAccountsResponse::getRecords);
    }

    private Mono<ExtAccountsResponse> fetch(final WebClient.RequestHeadersSpec<?> request) {
        return request.retrieve().bodyToMono(ExtAccountsResponse.class);
    }
}
