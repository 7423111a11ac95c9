/*
 * Declares the account and invoice operations the web layer offers, each answering asynchronously
 * with a ServiceResponse inside a ResponseEntity so the status can differ per outcome. Accounts
 * are nested items of types such as ACCOUNT, TEAM and CLIENT, linked to parent items and to lists
 * of user teams.
 */
package com.fs.ps.adapter.service.port;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.http.ResponseEntity;

import reactor.core.publisher.Mono;

public interface IAccountsController {

    Mono<ResponseEntity<ServiceResponse>> create(AccountsRequest accountsRequest);

    Mono<ResponseEntity<ServiceResponse>> update(AccountsRequest accountsRequest);

    Mono<ResponseEntity<ServiceResponse>> list(List<Long> userTeamIds);

    Mono<ResponseEntity<ServiceResponse>> listAll(String source);

    /**
     * The flags choose among the children of parentId; the API tests expect onlyForUserTeams to
     * keep those allowed for userTeamIds, excludeUserTeams to keep those that are not, and isAll
     * with both set to return all of them.
     */
    Mono<ResponseEntity<ServiceResponse>> getSubAccounts(List<Long> userTeamIds, Long parentId, String type, boolean excludeUserTeams, boolean isAll, boolean onlyForUserTeams);

    Mono<ResponseEntity<ServiceResponse>> remove(Long accountsId);

    Mono<ResponseEntity<ServiceResponse>> extSync(LocalDateTime startDate);

    /**
     * In the API tests isDelete true hides the account from listings and false shows it again,
     * while remove drops the row.
     */
    Mono<ResponseEntity<ServiceResponse>> delete(Long accountsId, Boolean isDelete);

    Mono<ResponseEntity<ServiceResponse>> addToAUserTeam(Long itemId, Long parentItemId, Long userTeamId);

    Mono<ResponseEntity<ServiceResponse>> removeFromAUserTeam(Long itemId, Long parentItemId, Long userTeamId);

    Mono<ResponseEntity<ServiceResponse>> createInvoice(InvoiceRequest invoiceRequest);

    Mono<ResponseEntity<ServiceResponse>> updateInvoice(InvoiceRequest invoiceRequest);

    Mono<ResponseEntity<ServiceResponse>> updateInvoiceStatus(Long invoiceId, String status, Long employeeId);

    Mono<ResponseEntity<ServiceResponse>> getInvoice(Long invoiceId);

    Mono<ResponseEntity<ServiceResponse>> listAllInvoices(Integer howMany);

    Mono<ResponseEntity<ServiceResponse>> removeInvoice(Long invoiceId);
}
