/*
 * Converts id lists to and from their comma-separated stored form.
 */
package com.fs.ps.app.common.mapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Id lists are kept in models as comma-separated strings such as "1,2,3".
 */
public final class Mapper {

    private Mapper() {
    }

    public static String convertLongListToCommaSeparatedString(final List<Long> ids) {
        // [1, 2, 3] becomes "1,2,3"; an empty list gives "" and null gives null.
        return Objects.isNull(ids) ? null : ids.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    public static List<Long> convertCommaStringToLongList(final String ids) {
        if (Objects.isNull(ids) || ids.isBlank()) {
            return new ArrayList<>();
        }
        // Pieces are trimmed, so " 1, 2" gives [1, 2]; an empty piece, as in "1,,2", or a
        // non-numeric one throws NumberFormatException.
        return Arrays.stream(ids.split(",")).map(String::trim).map(Long::valueOf).collect(Collectors.toCollection(ArrayList::new));
    }
}
