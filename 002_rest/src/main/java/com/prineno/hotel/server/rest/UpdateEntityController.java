package com.prineno.hotel.server.rest;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.data.jpa.util.TranslationProvider;
import com.prineno.hotel.server.data.service.rep.BaseEntityRepository;
import com.prineno.hotel.server.data.service.rep.BetriebRepository;
import com.prineno.hotel.server.data.service.rep.MitarbeiterRepository;
import com.prineno.hotel.server.data.service.rep.VertriebspartnerRepository;
import com.prineno.hotel.server.data.service.util.RequiresValidation;
import com.prineno.hotel.server.data.service.util.Response;
import com.prineno.hotel.server.data.service.util.Validator;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * This controller implements custom PUT request handling.
 *
 */
@RepositoryRestController
public class UpdateEntityController {
    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateEntityController.class);

    @Autowired
    private MitarbeiterRepository mitarbeiterRepository;
    @Autowired
    private BetriebRepository betriebRepository;
    @Autowired
    private VertriebspartnerRepository vpRepository;

    /**
     * Updates the given {@link Mitarbeiter} and creates a response indicating whether the validation succeeded or not
     * and whether the data could be persisted in the database or not.
     *
     * @param mitarbeiter   the {@link Mitarbeiter} to update
     * @param changedFields Map containing field/value-pairs
     * @return the response
     */
    @PutMapping(path = "mitarbeiter/{id}")
    public ResponseEntity<?> updateMitarbeiter(@PathVariable(required = true,
            name = "id") Mitarbeiter mitarbeiter, @RequestBody Map<String, String> changedFields,
            HttpServletRequest req) {
        mitarbeiter.updateFields(changedFields);
        return handleRequest(mitarbeiterRepository, mitarbeiter, req).build();

    }

    /**
     * Updates the given {@link Mitarbeiter} and reassigns {@link Vertriebspartner}.
     *
     * @param mitarbeiter   the {@link Mitarbeiter} to update
     * @param vp            the new <code>Vertriebspartner</code>
     * @param changedFields Map containing field/value-pairs
     * @return the response
     * @see #handleRequest(BaseEntityRepository, BaseEntity, HttpServletRequest)
     */
    @PutMapping(path = "vertriebspartner/{vpid}/mitarbeiter/{id}")
    public ResponseEntity<?> updateMitarbeiterAndVertriebspartner(
            @PathVariable(required = true, name = "id") Mitarbeiter mitarbeiter,
            @PathVariable(required = true, name = "vpid") Vertriebspartner vp,
            @RequestBody Map<String, String> changedFields, HttpServletRequest req) {
        mitarbeiter.updateFields(changedFields);
        Vertriebspartner oldVp = mitarbeiter.getVertriebspartner();
        if (oldVp != null) {
            oldVp.remove(mitarbeiter);
        }
        vp.add(mitarbeiter);
        return handleRequest(mitarbeiterRepository, mitarbeiter, req).build();
    }

    /**
     * Updates the given {@link Betrieb} and creates a response indicating whether the validation succeeded or not and
     * whether the data could be persisted in the database or not.
     *
     * @param betrieb       the {@link Betrieb} to update
     * @param changedFields Map containing field/value-pairs
     * @return the response
     */
    @PutMapping(path = "betriebe/{id}")
    public ResponseEntity<?> updateBetrieb(@PathVariable(required = true, name = "id") Betrieb betrieb,
            @RequestBody Map<String, String> changedFields, HttpServletRequest req) {
        betrieb.updateFields(changedFields);
        return handleRequest(betriebRepository, betrieb, req).build();
    }

    /**
     * Updates the given {@link Betrieb} and reassigns {@link Vertriebspartner}.
     *
     * @param betrieb the {@link Betrieb} to update
     * @param vp      the new <code>Vertriebspartner</code>
     * @param params  Map containing field/value-pairs
     * @return the response
     * @see #handleRequest(BaseEntityRepository, BaseEntity, HttpServletRequest)
     */
    @PutMapping(path = "vertriebspartner/{vpid}/betriebe/{id}")
    public ResponseEntity<?> updateBetriebAndVertriebspartner(
            @PathVariable(required = true, name = "id") Betrieb betrieb,
            @PathVariable(required = true, name = "vpid") Vertriebspartner vp,
            @RequestBody Map<String, String> params, HttpServletRequest req) {
        Vertriebspartner oldVp = betrieb.getVertriebspartner();
        if (oldVp != null) {
            oldVp.remove(betrieb);
        }
        vp.add(betrieb);
        betrieb.updateFields(params);
        return handleRequest(betriebRepository, betrieb, req).build();
    }

    /**
     * Updates the given {@link Vertriebspartner} and creates a response indicating whether the validation succeeded or
     * not and whether the data could be persisted in the database or not.
     *
     * @param vp     the {@link Vertriebspartner} to update
     * @param params Map containing field/value-pairs
     * @return the response
     */
    @PutMapping(path = "vertriebspartner/{id}")
    public ResponseEntity<?> updateVertriebspartner(@PathVariable(required = true, name = "id") Vertriebspartner vp,
            @RequestBody Map<String, String> params, HttpServletRequest req) {
        vp.updateFields(params);
        return handleRequest(vpRepository, vp, req).build();
    }

    /**
     * Handles an update request for an already updated {@link BaseEntity}. It validates t and if valid it tries to save
     * it in the database. If that fails with a {@link DataIntegrityViolationException}, a corresponding error message
     * text is created and assigned to the {@link Response}.
     *
     * @param rep the repository used to save the t to the database
     * @param t   the single datum
     * @return the response
     */
    @SuppressWarnings("unchecked")
    private static <T extends BaseEntity & RequiresValidation> Response handleRequest(BaseEntityRepository<T> rep, T t,
            HttpServletRequest req) {

        final Response response = new Response().contentTypeJson();
        final Locale locale = req.getLocale();
        final TranslationProvider langProvider = new TranslationProvider(locale);
        final Validator validator = new Validator(langProvider, t);
        if (validator.validate()) {
            try {
                t = rep.save(t);
                response.body(t);
                LOGGER.debug("{} updated successfully in database.", t);
            } catch (DataIntegrityViolationException e) {
                LOGGER.debug("Update of {} not possible.", t, e);
                // data of t are not unique, return a message stating that fact
                // collect errors
                Map<String, String> body = new HashMap<>(2);
                body.put("errormessage", langProvider.get(Validator.ErrorKey.not_updatable_data_integrity));
                body.put("detailed_errormessage", e.getLocalizedMessage());
                response.conflict().body(body);
            }
        } else {
            Map<String, String> errors = validator.getErrors();
            LOGGER.debug("Invalid input, update of t={} not processed, errors=\n{}", t,
                    validator.getErrorValuesAsPlainText());
            response.unprocessableEntity().body(errors);
        }
        return response;
    }
}
