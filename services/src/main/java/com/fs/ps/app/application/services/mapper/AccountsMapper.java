/*
 * Converts account and invoice data between requests, models and responses, and turns external
 * account records into account models. Request-to-model methods copy an existing model through its
 * builder and overwrite only the fields the request carries, so other fields survive; the
 * one-argument forms start from an empty model. Id lists are comma-separated strings in models and
 * Long lists in requests and responses, converted with Mapper. The list mapping builds a tree:
 * accounts at the top, with teams and clients nested under their parent items.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.AccountsRequest;
import com.fs.ps.app.application.services.request.project.InvoiceRequest;
import com.fs.ps.app.application.services.response.project.AccountsResponse;
import com.fs.ps.app.application.services.response.project.InvoiceResponse;
import com.fs.ps.app.common.mapper.Mapper;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;
import com.fs.ps.app.sf.rest.response.ExtAccountsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccountsMapper extends BaseMapper {

    /**
     * Used only by the invoice mappings, to convert usersMap between its JSON string form and a
     * map in both directions.
     */
    @Autowired
    private JsonUtils jsonUtils;

    /**
     * Starts from an empty model, so every field the request does not supply keeps the builder
     * default.
     */
    public AccountsModel map(AccountsRequest accountsRequest) {
        AccountsModel accountsModel = AccountsModel.builder().build();
        return map(accountsRequest, accountsModel);
    }

    /**
     * Fields the request does not supply, such as id, are carried over from existingAccountsModel
     * by toBuilder; the rebuilt model then goes through the base mapper together with the request.
     */
    public AccountsModel map(AccountsRequest accountsRequest, AccountsModel existingAccountsModel) {
        return (AccountsModel) super.map(
            existingAccountsModel.toBuilder()
            .name(accountsRequest.getName())
            .userTeamId(accountsRequest.getUserTeamId())
            .description(accountsRequest.getDescription())
            .poc(accountsRequest.getPoc())
            .email(accountsRequest.getEmail())
            .allowOnlyForUserTeams(Mapper.convertLongListToCommaSeparatedString(accountsRequest.getAllowOnlyForUserTeams()))
            .itemType(accountsRequest.getItemType())
            .type(accountsRequest.getType())
            .parentItems(Mapper.convertLongListToCommaSeparatedString(accountsRequest.getParentItems()))
            .build(), accountsRequest);
    }

    /**
     * Adds each id only when it is not already there, so repeated calls leave the strings
     * unchanged; for example, team ids [3, 5] with userTeamId 7 become [3, 5, 7], while [3, 7]
     * stays as it is.
     */
    public AccountsModel mapAddToUserTeam(Long userTeamId, AccountsModel existingAccountsModel, Long parentItemId) {
        List<Long> userTeamIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getAllowOnlyForUserTeams());
        List<Long> parentItemIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getParentItems());
        if (CollectionUtils.isNotEmpty(userTeamIds) && !userTeamIds.contains(userTeamId)) {
            userTeamIds.add(userTeamId);
        } else if (CollectionUtils.isEmpty(userTeamIds)) {
            userTeamIds = List.of(userTeamId);
        }
        if (CollectionUtils.isNotEmpty(parentItemIds) && !parentItemIds.contains(parentItemId)) {
            parentItemIds.add(parentItemId);
        } else if (CollectionUtils.isEmpty(parentItemIds)) {
            parentItemIds = List.of(parentItemId);
        }
        return existingAccountsModel.toBuilder()
            .parentItems(Mapper.convertLongListToCommaSeparatedString(parentItemIds))
            .allowOnlyForUserTeams(Mapper.convertLongListToCommaSeparatedString(userTeamIds))
            .build();
    }

    public AccountsModel mapRemoveFromUserTeam(Long userTeamId, AccountsModel existingAccountsModel, Long parentItemId) {
        List<Long> userTeamIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getAllowOnlyForUserTeams());
        List<Long> parentItemIds = Mapper.convertCommaStringToLongList(existingAccountsModel.getParentItems());
        if (CollectionUtils.isNotEmpty(userTeamIds)) {
            // The ids are Long, so List.remove resolves to remove(Object) and deletes the first
            // element equal to the id, not the element at that index; an absent id leaves the list
            // unchanged.
            userTeamIds.remove(userTeamId);
        }
        if (CollectionUtils.isNotEmpty(parentItemIds)) {
            parentItemIds.remove(parentItemId);
        }
        return existingAccountsModel.toBuilder()
            .parentItems(Mapper.convertLongListToCommaSeparatedString(parentItemIds))
            .allowOnlyForUserTeams(Mapper.convertLongListToCommaSeparatedString(userTeamIds))
            .build();
    }

    
    public AccountsResponse map(AccountsModel accountsModel) {
        return (AccountsResponse) super.map(AccountsResponse.builder()
            .name(accountsModel.getName())
            .userTeamId(accountsModel.getUserTeamId())
            .description(accountsModel.getDescription())
            .poc(accountsModel.getPoc())
            .email(accountsModel.getEmail())
            .allowOnlyForUserTeams(Mapper.convertCommaStringToLongList(accountsModel.getAllowOnlyForUserTeams()))
            .type(accountsModel.getType())
            .itemType(accountsModel.getItemType())
            .parentItems(Mapper.convertCommaStringToLongList(accountsModel.getParentItems()))
            .build(), accountsModel);
    }

    /**
     * Returns only ACCOUNT responses at the top level, with TEAM and CLIENT responses attached
     * beneath their parents.
     */
    public List<AccountsResponse> map(List<AccountsModel> accountModels) {
        List<AccountsResponse> accountsResponseList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(accountModels)) {
            // toMap throws IllegalStateException when two models share an id. The map and the
            // result list hold the same response objects, so a child attached later still appears
            // inside a parent that was already added to the list.
            Map<Long, AccountsResponse> accountsResponseMap = accountModels.stream().collect(Collectors.toMap(BaseRepositoryModel::getId, this::map));
            accountsResponseMap.forEach((key, accountsResponse) -> {
                // A null type throws NullPointerException at the switch, and types other than
                // these three are dropped.
                switch (accountsResponse.getType()) {
                    case ACCOUNT:
                        accountsResponseList.add(accountsResponse);
                        break;
                    // A child is attached to every listed parent that is in the input, and parents
                    // not in the input are skipped, so a child with none of its parents present
                    // appears nowhere; ACCOUNT 1 plus TEAM 2 with parentItems [1] gives account 1
                    // holding team 2, and a CLIENT under team 2 nests inside that team.
                    case CLIENT, TEAM:
                        Optional.ofNullable(accountsResponse.getParentItems())
                            .orElse(Collections.emptyList())
                            .forEach(parentItemId -> {
                                var parentAccountsResponse = accountsResponseMap.get(parentItemId);
                                if (Objects.nonNull(parentAccountsResponse)) {
                                    if (AccountsModel.AccountType.TEAM.equals(accountsResponse.getType())) {
                                        parentAccountsResponse.addTeam(accountsResponse);
                                    } else {
                                        parentAccountsResponse.addClient(accountsResponse);
                                    }
                                }
                            });
                        break;
                    default:
                        break;
                }
            });
        }
        // Order follows the map's iteration, not the input list.
        return accountsResponseList;
    }

    /**
     * subTotal adds the extra items to totalAmount, so a total of 100 with items of 20 and 5 gives
     * 125; status must be non-null because toString is called on it.
     */
    public InvoiceResponse map(InvoiceModel invoiceModel) {
        return InvoiceResponse.builder()
            .id(invoiceModel.getId())
            .invoiceNumber(invoiceModel.getInvoiceNumber())
            .totalAmount(invoiceModel.getTotalAmount())
            .subTotal(invoiceModel.getTotalAmount() + getAdditionalCost(invoiceModel.getAdditionalItems()))
            .paidAmount(invoiceModel.getPaidAmount())
            .invoiceMonthYear(DateUtils.toLocalDateTime(invoiceModel.getInvoiceMonthYear()))
            .additionalItems(invoiceModel.getAdditionalItems())
            .type(invoiceModel.getType())
            .ratePerUser(invoiceModel.getRatePerUser())
            .approvedBy(invoiceModel.getApprovedBy())
            .closedBy(invoiceModel.getClosedBy())
            .name(invoiceModel.getName())
            .description(invoiceModel.getDescription())
            .usersMap(jsonUtils.convertStringToLongMap(invoiceModel.getUsersMap()))
            .invoiceDateTime(DateUtils.toLocalDateTime(invoiceModel.getInvoiceDateTime()))
            .revisedInvoiceDateTime(DateUtils.toLocalDateTime(invoiceModel.getRevisedInvoiceDateTime()))
            .status(invoiceModel.getStatus().toString())
            .build();
    }

    /**
     * Returns 0 when there are no additional items or the item list is empty.
     */
    private double getAdditionalCost(InvoiceModel.AdditionalItems additionalItems) {
        if (Objects.nonNull(additionalItems) && CollectionUtils.isNotEmpty(additionalItems.getItems())) {
            return additionalItems.getItems().stream()
                .mapToDouble(InvoiceModel.AdditionalItems.Item::getTotalAmount)
                .sum();
        }
        return 0;
    }

    /**
     * Every field taken from the request, id included, overwrites the model; totalAmount,
     * paidAmount, approvedBy and closedBy are not set here, so they keep the model's values.
     */
    public InvoiceModel map(InvoiceModel invoiceModel, InvoiceRequest invoiceRequest) {
        return invoiceModel.toBuilder()
            .id(invoiceRequest.getId())
            .invoiceNumber(invoiceRequest.getInvoiceNumber())
            .invoiceMonthYear(DateUtils.toTimeStamp(invoiceRequest.getInvoiceMonthYear()))
            .additionalItems(invoiceRequest.getAdditionalItems())
            .type(invoiceRequest.getType())
            .ratePerUser(invoiceRequest.getRatePerUser())
            .name(invoiceRequest.getName())
            .description(invoiceRequest.getDescription())
            .usersMap(jsonUtils.convert(invoiceRequest.getUsersMap()))
            .invoiceDateTime(DateUtils.toTimeStamp(invoiceRequest.getInvoiceDateTime()))
            .revisedInvoiceDateTime(DateUtils.toTimeStamp(invoiceRequest.getRevisedInvoiceDateTime()))
            .status(InvoiceModel.Status.valueFromString(invoiceRequest.getStatus()))
            .build();
    }

    public InvoiceModel map(InvoiceRequest invoiceRequest) {
        return map(InvoiceModel.builder().build(), invoiceRequest);
    }

    /**
     * Puts the parent first when present, then the account itself; both become ACCOUNT models, and
     * neither model records the parent link between them.
     */
    public static List<AccountsModel> map(ExtAccountsResponse.Account extAccount) {
        List<AccountsModel> accountsModels = new ArrayList<>();
        if (Objects.nonNull(extAccount.getParent())) {
            accountsModels.add(getAccountModel(extAccount.getParent().getName(), extAccount.getParent().getId(), extAccount.getParent().isDeleted()));
        }
        accountsModels.add(getAccountModel(extAccount.getName(), extAccount.getId(), extAccount.isDeleted()));
       return accountsModels;
    }

    /**
     * Only name, external id and deleted flag vary; team id, source, type and item type are the
     * same for every external account.
     */
    private static AccountsModel getAccountModel(String name, String id, boolean isDeleted) {
        return AccountsModel.builder()
                .name(name)
                .userTeamId(1000L)
                .source(AccountsModel.Source.SALES_FORCE)
                .extAccountId(id)
                .type(AccountsModel.AccountType.ACCOUNT)
                .deleted(isDeleted)
                .itemType("BILLABLE")
                .build();
    }
}
