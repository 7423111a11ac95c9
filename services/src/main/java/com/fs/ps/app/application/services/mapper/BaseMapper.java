package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.BaseRequest;
import com.fs.ps.app.application.services.response.BaseResponse;
import com.fs.ps.app.domain.model.BaseRepositoryModel;

/**
 * The steps every mapper shares: a model written from a request is stamped with the acting user,
 * and a response takes the model's id and audit fields.
 */
public abstract class BaseMapper {

    public BaseRepositoryModel map(final BaseRepositoryModel model, final BaseRequest request) {
        model.setModifiedBy(request.getCreatedBy());
        return model;
    }

    public BaseResponse map(final BaseResponse response, final BaseRepositoryModel model) {
        response.setId(model.getId());
        response.setCreatedBy(model.getCreatedBy());
        response.setModifiedBy(model.getModifiedBy());
        return response;
    }
}
