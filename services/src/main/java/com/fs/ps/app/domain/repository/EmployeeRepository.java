/*
 * Employee lookups by creation time and by code.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.EmployeeModel;

import java.util.Collection;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface EmployeeRepository extends ReactiveCrudRepository<EmployeeModel, Long> {

    /**
     * date is text cast to timestamp, for example the yyyy-MM-dd HH:mm:ss output of
     * DateUtils.toStringDateTime; the bound is inclusive and deleted rows are skipped.
     */
    @Query("SELECT * FROM employees WHERE deleted = false AND created_at <= CAST(:date AS timestamp)")
    Flux<EmployeeModel> findAllExistingAt(String date);

    Flux<EmployeeModel> findAllByEmpCodeIn(Collection<String> empCodes);
}
