/*
 * Exposes account, sub-account, team-membership and invoice operations as reactive HTTP endpoints
 * under /api/v1/accounts. Each handler passes its bound path, query or body values to the injected
 * accounts service. It wraps the result as the payload of a ServiceResponse in a 200 response, and
 * hands any error signal to the shared ExceptionHandler, whose Mono becomes the reply. Multi-item
 * service results are gathered with collectList so the client receives one JSON array. The sync
 * endpoint alone builds its reply without chaining on a service result.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.adapter.service.port.IAccountsController;
import com.fs.ps.app.application.services.port.IAccountsService;
import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/api/v1/accounts")
class AccountsController implements IAccountsController {
    private static final Logger log = LoggerFactory.getLogger(AccountsController.class);

    /**
     * Field-injected by Spring; every handler only reads it, so the controller holds no
     * per-request state of its own.
     */
    @Autowired
    private IAccountsService accountsService;

    /**
     * Turns an error signal from a service chain into the response Mono. It is reached only
     * through onErrorResume, so failures before a chain exists, such as argument binding errors,
     * never reach it.
     */
    @Autowired
    private ExceptionHandler exceptionHandler;

    @Override
    @PostMapping
    public Mono<ResponseEntity<ServiceResponse>> create(@NotNull @Valid @RequestBody final AccountsRequest accountsRequest) {

        // The body is validated before this runs, so an invalid AccountsRequest fails in the
        // framework rather than passing through exceptionHandler. If the service Mono completes
        // empty, map is skipped and no ResponseEntity is built here.
        return accountsService.create(accountsRequest)
                .map(accountsResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(accountsResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping
    public Mono<ResponseEntity<ServiceResponse>> update(@NotNull @Valid @RequestBody final AccountsRequest accountsRequest) {

        // Same wrapping as create. No id appears in the path, so the service picks the record to
        // change from the request contents.
        return accountsService.update(accountsRequest)
                .map(accountsResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(accountsResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Lists only the accounts of the given user teams.
     */
    @Override
    @GetMapping("/list")
    public Mono<ResponseEntity<ServiceResponse>> list(@RequestParam(name = "userTeamIds") final List<Long> userTeamIds) {
        // Spring binds userTeamIds from repeated or comma-separated values, e.g. ?userTeamIds=3,7
        // gives [3, 7], and the parameter is required. collectList buffers the whole Flux: an
        // empty result still answers with an empty array, and an error after some items discards
        // them in favour of the handler's reply.
        return accountsService.getAllAccounts(userTeamIds)
                .collectList()
                .map(accountsResponses -> ResponseEntity.ok().body(ServiceResponse.builder().payload(accountsResponses).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }


    @Override
    @GetMapping("/list/all")
    public Mono<ResponseEntity<ServiceResponse>> listAll(@RequestParam(name = "source", required = false) final String source) {
        // source is optional and arrives as null when absent. This calls the String overload of
        // getAllAccounts, not the List<Long> one used by list.
        return accountsService.getAllAccounts(source)
                .collectList()
                .map(accountsResponses -> ResponseEntity.ok().body(ServiceResponse.builder().payload(accountsResponses).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }


    @Override
    @GetMapping("/sub/{parentId}")
    public Mono<ResponseEntity<ServiceResponse>> getSubAccounts(@RequestParam(name = "userTeamIds") final List<Long> userTeamIds,
                                                                @PathVariable("parentId") final Long parentId,
                                                                @RequestParam(name = "type") final String type,
                                                                @RequestParam(name = "excludeUserTeams") final boolean excludeUserTeams,
                                                                @RequestParam(name = "isAll") final boolean isAll,
                                                                @RequestParam(name = "onlyForUserTeams") final boolean onlyForUserTeams) {

        // All six query values are required, including the boolean flags, so a request missing any
        // of them fails binding before this runs. The service takes onlyForUserTeams before isAll,
        // the reverse of their order in this signature, so keep that argument order when editing
        // either side.
        return accountsService.getSubAccounts(userTeamIds, parentId, type, excludeUserTeams, onlyForUserTeams, isAll)
                .collectList()
                .map(accountsResponses -> ResponseEntity.ok().body(ServiceResponse.builder().payload(accountsResponses).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }


    /**
     * A DELETE with one segment after the base path routes here, and one with two segments routes
     * to delete below.
     */
    @Override
    @DeleteMapping("/{accountsId}")
    public Mono<ResponseEntity<ServiceResponse>> remove(@NotNull @PathVariable("accountsId") final Long accountsId) {
        return accountsService.remove(accountsId)
                .map(generalResponse -> ResponseEntity.ok().body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/ext/sync")
    public Mono<ResponseEntity<ServiceResponse>> extSync(@DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @RequestParam(required = false)
                                                                 LocalDateTime startDate) {

        // Any value this call returns is discarded, so the reply does not depend on its outcome.
        // An exception thrown directly by the call escapes the method, because no chain with
        // onErrorResume exists at this point. startDate is optional, parsed as an ISO date-time
        // (yyyy-MM-ddTHH:mm:ss) and passed as null when absent.
        accountsService.createSalesForceAccounts(startDate);

        // The payload is the constant true whenever the line above returns normally.
        return Mono.just(ResponseEntity.ok().body(ServiceResponse.builder().payload(true).build()));
    }

    @Override
    @DeleteMapping("/{accountsId}/{isDelete}")
    public Mono<ResponseEntity<ServiceResponse>> delete(@NotNull @PathVariable("accountsId") final Long accountsId,
                                                        @PathVariable("isDelete") final Boolean isDelete) {
        // isDelete is forwarded unchanged, and the service decides how true and false differ.
        return accountsService.delete(accountsId, isDelete)
                .map(generalResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/{itemId}/{userTeamId}/{parentItemId}")
    public Mono<ResponseEntity<ServiceResponse>> addToAUserTeam(@NotNull @PathVariable("itemId") final Long itemId,
                                                                @NotNull @PathVariable("parentItemId") final Long parentItemId,
                                                                @PathVariable("userTeamId") final Long userTeamId) {
        // Path variables bind by name, not position. For /5/9/2, itemId=5, userTeamId=9 and
        // parentItemId=2, even though the Java parameters list parentItemId second. The service
        // receives them in item, team, parent order.
        return accountsService.addToAUserTeam(itemId, userTeamId, parentItemId)
                .map(accountsResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(accountsResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/detach/{itemId}/{userTeamId}/{parentItemId}")
    public Mono<ResponseEntity<ServiceResponse>> removeFromAUserTeam(@NotNull @PathVariable("itemId") final Long itemId,
                                                                @NotNull @PathVariable("parentItemId") final Long parentItemId,
                                                                @PathVariable("userTeamId") final Long userTeamId) {
        // The /detach prefix keeps this PUT route apart from addToAUserTeam. The same by-name
        // binding and item, team, parent order apply.
        return accountsService.removeFromAUserTeam(itemId, userTeamId, parentItemId)
                .map(accountsResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(accountsResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    /**
     * Invoice routes sit under /invoice beneath the same base path, and the body is validated like
     * the account requests.
     */
    @Override
    @PostMapping("/invoice")
    public Mono<ResponseEntity<ServiceResponse>> createInvoice(@NotNull @Valid @RequestBody final InvoiceRequest invoiceRequest) {

        return accountsService.createInvoice(invoiceRequest)
                .map(invoiceResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(invoiceResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/invoice")
    public Mono<ResponseEntity<ServiceResponse>> updateInvoice(@NotNull @Valid @RequestBody final InvoiceRequest invoiceRequest) {

        return accountsService.updateInvoice(invoiceRequest)
                .map(invoiceResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(invoiceResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @PutMapping("/invoice/status/{invoiceId}/{status}")
    public Mono<ResponseEntity<ServiceResponse>> updateInvoiceStatus(@PathVariable("invoiceId") final Long invoiceId,
                                                                     @PathVariable("status") final String status,
                                                                     @RequestParam("employeeId") final Long employeeId) {

        // status is forwarded as raw path text, and the service decides which values are accepted.
        // employeeId is a required query parameter, so /invoice/status/12/{status} without
        // ?employeeId= fails binding.
        return accountsService.updateInvoiceStatus(invoiceId, status, employeeId)
                .map(invoiceResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(invoiceResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @GetMapping("/invoice/{invoiceId}")
    public Mono<ResponseEntity<ServiceResponse>> getInvoice(@NotNull @PathVariable("invoiceId") final Long invoiceId) {
        return accountsService.getInvoice(invoiceId)
                .map(invoiceResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
                        .payload(invoiceResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @GetMapping("/invoice/list/{howmany}")
    public Mono<ResponseEntity<ServiceResponse>> listAllInvoices(@NotNull @PathVariable("howmany")
                                                                     final Integer howMany) {
        // howMany is bound from the lower-case path segment howmany. How it is interpreted,
        // including zero or negative values, is left to the service, and its results are buffered
        // into one list.
        return accountsService.getAllInvoices(howMany)
                .collectList()
                .map(invoiceResponses -> ResponseEntity.ok().body(ServiceResponse.builder().payload(invoiceResponses).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }

    @Override
    @DeleteMapping("/invoice/{invoiceId}")
    public Mono<ResponseEntity<ServiceResponse>> removeInvoice(@NotNull @PathVariable("invoiceId") final Long invoiceId) {
        return accountsService.removeInvoice(invoiceId)
                .map(generalResponse -> ResponseEntity.ok().body(ServiceResponse.builder().payload(generalResponse).build()))
                .onErrorResume(exception -> exceptionHandler.processException(exception));
    }
}
