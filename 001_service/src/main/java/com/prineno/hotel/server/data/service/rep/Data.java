/*
 * Shared base for profile-specific seeding of sample partners, employees and hotels at startup.
 * The static setup methods build unsaved entities and attach each one to its parent through add.
 * The injected repositories and encoder let subclasses save those entities in their run method.
 * The parent is saved first so that the children link to the persisted instance.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;

import java.time.LocalDateTime;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public abstract class Data implements Runnable {
	
	protected static final Logger LOGGER = LoggerFactory.getLogger(Data.class);
	
	public static final String DEMO_BETRIEB_EMAIL = "demo@betrieb.example";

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

	public static Vertriebspartner setupVertriebspartner(String name) {
		Vertriebspartner vp = new Vertriebspartner();
		vp.setName(name);
		return vp;
	}

	/**
	 * The plain-text pw is stored only as its PasswordEncoder hash; the overload without pw leaves
	 * the password unset.
	 */
	public static Mitarbeiter setupMitarbeiter(String fn, String ln, String pw, String email, Vertriebspartner vp, PasswordEncoder pe) {
		Mitarbeiter m = setupMitarbeiter(fn, ln, email, vp);
		m.setPassword(pe.encode(pw));
		return m;
	}

	public static Mitarbeiter setupMitarbeiter(String fn, String ln, String email, Vertriebspartner vp) {
		Mitarbeiter m = new Mitarbeiter();
		m.setFirstname(fn);
		m.setLastname(ln);
		m.setEmail(email);
		// Linking happens on the partner side through add, so vp must not be null.
		vp.add(m);
		return m;
	}

	public static Betrieb setupBetrieb(String name, int code, String pw, String email, Vertriebspartner vp, PasswordEncoder pe) {
		Betrieb b = setupBetrieb(name, code, email, vp);
		b.setPassword(pe.encode(pw));
		return b;
	}

	public static Betrieb setupBetrieb(String name, int code, String email, Vertriebspartner vp) {
		Betrieb b = new Betrieb();
		b.setName(name);
		// The numeric code is stored as its decimal string, for example 0 becomes "0".
		b.setCode(String.valueOf(code));
		b.setEmail(email);
		vp.add(b);
		return b;
	}

	public static GuestRequest setupGuestRequest(final Betrieb betrieb, final JsonObject data, final LocalDateTime creationTime) {
		GuestRequest gr = new GuestRequest();
		// This is an identity comparison, so only the EMPTY_JSON_OBJECT constant takes the else
		// branch. Any other object is copied with its "UniqueID" member rebuilt as a new JSON
		// object, so it must contain that key holding an object.
		if (data != JsonValue.EMPTY_JSON_OBJECT) {
			gr.setData(
				Json.createObjectBuilder(data).add("UniqueID",
					Json.createObjectBuilder(data.getJsonObject("UniqueID")).build()
				).build()
			);
		} else {
			gr.setData(data);
		}
		gr.setCreationtime(creationTime);
		// The request is linked through the Betrieb's add, so betrieb must not be null.
		betrieb.add(gr);
		return gr;
	}

	/**
	 * Saves the partner first, then one employee and one hotel linked to the instance the save
	 * returned. Any exception is logged at info level with its cause and then swallowed, so
	 * startup continues.
	 */
	protected void createAsaTestDataIfNotExists() {
		try {
			Vertriebspartner vp = setupVertriebspartner("Acme Test Vertriebspartner");
			final Vertriebspartner persistedVp = vpRepository.save(vp);
			mitarbeiterRepository.save(setupMitarbeiter("Acme", "Techniker", "11111", "acme@techniker.example", persistedVp, passwordEncoder));
			betriebRepository.save(setupBetrieb("Acme Demo Betrieb", 0, "12345", DEMO_BETRIEB_EMAIL, persistedVp, passwordEncoder));
			LOGGER.info("Acme test data added to database, vertriebspartner={}", vp);
		} catch (Exception e) {
			LOGGER.info("Acme test data not added", e);
		}
	}
}
