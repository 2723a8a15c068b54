package com.prineno.hotel.server.rest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.rest.core.config.RepositoryRestConfiguration;
import org.springframework.hateoas.LinkBuilder;
import org.springframework.hateoas.mvc.BasicLinkBuilder;
import org.springframework.stereotype.Component;

/**
 * ControllerLinkBuilder does not know the Spring Data REST base path of a
 * {@link org.springframework.data.rest.webmvc.BasePathAwareController}; this puts it in.
 */
@Component
public class BasePathAwareLinks {

    @Autowired
    private RepositoryRestConfiguration config;

    public LinkBuilder underBasePath(LinkBuilder linkBuilder) {
        return BasicLinkBuilder.linkToCurrentMapping().slash(config.getBasePath()).slash(linkBuilder.toUri().getPath());
    }
}
