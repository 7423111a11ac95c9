/*
 * Stored account row in the accounts table; id lists are kept as comma-separated text so
 * AccountsRepository can match a parent id inside parentItems in SQL.
 */
package com.fs.ps.app.domain.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.relational.core.mapping.Table;

@Data
@NoArgsConstructor
@SuperBuilder(toBuilder = true)
@EqualsAndHashCode(callSuper = true)
@Table("accounts")
public class AccountsModel extends BaseRepositoryModel {

    public enum AccountType {
        ACCOUNT,
        TEAM,
        CLIENT
    }

    public enum Source {
        SALES_FORCE
    }

    private String name;

    private Long userTeamId;

    private String description;

    private String poc;

    private String email;

    /**
     * Comma-separated user team ids.
     */
    private String allowOnlyForUserTeams;

    /**
     * Comma-separated ids of the parent accounts.
     */
    private String parentItems;

    private String itemType;

    private AccountType type;

    /**
     * source and extAccountId are what AccountsRepository looks accounts up by, source as the
     * enum's name.
     */
    private Source source;

    private String extAccountId;
}
