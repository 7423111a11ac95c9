/*
 * Reads and saves stored leave-transaction records through their repository, and guards the bulk
 * sync-flag update against an empty id list.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;
import com.fs.ps.app.domain.repository.EmployeeLeaveTransactionRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class EmployeeLeaveTransactionRepositoryService {

    @Autowired
    private EmployeeLeaveTransactionRepository employeeLeaveTransactionRepository;

    public Flux<EmployeeLeaveTransactionModel> findAll() {
        return employeeLeaveTransactionRepository.findAll();
    }

    public Flux<EmployeeLeaveTransactionModel> findAllByLeaveTransactionId(final List<Long> leaveTransactionIds) {
        // Matches on the leave transaction ids, not on the records' own primary keys.
        return employeeLeaveTransactionRepository.findAllByLeaveTransactionIdIn(leaveTransactionIds);
    }

    public Mono<EmployeeLeaveTransactionModel> save(final EmployeeLeaveTransactionModel employeeLeaveTransactionModel) {
        return employeeLeaveTransactionRepository.save(employeeLeaveTransactionModel);
    }

    /**
     * Sets the sync flag of the records with these leave transaction ids; an empty list changes nothing.
     */
    public Mono<Integer> updateSyncStatus(final boolean sync, final List<Long> leaveTransactionIds) {
        // The empty case returns a ready count of zero without touching the database. The list
        // must not be null, because isEmpty is called on it directly.
        return leaveTransactionIds.isEmpty() ? Mono.just(0) : employeeLeaveTransactionRepository.updateSyncStatus(sync, leaveTransactionIds);
    }
}
