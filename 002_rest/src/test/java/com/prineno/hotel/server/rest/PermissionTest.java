/*
 * Checks the permission rules below HTTP by calling the repositories directly under a test
 * security context. @WithAuthenticableUser signs in the admin, an AAA Mitarbeiter or the AAA
 * Betrieb, and @WithAnonymousUser signs in nobody. Before each test the seeded entities of AAA and
 * BBB are loaded again into fields. refused() turns each forbidden call into a check that an
 * AccessDeniedException is thrown. Tests that save new entities into a Vertriebspartner are
 * @Transactional and take it through attached(), so it belongs to the running transaction.
 */
package com.prineno.hotel.server.rest;

import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_CODE;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_MITARBEITER_0_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_MITARBEITER_1_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_VP;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_BETRIEB_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_MITARBEITER_0_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_VP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.rep.Data;
import com.prineno.hotel.server.data.service.test.util.WithAuthenticableUser;

import org.junit.Before;
import org.junit.Test;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.test.context.support.WithAnonymousUser;
import org.springframework.transaction.annotation.Transactional;

/**
 * The permission rules of each entity kind, as the secured repositories apply them to the admin, a
 * Mitarbeiter, a Betrieb and nobody.
 */
public class PermissionTest extends ApiTestSupport {

    /**
     * Seeded entities, reloaded before each test, used both as call arguments and as expected
     * values in equality checks.
     */
    private Vertriebspartner aaa, bbb;
    private Mitarbeiter a0, a1, b0;
    private Betrieb aaaBetrieb, bbbBetrieb;

    @Before
    public void loadEntities() {
        aaa = retrieveVertriebspartnerByName(AAA_VP);
        bbb = retrieveVertriebspartnerByName(BBB_VP);
        a0 = retrieveMitarbeiterByEmail(AAA_MITARBEITER_0_EMAIL);
        a1 = retrieveMitarbeiterByEmail(AAA_MITARBEITER_1_EMAIL);
        b0 = retrieveMitarbeiterByEmail(BBB_MITARBEITER_0_EMAIL);
        aaaBetrieb = retrieveBetriebByEmail(AAA_BETRIEB_EMAIL);
        bbbBetrieb = retrieveBetriebByEmail(BBB_BETRIEB_EMAIL);
    }

    @Test
    @WithAuthenticableUser(username = TEST_ADMIN_NAME)
    public void adminMayDoEverything() {
        // The admin reads entities of BBB by id; .get() on the Optional throws if one is missing.
        assertEquals(bbb, vpRepository.findById(bbb.getId()).get());
        assertEquals(b0, mitarbeiterRepository.findById(b0.getId()).get());
        assertEquals(bbbBetrieb, betriebRepository.findById(bbbBetrieb.getId()).get());
        // get(0) needs at least one seeded guest request for the BBB Betrieb; an empty list throws
        // IndexOutOfBoundsException.
        assertNotNull(guestRequestRepository.findAllByBetrieb(bbbBetrieb).get(0));
        mitarbeiterRepository.findAll();
        betriebRepository.findAll();
        // The created Vertriebspartner is deleted right away, so both admin create and delete are
        // exercised without leaving it behind.
        Vertriebspartner created = vpRepository.save(Data.setupVertriebspartner(generateRandomString(10)));
        vpRepository.delete(created);
    }

    @Test
    @Transactional
    @WithAuthenticableUser(username = AAA_MITARBEITER_0_EMAIL)
    public void mitarbeiterMayReadItsVertriebspartnerAndChangeItselfAndItsBetriebe() {
        assertEquals(aaa, vpRepository.findById(aaa.getId()).get());
        refused(() -> vpRepository.findById(bbb.getId()));
        refused(() -> vpRepository.findAll());
        // Even saving its own Vertriebspartner unchanged is refused, so the Mitarbeiter may only
        // read it.
        refused(() -> vpRepository.save(aaa));
        refused(() -> vpRepository.save(Data.setupVertriebspartner(generateRandomString(10))));

        assertEquals(a1, mitarbeiterRepository.findById(a1.getId()).get());
        // Expects exactly the two seeded Mitarbeiter of AAA, a0 and a1; a Mitarbeiter left in AAA
        // by another test would change this count.
        assertEquals(2, mitarbeiterRepository.findAllWithVertriebspartner(aaa.getId()).size());
        refused(() -> mitarbeiterRepository.findById(b0.getId()));
        refused(() -> mitarbeiterRepository.findAllWithVertriebspartner(bbb.getId()));
        // A Mitarbeiter may save itself, but not a colleague or a new one in BBB, and may not
        // delete a colleague.
        mitarbeiterRepository.save(a0);
        refused(() -> mitarbeiterRepository.save(a1));
        refused(() -> mitarbeiterRepository.save(generateRandomMitarbeiter(attached(bbb))));
        refused(() -> mitarbeiterRepository.delete(a1));

        assertEquals(aaaBetrieb, betriebRepository.findById(aaaBetrieb.getId()).get());
        refused(() -> betriebRepository.findById(bbbBetrieb.getId()));
        refused(() -> betriebRepository.findAll());
        // Saving a Betrieb of its own Vertriebspartner is allowed; saving one of BBB or deleting
        // its own is not.
        betriebRepository.save(aaaBetrieb);
        refused(() -> betriebRepository.save(bbbBetrieb));
        refused(() -> betriebRepository.save(generateRandomBetrieb(attached(bbb))));
        refused(() -> betriebRepository.delete(aaaBetrieb));

        // Guest requests stay closed to a Mitarbeiter, even those of a Betrieb in its own
        // Vertriebspartner.
        refused(() -> guestRequestRepository.findAllByBetrieb(aaaBetrieb));
    }

    @Test
    @Transactional
    @WithAuthenticableUser(username = AAA_MITARBEITER_0_EMAIL)
    public void mitarbeiterMayCreateInItsVertriebspartner() {
        // Creating a Mitarbeiter or a Betrieb inside its own Vertriebspartner is allowed, and a
        // non-null id shows that each save went through.
        assertNotNull(mitarbeiterRepository.save(generateRandomMitarbeiter(attached(aaa))).getId());
        assertNotNull(betriebRepository.save(generateRandomBetrieb(attached(aaa))).getId());
    }

    @Test
    @WithAuthenticableUser(username = AAA_BETRIEB_EMAIL)
    public void betriebMayReadItselfAndItsGuestRequests() {
        assertEquals(aaaBetrieb, betriebRepository.findById(aaaBetrieb.getId()).get());
        // findByCode takes the code as a String, hence String.valueOf.
        assertEquals(aaaBetrieb, betriebRepository.findByCode(String.valueOf(AAA_BETRIEB_CODE)));
        refused(() -> betriebRepository.findById(bbbBetrieb.getId()));
        // A Betrieb may neither list the Betriebe of its Vertriebspartner nor save itself.
        refused(() -> betriebRepository.findAllWithVertriebspartner(aaa.getId()));
        refused(() -> betriebRepository.save(aaaBetrieb));

        // get(0) needs at least one seeded guest request for the AAA Betrieb, and that request
        // must belong to the signed-in Betrieb.
        assertEquals(aaaBetrieb, guestRequestRepository.findAllByBetrieb(aaaBetrieb).get(0).getBetrieb());
        refused(() -> guestRequestRepository.findAllByBetrieb(bbbBetrieb));

        refused(() -> vpRepository.findById(aaa.getId()));
        refused(() -> mitarbeiterRepository.findById(a0.getId()));
    }

    @Test
    @WithAnonymousUser
    public void nobodyMayDoAnything() {
        // Without a user, each of these reads is refused, single lookups by id included.
        refused(() -> vpRepository.findById(aaa.getId()));
        refused(() -> mitarbeiterRepository.findById(a0.getId()));
        refused(() -> betriebRepository.findById(aaaBetrieb.getId()));
        refused(() -> guestRequestRepository.findAll());
    }

    /** The Vertriebspartner as the running transaction knows it, so that its lists can be changed. */
    private Vertriebspartner attached(Vertriebspartner vp) {
        // The lookup runs as admin because the signed-in user may lack read access, as an AAA
        // Mitarbeiter does for bbb.
        return authUtil.doAsAdmin(() -> vpRepository.findById(vp.getId()).get());
    }

    /**
     * fail() throws an AssertionError, which this catch does not take, so a permitted call fails
     * the test. Any exception other than AccessDeniedException also escapes and fails it.
     */
    private static void refused(Runnable call) {
        try {
            call.run();
            fail("the call was permitted");
        } catch (AccessDeniedException e) {
            // refused, as it should be
        }
    }
}
