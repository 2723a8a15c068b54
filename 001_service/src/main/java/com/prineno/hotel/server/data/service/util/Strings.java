/*
 * Null-safe string helpers and conversion between JSON objects and strings using javax.json. Both
 * JSON methods catch every exception and return null, so callers must treat null as failure rather
 * than expect an exception.
 */
package com.prineno.hotel.server.data.service.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonWriter;

/** Multiple Functions for convenience */
public class Strings {

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static JsonObject deserializeJsonObject(String content) {
        if (content != null) {
            // getBytes() uses the platform default charset to turn the text into bytes for the
            // reader.
            try (ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
                 JsonReader reader = Json.createReader(bais)
            ) {
                // Fails if the top-level value is not a JSON object; the catch below turns that,
                // and malformed JSON, into null.
                return reader.readObject();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Serializes the given Json object
     *
     * @param jsonObj the object to serialize
     * @return the serialized string of the given object
     */
    public static String serializeJsonObject(JsonObject jsonObj) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             JsonWriter writer = Json.createWriter(baos)) {
            writer.writeObject(jsonObj);
            // The writer must be closed before reading the buffer so all output is written;
            // try-with-resources closes it again afterwards.
            writer.close();
            baos.flush();
            // Converts the bytes back with the platform default charset.
            return baos.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

}
