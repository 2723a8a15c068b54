/*
 * JPA entity for the `mitarbeiter` table that also serves as a login principal. Email is the
 * username, the password never appears in JSON, and the fixed role is `ROLE_MITARBEITER`. Each
 * instance belongs to one `Vertriebspartner`, and that link is hidden from JSON in both the field
 * and its getter. `check` adds one validation result per field to an `ErrorList`, and
 * `updateFieldsIfChanged` and `clone` support partial updates and copies.
 */
package com.prineno.hotel.server.data.service.data.jpa;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.util.ErrorList;
import com.prineno.hotel.server.data.service.util.RequiresValidation;
import com.prineno.hotel.server.data.service.util.Validator;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;

/**
 * The index on the foreign-key column supports loading all staff of one partner, as the partner's
 * `mitarbeiter` collection does.
 */
@Entity
@Table(name = "mitarbeiter", indexes= {@Index(columnList = "vertriebspartner")})
public class Mitarbeiter extends BaseEntity implements AuthenticableUser, RequiresValidation {

	/*----------------------------------------------------------------------------------------------------------
	 * PRIVATE FIELDS 
	 ----------------------------------------------------------------------------------------------------------*/
	
	private static final Logger LOGGER = LoggerFactory.getLogger(Mitarbeiter.class);
	
	@Column(name = "firstname", nullable = false)
	@JsonProperty("firstname")
	private String firstname;
	
	@Column(name = "lastname", nullable = false)
	@JsonProperty("lastname")
	private String lastname;
	
	// Unique, because `getUsername` returns it as the login name.
	@Column(name = "email", nullable = false, unique = true)
	@JsonProperty("email")
	private String email;
	
	@Column(name = "password", nullable = false)
	@JsonIgnore
	private String password;
	
	// Owning side holding the foreign key. `@JsonIgnore` together with the ignored getter keeps
	// the partner out of every serialized `Mitarbeiter`.
	@ManyToOne()
	@JoinColumn(name = "vertriebspartner", nullable = false)
	@JsonBackReference
	@JsonIgnore
	private Vertriebspartner vertriebspartner;
	

	/*----------------------------------------------------------------------------------------------------------
	 * GETTER/SETTER METHODS 
	 ----------------------------------------------------------------------------------------------------------*/
	
	public String getFirstname() {
		return firstname;
	}
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
	public String getLastname() {
		return lastname;
	}
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	@JsonIgnore
	public String getUsername() {
		return email;
	}
	@JsonIgnore
	@Override
	public String getPassword() {
		return password;
	}
	@Override
	public void setPassword(String password) {
		this.password = password;
	}
	@JsonIgnore
	public Vertriebspartner getVertriebspartner() {
		return vertriebspartner;
	}
	public void setVertriebspartner(Vertriebspartner vertriebspartner) {
		this.vertriebspartner = vertriebspartner;
	}
	@Override
	public String toString() {
		// The password is left out, and the partner appears by name only.
		return	Mitarbeiter.class.getSimpleName() + " { "
				+ "id" + ": " + getId() + ", "
				+ "firstname" + ": " + firstname + ", "
				+ "lastname" + ": " + lastname + ", "
				+ "email" + ": " + email + ", "
				+ "vertriebspartner" + ": " + (vertriebspartner != null ? vertriebspartner.getName() : "NULL")
				+ " }";
	}
	
	@JsonIgnore
	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		// One fixed authority, identical for every employee.
		return AuthorityUtils.createAuthorityList("ROLE_MITARBEITER");
	}
	
	@JsonIgnore
	@Override
	public void check(ErrorList errors) {
		// First and last name share the same name validator. The password is not validated here,
		// and every check runs even after a failure.
		LOGGER.debug("Validate {}", this);
		errors.add(new ErrorList.InAcceptableError("firstname",				Validator.validateName(firstname), true));
		errors.add(new ErrorList.InAcceptableError("lastname",				Validator.validateName(lastname), true));
		errors.add(new ErrorList.InAcceptableError("email",					Validator.validateEmail(email), true));
		errors.add(new ErrorList.InAcceptableError("vertriebspartner",		Validator.validateEntity(vertriebspartner), true));
	}
	
	@JsonIgnore
	@Override
	protected void updateFieldsIfChanged(Map<String, String> fields) {
		// Only email, firstname and lastname can change here. A missing key keeps the current
		// value, while an empty string is applied.
		String email = fields.get("email"); 
		String firstname = fields.get("firstname");
		String lastname = fields.get("lastname");
		
		// Comparison uses the incoming value's `equals`, so a null current field with a non-null
		// parameter is always updated.
		if(email != null && !email.equals(this.email))											{ setEmail(email); }
		if(firstname != null && !firstname.equals(this.firstname))								{ setFirstname(firstname); }
		if(lastname != null && !lastname.equals(this.lastname)) 								{ setLastname(lastname); }
	}
	
	@JsonIgnore
	@Override
	public Mitarbeiter clone() throws CloneNotSupportedException {
		// Unlike `Betrieb.clone`, this copy also carries the password. The `vertriebspartner`
		// reference is shared, not copied.
		Mitarbeiter m = new Mitarbeiter();
		m.id = this.id;
		m.email = this.email;
		m.firstname = this.firstname;
		m.lastname = this.lastname;
		m.password = this.password;
		m.vertriebspartner = this.vertriebspartner;
		
		return m;
	}
}
