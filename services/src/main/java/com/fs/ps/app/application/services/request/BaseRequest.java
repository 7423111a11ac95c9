package com.fs.ps.app.application.services.request;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * createdBy is the acting user's id.
 */
@Data
@NoArgsConstructor
@SuperBuilder
public abstract class BaseRequest {

    private Long id;

    private Long createdBy;
}
