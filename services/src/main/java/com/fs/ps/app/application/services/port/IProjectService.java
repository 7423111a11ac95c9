package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.project.TaskActivityModel;

import java.time.LocalDateTime;

import reactor.core.publisher.Flux;

public interface IProjectService {

    /**
     * The LEAVE and HOLIDAY task activities starting at or after the time.
     */
    Flux<TaskActivityModel> getAllLeaveHolidayBillableActivities(LocalDateTime startTime);
}
