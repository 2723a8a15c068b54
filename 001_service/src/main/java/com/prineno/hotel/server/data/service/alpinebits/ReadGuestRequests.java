/*
 * Answers read requests for guest requests: each HotelReadRequest element of an OTA_ReadRQ
 * document is parsed, the matching hotel record and its stored guest requests are looked up, and
 * these are written as HotelReservation elements into an OTA_ResRetrieveRS response. The list of
 * HotelReadRequest objects carries the data between the steps. processRequestDocument creates one
 * entry per request element with hotel code, hotel name and optional start time, searchInDB
 * attaches the filtered guest requests, and setSuccessResponse reads those lists to build the
 * output. Each guest request's JSON data becomes its own DOM document before it is moved into the
 * response. When the injected mode reports testing, fixed values fill several attributes the data
 * leaves empty.
 */
package com.prineno.hotel.server.data.service.alpinebits;

import com.prineno.hotel.server.data.service.AppConfig;
import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;
import com.prineno.hotel.server.data.service.rep.BetriebRepository;
import com.prineno.hotel.server.data.service.rep.GuestRequestRepository;
import com.prineno.hotel.server.data.service.util.AlpineBitsException;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Configurable
public class ReadGuestRequests
        extends GuestRequestsHandler<HotelReadRequest> {
    @Autowired
    private GuestRequestRepository guestRequestRepository;
    @Autowired
    private BetriebRepository betriebRepository;
    /**
     * Checked while each reservation is built; when testing() is true, missing codes and names get
     * fixed values, and a RatePlanCode, a Total and a BasicPropertyInfo element are added.
     */
    @Autowired
    private AppConfig.Mode mode;

    public static final String ACTION = "OTA_Read:GuestRequests";
    private static final String REQUEST_DOC_NAME = "OTA_ReadRQ";
    private static final String RESPONSE_DOC_NAME = "OTA_ResRetrieveRS";
    private static final String RESPONSE_VERSION = "7.000";

    @Override
    public String getResponseDocumentName() {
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

    /**
     * Builds one HotelReadRequest for each HotelReadRequest element found anywhere in the
     * document, in document order. A request needs at least one of HotelCode and HotelName, and a
     * missing attribute yields null. Any invalid element aborts the whole call with an
     * AlpineBitsException, so no partial list is returned.
     */
    @Override
    protected List<HotelReadRequest> processRequestDocument(
            Document requestDoc) throws AlpineBitsException {

        List<HotelReadRequest> hotelReadRequests = new ArrayList<>();
        // Taken once before the loop, so every start time in the document is compared with the
        // same moment.
        LocalDateTime currDate = LocalDateTime.now();

        NodeList readrequests = requestDoc.getElementsByTagName(
                "HotelReadRequest");
        for (int i = 0; i < readrequests.getLength(); i++) {

            Element readrequest = (Element) readrequests.item(i);
            Attr hotelcodeAttr = readrequest.getAttributeNode("HotelCode");
            Attr hotelnameAttr = readrequest.getAttributeNode("HotelName");
            String hotelcode = (hotelcodeAttr != null) ?
                    hotelcodeAttr.getValue() : null;
            String hotelname = (hotelnameAttr != null) ?
                    hotelnameAttr.getValue() : null;

            // read optional start time
            LocalDateTime start = null;
            // A request with neither identifier is rejected here; a request with both is accepted,
            // and searchInDB then uses only the code.
            if (hotelname == null && hotelcode == null)
                throw new AlpineBitsException(
                        "attributes not set: hotelname, hotelcode");

            NodeList selectionCriteria = readrequest.getElementsByTagName(
                    "SelectionCriteria");
            // SelectionCriteria is searched within this HotelReadRequest, and a start time is read
            // only if exactly one exists. With none or several, start stays null and unread
            // requests are selected later.
            if (selectionCriteria.getLength() == 1) {
                Element selectionCritElem = (Element) selectionCriteria
                        .item(0);
                Attr startAttr = selectionCritElem.getAttributeNode("Start");

                String startString = (startAttr != null) ?
                        startAttr.getValue() : null;
                try {
                    // Start must be an ISO date-time, for example 2020-05-01T10:00:00. A missing or
                    // unparsable one is reported as an invalid start date rather than passed on as a
                    // parse error.
                    start = LocalDateTime.parse(startString,
                                                DateTimeFormatter
                                                        .ISO_DATE_TIME);
                }
                catch (Exception e) {
                    throw new AlpineBitsException("Invalid start date", 136,
                                                  13);
                }
                // Only a start strictly later than currDate is rejected, so a start equal to it
                // passes. Example: with currDate 2020-05-01T10:00, a Start of 2020-05-01T10:00:01
                // fails.
                if (currDate.isBefore(start))
                    throw new AlpineBitsException(
                            "Given Start time is in the future.", 136, 13);
            }
            hotelReadRequests.add(
                    new HotelReadRequest(hotelcode, hotelname, start));
        }
        return hotelReadRequests;
    }

    /**
     * Resolves each request's hotel and stores its matching guest requests on that request. The
     * hotel code takes precedence over the name when both are set. An unknown code or name stops
     * the loop with an AlpineBitsException, so requests after the failing one get no result list,
     * while earlier ones keep theirs.
     */
    @Override
    protected void searchInDB(List<HotelReadRequest> hotelReadRequests)
            throws AlpineBitsException {
        for (HotelReadRequest hrr : hotelReadRequests) {
            Betrieb betrieb = null;
            if (hrr.getHotelcode() != null) {
                betrieb = betriebRepository
                        .findByCode(hrr.getHotelcode());
                if (betrieb == null)
                    throw new AlpineBitsException(
                            "Invalid hotel code", 392, 13);
            }
            else if (hrr.getHotelname() != null) {
                betrieb = betriebRepository
                        .findByName(hrr.getHotelname());
                if (betrieb == null)
                    throw new AlpineBitsException(
                            "Invalid hotel name", 396, 13);
            }
            // betrieb is null only when both identifiers are null, which processRequestDocument
            // already rejects; in that case no list is set.
            if (betrieb != null) {
                List<GuestRequest> guestRequests =
                        guestRequestRepository.findAllByBetrieb(betrieb);

                LocalDateTime start = hrr.getStart();
                // With a start time, a guest request is kept only if its creation time is strictly
                // after that start, whatever its read state; without one, only requests whose
                // isUnread is true are kept. Example: Start 2020-05-01T00:00 keeps a request
                // created at 00:00:01 but drops one created exactly at midnight.
                Predicate<GuestRequest> filter = start != null ?
                        gr -> gr.getCreationtime()
                                .isAfter(hrr.getStart()) :
                        GuestRequest::isUnread;
                // All of the hotel's guest requests are loaded first and filtered in memory here,
                // and the filtered list keeps repository order.
                guestRequests = guestRequests.stream()
                        .filter(filter)
                        .collect(
                                Collectors.toList());
                hrr.setGuestRequests(guestRequests);
            }
        }
    }

    /**
     * Adds a Success element and then a ReservationsList to the existing root, in that order. It
     * then appends one HotelReservation per guest request, grouped by read request in list order.
     * A request with no matches adds nothing, so an empty result leaves the ReservationsList
     * empty.
     */
    @Override
    protected void setSuccessResponse(Document responseDoc,
                                      List<HotelReadRequest> hotelReadRequests)
            throws Exception {
        Element docElement = responseDoc.getDocumentElement();
        docElement.appendChild(responseDoc.createElement("Success"));
        Element reservationList = (Element)
                docElement.appendChild(responseDoc.createElement(
                        "ReservationsList"));

        for (HotelReadRequest hrr : hotelReadRequests) {
            for (GuestRequest gr : hrr.getGuestRequests()) {
                // Each reservation is built in a document of its own and then adopted into the
                // response, which takes the root away from that temporary document.
                Document reservationDoc = createReservationDoc_ab2015_07b(gr);
                XmlDocument.appendData(reservationList, reservationDoc);
            }
        }
    }

    /**
     * Maps the stored JSON of one guest request onto a HotelReservation tree. The CreateDateTime
     * and ResStatus attributes come from top-level keys, followed by UniqueID, RoomStays,
     * ResGuests and ResGlobalInfo children in that order. The reservation ID comes from the
     * entity; the JSON UniqueID object supplies only the Type.
     */
    public Document createReservationDoc_ab2015_07b(GuestRequest gr)
            throws ParserConfigurationException {
        JsonObject data = gr.getData();
        Document doc = XmlDocument.createNewDocument();
        Element hotelReservation = (Element) doc
                .appendChild(doc.createElement("HotelReservation"));
        hotelReservation
                .setAttribute("CreateDateTime",
                              getAsString(data, "CreateDateTime"));
        hotelReservation.setAttribute("ResStatus",
                                      getAsString(data, "ResStatus"));
        appendUniqueID(hotelReservation, data.getJsonObject("UniqueID"),
                       gr.getReservationID());
        appendRoomStays(hotelReservation, data.getJsonArray("RoomStays"));
        appendResGuests(hotelReservation, data.getJsonObject("Customer"));
        appendResGlobalInfo(hotelReservation,
                            data.getJsonObject("ResGlobalInfo"));
        return doc;
    }

    /**
     * Adds the RoomStays wrapper even when the array is empty, then one RoomStay per entry in
     * array order. Each entry must be a JSON object for the cast to succeed.
     */
    private void appendRoomStays(Element hotelReservation,
                                 JsonArray jsonRoomStays) {
        Element roomStays = hotelReservation.getOwnerDocument()
                .createElement("RoomStays");
        hotelReservation.appendChild(roomStays);
        for (int roomStay = 0; roomStay < jsonRoomStays.size(); roomStay++) {
            appendRoomStay(roomStays,
                           (JsonObject) jsonRoomStays.get(roomStay));
        }
    }

    /**
     * Reads all values from the JSON first and then builds the RoomStay subtree in a fixed element
     * order: RoomTypes/RoomType, RatePlans/RatePlan/MealsIncluded, GuestCounts, TimeSpan, and in
     * testing mode a Total. Optional codes are written only when present, or as fixed values in
     * testing mode.
     */
    private void appendRoomStay(Element roomStays, JsonObject jsonRoomStay) {
        JsonObject jsonRoomType = jsonRoomStay.getJsonObject("RoomType");
        String roomTypeCode = getAsString(jsonRoomType, "RoomTypeCode");
        String roomClassificationCode =
                getAsString(jsonRoomType, "RoomClassificationCode");

        JsonObject jsonRatePlan = jsonRoomStay.getJsonObject("RatePlan");
        String mealPlanCodes = getAsString(jsonRatePlan, "MealPlanCodes");

        JsonArray jsonGuestCounts = jsonRoomStay.getJsonArray("GuestCounts");
        JsonObject jsonTimeSpan = jsonRoomStay.getJsonObject("TimeSpan");
        String start = getAsString(jsonTimeSpan, "Start");
        String end = getAsString(jsonTimeSpan, "End");

        Document doc = roomStays.getOwnerDocument();
        Element roomStay = (Element) roomStays
                .appendChild(doc.createElement("RoomStay"));
        Element roomType = (Element) roomStay
                .appendChild(doc.createElement("RoomTypes"))
                .appendChild(doc.createElement("RoomType"));
        if (roomTypeCode != null)
            roomType.setAttribute("RoomTypeCode", roomTypeCode);
        else if (mode.testing())
            roomType.setAttribute("RoomTypeCode", "STAND");
        if (roomClassificationCode != null)
            roomType.setAttribute("RoomClassificationCode",
                                  roomClassificationCode);
        else if (mode.testing())
            roomType.setAttribute("RoomClassificationCode", "42");

        Element ratePlan = (Element) roomStay
                .appendChild(doc.createElement("RatePlans"))
                .appendChild(doc.createElement("RatePlan"));
        // RatePlanCode is written only in testing mode and never taken from the data.
        if (mode.testing())
            ratePlan.setAttribute("RatePlanCode", "test-mode");
        Element mealsIncluded =
                (Element) ratePlan.appendChild(
                        doc.createElement("MealsIncluded"));
        // MealPlanIndicator is always true, whether or not any meal plan codes are known.
        mealsIncluded.setAttribute("MealPlanIndicator", "true");
        if (mealPlanCodes != null)
            mealsIncluded.setAttribute("MealPlanCodes", mealPlanCodes);
        else if (mode.testing())
            mealsIncluded.setAttribute("MealPlanCodes", "14");

        Element guestCounts = (Element) roomStay
                .appendChild(doc.createElement("GuestCounts"));

        // the first entry carries no age, all further entries do
        for (int i = 0; i < jsonGuestCounts.size(); i++) {
            Element guestCount = (Element) guestCounts
                    .appendChild(doc.createElement("GuestCount"));

            JsonObject jsonCount =
                    jsonGuestCounts.getJsonObject(i);
            guestCount.setAttribute("Count",
                                    getAsString(jsonCount, "Count"));
            // Example: GuestCounts [{Count:2},{Count:1,Age:8}] yields GuestCount Count=2 followed
            // by GuestCount Count=1 Age=8; an Age on the first entry is ignored.
            if (i > 0)
                guestCount.setAttribute("Age",
                                        getAsString(jsonCount, "Age"));
        }
        Element timeSpan = (Element) roomStay
                .appendChild(doc.createElement("TimeSpan"));
        // Start and End are copied as the stored strings, without parsing or reformatting.
        timeSpan.setAttribute("Start", start);
        timeSpan.setAttribute("End", end);
        // Testing mode adds a Total with a fixed amount and currency after the TimeSpan.
        if (mode.testing()) {
            Element total =
                    (Element) roomStay.appendChild(
                            doc.createElement("Total"));
            total.setAttribute("AmountAfterTax", "100.00");
            total.setAttribute("CurrencyCode", "EUR");
        }
    }

    /**
     * Builds ResGlobalInfo detached and attaches it last, so it follows ResGuests in the
     * reservation. When there is no comment and testing mode is off, the element is still added,
     * empty.
     */
    private void appendResGlobalInfo(Element hr,
                                     JsonObject jsonResGlobalInfo) {
        String comment = getAsString(jsonResGlobalInfo, "Comment");
        Document doc = hr.getOwnerDocument();
        Element resGlobalInfo =
                doc.createElement("ResGlobalInfo");
        if (comment != null) {
            Element commentE = (Element) resGlobalInfo
                    .appendChild(doc.createElement("Comment"));
			/* customer comment - Kundenkommentar
               hotel comment - Hotelkommentar
			   booking comment - Buchungskommentar
			   hotel-internal comment - interner Kommentar
			   preferences - Vorliebe, persoenl. Anliegen des Gastes
			 */
            commentE.setAttribute("Name", "customer comment");
            // The stored comment always gets the customer comment label and is placed as text in a
            // Text child.
            commentE.appendChild(doc.createElement("Text"))
                    .setTextContent(comment);
        }
        if (mode.testing())
            resGlobalInfo
                    .appendChild(doc.createElement("BasicPropertyInfo"));
        hr.appendChild(resGlobalInfo);
    }

    /**
     * Type is read from the JSON UniqueID object, while ID is the entity's reservation ID passed
     * in by the caller.
     */
    private static void appendUniqueID(Element hotelReservation,
                                       JsonObject jsonUniqueID, String id) {
        Element uniqueID = hotelReservation.getOwnerDocument()
                .createElement("UniqueID");
        uniqueID.setAttribute("Type",
                              getAsString(jsonUniqueID, "Type"));
        uniqueID.setAttribute("ID", id);
        hotelReservation.appendChild(uniqueID);
    }

    /**
     * Builds the fixed chain ResGuests/ResGuest/Profiles/ProfileInfo/Profile/Customer and fills it
     * from the JSON Customer object and its PersonName and Address objects. Optional parts are
     * added only when their values are present, but Surname and Email elements are always created.
     */
    private void appendResGuests(Element hr, JsonObject jsonCustomer) {
        String phoneNumber = getAsString(jsonCustomer, "PhoneNumber");
        String email = getAsString(jsonCustomer, "Email");
        String remark = getAsString(jsonCustomer, "Remark");

        JsonObject jsonPersonName = jsonCustomer.getJsonObject("PersonName");
        String language = getAsString(jsonPersonName, "Language");
        String gender = getAsString(jsonPersonName, "Gender");
        String namePrefix = getAsString(jsonPersonName, "NamePrefix");
        String givenName = getAsString(jsonPersonName, "GivenName");
        String surName = getAsString(jsonPersonName, "Surname");

        JsonObject jsonAddress = jsonCustomer.getJsonObject("Address");
        String addressLine = getAsString(jsonAddress, "AddressLine");
        String cityName = getAsString(jsonAddress, "CityName");
        String postalCode = getAsString(jsonAddress, "PostalCode");
        String countryName = getAsString(jsonAddress, "CountryName");

        Document doc = hr.getOwnerDocument();
        Element customer = (Element) hr
                .appendChild(doc.createElement("ResGuests"))
                .appendChild(doc.createElement("ResGuest"))
                .appendChild(doc.createElement("Profiles"))
                .appendChild(doc.createElement("ProfileInfo"))
                .appendChild(doc.createElement("Profile"))
                .appendChild(doc.createElement("Customer"));
        if (gender != null) customer.setAttribute("Gender", gender);
        if (language != null) customer.setAttribute("Language", language);
        Element personName =
                (Element) customer.appendChild(doc.createElement("PersonName"));
        if (namePrefix != null)
            personName.appendChild(doc.createElement("NamePrefix"))
                    .setTextContent(namePrefix);
        if (givenName != null)
            personName.appendChild(doc.createElement("GivenName"))
                    .setTextContent(givenName);
        else if (mode.testing())
            personName.appendChild(doc.createElement("GivenName"))
                    .setTextContent("TestName");

        personName.appendChild(doc.createElement("Surname"))
                .setTextContent(surName);
        if (phoneNumber != null)
            ((Element) customer.appendChild(
                    doc.createElement("Telephone"))).setAttribute("PhoneNumber",
                                                                  phoneNumber);
        Element emailE =
                (Element) customer.appendChild(doc.createElement("Email"));
        emailE.setTextContent(email);
        // Without a Remark in the data, the email is marked newsletter:no.
        emailE.setAttribute("Remark",
                            remark != null ? remark : "newsletter:no");

        // Address is added only if at least one of its four parts is present, and each part
        // becomes a child only when it is set.
        if (addressLine != null || cityName != null || postalCode != null ||
            countryName != null) {
            Element address =
                    (Element) customer.appendChild(
                            doc.createElement("Address"));

            if (addressLine != null)
                address.appendChild(doc.createElement("AddressLine"))
                        .setTextContent(addressLine);
            if (cityName != null)
                address.appendChild(doc.createElement("CityName"))
                        .setTextContent(cityName);
            if (postalCode != null)
                address.appendChild(doc.createElement("PostalCode"))
                        .setTextContent(postalCode);
            // The country value goes into the Code attribute of CountryName, not into its text.
            if (countryName != null)
                ((Element) address.appendChild(doc.createElement("CountryName")))
                        .setAttribute("Code", countryName);
        }
    }

    /**
     * Returns a JSON string unchanged and a number as its int value in decimal. Any other type,
     * such as boolean, JSON null, object or array, gives null. Example: {"Count": 2} and {"Count":
     * "2"} both give "2", {"Count": 2.7} gives "2" because intValue drops the fraction, and
     * {"Count": true} gives null.
     */
    private static String getAsString(JsonObject jObj, String key) {
        JsonValue.ValueType value = jObj.get(key).getValueType();
        if (value == JsonValue.ValueType.STRING)
            return jObj.getString(key);

        return value == JsonValue.ValueType.NUMBER ?
                String.valueOf(jObj.getInt(key)) :
                null;
    }
}
