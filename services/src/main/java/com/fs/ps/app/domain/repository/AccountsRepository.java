/*
 * Reactive account queries; every one declared here except findAllByExtAccountIdIn skips
 * soft-deleted rows.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.AccountsModel;

import java.util.Collection;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface AccountsRepository extends ReactiveCrudRepository<AccountsModel, Long> {

    Flux<AccountsModel> findAllByDeletedFalseAndUserTeamIdIn(Collection<Long> userTeamIds);

    Flux<AccountsModel> findAllByDeletedFalse();

    @Query("SELECT * FROM accounts WHERE deleted = false AND source = :source")
    Flux<AccountsModel> findAllBySource(String source);

    /**
     * PostgreSQL splits parent_items on commas into a bigint array and tests membership, so "4,7"
     * matches parentId 7 but not 74; type must be the enum's name.
     */
    @Query("SELECT * FROM accounts WHERE deleted = false AND type = :type"
            + " AND :parentId = ANY(string_to_array(parent_items, ',')::bigint[])")
    Flux<AccountsModel> findAllByTypeAndParentId(String type, Long parentId);

    Flux<AccountsModel> findAllByExtAccountIdIn(Collection<String> extAccountIds);
}
