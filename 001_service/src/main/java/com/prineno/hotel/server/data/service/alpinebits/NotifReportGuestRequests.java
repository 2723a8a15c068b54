package com.prineno.hotel.server.data.service.alpinebits;

import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;
import com.prineno.hotel.server.data.service.rep.GuestRequestRepository;
import com.prineno.hotel.server.data.service.util.AlpineBitsException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles the Alpinebits OTA action "OTA_NotifReport:GuestRequests"
 */
@Configurable
public class NotifReportGuestRequests extends GuestRequestsHandler<Integer> {

	@Autowired
	private GuestRequestRepository guestRequestRepository;

	public static final String ACTION = "OTA_NotifReport:GuestRequests";
	private static final String REQUEST_DOC_NAME = "OTA_NotifReportRQ";
	private static final String RESPONSE_DOC_NAME = "OTA_NotifReportRS";
	private static final String RESPONSE_VERSION = "1.000";

	@Override
	protected List<Integer> processRequestDocument(Document requestDocument) throws AlpineBitsException {
		List<Integer> IDs = new ArrayList<>();

		NodeList hotelReservations = requestDocument.getElementsByTagName("HotelReservation");
		for (int i = 0; i < hotelReservations.getLength(); i++) {
			// get the Hotelreservation element
			Element reservation = (Element) hotelReservations.item(i);

			// get the UniqueID elements
			Element uniqueID = (Element) reservation.getElementsByTagName("UniqueID").item(0);

			// get the ID attribute of the UniqueID element
			Attr idAttr = uniqueID.getAttributeNode("ID");
			String id = idAttr != null ? idAttr.getValue() : null;
			if (id != null) {
				// valid ID found, parse id and put into resultset
				try {
					IDs.add(Integer.parseInt(id));
				} catch (Exception nfe) {
					throw new AlpineBitsException("invalid id: " + id);
				}
			} else {
				throw new AlpineBitsException("missing attribute: ID");
			}

			// the rest of the potential attributes will be ignored

		}
		return IDs;
	}

	@Override
	protected void setSuccessResponse(Document documentResponse, List<Integer> requestObject) {
		Element docElement = documentResponse.getDocumentElement();
		docElement.appendChild(documentResponse.createElement("Success"));
	}

	@Override
	protected void searchInDB(List<Integer> requestObject) throws AlpineBitsException {
		List<GuestRequest> list = guestRequestRepository.findAllById(requestObject);
		// findAllById leaves out the IDs that do not exist, so a missing one shows in the count.
		if (list.size() != new HashSet<>(requestObject).size()) {
			throw new AlpineBitsException("invalid reservation ID");
		}
		for (GuestRequest gr : list) {
			gr.setUnread(false);
			guestRequestRepository.save(gr);
		}
	}

	@Override
	protected String getResponseDocumentName() {
		return RESPONSE_DOC_NAME;
	}

	@Override
	protected String getRequestDocumentName() {
		return REQUEST_DOC_NAME;
	}

	@Override
	protected String getResponseVersion() {
		return RESPONSE_VERSION;
	}

}
