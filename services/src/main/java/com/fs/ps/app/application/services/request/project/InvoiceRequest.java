/*
 * Input for writing an invoice. Only type, invoiceMonthYear and ratePerUser are required; the
 * times arrive as LocalDateTime while InvoiceModel holds Timestamp, which DateUtils.toTimeStamp
 * converts, keeping null as null.
 */
package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.application.services.request.BaseRequest;
import com.fs.ps.app.domain.model.InvoiceModel;

import java.time.LocalDateTime;
import java.util.Map;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@SuperBuilder
@EqualsAndHashCode(callSuper = true)
public class InvoiceRequest extends BaseRequest {

    private String invoiceNumber;

    @NotNull
    private InvoiceModel.Type type;

    @NotNull
    private LocalDateTime invoiceMonthYear;

    private LocalDateTime invoiceDateTime;

    private LocalDateTime revisedInvoiceDateTime;

    /**
     * Employee id to e-mail; set by the service from the employees on create.
     */
    private Map<Long, String> usersMap;

    @NotNull
    private Double ratePerUser;

    private InvoiceModel.AdditionalItems additionalItems;

    private String name;

    private String description;

    /**
     * Free text; InvoiceModel.Status.valueFromString matches it ignoring case, reads null as
     * PENDING and rejects any other name with BAD_REQUEST.
     */
    private String status;
}
