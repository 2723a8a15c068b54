/*
 * Fluent builder for Spring ResponseEntity objects. The status methods overwrite a single status,
 * while header methods add to one HttpHeaders instance. build fills defaults: status 200 OK,
 * text/plain when the body is a String and no content type is set, and an empty-string body when
 * none was given.
 */
package com.prineno.hotel.server.data.service.util;

import java.net.URI;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Builder class to simplify response-builds.
 */
public class Response {

    private static final Logger LOGGER = LoggerFactory.getLogger(Response.class);

    private HttpStatus status;
    private HttpHeaders headers = new HttpHeaders();
    private Object body;

    private Response status(HttpStatus status) {
        this.status = status;
        LOGGER.debug("response -> status set: " + status);
        return this;
    }

    private Response contentType(String contentType) {
        // Appends the charset, so contentTypeJson() gives "application/json; charset=UTF-8".
        String headervalue = contentType + "; charset=UTF-8";
        // add appends rather than replaces, so calling two content-type methods leaves two
        // Content-Type values.
        this.headers.add(HttpHeaders.CONTENT_TYPE, headervalue);
        LOGGER.debug("response -> Set Content-Type: " + headervalue);
        return this;
    }

    public Response internalServerError() {
        return status(HttpStatus.INTERNAL_SERVER_ERROR);
    }

    public Response unprocessableEntity() {
        return status(HttpStatus.UNPROCESSABLE_ENTITY);
    }

    public Response found() {
        return status(HttpStatus.FOUND);
    }

    public Response methodNotAllowed() { return status(HttpStatus.METHOD_NOT_ALLOWED); }

    public Response forbidden() { return status(HttpStatus.FORBIDDEN); }

    public Response conflict() { return status(HttpStatus.CONFLICT); }

    public Response location(URI uri) {
        // A null URI is only logged; any location set earlier stays.
        if(uri == null) {
            LOGGER.warn("response -> Given location is null.");
        } else {
            this.headers.setLocation(uri);
            LOGGER.debug("response -> location added: " + uri);
        }
        return this;
    }

    public Response allowPost() {
        // setAllow replaces any earlier Allow value with POST alone.
        this.headers.setAllow(Collections.singleton(HttpMethod.POST));
        return this;
    }

    public Response contentTypeXml() {
        return contentType(MediaType.APPLICATION_XML_VALUE);
    }

    public Response contentTypeJson() {
        return contentType(MediaType.APPLICATION_JSON_VALUE);
    }

    public Response body(Object body) {
        // A null body is ignored with a warning and does not clear a body set earlier.
        if(body == null) {
            LOGGER.warn("response -> Given http-body is null");
        } else {
            this.body = body;
            LOGGER.debug("response -> body added: " + body);
        }
        return this;
    }

    public ResponseEntity<?> build() {
        // default status if not set
        if(this.status == null) {
            this.status = HttpStatus.OK;
        }
        // set default content type if not set (and if it is a String as body)
        if(this.headers.getContentType() == null && this.body instanceof String) {
            // Applies only to String bodies; other objects are left without a content type for
            // Spring's converters to decide.
            contentType(MediaType.TEXT_PLAIN_VALUE);
        }

        // A missing body becomes "", so the entity never carries a null body.
        return ResponseEntity.status(this.status).headers(this.headers).body(this.body == null ? "" : this.body);
    }
}
