package com.prineno.hotel.server.data.service.alpinebits;

import com.prineno.hotel.server.data.service.util.AlpineBitsException;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Is responsible for handling the given request according to AlpineBits specification. Depending on the request, <br />
 * this handler updates the database entries and creates an according response. This class is an abstraction. <br />
 * Programmatically all alpinebit-actions derive from this class. This means: all ota-actions have: a request,<br />
 * process the request, and a response. Therefore these three parts are abstracted and transformed into abstract methods.<br />
 *
 * @param <T>
 *            the generic type
 */
public abstract class GuestRequestsHandler<T> {

	/** The Constant CAPABILITY. */
	public static final String CAPABILITY = "action_OTA_Read";

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(GuestRequestsHandler.class.getName());

	/**
	 *
	 * Handles the request.
	 *
	 * @param request
	 *            the request xml string to handle
	 * @return the string
	 * @throws Exception
	 *             any exception
	 */
	@Transactional
	public String handle(String request) throws Exception {

		Document documentResponse = null;

		URL schemaFile = getClass().getResource("/META-INF/alpinebits.xsd");
		try {
			// create the response document with its root element
			documentResponse = XmlDocument.createResponseDocument(getResponseDocumentName(), getResponseVersion());

			// validate the request according to the alpine bits schema definition
			byte[] requestXmlBytes = request.getBytes(StandardCharsets.UTF_8);
			validateRequest(schemaFile, requestXmlBytes);

			// creates a document out of the request
			Document requestDocument = XmlDocument.parseDocument(requestXmlBytes);

			// process the request and create a requestObject
			List<T> requestObject = processRequestDocument(requestDocument);

			// search in the database
			searchInDB(requestObject);

			// adds the proper response to the response document
			setSuccessResponse(documentResponse, requestObject);
		} catch (AlpineBitsException e) {
			LOGGER.info("An AlpineBitsException occurred: {}", e.getMessage());
			setErrorResponse(documentResponse, e);
		}

		// get the bytes out of the document to be streamed
		byte[] bytes = XmlDocument.getBytesFromNode(documentResponse);

		// validate the generated response according to the alpine bits schema definition
		validateResponse(schemaFile, bytes);

		// xml response
		String response = new String(bytes, StandardCharsets.UTF_8);
		LOGGER.info("Server response: {}", response);
		return response;
	}

	protected abstract List<T> processRequestDocument(Document requestDocument) throws AlpineBitsException;

	protected abstract void setSuccessResponse(Document documentResponse, List<T> requestObject) throws Exception;

	protected abstract void searchInDB(List<T> requestObject) throws AlpineBitsException;

	protected abstract String getResponseDocumentName();

	protected abstract String getRequestDocumentName();

	protected abstract String getResponseVersion();

	/**
	 * 
	 * Sets the error response xml into the responseDocument.
	 * 
	 * @param responseDoc
	 *            the response document
	 * @param abException
	 *            the AlpineBitsException
	 */
	protected void setErrorResponse(Document responseDoc, AlpineBitsException abException) {
		Element docElement = responseDoc.getDocumentElement();
		Element errors = (Element) docElement.appendChild(responseDoc.createElement("Errors"));
		Element error = (Element) errors.appendChild(responseDoc.createElement("Error"));
		if (abException.isSetCode() && abException.isSetType()) {
			error.setAttribute("Code", abException.getCodeAsString());
			error.setAttribute("Type", abException.getTypeAsString());
		}
		error.setTextContent(abException.getMessage());
	}

	/**
	 * Logs info if the response xml document is valid or not.
	 * @param schemaFile the alpinebits-schema file
	 * @param responseXmlBytes the bytes of the generated xml response
	 */
	private static void validateResponse(URL schemaFile, byte[] responseXmlBytes) {
		try {
			XmlDocument.validate(schemaFile, responseXmlBytes);
			LOGGER.info("Generated xml-response file is VALID according to AlpineBits-xsd-Schema. ");
		} catch (Exception e) {
			LOGGER.info("Generated xml-response file is INVALID according to AlpineBits-xsd-Schema: {}", e.getMessage());
		}
	}

	/**
	 * Throws an AlpineBitsException if the requestXmlBytes is not valid according to the alpinebits schema.
	 * 
	 * @param schemaFile the alpinebits-schema file
	 * @param requestXmlBytes the bytes of the request xml to validate
	 * @throws AlpineBitsException if the request is not valid
	 */
	private static void validateRequest(URL schemaFile, byte[] requestXmlBytes) throws AlpineBitsException {
		LOGGER.info("Incoming request-xml: {}", new String(requestXmlBytes, StandardCharsets.UTF_8));
		try {
			XmlDocument.validate(schemaFile, requestXmlBytes);
			LOGGER.info("xml file is VALID according to AlpineBits-xsd-Schema.");
		} catch (Exception e) {
			String message = "xml file is INVALID according to AlpineBits-xsd-Schema.";
			LOGGER.info(message);
			throw new AlpineBitsException(message);
		}
	}

}
