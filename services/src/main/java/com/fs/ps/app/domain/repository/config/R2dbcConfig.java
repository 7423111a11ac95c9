/*
 * Registers the type conversions Spring Data R2DBC applies when it maps entities to and from
 * Postgres rows. Four stateless enum singletons go into one bean. Two switch between Timestamp and
 * LocalDateTime. The other two turn InvoiceModel.AdditionalItems into JSON text and back through a
 * shared JsonUtils.
 */
package com.fs.ps.app.domain.repository.config;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;
import org.springframework.data.r2dbc.convert.R2dbcCustomConversions;
import org.springframework.data.r2dbc.dialect.PostgresDialect;

/**
 * Timestamps are stored as TIMESTAMP columns, invoice additional items as JSON text.
 */
@Configuration
public class R2dbcConfig {

    /**
     * A plain instance rather than the Spring bean, because the enum converters are static and
     * cannot be injected. A null value comes back as null in both directions.
     */
    private static final JsonUtils JSON_UTILS = new JsonUtils();

    @Bean
    public R2dbcCustomConversions r2dbcCustomConversions() {
        // Adds these four converters to the Postgres dialect's built-in store conversions in one
        // bean.
        return R2dbcCustomConversions.of(PostgresDialect.INSTANCE, List.of(TimestampWriter.INSTANCE, TimestampReader.INSTANCE,
                AdditionalItemsWriter.INSTANCE, AdditionalItemsReader.INSTANCE));
    }

    @WritingConverter
    enum TimestampWriter implements Converter<Timestamp, LocalDateTime> {
        /**
         * A single enum constant gives a stateless singleton, so the same converter object is
         * handed to the conversions list.
         */
        INSTANCE;

        @Override
        public LocalDateTime convert(final Timestamp source) {
            return source.toLocalDateTime();
        }
    }

    @ReadingConverter
    enum TimestampReader implements Converter<LocalDateTime, Timestamp> {
        INSTANCE;

        @Override
        public Timestamp convert(final LocalDateTime source) {
            return Timestamp.valueOf(source);
        }
    }

    @WritingConverter
    enum AdditionalItemsWriter implements Converter<InvoiceModel.AdditionalItems, String> {
        INSTANCE;

        @Override
        public String convert(final InvoiceModel.AdditionalItems source) {
            return JSON_UTILS.convert(source);
        }
    }

    @ReadingConverter
    enum AdditionalItemsReader implements Converter<String, InvoiceModel.AdditionalItems> {
        INSTANCE;

        @Override
        public InvoiceModel.AdditionalItems convert(final String source) {
            // The empty diamond on the anonymous TypeReference takes InvoiceModel.AdditionalItems
            // from the return type, so Jackson reads the text as that type. Malformed JSON comes
            // out as IllegalArgumentException.
            return JSON_UTILS.convert(source, new TypeReference<>() {
            });
        }
    }
}
