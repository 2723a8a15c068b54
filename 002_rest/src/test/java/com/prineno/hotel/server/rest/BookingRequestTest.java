/*
 * Posts JSON booking requests to /booking-request with HTTP Basic as the test Betrieb and checks
 * the JSON answer: accepted says whether the request was stored and errors maps each field to its
 * message. Accepted requests are then read back in one of two ways. One is the /alpinebits
 * OTA_Read action, which checks how fields map to OTA XML elements. The other is a direct read
 * from guestRequestRepository under doAsAdmin, which checks the stored JSON data. The Validator is
 * also exercised directly on a BookingRequest deserialized with the application's ObjectMapper.
 */
package com.prineno.hotel.server.rest;

import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_CODE;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.PASSWORD;
import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prineno.hotel.server.data.service.bookingrequest.BookingRequest;
import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;
import com.prineno.hotel.server.data.service.util.Validator;

import java.io.StringReader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Booking requests that a Betrieb's website posts to /booking-request.
 */
public class BookingRequestTest extends ApiTestSupport {

    /**
     * These are ISO yyyy-mm-dd strings, the format the endpoint's date error message asks for.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    @Autowired
    private ObjectMapper objectMapper;

    @Test
    public void acceptedRequestIsStoredAndReadByTheHotelSoftware() throws Exception {
        // A booking with every optional field set: one room with two children, a room name and a
        // service.
        book("\"from\": \"" + TODAY + "\", \"to\": \"" + TOMORROW + "\", \"email\": \"anna@example.com\", \"lastname\": \"Rossi\", "
                + "\"firstname\": \"Anna\", \"gender\": \"Female\", \"country\": \"IT\", \"city\": \"Bozen\", \"zipcode\": \"39100\", \"note\": \"late\", "
                + "\"rooms\": [{\"adults\": 2, \"children_ages\": [4, 9], \"room_name\": \"FW\", \"service\": \"10\"}]")
                .andExpect(jsonPath("$.accepted").value(true)).andExpect(jsonPath("$.errors").isEmpty());

        // The read has no SelectionCriteria, so it returns the new, still unread request.
        String read = "<OTA_ReadRQ " + AlpineBitsTest.NS + "><ReadRequests><HotelReadRequest HotelCode=\"" + AAA_BETRIEB_CODE
                + "\"/></ReadRequests></OTA_ReadRQ>";
        // The newest id is the booking just made. The expected XML shows each mapping: room_name
        // to RoomTypeCode, adults and then one GuestCount per child age, the dates as a TimeSpan,
        // Female with prefix Frau, and city, zip and country in Address.
        mockMvc.perform(multipart("/alpinebits").with(httpBasic(AAA_BETRIEB_EMAIL, PASSWORD))
                .param("action", AlpineBitsTest.READ).param("request", read))
                .andExpect(content().string(containsString("ID=\"" + newestGuestRequest().getId() + "\"")))
                .andExpect(content().string(containsString("<RoomType RoomClassificationCode=\"13\" RoomTypeCode=\"FW\"/>")))
                .andExpect(content().string(containsString("<GuestCount Count=\"2\"/><GuestCount Age=\"4\" Count=\"1\"/><GuestCount Age=\"9\" Count=\"1\"/>")))
                .andExpect(content().string(containsString("<TimeSpan End=\"" + TOMORROW + "\" Start=\"" + TODAY + "\"/>")))
                .andExpect(content().string(containsString("<Customer Gender=\"Female\"><PersonName><NamePrefix>Frau</NamePrefix>"
                        + "<GivenName>Anna</GivenName><Surname>Rossi</Surname></PersonName>")))
                .andExpect(content().string(containsString("<Address><CityName>Bozen</CityName><PostalCode>39100</PostalCode>"
                        + "<CountryName Code=\"IT\"/></Address>")));
    }

    @Test
    public void requiredFieldsAreChecked() throws Exception {
        // A single response reports every failing field at once: a bad email, a missing lastname
        // and an empty room list.
        book("\"from\": \"" + TODAY + "\", \"to\": \"" + TOMORROW + "\", \"email\": \"no-email\", \"rooms\": []")
                .andExpect(jsonPath("$.accepted").value(false))
                .andExpect(jsonPath("$.errors.email").value("invalid_email"))
                .andExpect(jsonPath("$.errors.lastname").value("cannot be empty"))
                .andExpect(jsonPath("$.errors.rooms").value("at least one room is necessary"));
        // Omitting from and to gives the format error for both fields.
        book("\"email\": \"anna@example.com\", \"lastname\": \"Rossi\", \"rooms\": [{\"adults\": 1}]")
                .andExpect(jsonPath("$.errors.from").value("invalid format (send as yyyy-mm-dd)"))
                .andExpect(jsonPath("$.errors.to").value("invalid format (send as yyyy-mm-dd)"));

        // Runs the Validator outside the web layer. validate returns false, and
        // getErrorsAsJsonString gives a JSON object keyed by field, for example email mapped to
        // invalid_email.
        Validator validator = new Validator(objectMapper.readValue("{\"email\": \"no-email\", \"lastname\": \"Rossi\"}", BookingRequest.class));
        assertFalse(validator.validate());
        JsonObject logged = Json.createReader(new StringReader(validator.getErrorsAsJsonString())).readObject();
        assertEquals("invalid_email", logged.getString("email"));
        assertEquals("at least one room is necessary", logged.getString("rooms"));
    }

    @Test
    public void guestRequestWithoutDataIsStoredAndLoaded() {
        // The request has only a creation time and a Betrieb, with no data; it is saved, reloaded
        // and then deleted again.
        GuestRequest request = new GuestRequest();
        request.setCreationtime(LocalDateTime.now());
        request.setBetrieb(retrieveBetriebByEmail(AAA_BETRIEB_EMAIL));
        GuestRequest saved = authUtil.doAsAdmin(() -> guestRequestRepository.save(request));
        // findById returns an Optional, so get() fails the test if the saved row cannot be found;
        // getData must come back null.
        assertNull(authUtil.doAsAdmin(() -> guestRequestRepository.findById(saved.getId())).get().getData());
        authUtil.doAsAdmin(() -> guestRequestRepository.delete(saved));
    }

    @Test
    public void datesMayNotLieInThePastOrBeReversed() throws Exception {
        // A stay lying entirely in the past is rejected, with both dates flagged.
        book(request(YESTERDAY, YESTERDAY, "{\"adults\": 1}"))
                .andExpect(jsonPath("$.accepted").value(false))
                .andExpect(jsonPath("$.errors.from").value("invalid start date"))
                .andExpect(jsonPath("$.errors.to").value("invalid end date"));
        // A to date before the from date flags both fields with the combination message.
        book(request(TOMORROW, TODAY, "{\"adults\": 1}"))
                .andExpect(jsonPath("$.accepted").value(false))
                .andExpect(jsonPath("$.errors.from").value("Invalid start/end date combination"))
                .andExpect(jsonPath("$.errors.to").value("Invalid start/end date combination"));
        // A stay with from equal to to (both today) is accepted, so only a to date before the from
        // date counts as reversed.
        book(request(TODAY, TODAY, "{\"adults\": 1}")).andExpect(jsonPath("$.accepted").value(true));
    }

    @Test
    public void roomRules() throws Exception {
        // Zero adults is rejected, with the count in the message; nine is rejected as well, while
        // eight passes below.
        book(request(TODAY, TOMORROW, "{\"adults\": 0}")).andExpect(jsonPath("$.accepted").value(false))
                .andExpect(jsonPath("$.errors.adults").value("invalid number of adults (0)"));
        book(request(TODAY, TOMORROW, "{\"adults\": 9}")).andExpect(jsonPath("$.accepted").value(false));
        // Eight adults plus an 18-year-old child, with a room name and service code that are not
        // known, are still accepted.
        book(request(TODAY, TOMORROW, "{\"adults\": 8, \"children_ages\": [18], \"room_name\": \"Castle\", \"service\": \"2\"}"))
                .andExpect(jsonPath("$.accepted").value(true));
        // Takes the first RoomStays entry from the stored JSON data of the booking just made.
        JsonObject roomStay = newestGuestRequest().getData().getJsonArray("RoomStays").getJsonObject(0);
        // The unknown room name and service code are stored as JSON null rather than as their raw
        // text.
        assertEquals(JsonValue.NULL, roomStay.getJsonObject("RoomType").get("RoomTypeCode"));
        assertEquals(JsonValue.NULL, roomStay.getJsonObject("RatePlan").get("MealPlanCodes"));
    }

    @Test
    public void unknownGenderAndCountryAreAcceptedButNotStored() throws Exception {
        // An unknown gender and an unknown country do not block acceptance.
        book("\"from\": \"" + TODAY + "\", \"to\": \"" + TOMORROW + "\", \"email\": \"anna@example.com\", \"lastname\": \"Rossi\", "
                + "\"gender\": \"Robot\", \"country\": \"Atlantis\", \"rooms\": [{\"adults\": 1}]")
                .andExpect(jsonPath("$.accepted").value(true));
        JsonObject customer = newestGuestRequest().getData().getJsonObject("Customer");
        // The stored gender falls back to Unknown, and CountryName is stored as JSON null.
        assertEquals("Unknown", customer.getJsonObject("PersonName").getString("Gender"));
        assertEquals(JsonValue.NULL, customer.getJsonObject("Address").get("CountryName"));
    }

    /**
     * Builds the fields of a minimal valid request around the given dates and room JSON; for
     * example, request(TODAY, TODAY, "{\"adults\": 1}") gives one room with one adult.
     */
    private static String request(String from, String to, String room) {
        return "\"from\": \"" + from + "\", \"to\": \"" + to + "\", \"email\": \"anna@example.com\", \"lastname\": \"Rossi\", "
                + "\"rooms\": [" + room + "]";
    }

    /**
     * Wraps the fields in braces and posts them; no expectation is added here, so each test
     * asserts the outcome itself.
     */
    private ResultActions book(String fields) throws Exception {
        return mockMvc.perform(post("/booking-request").with(httpBasic(AAA_BETRIEB_EMAIL, PASSWORD))
                .contentType(MediaType.parseMediaType("application/json;charset=UTF-8")).content("{" + fields + "}"));
    }

    /**
     * The newest request is taken to be the one with the highest id among the Betrieb's requests,
     * which relies on ids growing with each insert.
     */
    private GuestRequest newestGuestRequest() {
        return authUtil.doAsAdmin(() -> guestRequestRepository.findAllByBetrieb(retrieveBetriebByEmail(AAA_BETRIEB_EMAIL)))
                .stream().max(Comparator.comparing(GuestRequest::getId)).get();
    }
}
