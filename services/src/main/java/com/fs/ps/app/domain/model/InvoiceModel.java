/*
 * Stored invoice row with a status enum whose parsing is centralised in valueFromString and a
 * nested list of extra line items.
 */
package com.fs.ps.app.domain.model;

import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.relational.core.mapping.Table;

@Data
@NoArgsConstructor
@SuperBuilder(toBuilder = true)
@EqualsAndHashCode(callSuper = true)
@Table("invoices")
public class InvoiceModel extends BaseRepositoryModel {

    public enum Type {
        PER_USER
    }

    public enum Status {
        PENDING,
        APPROVED,
        PAID,
        CLOSED;

        /**
         * Names match in any case; no status means PENDING, and an unknown one is a bad request.
         */
        public static Status valueFromString(final String status) {
            if (Objects.isNull(status)) {
                return PENDING;
            }
            // The first name equal ignoring case wins, so "paid" gives PAID, while "sent" raises
            // ApplicationException with BAD_REQUEST and the message "Unknown invoice status:
            // sent".
            return Arrays.stream(values()).filter(value -> value.name().equalsIgnoreCase(status)).findFirst()
                    .orElseThrow(() -> new ApplicationException(BaseException.ErrorCode.BAD_REQUEST, "Unknown invoice status: " + status));
        }
    }

    /**
     * InvoiceResponse documents subTotal as totalAmount plus these items.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AdditionalItems {

        private List<Item> items;

        @Data
        @NoArgsConstructor
        @AllArgsConstructor
        public static class Item {

            private String name;

            /**
             * A primitive, so an item built without an amount counts as 0.0 rather than null.
             */
            private double totalAmount;
        }
    }

    private String invoiceNumber;

    private Double totalAmount;

    private Double paidAmount;

    /**
     * invoiceMonthYear and the two invoice times are Timestamp here but LocalDateTime on requests
     * and responses; DateUtils converts between them.
     */
    private Timestamp invoiceMonthYear;

    /**
     * Stored as JSON text.
     */
    private AdditionalItems additionalItems;

    private Type type;

    private Double ratePerUser;

    private Long approvedBy;

    private Long closedBy;

    private String name;

    private String description;

    /**
     * Employee id to e-mail, as JSON text.
     */
    private String usersMap;

    private Timestamp invoiceDateTime;

    private Timestamp revisedInvoiceDateTime;

    /**
     * InvoiceRequest and InvoiceResponse carry this as a String.
     */
    private Status status;
}
