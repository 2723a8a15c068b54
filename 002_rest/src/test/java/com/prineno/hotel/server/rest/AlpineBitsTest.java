/*
 * Drives the /alpinebits endpoint through MockMvc with multipart form posts that carry an action
 * and an optional request XML, authenticated with HTTP Basic. Most calls authenticate as the test
 * Betrieb, one as the admin. The tests cover the plain-text answers for version, capabilities and
 * bad actions, and the read/report cycle in which guest requests keep appearing in OTA_Read
 * results until an OTA_NotifReport acknowledges them. They also cover the error elements returned
 * for invalid input and the refusal of another Betrieb's hotel code. NS and READ are
 * package-visible and reused by BookingRequestTest.
 */
package com.prineno.hotel.server.rest;

import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_CODE;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_NAME;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_BETRIEB_CODE;
import static com.prineno.hotel.server.data.service.rep.TestData.PASSWORD;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertFalse;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The AlpineBits endpoint as a Betrieb's hotel software calls it, with HTTP Basic.
 */
public class AlpineBitsTest extends ApiTestSupport {

    /**
     * Namespace attribute spliced into the root element of each request XML.
     */
    static final String NS = "xmlns=\"http://www.opentravel.org/OTA/2003/05\"";
    /**
     * Action names sent as the action form parameter.
     */
    static final String READ = "OTA_Read:GuestRequests";
    static final String NOTIF_REPORT = "OTA_NotifReport:GuestRequests";

    @Test
    public void actionsAndMethods() throws Exception {
        // Plain-text answers: OK with a version or capability list, or ERROR for an unknown
        // action, a missing action, or a read without a request.
        alpinebits(AAA_BETRIEB_EMAIL, PASSWORD, "getVersion", null).andExpect(content().string("OK:2015-07b"));
        alpinebits(AAA_BETRIEB_EMAIL, PASSWORD, "getCapabilities", null)
                .andExpect(content().string("OK: action_getVersion, action_getCapabilities, action_OTA_Read"));
        alpinebits(AAA_BETRIEB_EMAIL, PASSWORD, "foo", null).andExpect(content().string("ERROR:unknown action."));
        alpinebits(AAA_BETRIEB_EMAIL, PASSWORD, null, null).andExpect(content().string("ERROR:missing action."));
        alpinebits(AAA_BETRIEB_EMAIL, PASSWORD, READ, null).andExpect(content().string("ERROR:missing request."));
        // GET is refused with 405 even with valid credentials.
        mockMvc.perform(get("/alpinebits").with(httpBasic(AAA_BETRIEB_EMAIL, PASSWORD))).andExpect(status().isMethodNotAllowed());
        // A POST without credentials gets 401, because the web security config requires
        // authentication for /alpinebits.
        mockMvc.perform(multipart("/alpinebits").param("action", "getVersion")).andExpect(status().isUnauthorized());
    }

    @Test
    public void readReturnsUnreadRequestsUntilTheyAreReported() throws Exception {
        // Books tomorrow to the day after for the Betrieb, so at least one unread request exists
        // whatever other data is present.
        book(AAA_BETRIEB_EMAIL, PASSWORD, LocalDate.now().plusDays(1), LocalDate.now().plusDays(2));
        // Repository reads need admin rights, hence doAsAdmin; this collects the ids of every
        // currently unread request of the Betrieb, including any left by other tests.
        List<Integer> unread = authUtil.doAsAdmin(() -> guestRequestRepository.findAllByBetrieb(retrieveBetriebByEmail(AAA_BETRIEB_EMAIL)))
                .stream().filter(GuestRequest::isUnread).map(GuestRequest::getId).collect(Collectors.toList());
        assertFalse(unread.isEmpty());

        ResultActions read = read(AAA_BETRIEB_EMAIL, "HotelCode=\"" + AAA_BETRIEB_CODE + "\"", "")
                .andExpect(content().string(containsString("<OTA_ResRetrieveRS")))
                .andExpect(content().string(containsString("<Success/>")));
        // A read by hotel name must list the same ids as the read by hotel code.
        ResultActions readByName = read(AAA_BETRIEB_EMAIL, "HotelName=\"" + AAA_BETRIEB_NAME + "\"", "");
        for (Integer id : unread) {
            read.andExpect(content().string(containsString("ID=\"" + id + "\"")));
            readByName.andExpect(content().string(containsString("ID=\"" + id + "\"")));
        }

        // Each unread id becomes one HotelReservation holding a UniqueID; for example, ids 5 and 7
        // give two such elements, concatenated.
        String reservations = unread.stream().map(id -> "<HotelReservation><UniqueID Type=\"14\" ID=\"" + id + "\"/></HotelReservation>")
                .collect(Collectors.joining());
        alpinebits(AAA_BETRIEB_EMAIL, PASSWORD, NOTIF_REPORT, "<OTA_NotifReportRQ " + NS + " Version=\"1.000\"><Success/><NotifDetails>"
                + "<HotelNotifReport><HotelReservations>" + reservations + "</HotelReservations></HotelNotifReport></NotifDetails></OTA_NotifReportRQ>")
                .andExpect(content().string(containsString("<OTA_NotifReportRS")))
                .andExpect(content().string(containsString("<Success/>")));

        // Once everything has been reported, a plain read still answers Success but lists no
        // reservations.
        read(AAA_BETRIEB_EMAIL, "HotelCode=\"" + AAA_BETRIEB_CODE + "\"", "")
                .andExpect(content().string(containsString("<Success/>")))
                .andExpect(content().string(not(containsString("<HotelReservation"))));
        // With a Start criterion set in 2000, already acknowledged requests come back, as the
        // first reported id shows.
        read(AAA_BETRIEB_EMAIL, "HotelCode=\"" + AAA_BETRIEB_CODE + "\"", "<SelectionCriteria Start=\"2000-01-01T00:00:00\"/>")
                .andExpect(content().string(containsString("ID=\"" + unread.get(0) + "\"")));
    }

    @Test
    public void errorResponses() throws Exception {
        // A Start time in the future and a Start value that is not a date both give error 136,
        // with different messages.
        read(AAA_BETRIEB_EMAIL, "HotelCode=\"" + AAA_BETRIEB_CODE + "\"", "<SelectionCriteria Start=\"2999-01-01T00:00:00\"/>")
                .andExpect(content().string(containsString("<Error Code=\"136\" Type=\"13\">Given Start time is in the future.</Error>")));
        read(AAA_BETRIEB_EMAIL, "HotelCode=\"" + AAA_BETRIEB_CODE + "\"", "<SelectionCriteria Start=\"yesterday\"/>")
                .andExpect(content().string(containsString("<Error Code=\"136\" Type=\"13\">Invalid start date</Error>")));
        // An unknown child element and text that is not XML at all both fail schema validation
        // with the same message.
        alpinebits(AAA_BETRIEB_EMAIL, PASSWORD, READ, "<OTA_ReadRQ " + NS + "><Unknown/></OTA_ReadRQ>")
                .andExpect(content().string(containsString("xml file is INVALID according to AlpineBits-xsd-Schema.")));
        alpinebits(AAA_BETRIEB_EMAIL, PASSWORD, READ, "not xml")
                .andExpect(content().string(containsString("xml file is INVALID according to AlpineBits-xsd-Schema.")));
        // With neither HotelName nor HotelCode set, the error names both attributes.
        read(AAA_BETRIEB_EMAIL, "", "")
                .andExpect(content().string(containsString("attributes not set: hotelname, hotelcode")));
        // The admin account is used here, and read gives it TEST_ADMIN_PASSWORD; an unknown hotel
        // code yields error 392.
        read(TEST_ADMIN_NAME, "HotelCode=\"no-such-code\"", "")
                .andExpect(content().string(containsString("<Error Code=\"392\" Type=\"13\">Invalid hotel code</Error>")));
        // A UniqueID that is not numeric is reported back with the offending value.
        alpinebits(AAA_BETRIEB_EMAIL, PASSWORD, NOTIF_REPORT, "<OTA_NotifReportRQ " + NS + "><NotifDetails><HotelNotifReport><HotelReservations>"
                + "<HotelReservation><UniqueID Type=\"14\" ID=\"abc\"/></HotelReservation></HotelReservations></HotelNotifReport></NotifDetails></OTA_NotifReportRQ>")
                .andExpect(content().string(containsString("<Error>invalid id: abc</Error>")));
    }

    @Test
    public void betriebIsRefusedAnotherBetriebsHotelCode() throws Exception {
        // Betrieb AAA's credentials combined with Betrieb BBB's hotel code end in HTTP 500, and
        // the body contains no reservation data.
        read(AAA_BETRIEB_EMAIL, "HotelCode=\"" + BBB_BETRIEB_CODE + "\"", "")
                .andExpect(status().isInternalServerError())
                .andExpect(content().string(not(containsString("<HotelReservation"))));
    }

    /**
     * Wraps the given attributes and criteria in an OTA_ReadRQ. For example, HotelCode="X" with
     * empty criteria gives <HotelReadRequest HotelCode="X"></HotelReadRequest>. The admin gets the
     * admin password and every other user gets the shared PASSWORD.
     */
    private ResultActions read(String user, String hotelAttributes, String selectionCriteria) throws Exception {
        String password = TEST_ADMIN_NAME.equals(user) ? TEST_ADMIN_PASSWORD : PASSWORD;
        return alpinebits(user, password, READ, "<OTA_ReadRQ " + NS + " Version=\"1.006\"><ReadRequests><HotelReadRequest "
                + hotelAttributes + ">" + selectionCriteria + "</HotelReadRequest></ReadRequests></OTA_ReadRQ>");
    }

    ResultActions alpinebits(String user, String password, String action, String request) throws Exception {
        // multipart() builds a POST with form parameters. A null action or request is left out
        // entirely, which is how the missing-parameter errors are produced.
        MockHttpServletRequestBuilder call = multipart("/alpinebits").with(httpBasic(user, password));
        if (action != null) {
            call.param("action", action);
        }
        if (request != null) {
            call.param("request", request);
        }
        return mockMvc.perform(call);
    }

    ResultActions book(String user, String password, LocalDate from, LocalDate to) throws Exception {
        // Posts a minimal booking with one room of two adults and asserts accepted is true, so a
        // rejected booking fails the calling test at this point.
        return mockMvc.perform(post("/booking-request").with(httpBasic(user, password))
                .contentType(MediaType.parseMediaType("application/json;charset=UTF-8"))
                .content("{\"from\": \"" + from + "\", \"to\": \"" + to + "\", \"email\": \"guest@example.com\", "
                        + "\"lastname\": \"Rossi\", \"rooms\": [{\"adults\": 2}]}"))
                .andExpect(jsonPath("$.accepted").value(true));
    }
}
