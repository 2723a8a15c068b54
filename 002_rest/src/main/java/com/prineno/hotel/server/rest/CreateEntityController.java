package com.prineno.hotel.server.rest;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.data.jpa.util.Password;
import com.prineno.hotel.server.data.service.data.jpa.util.TranslationProvider;
import com.prineno.hotel.server.data.service.rep.BaseEntityRepository;
import com.prineno.hotel.server.data.service.rep.BetriebRepository;
import com.prineno.hotel.server.data.service.rep.MitarbeiterRepository;
import com.prineno.hotel.server.data.service.rep.VertriebspartnerRepository;
import com.prineno.hotel.server.data.service.util.RequiresValidation;
import com.prineno.hotel.server.data.service.util.Response;
import com.prineno.hotel.server.data.service.util.Validator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.rest.webmvc.RepositoryRestController;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * This controller implements custom POST request handling in order to create entities and associate the submitted
 * password with the newly created entity if {@link Password.NewPassword} was submitted. In case of {@link Betrieb} and
 * {@link Mitarbeiter}, the creation happens at a URL containing the id of the {@link Vertriebspartner} the new entity
 * should be assigned to, where that URL will add that {@link Vertriebspartner} to the newly created entity.
 *
 */
@RepositoryRestController
public class CreateEntityController {

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateEntityController.class);

    @Autowired
    private MitarbeiterRepository mitarbeiterRepository;
    @Autowired
    private BetriebRepository betriebRepository;
    @Autowired
    private VertriebspartnerRepository vpRepository;

    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * Adds the given {@link Vertriebspartner} to the {@link Mitarbeiter}'s <code>Vertriebspartner</code> field to
     * ensure the correct <code>Vertriebspartner</code> is assigned to the newly created <code>Mitarbeiter</code>. If
     * the newly created <code>Mitarbeiter</code> was assigned a <code>Vertriebspartner</code> in this request, that
     * <code>Vertriebspartner</code> is removed first.
     *
     * @param vpOfNewMitarbeiter the assigned <code>Vertriebspartner</code>
     * @param createMitarbeiter  contains the {@link Password.NewPassword} and newly created {@link Mitarbeiter}
     * @return the response indicating whether the creation operation was successful
     */
    @PostMapping(path = "vertriebspartner/{id}/mitarbeiter")
    public ResponseEntity<?> createMitarbeiter(
            @PathVariable(name = "id", required = true) Vertriebspartner vpOfNewMitarbeiter,
            @RequestBody(required = true) CreateMitarbeiterRequestWrapper createMitarbeiter, HttpServletRequest req) {

        Mitarbeiter mitarbeiter = createMitarbeiter.getMitarbeiter();
        Vertriebspartner oldVp = mitarbeiter.getVertriebspartner();
        if (oldVp != null) {
            oldVp.remove(mitarbeiter);
        }
        vpOfNewMitarbeiter.add(mitarbeiter);
        return create(mitarbeiterRepository, mitarbeiter, createMitarbeiter.getNewpw(), req).build();
    }

    /**
     * Adds the given {@link Vertriebspartner} to the {@link Betrieb}'s <code>Vertriebspartner</code> field to ensure
     * the correct <code>Vertriebspartner</code> is assigned to the newly created <code>Betrieb</code>. If the newly
     * created <code>Betrieb</code> was assigned a <code>Vertriebspartner</code> in this request, that
     * <code>Vertriebspartner</code> is removed first.
     *
     * @param vpOfNewBetrieb the assigned <code>Vertriebspartner</code>
     * @param createBetrieb  contains the {@link Password.NewPassword} and newly created {@link Betrieb}
     * @return the response indicating whether the creation operation was successful
     */
    @PostMapping(path = "vertriebspartner/{id}/betriebe")
    public ResponseEntity<?> createBetrieb(
            @PathVariable(name = "id", required = true) Vertriebspartner vpOfNewBetrieb,
            @RequestBody(required = true) CreateBetriebRequestWrapper createBetrieb, HttpServletRequest req) {

        Betrieb betrieb = createBetrieb.getBetrieb();
        Vertriebspartner oldVp = betrieb.getVertriebspartner();
        if (oldVp != null) {
            oldVp.remove(betrieb);
        }
        vpOfNewBetrieb.add(betrieb);

        return create(betriebRepository, betrieb, createBetrieb.getNewpw(), req).build();
    }

    /**
     * Validates the given {@link Vertriebspartner} and creates a response indicating whether the validation succeeded or
     * not and whether the data could be persisted in the database or not.
     *
     * @param vertriebspartner the {@link Vertriebspartner} to create
     * @return the response indicating whether the creation operation was successful
     * @see #create(BaseEntityRepository, BaseEntity, HttpServletRequest)
     */
    @PostMapping(path = "vertriebspartner")
    public ResponseEntity<?> createVertriebspartner(@RequestBody(required = true) Vertriebspartner vertriebspartner,
            HttpServletRequest req) {
        return create(vpRepository, vertriebspartner, req).build();
    }

    /**
     * Validates the {@link RequiresValidation} t. If valid, let the repository persist t using the provided
     * <code>BaseEntityRepository</code> and creates a response indicating whether the validation succeeded or not and
     * whether the data could be persisted in the database or not.
     *
     * @param rep      used to persist t
     * @param t        the t to save in the database
     * @param password the {@link Password.NewPassword} necessary to create an {@link AuthenticableUser}
     * @return the response
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseEntity & RequiresValidation> Response create(BaseEntityRepository<T> rep, T t,
            Password.NewPassword password, HttpServletRequest req) {

        final Response response = new Response().contentTypeJson();
        final Locale locale = req.getLocale();
        final TranslationProvider langProvider = new TranslationProvider(locale);

        final boolean hasPassword = password != null && t instanceof AuthenticableUser;
        final Validator validator =
                hasPassword ? new Validator(langProvider, t, password) : new Validator(langProvider, t);
        if (validator.validate()) {
            if (hasPassword) {
                // hasPassword must be true here, we can assume t is AuthenticableUser
                ((AuthenticableUser) t).setPassword(passwordEncoder.encode(password.getNewpw1()));
            }
            try {
                t = rep.save(t);
                response.body(t);
                LOGGER.debug("{} created successfully.", t);
            } catch (DataIntegrityViolationException e) {
                LOGGER.debug("Creation of {} not possible.", t, e);
                // data of t are not unique, return a message stating that fact
                // collect errors
                Map<String, String> body = new HashMap<>(2);
                body.put("errormessage", langProvider.get(Validator.ErrorKey.not_creatable_data_integrity));
                body.put("detailed_errormessage", e.getLocalizedMessage());
                response.conflict().body(body);
            }
        } else {
            Map<String, String> errors = validator.getErrors();
            LOGGER.debug("Invalid input, creation of t={} not processed, errors=\n{}", t,
                    validator.getErrorValuesAsPlainText());
            response.unprocessableEntity().body(errors);
        }
        return response;
    }

    /**
     * @see #create(BaseEntityRepository, BaseEntity, Password.NewPassword, HttpServletRequest)
     */
    private <T extends BaseEntity & RequiresValidation> Response create(BaseEntityRepository<T> rep, T t,
            HttpServletRequest req) {
        return create(rep, t, null, req);
    }

    private static abstract class CreateAuthenticableUserRequestWrapper<T> {

        @JsonProperty("newpw")
        private Password.NewPassword newpw;

        @JsonProperty("newpw")
        public void setNewpw(Password.NewPassword newpw) {
            this.newpw = newpw;
        }

        @JsonProperty("newpw")
        public Password.NewPassword getNewpw() {
            return newpw;
        }
    }

    /**
     * Wrapper for a create request for a {@link Mitarbeiter} and its attached password model.
     */
    private static class CreateMitarbeiterRequestWrapper extends CreateAuthenticableUserRequestWrapper<Mitarbeiter> {

        @JsonProperty("mitarbeiter")
        private Mitarbeiter mitarbeiter;

        @JsonProperty("mitarbeiter")
        public Mitarbeiter getMitarbeiter() {
            return mitarbeiter;
        }

        @JsonProperty("mitarbeiter")
        public void setMitarbeiter(Mitarbeiter mitarbeiter) {
            this.mitarbeiter = mitarbeiter;
        }
    }

    /**
     * Wrapper for a create request for a {@link Betrieb} and its attached password model.
     */
    private static class CreateBetriebRequestWrapper extends CreateAuthenticableUserRequestWrapper<Betrieb> {

        @JsonProperty("betrieb")
        private Betrieb betrieb;

        @JsonProperty("betrieb")
        public Betrieb getBetrieb() {
            return betrieb;
        }

        @JsonProperty("betrieb")
        public void setBetrieb(Betrieb betrieb) {
            this.betrieb = betrieb;
        }
    }
}
