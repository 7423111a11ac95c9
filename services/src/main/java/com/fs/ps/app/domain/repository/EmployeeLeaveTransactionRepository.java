/*
 * Reactive access to leave transactions keyed by their leaveTransactionId rather than by primary
 * key.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.EmployeeLeaveTransactionModel;

import java.util.Collection;

import org.springframework.data.r2dbc.repository.Modifying;
import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface EmployeeLeaveTransactionRepository extends ReactiveCrudRepository<EmployeeLeaveTransactionModel, Long> {

    Flux<EmployeeLeaveTransactionModel> findAllByLeaveTransactionIdIn(Collection<Long> leaveTransactionIds);

    @Modifying
    @Query("UPDATE employee_leave_transactions SET sync = :sync WHERE leave_transaction_id IN (:leaveTransactionIds)")
    Mono<Integer> updateSyncStatus(boolean sync, Collection<Long> leaveTransactionIds);
}
