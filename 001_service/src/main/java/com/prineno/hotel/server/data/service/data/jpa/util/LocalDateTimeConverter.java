/*
 * Lets JPA persist LocalDateTime fields as java.sql.Timestamp columns, converting in both
 * directions with the JDK's Timestamp.valueOf and toLocalDateTime. Those calls keep the date and
 * time-of-day fields as they are, so a value written and then read back is unchanged.
 */
package com.prineno.hotel.server.data.service.data.jpa.util;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Stores a LocalDateTime as an SQL timestamp; null stays null.
 */
@Converter
public class LocalDateTimeConverter implements AttributeConverter<LocalDateTime, Timestamp> {

    @Override
    public Timestamp convertToDatabaseColumn(LocalDateTime localDateTime) {
        return localDateTime == null ? null : Timestamp.valueOf(localDateTime);
    }

    @Override
    public LocalDateTime convertToEntityAttribute(Timestamp timestamp) {
        return timestamp == null ? null : timestamp.toLocalDateTime();
    }
}
