/*
 * Body holding only a success flag, as returned by IFeedbackTemplateService.remove.
 */
package com.fs.ps.app.application.services.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GeneralResponse {

    private boolean success;
}
