/*
 * Id and audit fields every response carries; BaseMapper copies all three from the stored model.
 */
package com.fs.ps.app.application.services.response;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@SuperBuilder
public abstract class BaseResponse {

    private Long id;

    private Long createdBy;

    private Long modifiedBy;
}
