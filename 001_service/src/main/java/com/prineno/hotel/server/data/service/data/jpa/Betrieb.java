/*
 * JPA entity for the `betrieb` table that doubles as a login principal. Its email serves as the
 * username, its password is kept out of JSON, and every instance gets the authority
 * `ROLE_BETRIEB`. Each record belongs to exactly one `Vertriebspartner` and holds the
 * `GuestRequest` rows that point back to it. `add`/`remove` keep both sides of that link in step.
 * `check` adds one validation result per field to a caller-supplied `ErrorList`,
 * `updateFieldsIfChanged` applies a partial update from a string map, and `clone` builds a shallow
 * copy.
 */
package com.prineno.hotel.server.data.service.data.jpa;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.util.ErrorList;
import com.prineno.hotel.server.data.service.util.RequiresValidation;
import com.prineno.hotel.server.data.service.util.Validator;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedAttributeNode;
import javax.persistence.NamedEntityGraph;
import javax.persistence.NamedEntityGraphs;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;

@Entity
@Table(name = "betrieb")
@NamedEntityGraphs({
	// Named graph a repository can request so `guestRequests`, a lazy `OneToMany` by JPA default,
	// is fetched in the same query as the `Betrieb`.
	@NamedEntityGraph(
		name = "graph.Betrieb.guestRequests",
		attributeNodes = { @NamedAttributeNode("guestRequests") }
	)
})
public class Betrieb extends BaseEntity implements AuthenticableUser, RequiresValidation {
	
	/*----------------------------------------------------------------------------------------------------------
	 * PRIVATE FIELDS 
	 ----------------------------------------------------------------------------------------------------------*/
	
	private static final Logger LOGGER = LoggerFactory.getLogger(Betrieb.class);
	
	
	// Uniqueness is enforced by the database, so a duplicate code fails on insert or flush rather
	// than here.
	@Column(name = "code", nullable = false, unique = true)
	@JsonProperty("code")
	private String code;
	
	@Column(name = "name", nullable = false)
	@JsonProperty("name")
	private String name;
	
	@Column(name = "email", nullable = false, unique = true)
	@JsonProperty("email")
	private String email;
	
	@Column(name = "password", nullable = false)
	@JsonIgnore
	private String password;
	
	// Owning side of the link: this join column holds the foreign key. `@JsonBackReference` drops
	// it from JSON to break the cycle with `Vertriebspartner.betriebe`.
	@ManyToOne()
	@JoinColumn(name = "vertriebspartner", nullable = false)
	@JsonBackReference
	private Vertriebspartner vertriebspartner;
	
	// Inverse side (`mappedBy`): editing only this set writes nothing to the database, since
	// `GuestRequest.betrieb` is what gets persisted.
	@JsonIgnore
	@OneToMany(mappedBy="betrieb")
	@JsonManagedReference
	private Set<GuestRequest> guestRequests = new LinkedHashSet<>();

	
	/*----------------------------------------------------------------------------------------------------------
	 * PUBLIC  METHODS 
	 ----------------------------------------------------------------------------------------------------------*/
	
	@JsonIgnore
	public void add(GuestRequest gr) {
		// Null is ignored. Setting both sides keeps the in-memory set consistent with the foreign
		// key that will be stored.
		if(gr != null) {
			guestRequests.add(gr);
			gr.setBetrieb(this);
		}
	}
	@JsonIgnore
	public void remove(GuestRequest gr) {
		if(gr != null) {
			guestRequests.remove(gr);
			// The request's join column is not nullable, so a removed request has to be reassigned
			// or deleted before the next flush.
			gr.setBetrieb(null);
		}
	}
	/*----------------------------------------------------------------------------------------------------------
	 * GETTER/SETTER METHODS 
	 ----------------------------------------------------------------------------------------------------------*/
	
	public Set<GuestRequest> getGuestRequests() { return guestRequests; }
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	@Override
	@JsonIgnore
	public String getPassword() {
		return password;
	}
	@JsonIgnore
	public String getUsername() {
		return email;
	}
	@Override
	public void setPassword(String password) {
		this.password = password;
	}
	public Vertriebspartner getVertriebspartner() {
		return vertriebspartner;
	}
	public void setVertriebspartner(Vertriebspartner vp) {
		this.vertriebspartner = vp;
	}
	@Override
	public String toString() {
		// Only the partner's name is printed, and the password and requests are left out.
		return	Betrieb.class.getSimpleName() + " { "
				+ "id" + ": " + getId() + ", "
				+ "name" + ": " + name + ", "
				+ "code" + ": " + code + ", "
				+ "email" + ": " + email + ", "
				+ "vertriebspartner" + ": " + (vertriebspartner != null ? vertriebspartner.getName() : "NULL")
				+ " }";
	}
	
	
	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		// Role is fixed and the same for every `Betrieb`, regardless of its data.
		return AuthorityUtils.createAuthorityList("ROLE_BETRIEB");
	}
	
	@Override
	public void check(ErrorList errors) {
		// All four checks run, even when an earlier one fails, so every field's result ends up in
		// the caller's list. The password and `guestRequests` are not checked here.
		LOGGER.debug("Validating " + this + "...");
		errors.add(new ErrorList.InAcceptableError("name", Validator.validateName(this.name), true));
		errors.add(new ErrorList.InAcceptableError("code", Validator.validateCode(this.code), true));
		errors.add(new ErrorList.InAcceptableError("email", Validator.validateEmail(email), true));
		errors.add(new ErrorList.InAcceptableError("vertriebspartner", Validator.validateEntity(vertriebspartner), true));
	}
	
	@Override
	public void updateFieldsIfChanged(Map<String, String> params) {
		// A missing key yields null and keeps the current value, while an empty string differs
		// from a set value and is applied. The password and partner cannot change through this
		// map.
		String name		= params.get("name");
		String email	= params.get("email");
		String code		= params.get("code");
		if(email != null 	&& !email.equals(this.email))		{ setEmail(email); }
		if(code != null 	&& !code.equals(this.code)) 		{ setCode(code); }
		if(name != null 	&& !name.equals(this.name))			{ setName(name); }
	}
	
	@Override
	public Betrieb clone() throws CloneNotSupportedException {
		// Shallow copy: it shares the same `vertriebspartner` instance, leaves the password null
		// and starts with an empty request set. No `super.clone()` is called, so the declared
		// exception is never thrown here.
		Betrieb b = new Betrieb();
		b.id = this.id;
		b.name = this.name;
		b.code = this.code;
		b.email = this.email;
		b.vertriebspartner = this.vertriebspartner;
		
		return b;
	}
}
