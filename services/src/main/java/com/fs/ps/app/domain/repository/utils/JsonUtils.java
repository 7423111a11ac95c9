/*
 * Wraps one Jackson ObjectMapper to turn objects into JSON text and back. Null maps to null in
 * both directions, and Jackson's checked processing errors are rethrown as
 * IllegalArgumentException, so converters and lambdas need no try block.
 */
package com.fs.ps.app.domain.repository.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class JsonUtils {

    private final ObjectMapper objectMapper = new ObjectMapper();

    public String convert(final Object value) {
        if (Objects.isNull(value)) {
            return null;
        }
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <T> T convert(final String json, final TypeReference<T> type) {
        if (Objects.isNull(json)) {
            return null;
        }
        try {
            return objectMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Map<Long, String> convertStringToLongMap(final String json) {
        // The inferred Map<Long, String> type makes Jackson parse the object's string keys as
        // Long, so {"3":"a"} becomes 3 mapped to "a".
        return convert(json, new TypeReference<>() {
        });
    }
}
