package com.prineno.hotel.server.data.service.data.jpa.util;

import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * JSON Converter
 *
 */
@Converter(autoApply = true)
public class JsonConverter implements AttributeConverter<JsonObject, String> {

    /**
     * Because autoApply is set, this converter is used for every JsonObject attribute of every
     * entity without an explicit Convert annotation.
     */
    @Override
    public String convertToDatabaseColumn(JsonObject jo) {
        try {
            // A null attribute is written as NULL.
            return jo == null ? null : jo.toString();
        } catch (final Exception e) {
            throw new IllegalArgumentException("Unable to convert JsonObject to String.", e);
        }
    }

    @Override
    public JsonObject convertToEntityAttribute(String data) {
        // NULL in the column gives a null attribute. Text that is not a JSON object fails in
        // readObject and becomes IllegalArgumentException, and the reader is closed either way.
        if (data == null) {
            return null;
        }
        try (final JsonReader jr = Json.createReader(new StringReader(data))) {
            return jr.readObject();
        } catch (final Exception e) {
            throw new IllegalArgumentException("Unable to convert String to JsonObject.", e);
        }
    }
}
