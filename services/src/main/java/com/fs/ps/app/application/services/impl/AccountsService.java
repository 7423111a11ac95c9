/*
 * Turns account and invoice requests into stored models through the mapper and repository, and
 * maps each saved result back into a response. Saving an account through
 * saveOrUpdateAccountsModel, or changing an invoice's status, also publishes a NotificationEvent
 * that carries the saved model under the key "data". Lookups that find nothing end in a
 * NotFoundException for update, updateInvoice and the list queries, but end in an empty result for
 * the team, status and single-invoice calls. createSalesForceAccounts runs detached: it fetches
 * external accounts from sfService, matches them to stored accounts by external id and saves the
 * result, emailing support when that work fails.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.AccountsMapper;
import com.fs.ps.app.application.services.port.IAccountsService;
import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.service.AccountsRepositoryService;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;
import com.fs.ps.app.notification.manager.EmailNotificationManager;
import com.fs.ps.app.sf.service.SFServiceImpl;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class AccountsService implements IAccountsService {

    private static final Logger log = LoggerFactory.getLogger(AccountsService.class);

    @Autowired
    private AccountsRepositoryService accountsRepositoryService;

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private AccountsMapper accountsMapper;

    @Autowired
    private SFServiceImpl sfService;

    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Autowired
    private EmailNotificationManager emailNotificationManager;

    @Override
    public Mono<AccountsResponse> create(final AccountsRequest accountsRequest) {
        // createdBy is copied from the request after mapping, so the saved account carries the
        // caller's creator id whatever the mapper fills in.
        final AccountsModel accountsModel = accountsMapper.map(accountsRequest);
        accountsModel.setCreatedBy(accountsRequest.getCreatedBy());
        return this.saveOrUpdateAccountsModel(accountsModel,
                NotificationEvent.NotificationEventType.ACCOUNT_CREATED);
    }

    /**
     * The event is published only after the save emits, and it carries the saved model, so
     * listeners see repository-assigned values; if the save fails or emits nothing, no event is
     * sent and no response is produced.
     */
    private Mono<AccountsResponse> saveOrUpdateAccountsModel(AccountsModel accountsModel, NotificationEvent.NotificationEventType notificationEventType) {
        return this.accountsRepositoryService.save(accountsModel)
                .map(savedAccountsModel -> {
                    notificationEventPublisher.publishEvent(new NotificationEvent(this, notificationEventType, Collections.singletonMap("data", savedAccountsModel)));
                    return accountsMapper.map(savedAccountsModel);
                });
    }

    @Override
    public Mono<AccountsResponse> update(final AccountsRequest accountsRequest) {
        // The two-argument mapper call applies the request to the stored model, so the save writes
        // over an existing row instead of inserting a new one; an unknown id skips both map steps
        // and becomes NOT_FOUND.
        return this.accountsRepositoryService.findById(accountsRequest.getId())
                .map(existingAccountsModel -> accountsMapper.map(accountsRequest, existingAccountsModel))
                .flatMap(accountsModel -> {
                    return this.saveOrUpdateAccountsModel(accountsModel,
                            NotificationEvent.NotificationEventType.ACCOUNT_UPDATED);
                }).switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<AccountsResponse> addToAUserTeam(final Long itemId, final Long userTeamId, Long parentItemId) {
        // An unknown itemId gives an empty Mono rather than an error, and unlike create and update
        // this save publishes no notification.
        return this.accountsRepositoryService.findById(itemId)
                .map(existingAccountsModel -> accountsMapper.mapAddToUserTeam(userTeamId, existingAccountsModel, parentItemId))
                .flatMap(accountsModel -> this.accountsRepositoryService.save(accountsModel))
                .map(accountsMapper::map);
    }

    @Override
    public Mono<AccountsResponse> removeFromAUserTeam(Long itemId, Long userTeamId, Long parentItemId) {
        // This mirrors addToAUserTeam: an unknown itemId yields an empty Mono, and no event is
        // published.
        return this.accountsRepositoryService.findById(itemId)
                .map(existingAccountsModel -> accountsMapper.mapRemoveFromUserTeam(userTeamId, existingAccountsModel, parentItemId))
                .flatMap(accountsModel -> this.accountsRepositoryService.save(accountsModel))
                .map(accountsMapper::map);
    }

    @Override
    public Mono<GeneralResponse> remove(Long accountsId) {
        // This removes the row through removeById, unlike delete, which only flags it; success is
        // reported once the removal completes, whatever it removed.
        return this.accountsRepositoryService.removeById(accountsId).thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<GeneralResponse> delete(Long accountsId, boolean isDelete) {
        // This is a soft delete: the flag is set to isDelete, so passing false restores a flagged
        // account, and a missing id fails with ApplicationException NOT_FOUND.
        return this.accountsRepositoryService.findById(accountsId)
                .map(accountModel -> {
                    accountModel.setDeleted(isDelete);
                    return accountModel;
                })
                .flatMap(accountsRepositoryService::save)
                .map(savedAccountsModel -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<AccountsResponse> getAllAccounts(List<Long> userTeamIds) {
        // collectList always emits a list, even an empty one, so an empty result reaches
        // flatMapMany as an empty Flux and switchIfEmpty then turns it into NOT_FOUND rather than
        // returning zero accounts.
        return this.accountsRepositoryService.findAllAccounts(userTeamIds)
                .collectList()
                .flatMapMany(accountsModels -> Flux.fromIterable(accountsMapper.map(accountsModels)))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<AccountsResponse> getAllAccounts(final String source) {
        // This works like the team-based overload, but filters by source; no match means a
        // NOT_FOUND error.
        return this.accountsRepositoryService.findAllAccounts(source)
                .collectList()
                .flatMapMany(accountsModels -> Flux.fromIterable(accountsMapper.map(accountsModels)))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<AccountsResponse> getSubAccounts(final List<Long> userTeamIds, final Long parentId,
                                                 final String type, final boolean excludeUserTeams,
                                                 final boolean onlyForUserTeams, final boolean isAll) {
        // All six filters go straight to the repository query; each match is mapped one by one,
        // and zero matches means a NOT_FOUND error.
        return this.accountsRepositoryService.findAllSubAccountsByParentId(userTeamIds, parentId, type, excludeUserTeams,
                        onlyForUserTeams, isAll)
                .map(accountsMapper::map)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    /**
     * Create Invoice for a month.
     */
    @Override
    public Mono<InvoiceResponse> createInvoice(InvoiceRequest invoiceRequest) {
        // Only PER_USER invoices are built; any other type reaches the Mono.empty() at the end, so
        // nothing is saved.
        if (invoiceRequest.getType().equals(InvoiceModel.Type.PER_USER)) {
            // The employee query is keyed by the start of the day of invoiceMonthYear, turned into
            // a string by DateUtils.
            return employeeRepositoryService.getEmployeesForInvoice(DateUtils.toStringDateTime(DateUtils.dayStart(invoiceRequest.getInvoiceMonthYear())))
                    .collectList()
                    .flatMap(employeeModels -> {
                        // Test users are dropped when getTestUser() is null or false, and the map
                        // is keyed by employee id; a duplicate id makes Collectors.toMap throw
                        // IllegalStateException.
                        invoiceRequest.setUsersMap(employeeModels.stream().filter(employeeModel -> Objects.isNull(employeeModel.getTestUser()) || !employeeModel.getTestUser()).collect(Collectors.toMap(BaseRepositoryModel::getId, EmployeeModel::getEmail)));
                        final InvoiceModel invoiceModel = accountsMapper.map(invoiceRequest);
                        // The total is the user count times the rate: for example, 3 non-test
                        // users at ratePerUser 100 give 300.
                        invoiceModel.setTotalAmount(invoiceRequest.getUsersMap().size() * invoiceRequest.getRatePerUser());
                        invoiceModel.setCreatedBy(invoiceRequest.getCreatedBy());
                        return accountsRepositoryService.save(invoiceModel)
                                .map(savedInvoiceModel -> accountsMapper.map(savedInvoiceModel));
                    });
        }
        return Mono.empty();
    }

    @Override
    public Mono<InvoiceResponse> updateInvoice(InvoiceRequest invoiceRequest) {
        // The existing invoice is mapped together with the request and saved over it, and a
        // missing id fails with NOT_FOUND.
        return accountsRepositoryService.findInvoiceById(invoiceRequest.getId())
                .map(existingInvoiceModel -> accountsMapper.map(existingInvoiceModel, invoiceRequest))
                .flatMap(invoiceModel -> accountsRepositoryService.save(invoiceModel)
                        .map(savedInvoiceModel -> accountsMapper.map(savedInvoiceModel)))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<InvoiceResponse> updateInvoiceStatus(Long invoiceId, String statusString, Long employeeId) {
        return accountsRepositoryService.findInvoiceById(invoiceId)
                .map(invoiceModel -> {
                    // Only APPROVED and CLOSED record the acting employee, in approvedBy and
                    // closedBy; any other status just replaces the status field.
                    final InvoiceModel.Status status = InvoiceModel.Status.valueFromString(statusString);
                    invoiceModel.setStatus(status);
                    if (InvoiceModel.Status.APPROVED.equals(status)) {
                        invoiceModel.setApprovedBy(employeeId);
                    } else if (InvoiceModel.Status.CLOSED.equals(status)) {
                        invoiceModel.setClosedBy(employeeId);
                    }
                    return invoiceModel;
                })
                .flatMap(accountsRepositoryService::save)
                .map(savedInvoiceModel -> {
                    // The event type is worked out from the status as saved, and the event is sent
                    // before the response is mapped; a missing invoice gives an empty Mono and no
                    // event.
                    this.notificationEventPublisher.publishEvent(new NotificationEvent(this, getInvoiceNotificationType(savedInvoiceModel), Collections.singletonMap("data", savedInvoiceModel)));
                    return accountsMapper.map(savedInvoiceModel);
                });
    }

    /**
     * The mapping is PENDING to INVOICE_RELEASED, APPROVED to INVOICE_APPROVED, PAID to
     * INVOICE_PAID and CLOSED to INVOICE_CLOSED; any other status, null included, falls through to
     * INVOICE_CREATED.
     */
    private NotificationEvent.NotificationEventType getInvoiceNotificationType(final InvoiceModel savedInvoiceModel) {
        return
                InvoiceModel.Status.PENDING.equals(savedInvoiceModel.getStatus()) ? NotificationEvent.NotificationEventType.INVOICE_RELEASED :
                        InvoiceModel.Status.APPROVED.equals(savedInvoiceModel.getStatus()) ? NotificationEvent.NotificationEventType.INVOICE_APPROVED :
                                InvoiceModel.Status.PAID.equals(savedInvoiceModel.getStatus()) ? NotificationEvent.NotificationEventType.INVOICE_PAID :
                                        InvoiceModel.Status.CLOSED.equals(savedInvoiceModel.getStatus()) ? NotificationEvent.NotificationEventType.INVOICE_CLOSED :
                                                NotificationEvent.NotificationEventType.INVOICE_CREATED;
    }

    @Override
    public Mono<GeneralResponse> removeInvoice(Long invoiceId) {
        // Success is reported once the delete completes, whether or not an invoice with that id
        // existed.
        return accountsRepositoryService.deleteInvoiceById(invoiceId).thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Flux<InvoiceResponse> getAllInvoices(int howMany) {
        // takeLast keeps the final howMany invoices in the order the repository emits them: with
        // 10 invoices and howMany 3, the last three are returned, while howMany 0 leaves nothing
        // and gives NOT_FOUND.
        return accountsRepositoryService.findAllInvoices()
                .takeLast(howMany)
                .map(invoiceModel -> accountsMapper.map(invoiceModel))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<InvoiceResponse> getInvoice(Long invoiceId) {
        // An unknown id yields an empty Mono, not an error.
        return accountsRepositoryService.findInvoiceById(invoiceId)
                .map(savedInvoiceModel -> accountsMapper.map(savedInvoiceModel));
    }

    @Override
    public void createSalesForceAccounts(final LocalDateTime startTime) {
        // subscribe() starts the work and the method returns at once, so callers can't wait for
        // the result or see it fail. The batches of accounts are flattened into a single list
        // first.
        this.sfService.getAccounts(startTime)
                .flatMapIterable(salesForceAccounts -> salesForceAccounts)
                .collectList()
                .flatMap(salesForceAccountsList -> {
                    // An empty fetch ends the work before any repository lookup.
                    if (salesForceAccountsList.isEmpty()) {
                        return Mono.empty();
                    }
                    final List<String> salesforceAccountIds = salesForceAccountsList.stream()
                            .flatMap(externalAccount -> AccountsMapper.map(externalAccount).stream())
                            .map(AccountsModel::getExtAccountId).distinct().toList();
                    // collectMap keys the stored accounts by external id, and when two share an id
                    // the one emitted last wins.
                    return this.accountsRepositoryService.findAllAccountsByExtAccountId(salesforceAccountIds)
                            .collectMap(AccountsModel::getExtAccountId)
                            .flatMapMany(existingMap -> {
                                final Map<String, AccountsModel> accountsModelsTobeSaved = new LinkedHashMap<>();
                                salesForceAccountsList.forEach(externalAccount -> {
                                    // The account and its parent are each keyed by external id, so
                                    // a parent named by several accounts is saved once. A known
                                    // external id updates that stored account's name and deleted
                                    // flag in place; an unknown one is stored as the mapper builds
                                    // it.
                                    AccountsMapper.map(externalAccount).forEach(fetchedAccountsModel -> {
                                        final AccountsModel existingAccountsModel = existingMap.get(fetchedAccountsModel.getExtAccountId());
                                        if (Objects.nonNull(existingAccountsModel)) {
                                            existingAccountsModel.setName(fetchedAccountsModel.getName());
                                            existingAccountsModel.setDeleted(fetchedAccountsModel.getDeleted());
                                        }
                                        accountsModelsTobeSaved.put(fetchedAccountsModel.getExtAccountId(), Objects.nonNull(existingAccountsModel) ? existingAccountsModel : fetchedAccountsModel);
                                    });
                                });
                                return Flux.fromIterable(accountsModelsTobeSaved.values());
                            })
                            .flatMap(this.accountsRepositoryService::save)
                            .collectList().then();
                })
                .doOnError(error -> this.emailNotificationManager.notifySupport("SalesForce Create Account Job Failed : " + error.getMessage(), 0L))
                .subscribe();
    }
}
