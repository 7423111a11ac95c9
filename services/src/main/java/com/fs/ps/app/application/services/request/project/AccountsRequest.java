/*
 * Input for writing an account; the two id lists are plain lists here, while AccountsModel keeps
 * them as comma-separated text, the form Mapper converts to and from.
 */
package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.application.services.request.BaseRequest;
import com.fs.ps.app.domain.model.AccountsModel;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@NoArgsConstructor
@SuperBuilder
@EqualsAndHashCode(callSuper = true)
public class AccountsRequest extends BaseRequest {

    @NotBlank
    private String name;

    private Long userTeamId;

    private String description;

    private String poc;

    private String email;

    /**
     * Mapper turns a null list into null and an empty list into an empty string.
     */
    private List<Long> allowOnlyForUserTeams;

    private String itemType;

    /**
     * Must be one of ACCOUNT, TEAM or CLIENT.
     */
    @NotNull
    private AccountsModel.AccountType type;

    private List<Long> parentItems;
}
