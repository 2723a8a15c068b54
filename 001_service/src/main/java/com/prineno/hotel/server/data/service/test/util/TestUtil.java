/*
 * Base class for Spring integration tests. Its annotations swap the datasource for an embedded H2
 * database and set the test profile and admin credentials as properties. Before each test it
 * builds a MockMvc that runs requests through the Spring Security filter chain. Subclasses use the
 * helpers to read the current authentication, to load entities inside authUtil.doAsAdmin, and to
 * make random entities that sit at the Validator length limits.
 */
package com.prineno.hotel.server.data.service.test.util;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.config.auth.AuthenticationUtil;
import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.rep.BetriebRepository;
import com.prineno.hotel.server.data.service.rep.Data;
import com.prineno.hotel.server.data.service.rep.GuestRequestRepository;
import com.prineno.hotel.server.data.service.rep.MitarbeiterRepository;
import com.prineno.hotel.server.data.service.rep.VertriebspartnerRepository;
import com.prineno.hotel.server.data.service.util.Validator;

import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Before;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.jdbc.EmbeddedDatabaseConnection;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.test.web.servlet.setup.SecurityMockMvcConfigurers;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@AutoConfigureTestDatabase(connection = EmbeddedDatabaseConnection.H2, replace = AutoConfigureTestDatabase.Replace.ANY)
@AutoConfigureMockMvc
@TestPropertySource(properties = {"spring.profiles.active=test", "admin.name=admin", "admin.password=admin"})
@ContextConfiguration
public class TestUtil {
    // These two constants repeat the admin.name and admin.password properties set on the class, so
    // tests that log in as admin depend on both staying equal.
    public static final String TEST_ADMIN_NAME = "admin";
    public static final String TEST_ADMIN_PASSWORD = "admin";

    @Autowired
    protected BetriebRepository betriebRepository;
    @Autowired
    protected VertriebspartnerRepository vpRepository;
    @Autowired
    protected MitarbeiterRepository mitarbeiterRepository;
    @Autowired
    protected GuestRequestRepository guestRequestRepository;
    @Autowired
    protected PasswordEncoder passwordEncoder;
    @Autowired
    protected AuthenticationUtil authUtil;
    @Autowired
    protected WebApplicationContext context;

    @LocalServerPort
    protected int port;

    protected MockMvc mockMvc;

    @Before
    public void setup() {
        // Runs before every test (JUnit 4 @Before), so each test gets a new MockMvc; applying
        // springSecurity() makes requests pass the security filters instead of skipping
        // authentication.
        this.mockMvc = MockMvcBuilders
                .webAppContextSetup(this.context)
                .apply(SecurityMockMvcConfigurers.springSecurity())
                .build();
    }

    protected AuthenticableUser getAuthenticatedUser() {
        // Throws ClassCastException if the principal in the security context is not an
        // AuthenticableUser.
        return (AuthenticableUser) getAuthentication().getPrincipal();
    }

    protected Authentication getAuthentication() {
        // Reads the security context of the current thread; with no authentication set, it fails
        // at once with a NullPointerException that says "Authentication is null" rather than
        // failing later.
        return Objects.requireNonNull(SecurityContextHolder.getContext().getAuthentication(), "Authentication is null");
    }

    protected Mitarbeiter retrieveMitarbeiterByEmail(String email) {
        // Each lookup runs through authUtil.doAsAdmin, so the query does not depend on which user
        // the test has authenticated.
        return authUtil.doAsAdmin(() -> mitarbeiterRepository.findByEmail(email));
    }

    protected Betrieb retrieveBetriebByEmail(String email) {
        return authUtil.doAsAdmin(() -> betriebRepository.findByEmail(email));
    }

    protected Vertriebspartner retrieveVertriebspartnerByName(String name) {
        return authUtil.doAsAdmin(() -> vpRepository.findByName(name));
    }

    protected GuestRequest retrieveGuestRequestOfBetriebWithEmail(String email) {
        // Loads the Betrieb first, then queries its guest requests as admin and returns only the
        // element at index 0, so the result depends on the order the repository returns.
        Betrieb authenticatedBetrieb = retrieveBetriebByEmail(email);
        return authUtil.doAsAdmin(() -> guestRequestRepository.findAllByBetrieb(authenticatedBetrieb)).get(0);
    }

    public static String generateRandomString(int length) {
        // Bounds 97 (inclusive) and 123 (exclusive) yield lowercase ASCII letters 'a' to 'z'; for
        // example, length 3 could give "kqz", and length 0 gives "".
        return new Random().ints(length, 97, 123).mapToObj(i -> String.valueOf((char) i))
                .collect(Collectors.joining(""));
    }

    public static String generateRandomEmail() {
        // Builds 10 letters, "@", 10 letters, ".", 3 letters (25 characters), a shape that
        // Validator.VALID_EMAIL_ADDRESS_REGEX accepts.
        return generateRandomString(10) + "@" + generateRandomString(10) + "." + generateRandomString(3);
    }

    public Mitarbeiter generateRandomMitarbeiter(Vertriebspartner vp) {
        // The first two strings are exactly MAX_STRING_LENGTH (50) long and the third is exactly
        // MIN_PASSWORD_LENGTH (5), so the generated data sits on the boundary values the Validator
        // checks.
        return Data.setupMitarbeiter(generateRandomString(Validator.MAX_STRING_LENGTH),
                generateRandomString(Validator.MAX_STRING_LENGTH), generateRandomString(Validator.MIN_PASSWORD_LENGTH),
                generateRandomEmail(), vp, passwordEncoder);
    }

    public Betrieb generateRandomBetrieb(Vertriebspartner vp) {
        // nextInt(Integer.MAX_VALUE) returns a value from 0 to Integer.MAX_VALUE - 1, so the
        // number is never negative.
        return Data.setupBetrieb(generateRandomString(Validator.MAX_STRING_LENGTH), new Random().nextInt(Integer.MAX_VALUE),
                generateRandomString(Validator.MIN_PASSWORD_LENGTH), generateRandomEmail(), vp, passwordEncoder);
    }
}
