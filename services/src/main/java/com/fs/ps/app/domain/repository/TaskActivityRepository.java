/*
 * Native SQL lookup of task activities by type and start time.
 */
package com.fs.ps.app.domain.repository;

import com.fs.ps.app.domain.model.project.TaskActivityModel;

import java.time.LocalDateTime;
import java.util.Collection;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface TaskActivityRepository extends ReactiveCrudRepository<TaskActivityModel, Long> {

    /**
     * taskTypes is expanded into the IN list; the start bound is inclusive and deleted rows are
     * not excluded.
     */
    @Query("SELECT * FROM task_activities WHERE task_type IN (:taskTypes) AND actual_start_time >= :startTime")
    Flux<TaskActivityModel> findAllByTaskTypeStartingFrom(Collection<String> taskTypes, LocalDateTime startTime);
}
