/*
 * Drives the /api REST endpoints through the mockMvc of ApiTestSupport. Most requests go through
 * call(), which sends them as the admin with a JSON content type, while login and permission
 * checks build their own requests. The create helpers post an entity and read its new id out of
 * the JSON answer with JsonPath, so later steps can address it by URL. Names, e-mails and Betrieb
 * codes are random, so repeated creates do not run into the 409 conflicts some steps provoke on
 * purpose. Error answers are checked by status and by the translated field key in the body.
 */
package com.prineno.hotel.server.rest;

import static com.prineno.hotel.server.data.service.rep.TestData.AAA_BETRIEB_CODE;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_MITARBEITER_0_EMAIL;
import static com.prineno.hotel.server.data.service.rep.TestData.AAA_VP;
import static com.prineno.hotel.server.data.service.rep.TestData.BBB_VP;
import static com.prineno.hotel.server.data.service.rep.TestData.PASSWORD;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Reading, creating, updating and deleting Vertriebspartner, Mitarbeiter and Betriebe through /api.
 */
public class EntityApiTest extends ApiTestSupport {

    @Test
    public void readsWithIdsAndSearches() throws Exception {
        // The seeded id is looked up by name, not written as a literal, since the database assigns
        // it.
        Integer aaa = retrieveVertriebspartnerByName(AAA_VP).getId();
        // Lists come wrapped in _embedded under the collection name; everyItem(notNullValue())
        // checks that each listed entity exposes its id.
        call(get("/api/vertriebspartner")).andExpect(status().isOk())
                .andExpect(jsonPath("$._embedded.vertriebspartner[*].id", everyItem(notNullValue())));
        call(get("/api/mitarbeiter")).andExpect(jsonPath("$._embedded.mitarbeiter[*].email", hasItem(AAA_MITARBEITER_0_EMAIL)));
        call(get("/api/betriebe")).andExpect(jsonPath("$._embedded.betriebe[*].id", everyItem(notNullValue())));
        call(get("/api/vertriebspartner/" + aaa)).andExpect(jsonPath("$.id").value(aaa));
        call(get("/api/betriebe/search/findByCode?code=" + AAA_BETRIEB_CODE)).andExpect(jsonPath("$.name").value("AAA_Betrieb"));
        // findAllWithVertriebspartner filters Betriebe by the Vertriebspartner id passed as vpId,
        // and AAA_Betrieb must be among those of AAA.
        call(get("/api/betriebe/search/findAllWithVertriebspartner?vpId=" + aaa))
                .andExpect(jsonPath("$._embedded.betriebe[*].name", hasItem("AAA_Betrieb")));
        // findAllWhereIdIsNot returns the Vertriebspartner other than the given id, so AAA must be
        // absent.
        call(get("/api/vertriebspartner/search/findAllWhereIdIsNot?id=" + aaa))
                .andExpect(jsonPath("$._embedded.vertriebspartner[*].name", not(hasItem(AAA_VP))));
        call(get("/api/mitarbeiter/search/findByEmail?email=" + AAA_MITARBEITER_0_EMAIL)).andExpect(jsonPath("$.firstname").value("A0"));
    }

    @Test
    public void createVertriebspartner() throws Exception {
        // A random 12-character name keeps the first create from colliding with a name left by
        // another test.
        String name = generateRandomString(12);
        call(post("/api/vertriebspartner").content("{\"name\": \"" + name + "\"}")).andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value(name)).andExpect(jsonPath("$.id", notNullValue()));
        // Posting the same name a second time is answered with 409 Conflict and an errormessage
        // field instead of a second entity.
        call(post("/api/vertriebspartner").content("{\"name\": \"" + name + "\"}")).andExpect(status().isConflict())
                .andExpect(jsonPath("$.errormessage", notNullValue()));
        // This request bypasses call() and authenticates as a seeded Mitarbeiter through as(), so
        // the 403 shows that a Mitarbeiter may not create a Vertriebspartner.
        mockMvc.perform(as(AAA_MITARBEITER_0_EMAIL, PASSWORD, post("/api/vertriebspartner")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\": \"" + generateRandomString(12) + "\"}")).andExpect(status().isForbidden());
    }

    @Test
    public void fieldErrorsAreTranslatedAfterAcceptLanguage() throws Exception {
        // A one-character name breaks the 2-character minimum. Both the JSON key of the error and
        // its text follow Accept-Language, for example Name for de and nome for it.
        expectNameError("de", "$.Name", "Input ist zu kurz (min 2 Zeichen)");
        expectNameError("it", "$.nome", "Input è troppo corto (2 caratteri al minimo)");
        expectNameError("en", "$.name", "Input is too short (min 2 characters)");
        // fr is answered with the German key and text, the same as de.
        expectNameError("fr", "$.Name", "Input ist zu kurz (min 2 Zeichen)");
    }

    /**
     * Sends the name X, one character long, as admin and expects 422 with the message stored under
     * the given field key.
     */
    private void expectNameError(String language, String field, String message) throws Exception {
        call(post("/api/vertriebspartner").header("Accept-Language", language).content("{\"name\": \"X\"}"))
                .andExpect(status().isUnprocessableEntity()).andExpect(jsonPath(field).value(message));
    }

    @Test
    public void createMitarbeiterAndBetriebWithPassword() throws Exception {
        Integer vp = createVertriebspartner(generateRandomString(12));
        String email = generateRandomEmail();
        // A Mitarbeiter is created by a POST below its Vertriebspartner. The body, built by
        // mitarbeiter(), wraps the entity together with the two copies of the new password.
        call(post("/api/vertriebspartner/" + vp + "/mitarbeiter").content(mitarbeiter(email, "secret1", "secret1")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.email").value(email));
        // Getting an access token with the password given at creation shows that the password was
        // stored with the account.
        mockMvc.perform(tokenRequest(email, "secret1")).andExpect(jsonPath("$.access_token", notNullValue()));
        // Two different password copies give 422; with Accept-Language en the error sits under the
        // key New password.
        call(post("/api/vertriebspartner/" + vp + "/mitarbeiter").header("Accept-Language", "en")
                .content(mitarbeiter(generateRandomEmail(), "secret1", "secret2"))).andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$['New password']").value("The password must be the same as the previous one"));
        // Reusing the e-mail of the Mitarbeiter created above gives 409 Conflict.
        call(post("/api/vertriebspartner/" + vp + "/mitarbeiter").content(mitarbeiter(email, "secret1", "secret1")))
                .andExpect(status().isConflict());

        String betriebEmail = generateRandomEmail();
        // Betriebe are created the same way, with a betrieb wrapper and the same password pair,
        // and face the same token, mismatch and duplicate checks.
        call(post("/api/vertriebspartner/" + vp + "/betriebe").content(betrieb(betriebEmail, "secret1", "secret1")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.email").value(betriebEmail));
        mockMvc.perform(tokenRequest(betriebEmail, "secret1")).andExpect(jsonPath("$.access_token", notNullValue()));
        call(post("/api/vertriebspartner/" + vp + "/betriebe").content(betrieb(generateRandomEmail(), "secret1", "other")))
                .andExpect(status().isUnprocessableEntity());
        call(post("/api/vertriebspartner/" + vp + "/betriebe").content(betrieb(betriebEmail, "secret1", "secret1")))
                .andExpect(status().isConflict());
    }

    @Test
    public void updateAndMoveToAnotherVertriebspartner() throws Exception {
        Integer vp = createVertriebspartner(generateRandomString(12));
        Integer bbb = retrieveVertriebspartnerByName(BBB_VP).getId();
        Integer mitarbeiter = createMitarbeiter(vp);
        Integer betrieb = createBetrieb(vp);

        // A PUT with only lastname changes that field, and the answer carries the updated entity.
        call(put("/api/mitarbeiter/" + mitarbeiter).content("{\"lastname\": \"Changed\"}")).andExpect(status().isOk())
                .andExpect(jsonPath("$.lastname").value("Changed"));
        // An invalid e-mail in an update gives 422 with the English message under the key e-mail.
        call(put("/api/mitarbeiter/" + mitarbeiter).header("Accept-Language", "en").content("{\"email\": \"no-email\"}"))
                .andExpect(status().isUnprocessableEntity()).andExpect(jsonPath("$.e-mail").value("Invalid e-mail"));
        call(put("/api/betriebe/" + betrieb).content("{\"name\": \"Changed\"}")).andExpect(jsonPath("$.name").value("Changed"));
        String name = generateRandomString(12);
        call(put("/api/vertriebspartner/" + vp).content("{\"name\": \"" + name + "\"}")).andExpect(jsonPath("$.name").value(name));

        // A PUT to /vertriebspartner/{bbb}/mitarbeiter/{id} moves the Mitarbeiter to BBB and
        // applies the body in the same request. The following GET of its vertriebspartner link
        // confirms the move.
        call(put("/api/vertriebspartner/" + bbb + "/mitarbeiter/" + mitarbeiter).content("{\"firstname\": \"Moved\"}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.firstname").value("Moved"));
        call(get("/api/mitarbeiter/" + mitarbeiter + "/vertriebspartner")).andExpect(jsonPath("$.name").value(BBB_VP));
        // With an empty JSON body, the only effect checked is the move of the Betrieb to BBB.
        call(put("/api/vertriebspartner/" + bbb + "/betriebe/" + betrieb).content("{}")).andExpect(status().isOk());
        call(get("/api/betriebe/" + betrieb + "/vertriebspartner")).andExpect(jsonPath("$.name").value(BBB_VP));
    }

    @Test
    public void deleteAndRefuseToDeleteAReferencedVertriebspartner() throws Exception {
        Integer vp = createVertriebspartner(generateRandomString(12));
        Integer mitarbeiter = createMitarbeiter(vp);
        Integer betrieb = createBetrieb(vp);

        // A Vertriebspartner that a Mitarbeiter or Betrieb still points to cannot be deleted; the
        // answer is 409 with an errormessage.
        call(delete("/api/vertriebspartner/" + vp)).andExpect(status().isConflict())
                .andExpect(jsonPath("$.errormessage", notNullValue()));
        call(delete("/api/mitarbeiter/" + mitarbeiter)).andExpect(status().isOk());
        call(get("/api/mitarbeiter/" + mitarbeiter)).andExpect(status().isNotFound());
        // The answer is still 409 after the Mitarbeiter is gone, because the Betrieb created above
        // still refers to the Vertriebspartner.
        call(delete("/api/vertriebspartner/" + vp)).andExpect(status().isConflict());
        call(delete("/api/betriebe/" + betrieb)).andExpect(status().isOk());
        call(get("/api/betriebe/" + betrieb)).andExpect(status().isNotFound());
        // Only once both dependants are deleted does the delete succeed and the GET answer 404.
        call(delete("/api/vertriebspartner/" + vp)).andExpect(status().isOk());
        call(get("/api/vertriebspartner/" + vp)).andExpect(status().isNotFound());
    }

    @Test
    public void changePasswords() throws Exception {
        Integer vp = createVertriebspartner(generateRandomString(12));
        String email = generateRandomEmail();
        // JsonPath.read takes the new id straight out of the creation answer, where it is a JSON
        // number assigned here as Integer.
        Integer mitarbeiter = JsonPath.read(call(post("/api/vertriebspartner/" + vp + "/mitarbeiter")
                .content(mitarbeiter(email, "old-pw", "old-pw"))).andReturn().getResponse().getContentAsString(), "$.id");

        // A wrong old password gives 422 with the English message under Old password, and the
        // stored password stays unchanged, as the later success with old-pw shows.
        call(put("/api/mitarbeiter/" + mitarbeiter + "/updatePassword").header("Accept-Language", "en")
                .content("{\"oldpw\": \"wrong\", \"newpw1\": \"new-pw\", \"newpw2\": \"new-pw\"}"))
                .andExpect(status().isUnprocessableEntity()).andExpect(jsonPath("$['Old password']").value("Wrong password!"));
        // Here the old password is right and both copies match, yet new is still refused with 422,
        // so the new password is checked by more than equality.
        call(put("/api/mitarbeiter/" + mitarbeiter + "/updatePassword")
                .content("{\"oldpw\": \"old-pw\", \"newpw1\": \"new\", \"newpw2\": \"new\"}"))
                .andExpect(status().isUnprocessableEntity());
        call(put("/api/mitarbeiter/" + mitarbeiter + "/updatePassword")
                .content("{\"oldpw\": \"old-pw\", \"newpw1\": \"new-pw\", \"newpw2\": \"new-pw\"}")).andExpect(status().isOk());
        // After the change, the old password no longer yields a token and the token endpoint
        // answers 400, while the new password does yield one.
        mockMvc.perform(tokenRequest(email, "old-pw")).andExpect(status().isBadRequest());
        mockMvc.perform(tokenRequest(email, "new-pw")).andExpect(jsonPath("$.access_token", notNullValue()));

        String betriebEmail = generateRandomEmail();
        Integer betrieb = JsonPath.read(call(post("/api/vertriebspartner/" + vp + "/betriebe")
                .content(betrieb(betriebEmail, "old-pw", "old-pw"))).andReturn().getResponse().getContentAsString(), "$.id");
        // Betriebe have the same updatePassword endpoint and body as Mitarbeiter.
        call(put("/api/betriebe/" + betrieb + "/updatePassword")
                .content("{\"oldpw\": \"old-pw\", \"newpw1\": \"new-pw\", \"newpw2\": \"new-pw\"}")).andExpect(status().isOk());
        mockMvc.perform(tokenRequest(betriebEmail, "new-pw")).andExpect(jsonPath("$.access_token", notNullValue()));
    }

    @Test
    public void pathsOutsideTheApiAreForwardedToTheWebRoot() throws Exception {
        // Paths outside /api, nested ones included, are forwarded to the web root rather than
        // answered with 404.
        mockMvc.perform(get("/anything")).andExpect(forwardedUrl("/"));
        mockMvc.perform(get("/anything/5")).andExpect(forwardedUrl("/"));
        // Without credentials an unknown /api path gives 401, and as admin it gives 404, so
        // authentication is checked before the path is resolved.
        mockMvc.perform(get("/api/anything")).andExpect(status().isUnauthorized());
        call(get("/api/anything")).andExpect(status().isNotFound());
    }

    /**
     * Adds the admin credentials of asAdmin to the request and sets the JSON content type that the
     * POST and PUT bodies need.
     */
    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(asAdmin(request).contentType(MediaType.APPLICATION_JSON));
    }

    /**
     * Creates a Vertriebspartner with the given name as admin and returns the id read from the
     * answer.
     */
    private Integer createVertriebspartner(String name) throws Exception {
        return JsonPath.read(call(post("/api/vertriebspartner").content("{\"name\": \"" + name + "\"}"))
                .andReturn().getResponse().getContentAsString(), "$.id");
    }

    /**
     * Creates a Mitarbeiter in the given Vertriebspartner with a random e-mail and the shared test
     * PASSWORD, and returns its id.
     */
    private Integer createMitarbeiter(Integer vp) throws Exception {
        return JsonPath.read(call(post("/api/vertriebspartner/" + vp + "/mitarbeiter").content(mitarbeiter(generateRandomEmail(), PASSWORD, PASSWORD)))
                .andReturn().getResponse().getContentAsString(), "$.id");
    }

    /**
     * Creates a Betrieb in the given Vertriebspartner with a random e-mail and the shared test
     * PASSWORD, and returns its id.
     */
    private Integer createBetrieb(Integer vp) throws Exception {
        return JsonPath.read(call(post("/api/vertriebspartner/" + vp + "/betriebe").content(betrieb(generateRandomEmail(), PASSWORD, PASSWORD)))
                .andReturn().getResponse().getContentAsString(), "$.id");
    }

    /**
     * Builds the create body by plain string concatenation with no JSON escaping, so callers pass
     * only values without quotes or backslashes. For example, mitarbeiter(E, p, q) gives a
     * mitarbeiter object with firstname Max, lastname Muster and email E, followed by newpw with
     * newpw1 p and newpw2 q.
     */
    private static String mitarbeiter(String email, String newpw1, String newpw2) {
        return "{\"mitarbeiter\": {\"firstname\": \"Max\", \"lastname\": \"Muster\", \"email\": \"" + email + "\"}, "
                + newpw(newpw1, newpw2) + "}";
    }

    private static String betrieb(String email, String newpw1, String newpw2) {
        // Each call draws a new random 8-character code, so two Betriebe built in one test get
        // different codes.
        return "{\"betrieb\": {\"name\": \"Hotel\", \"code\": \"" + generateRandomString(8) + "\", \"email\": \"" + email + "\"}, "
                + newpw(newpw1, newpw2) + "}";
    }

    /**
     * Produces the newpw member shared by both create bodies; passing a different newpw2 is what
     * triggers the mismatch errors above.
     */
    private static String newpw(String newpw1, String newpw2) {
        return "\"newpw\": {\"newpw1\": \"" + newpw1 + "\", \"newpw2\": \"" + newpw2 + "\"}";
    }
}
