package com.fs.ps.app.domain.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.relational.core.mapping.Table;

/**
 * Employees are written by another part of the program; this service only reads them.
 */
@Data
@NoArgsConstructor
@SuperBuilder(toBuilder = true)
@EqualsAndHashCode(callSuper = true)
@Table("employees")
public class EmployeeModel extends BaseRepositoryModel {

    private String email;

    private String empCode;

    private Long userTeamId;

    private Boolean testUser;

    private Boolean extLeaveSyncEnabled;
}
