/*
 * Streams LEAVE and HOLIDAY task activities from the repository, with no filtering or mapping of
 * its own; the query runs only when the returned Flux is subscribed.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.TaskActivityRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class ProjectService implements IProjectService {

    @Autowired
    private TaskActivityRepository taskActivityRepository;

    @Override
    public Flux<TaskActivityModel> getAllLeaveHolidayBillableActivities(final LocalDateTime startTime) {
        // Enum names are passed because the SQL compares them as text with task_type; the start
        // bound is inclusive.
        return taskActivityRepository.findAllByTaskTypeStartingFrom(
                List.of(TaskActivityModel.TaskType.LEAVE.name(), TaskActivityModel.TaskType.HOLIDAY.name()), startTime);
    }
}
