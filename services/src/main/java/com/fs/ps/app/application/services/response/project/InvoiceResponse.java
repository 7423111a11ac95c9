/*
 * Outbound view of an invoice; unlike the model, usersMap is a map rather than JSON text and the
 * times are LocalDateTime rather than Timestamp.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.application.services.response.BaseResponse;
import com.fs.ps.app.domain.model.InvoiceModel;

import java.time.LocalDateTime;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@SuperBuilder
@EqualsAndHashCode(callSuper = true)
public class InvoiceResponse extends BaseResponse {

    private String invoiceNumber;

    /**
     * With subTotal, a totalAmount of 100.0 and items of 20.0 and 5.0 give 125.0.
     */
    private Double totalAmount;

    /**
     * totalAmount plus the additional items.
     */
    private Double subTotal;

    private Double paidAmount;

    private LocalDateTime invoiceMonthYear;

    private InvoiceModel.AdditionalItems additionalItems;

    private InvoiceModel.Type type;

    private Double ratePerUser;

    /**
     * approvedBy and closedBy have no counterpart in InvoiceRequest; they come only from the
     * model.
     */
    private Long approvedBy;

    private Long closedBy;

    private String name;

    private String description;

    private Map<Long, String> usersMap;

    private LocalDateTime invoiceDateTime;

    private LocalDateTime revisedInvoiceDateTime;

    private String status;
}
