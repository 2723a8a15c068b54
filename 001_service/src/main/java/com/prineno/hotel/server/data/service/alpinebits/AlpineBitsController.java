/*
 * Answers AlpineBits POSTs on /alpinebits, where the action form field picks the path. getVersion
 * and getCapabilities get fixed text replies, and the two guest-request actions pass the request
 * field to the matching autowired GuestRequestsHandler, whose XML becomes the body. Missing or
 * unknown fields get plain ERROR text through Response. Every other HTTP method gets a
 * method-not-allowed reply.
 */
package com.prineno.hotel.server.data.service.alpinebits;

import com.prineno.hotel.server.data.service.util.Response;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * This POST-Request-Handler is stateless.
 * There are two supported OTA actions: "OTA_Read:GuestRequests", "OTA_NotifReport:GuestRequests"
 * Depending on the action param of the request, the handler will call the according service implementation.
 * Every request will be answered with a HTTP response.
 */
@Controller
@RequestMapping("/alpinebits")
public class AlpineBitsController {

	private static final Logger LOGGER = LoggerFactory.getLogger(AlpineBitsController.class.getName());

	@Autowired
	private ReadGuestRequests readGuestRequests;

	@Autowired
	private NotifReportGuestRequests notifReportGuestRequests;

	private static final String PARAM_ACTION = "action";
	private static final String PARAM_REQUEST = "request";

	/**
	 * Because both parameters are bound to Optional, Spring treats them as not required, so an
	 * absent field arrives as an empty Optional and gets an ERROR text reply rather than a binding
	 * failure.
	 */
	@PostMapping(consumes = "multipart/form-data")
	public ResponseEntity<?> handle(@RequestParam(value = PARAM_ACTION) Optional<String> action,
			@RequestParam(value = PARAM_REQUEST) Optional<String> request) {
		Response response = new Response();
		if (action.isPresent()) {
			switch (action.get()) {
				case "getVersion":
					response.body("OK:2015-07b");
					break;
				case "getCapabilities":
					// The shared CAPABILITY string from GuestRequestsHandler is appended after the
					// two fixed actions, giving one announced name for both guest-request actions.
					response.body(
							"OK: action_getVersion, action_getCapabilities, " + GuestRequestsHandler.CAPABILITY);
					break;
				// Switch labels must be compile-time constants, which the handlers' public static
				// final ACTION strings are; adding a handler needs such a constant and its own
				// case here.
				case ReadGuestRequests.ACTION:
					handleValidAction(response, readGuestRequests, request);
					break;
				case NotifReportGuestRequests.ACTION:
					handleValidAction(response, notifReportGuestRequests, request);
					break;
				default:
					response.body("ERROR:unknown action.");
					break;
			}
		} else {
			response.body("ERROR:missing action.");
		}
		return response.build();
	}

	/**
	 * Not allowed-methods: DELETE, GET, HEAD, OPTIONS, PATCH, PUT, TRACE
	 */
	@RequestMapping(method = { RequestMethod.DELETE, RequestMethod.GET, RequestMethod.HEAD,
			RequestMethod.OPTIONS, RequestMethod.PATCH, RequestMethod.PUT, RequestMethod.TRACE })
	public ResponseEntity<?> handleMethodNotAllowed(HttpServletRequest request) {
		LOGGER.info("Method not allowed: " + request.getMethod() + ", only POST allowed!");
		return new Response().methodNotAllowed().build();
	}

	/**
	 * The handler runs only when request is present. Any exception escaping handle becomes an
	 * internal-server-error carrying the exception message, while AlpineBitsExceptions are already
	 * turned into XML error responses inside handle. The passed Response is mutated in place, and
	 * the caller ignores the returned reference.
	 */
	private static Response handleValidAction(Response response,
			GuestRequestsHandler<?> guestRequestsHandler,
			Optional<String> request) {
		if (request.isPresent()) {
			String xmlResponseBody;
			try {
				xmlResponseBody = guestRequestsHandler.handle(request.get());
				response.contentTypeXml().body(xmlResponseBody);
			} catch (Exception e) {
				LOGGER.warn("INTERNAL SERVER ERROR: ", e);
				response.internalServerError().body(e.getMessage());
			}
		} else {
			response.body("ERROR:missing request.");
		}
		return response;
	}

}
