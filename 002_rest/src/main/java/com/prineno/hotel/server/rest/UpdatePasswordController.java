package com.prineno.hotel.server.rest;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.data.jpa.util.Password;
import com.prineno.hotel.server.data.service.rep.BaseEntityRepository;
import com.prineno.hotel.server.data.service.rep.BetriebRepository;
import com.prineno.hotel.server.data.service.rep.MitarbeiterRepository;
import com.prineno.hotel.server.data.service.util.RequiresValidation;
import com.prineno.hotel.server.data.service.util.Response;
import com.prineno.hotel.server.data.service.util.Validator;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.rest.webmvc.RepositoryRestController;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * This controller implements custom PUTs for requests only changing passwords. (URLs ending with "updatePassword")
 *
 */
@RepositoryRestController
public class UpdatePasswordController {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdatePasswordController.class);

    @Autowired
    private MitarbeiterRepository mitarbeiterRepository;
    @Autowired
    private BetriebRepository betriebRepository;

    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * Updates the given {@link Mitarbeiter}'s password and creates a response indicating whether the validation
     * succeeded or not.
     *
     * @param mitarbeiter the {@link Mitarbeiter} to update
     * @param changepw    {@link Password.ChangePassword}
     * @return the response
     */
    @PutMapping(path = "mitarbeiter/{id}/updatePassword")
    public ResponseEntity<?> updatePasswordMitarbeiter(
            @PathVariable(required = true, name = "id") Mitarbeiter mitarbeiter,
            @RequestBody(required = true) Password.ChangePassword changepw, HttpServletRequest req) {
        return handleRequest(mitarbeiterRepository, mitarbeiter, changepw, req).build();
    }

    /**
     * Updates the given {@link Betrieb}'s password and creates a response indicating whether the validation succeeded or
     * not.
     *
     * @param betrieb  the {@link Betrieb} to update
     * @param changepw {@link Password.ChangePassword}
     * @return the response
     */
    @PutMapping(path = "betriebe/{id}/updatePassword")
    public ResponseEntity<?> updatePasswordBetrieb(@PathVariable(required = true, name = "id") Betrieb betrieb,
            @RequestBody(required = true) Password.ChangePassword changepw, HttpServletRequest req) {
        return handleRequest(betriebRepository, betrieb, changepw, req).build();
    }

    /**
     * Changes the password of the given {@link BaseEntity}. If valid, lets the repository persist t using the provided
     * <code>BaseEntityRepository</code> and creates a response indicating whether the validation succeeded or not.
     *
     * @param rep      used to persist t
     * @param t        the t to save in the database
     * @param changepw {@link Password.ChangePassword} model
     * @return the response
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseEntity & AuthenticableUser> Response handleRequest(BaseEntityRepository<T> rep, T t,
            Password.ChangePassword changepw, HttpServletRequest req) {

        final Response response = new Response().contentTypeJson();

        // set old password of entity to changepw to be able to check old password
        changepw.setOldEncodedPassword(t.getPassword());
        changepw.setPasswordEncoder(passwordEncoder);

        final Locale locale = req.getLocale();
        LOGGER.debug("Accept-Language in header: {}", locale);
        final Validator validator = new Validator(locale, changepw);
        if (validator.validate()) {
            LOGGER.debug("Accept-Language in header: {}", locale);
            // set the new password to the entity
            t.setPassword(passwordEncoder.encode(changepw.getNewpw1()));
            // save the changed entity to the database
            t = rep.save(t);
            response.body(t);
        } else {
            Map<String, String> errors = validator.getErrors();
            LOGGER.debug("Invalid input, updating password of t={} not processed, errors=\n{}", t,
                    validator.getErrorValuesAsPlainText());
            response.unprocessableEntity().body(errors);
        }
        return response;
    }
}
