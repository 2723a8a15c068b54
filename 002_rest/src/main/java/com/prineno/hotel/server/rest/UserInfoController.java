/*
 * Serves the current authenticated principal as JSON at /userinfo under the Spring Data REST base
 * path, and advertises that endpoint as a "userinfo" link on the repository root resource. Spring
 * Data REST calls process while building that root resource. getAuthenticatedUser reads the
 * security context on each request, wraps the principal in UserInfo, and returns either that body
 * or an internal server error.
 */
package com.prineno.hotel.server.rest;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.config.auth.OAuthResourceServerConfig;
import com.prineno.hotel.server.data.service.data.jpa.util.UserInfo;
import com.prineno.hotel.server.data.service.util.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.rest.webmvc.BasePathAwareController;
import org.springframework.data.rest.webmvc.RepositoryLinksResource;
import org.springframework.hateoas.ResourceProcessor;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * Return the authenticated user, in this case the connected user.
 */
@BasePathAwareController
public class UserInfoController implements ResourceProcessor<RepositoryLinksResource> {
  private static final Logger LOGGER =
      LoggerFactory.getLogger(UserInfoController.class);


  @Autowired
  private BasePathAwareLinks basePathAwareLinks;

  @Override
  public RepositoryLinksResource process(RepositoryLinksResource repositoryLinks) {
    // methodOn returns a proxy, so linkTo derives the URL from the @GetMapping without running the
    // method; underBasePath adds the base path that @BasePathAwareController also applies to the
    // mapping.
    repositoryLinks.add(basePathAwareLinks.underBasePath(ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(UserInfoController.class).getAuthenticatedUser())) //
        .withRel("userinfo"));
    return repositoryLinks;
  }

  @GetMapping(value = "/userinfo")
  public ResponseEntity<?> getAuthenticatedUser() {
    Response response = new Response().contentTypeJson();
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    LOGGER.debug("Call {}, authentication={}", "/api/userinfo", authentication);

    try {
      // A principal that is not an AuthenticableUser throws ClassCastException, and a null
      // authentication throws NullPointerException; both reach the catch and become a 500 instead
      // of propagating.
      UserInfo userinfo = new UserInfo((AuthenticableUser) authentication.getPrincipal());
      LOGGER.debug("Response userinfo: " + userinfo);
      response.body(userinfo);
    } catch (Exception e) {
      LOGGER.error("Invalid authenticated user, this should never happen. "
          + "Look at the method " + OAuthResourceServerConfig.class.getName()
          + ".configure(HttpSecurity) where the rights should be configured.", e);
      response.internalServerError();
    }

    // Both branches reach this point, so the JSON content type set above is kept on success and on
    // error.
    return response.build();
  }

}
