/*
 * Declares the asynchronous contract for managing accounts and their invoices, using Reactor
 * types: single results come back as a Mono and multiple results as a Flux, so nothing runs until
 * a caller subscribes. Deletions return a shared GeneralResponse instead of the removed entity.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;

import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IAccountsService {

    Mono<AccountsResponse> create (AccountsRequest request);

    Mono<AccountsResponse> update (AccountsRequest request);

    /**
     * Both team-membership methods take the same three ids and emit the affected account.
     */
    Mono<AccountsResponse> addToAUserTeam(Long itemId, Long userTeamId, Long parentItemId);

    Mono<AccountsResponse> removeFromAUserTeam(Long itemId, Long userTeamId, Long parentItemId);

    /**
     * delete takes an extra boolean flag that remove lacks.
     */
    Mono<GeneralResponse> delete (Long accountsId, boolean isDelete);

    Mono<GeneralResponse> remove (Long accountsId);

    /**
     * getAllAccounts is overloaded: this form filters by user team ids, the next one by source.
     */
    Flux<AccountsResponse> getAllAccounts(List<Long> userTeamIds);

    Flux<AccountsResponse> getAllAccounts(String source);

    Flux<AccountsResponse> getSubAccounts (List<Long> userTeamIds,
                                           Long parentId,
                                           String type,
                                           boolean excludeUserTeams,
                                           boolean onlyForUserTeams,
                                           boolean isAll);

    Mono<InvoiceResponse> createInvoice(InvoiceRequest request);
    Mono<InvoiceResponse> updateInvoice(InvoiceRequest request);
    Mono<InvoiceResponse> updateInvoiceStatus(Long invoiceId, String status,Long employeeId);
    Mono<GeneralResponse> removeInvoice (Long invoiceId);
    Flux<InvoiceResponse> getAllInvoices (int howMany);
    Mono<InvoiceResponse> getInvoice (Long invoiceId);


    /**
     * Returns void rather than a publisher, so callers receive no completion or error signal
     * through Reactor.
     */
    void createSalesForceAccounts(LocalDateTime startTime);


}
