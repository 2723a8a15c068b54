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
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.rest.webmvc.RepositoryRestController;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * This controller implements custom DELETE request handling.
 *
 */
@RepositoryRestController
public class DeleteEntityController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteEntityController.class);

    @Autowired
    private MitarbeiterRepository mitarbeiterRepository;
    @Autowired
    private BetriebRepository betriebRepository;
    @Autowired
    private VertriebspartnerRepository vpRepository;

    /**
     * Creates a response indicating whether the deletion of the given {@link Mitarbeiter} t was possible or not.
     *
     * @param mitarbeiter the <code>Mitarbeiter</code> t to be deleted from the database
     * @return the response
     * @see #handleDeletion(BaseEntityRepository, BaseEntity, HttpServletRequest)
     */
    @DeleteMapping(path = "mitarbeiter/{id}")
    public ResponseEntity<?> deleteMitarbeiter(@PathVariable(required = true, name = "id") Mitarbeiter mitarbeiter,
            HttpServletRequest req) {
        return handleDeletion(mitarbeiterRepository, mitarbeiter, req).build();
    }

    /**
     * Creates a response indicating whether the deletion of the given {@link Betrieb} t was possible or not.
     *
     * @param betrieb the <code>Betrieb</code> t to be deleted from the database
     * @return the response
     * @see #handleDeletion(BaseEntityRepository, BaseEntity, HttpServletRequest)
     */
    @DeleteMapping(path = "betriebe/{id}")
    public ResponseEntity<?> deleteBetrieb(@PathVariable(required = true, name = "id") Betrieb betrieb,
            HttpServletRequest req) {
        return handleDeletion(betriebRepository, betrieb, req).build();
    }

    /**
     * Creates a response indicating whether the deletion of the given {@link Vertriebspartner} t was possible or not.
     *
     * @param vp the <code>Vertriebspartner</code> t to be deleted from the database
     * @return the response
     * @see #handleDeletion(BaseEntityRepository, BaseEntity, HttpServletRequest)
     */
    @DeleteMapping(path = "vertriebspartner/{id}")
    public ResponseEntity<?> deleteVertriebspartner(@PathVariable(required = true, name = "id") Vertriebspartner vp,
            HttpServletRequest req) {
        return handleDeletion(vpRepository, vp, req).build();
    }

    /**
     * Creates a response indicating whether the deletion of the given {@link RequiresValidation} t was possible or not.
     *
     * @param rep the {@link BaseEntityRepository} used to delete the t
     * @param t   the t to delete from the database
     * @return the response
     * @see Response
     */
    @SuppressWarnings("unchecked")
    private static <T extends BaseEntity & RequiresValidation> Response handleDeletion(BaseEntityRepository<T> rep, T t,
            HttpServletRequest req) {
        final Response response = new Response().contentTypeJson();
        try {
            rep.delete(t);
            LOGGER.debug("{} deleted from database.", t);
        } catch (DataIntegrityViolationException e) {
            LOGGER.debug("Deletion of {} not possible.", t, e);
            final TranslationProvider langProvider = new TranslationProvider(req.getLocale());
            // t is still referenced, return a message stating that fact
            // collect errors
            Map<String, String> body = new HashMap<>(2);
            body.put("errormessage", langProvider.get(Validator.ErrorKey.not_deletable_data_integrity));
            body.put("detailed_errormessage", e.getLocalizedMessage());
            response.conflict().body(body);
        }
        return response;
    }
}
