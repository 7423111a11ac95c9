/*
 * Outbound view of an account that can nest other accounts: the teams and clients lists hold
 * further responses, so one answer can carry a tree.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.application.services.response.BaseResponse;
import com.fs.ps.app.domain.model.AccountsModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@SuperBuilder
@EqualsAndHashCode(callSuper = true)
public class AccountsResponse extends BaseResponse {

    private String name;

    private Long userTeamId;

    private String description;

    private String poc;

    private String email;

    private List<Long> allowOnlyForUserTeams;

    private String itemType;

    private AccountsModel.AccountType type;

    private List<Long> parentItems;

    /**
     * The builder starts both lists empty, so addTeam and addClient can append right after
     * building without a null check.
     */
    @Builder.Default
    private List<AccountsResponse> teams = new ArrayList<>();

    @Builder.Default
    private List<AccountsResponse> clients = new ArrayList<>();

    /**
     * Appends to this response's own list; duplicates are kept.
     */
    public void addTeam(final AccountsResponse team) {
        teams.add(team);
    }

    public void addClient(final AccountsResponse client) {
        clients.add(client);
    }
}
