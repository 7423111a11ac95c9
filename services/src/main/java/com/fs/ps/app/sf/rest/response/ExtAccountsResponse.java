/*
 * Jackson target for one page of the remote account query. It holds the page's account records, a
 * done flag and the link to the following page, and ignores unknown fields.
 */
package com.fs.ps.app.sf.rest.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of a SalesForce query answer; nextRecordsUrl leads to the next page until done.
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtAccountsResponse {

    private List<Account> records;

    private boolean done;

    private String nextRecordsUrl;

    @Data
    @NoArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Account {

        /**
         * The remote field names are capitalized, so each one is mapped explicitly.
         */
        @JsonProperty("Id")
        private String id;

        @JsonProperty("Name")
        private String name;

        @JsonProperty("IsDeleted")
        private boolean deleted;

        /**
         * Same shape nested one level down, and null when the record comes without a parent.
         */
        @JsonProperty("Parent")
        private Account parent;
    }
}
