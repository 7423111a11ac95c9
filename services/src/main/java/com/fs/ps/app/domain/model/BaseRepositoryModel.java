/*
 * Id, audit and soft-delete fields shared by every stored model; a null id makes Spring Data
 * insert rather than update on save.
 */
package com.fs.ps.app.domain.model;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.annotation.Id;

@Data
@NoArgsConstructor
@SuperBuilder(toBuilder = true)
public abstract class BaseRepositoryModel {

    @Id
    private Long id;

    private Long createdBy;

    private Long modifiedBy;

    @Builder.Default
    private Boolean deleted = false;
}
