/*
 * Handles POST /booking-request for the authenticated account. The principal name is used as an
 * email to load the Betrieb, and the body is run through a Validator. On success, a GuestRequest
 * carrying the generated JSON is linked to the Betrieb and saved. The demo account is saved only
 * in testing mode. Every outcome returns a ReturnObject holding the accepted flag and any errors.
 */
package com.prineno.hotel.server.data.service.bookingrequest;

import com.prineno.hotel.server.data.service.AppConfig;
import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;
import com.prineno.hotel.server.data.service.rep.BetriebRepository;
import com.prineno.hotel.server.data.service.rep.Data;
import com.prineno.hotel.server.data.service.rep.GuestRequestRepository;
import com.prineno.hotel.server.data.service.util.Response;
import com.prineno.hotel.server.data.service.util.Validator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@Controller
public class BookingRequestController {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(BookingRequestController.class.getName());
	
	private static final String DEMO_EMAIL = Data.DEMO_BETRIEB_EMAIL;
	
	@Autowired
	private GuestRequestRepository guestRequestRepository;
	
	@Autowired
	private BetriebRepository betriebRepository;
	
	@Autowired
	private AppConfig.Mode mode;
	
	@SuppressWarnings("unchecked")
	@PostMapping(path = "/booking-request", 
		consumes = "application/json;charset=UTF-8", 
		produces = "application/json;charset=UTF-8")	
	public ResponseEntity<?> handleReservations(
		@RequestBody(required = true) BookingRequest resReq,
		HttpServletRequest request
	) {
			
		// The authentication name serves as the account email for the Betrieb lookup.
		final String email  = SecurityContextHolder.getContext().getAuthentication().getName();
		
		Betrieb betrieb = betriebRepository.findByEmail(email);
		
		final Response response = new Response().contentTypeJson();
		
	    // validate() selects the accepting or rejecting branch, and getErrors() supplies the map
	    // returned to the client.
	    final Validator validator = new Validator(resReq);
	    
	    final ReturnObject returnObject = new ReturnObject();
	    
	    if (validator.validate()) {
	    	
	    	GuestRequest guestRequest = new GuestRequest();
	    	
	    	// One timestamp feeds both the entity and the JSON CreateDateTime, so the two agree.
	    	LocalDateTime creationtime = LocalDateTime.now();
	    			
	    	guestRequest.setCreationtime(creationtime);
	    	guestRequest.setData(resReq.generateGuestRequestData(creationtime, betrieb.getCode()));

	    	    	
	    	// This runs before the demo check, so the request is linked to the Betrieb even when
	    	// it is not saved.
	    	betrieb.add(guestRequest);
	    	
	    	// requests for the demo account are only stored in testing mode
	    	if (DEMO_EMAIL.equals(betrieb.getEmail())) {
	    		if (!mode.testing()) {
		    		LOGGER.info("Test-Reservation to {} accepted and NOT added to database, "
			    		+ "guestRequest={}", DEMO_EMAIL, guestRequest);
	    		}
	    		else {
	    			LOGGER.info("Test-Reservation to {} accepted and added to database, "
				    		+ "guestRequest={}", DEMO_EMAIL, guestRequest);
	    			guestRequestRepository.save(guestRequest);
	    		}
	    	}
	    	else {
	    		guestRequestRepository.save(guestRequest);
	    		LOGGER.info("Reservation accepted and added successfully to database, guestRequest={}", guestRequest);
	    	}
	    	
	    }
	    
	    else {
	    	// Only rejection changes the ReturnObject. Accepted requests return the defaults, true
	    	// with an empty error map.
	    	returnObject.setAccepted(false);
	    	returnObject.setErrors(validator.getErrors());
	    	
	    	if (!DEMO_EMAIL.equals(betrieb.getEmail())) {
	    		LOGGER.info("Reservation not accepted, {}", validator.getErrorsAsJsonString());
	    	}
	    	else {
	    		LOGGER.info("Test-Reservation to {} not accepted, errors={}", DEMO_EMAIL, validator.getErrorsAsJsonString());
	    	}	    	
	    }
	    
	    response.body(returnObject);	   

	    return response.build();		    		
	   
		
		
	}
	
	/**
	 * The response body. Its defaults describe an accepted request with no errors.
	 */
	private static class ReturnObject {
		@JsonProperty("accepted")
		private boolean accepted = true;
		
		@JsonProperty("errors")
		private Map<String, String> errors = Collections.emptyMap();
		
		public void setAccepted(boolean accepted) {
			this.accepted = accepted;
		}
		
		public void setErrors(Map<String, String> errors) {
			this.errors = errors;
		}
	}
}
