/*
 * Reactive data access over the account and invoice repositories, mostly handing their Mono and
 * Flux results straight back. Beyond delegation it picks a query by whether a source is given,
 * sorts invoices, and filters sub-accounts in memory by the caller's user teams. Nothing here
 * subscribes, so no query runs until the caller subscribes.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.AccountsRepository;
import com.fs.ps.app.domain.repository.InvoiceRepository;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class AccountsRepositoryService {

    @Autowired
    private AccountsRepository accountsRepository;

    @Autowired
    private InvoiceRepository invoiceRepository;

    /**
     * Spring Data's save inserts when the entity counts as new and updates otherwise. Java picks
     * between the two save overloads by argument type.
     */
    public Mono<AccountsModel> save(final AccountsModel accountsModel) {
        return accountsRepository.save(accountsModel);
    }

    public Mono<InvoiceModel> save(final InvoiceModel invoiceModel) {
        return invoiceRepository.save(invoiceModel);
    }

    public Mono<AccountsModel> findById(final Long accountsId) {
        return accountsRepository.findById(accountsId);
    }

    public Mono<Void> removeById(final Long accountsId) {
        return accountsRepository.deleteById(accountsId);
    }

    public Flux<AccountsModel> findAllAccounts(final List<Long> userTeamIds) {
        return accountsRepository.findAllByDeletedFalseAndUserTeamIdIn(userTeamIds);
    }

    /**
     * Without a source, every account that is not deleted.
     */
    public Flux<AccountsModel> findAllAccounts(final String source) {
        return Objects.isNull(source) ? accountsRepository.findAllByDeletedFalse() : accountsRepository.findAllBySource(source);
    }

    /**
     * Accounts of the given type under parentId. Unless isAll, onlyForUserTeams keeps those allowed for one of
     * userTeamIds and excludeUserTeams drops those.
     */
    public Flux<AccountsModel> findAllSubAccountsByParentId(final List<Long> userTeamIds, final Long parentId, final String type,
                                                            final boolean excludeUserTeams, final boolean onlyForUserTeams,
                                                            final boolean isAll) {
        return accountsRepository.findAllByTypeAndParentId(type, parentId)
                .filter(accountsModel -> {
                    // Computed for every account, even when isAll is set. It is true when the
                    // account's parsed team list shares at least one id with userTeamIds, which
                    // must not be null for Collections.disjoint.
                    final boolean allowedForUserTeams = !Collections.disjoint(userTeamIds,
                            Mapper.convertCommaStringToLongList(accountsModel.getAllowOnlyForUserTeams()));
                    // Because && binds tighter than ||, isAll overrides both flags. Example:
                    // userTeamIds [1, 2] and a parsed list [2, 5] give allowed true.
                    // onlyForUserTeams keeps that account, excludeUserTeams drops it, and with
                    // neither flag it is kept. With both flags set and isAll false, no account
                    // passes.
                    return isAll || (!onlyForUserTeams || allowedForUserTeams) && (!excludeUserTeams || !allowedForUserTeams);
                });
    }

    public Flux<AccountsModel> findAllAccountsByExtAccountId(final List<String> extAccountIds) {
        return accountsRepository.findAllByExtAccountIdIn(extAccountIds);
    }

    public Mono<InvoiceModel> findInvoiceById(final Long invoiceId) {
        return invoiceRepository.findById(invoiceId);
    }

    public Mono<Void> deleteInvoiceById(final Long invoiceId) {
        return invoiceRepository.deleteById(invoiceId);
    }

    /**
     * Oldest first.
     */
    public Flux<InvoiceModel> findAllInvoices() {
        // Sort.by defaults to ascending, so invoices come back in rising id order.
        return invoiceRepository.findAll(Sort.by("id"));
    }
}
