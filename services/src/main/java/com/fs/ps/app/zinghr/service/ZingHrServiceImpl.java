/*
 * Calls the configured leave-transactions path with a modification time and turns each decoded
 * answer into its list of transactions. The base URL, path and bearer token are fixed at
 * construction. Nothing is requested until the returned Flux is subscribed.
 */
package com.fs.ps.app.zinghr.service;

import com.fs.ps.app.zinghr.rest.response.EmployeeLeaveTransactionResponse;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Flux;

/**
 * Reads leave transactions from the ZingHR leave API (settings zinghr.*).
 */
@Service
public class ZingHrServiceImpl {

    private final WebClient webClient;

    private final String leaveTransactionsPath;

    public ZingHrServiceImpl(final WebClient.Builder webClientBuilder, @Value("${zinghr.base-url}") final String baseUrl,
                             @Value("${zinghr.leave-transactions-path}") final String leaveTransactionsPath,
                             @Value("${zinghr.token}") final String token) {
        this.webClient = webClientBuilder.baseUrl(baseUrl).defaultHeader(HttpHeaders.AUTHORIZATION, "Bearer " + token).build();
        this.leaveTransactionsPath = leaveTransactionsPath;
    }

    /**
     * The transactions changed at or after the time.
     */
    public Flux<List<EmployeeLeaveTransactionResponse.EmployeeLeaveTransaction>> getEmployeeLeaveTransactions(final LocalDateTime modifiedSince) {
        // The LocalDateTime goes in through its toString, an ISO form with a T separator and no
        // offset, so 09:05 with zero seconds becomes T09:05. bodyToFlux emits one response for a
        // JSON object, or one per element if the body is an array.
        return webClient.get().uri(uriBuilder -> uriBuilder.path(leaveTransactionsPath).queryParam("modifiedSince", modifiedSince).build())
                .retrieve()
                .bodyToFlux(EmployeeLeaveTransactionResponse.class)
                .map(EmployeeLeaveTransactionResponse::getTransactions);
    }
}
