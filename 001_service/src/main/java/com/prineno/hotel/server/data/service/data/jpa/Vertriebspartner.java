/*
 * JPA entity for the `vertriebspartner` table, the parent of both `Mitarbeiter` and `Betrieb`
 * records. It holds only a unique name plus the two inverse collections. Those are lazy by
 * default, hidden from JSON, and loadable either through one of two named entity graphs or through
 * `loadLists`. `add`/`remove` keep each child's foreign key in step with the sets, and `check`,
 * `updateFieldsIfChanged` and `clone` cover only the name.
 */
package com.prineno.hotel.server.data.service.data.jpa;

import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.util.ErrorList;
import com.prineno.hotel.server.data.service.util.RequiresValidation;
import com.prineno.hotel.server.data.service.util.Validator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedAttributeNode;
import javax.persistence.NamedEntityGraph;
import javax.persistence.NamedEntityGraphs;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@Table(name = "vertriebspartner")
@NamedEntityGraphs({
	// Separate graphs let a query fetch just the staff or just the `Betrieb` set instead of
	// joining both collections at once.
	@NamedEntityGraph(
		name = "graph.Vertriebspartner.mitarbeiter",
		attributeNodes = { @NamedAttributeNode("mitarbeiter") }
	),
	@NamedEntityGraph(
		name = "graph.Vertriebspartner.betriebe",
		attributeNodes = { @NamedAttributeNode("betriebe") }
	)
})
public class Vertriebspartner extends BaseEntity implements RequiresValidation {
	/*----------------------------------------------------------------------------------------------------------
	 * PRIVATE FIELDS 
	 ----------------------------------------------------------------------------------------------------------*/
	
	private static final Logger LOGGER = LoggerFactory.getLogger(Vertriebspartner.class);
	
	// The name is unique in the database, so renaming to an existing name fails on flush.
	@Column(name = "name", nullable = false, unique = true)
	@JsonProperty("name")
	private String name;
	
	// Inverse side mapped by `Mitarbeiter.vertriebspartner`, so changing only this set persists
	// nothing.
	@OneToMany(mappedBy="vertriebspartner")
	@JsonManagedReference
	@JsonIgnore
	private Set<Mitarbeiter> mitarbeiter = new LinkedHashSet<>();
	
	@OneToMany(mappedBy="vertriebspartner")
	@JsonManagedReference
	@JsonIgnore
	private Set<Betrieb> betriebe = new LinkedHashSet<>();

	/*----------------------------------------------------------------------------------------------------------
	 * GETTER/SETTER METHODS 
	 ----------------------------------------------------------------------------------------------------------*/
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	@JsonIgnore
	public Set<Mitarbeiter> getMitarbeiter() { return mitarbeiter; }
	
	@JsonIgnore
	public Set<Betrieb> getBetriebe() { return betriebe; }
	
	@JsonIgnore
	public void add(Mitarbeiter m) {
		// Null is ignored. The child's setter is what actually changes the stored foreign key.
		if(m != null) {
			mitarbeiter.add(m);
			m.setVertriebspartner(this);
		}
	}
	@JsonIgnore
	public void add(Betrieb b) {
		if(b != null) {
			betriebe.add(b);
			b.setVertriebspartner(this);
		}
	}
	
	@JsonIgnore
	public void remove(Mitarbeiter m) {
		// Both child tables declare this join column not nullable, so a removed child must be
		// reassigned or deleted before flushing.
		if(m != null) {
			mitarbeiter.remove(m);
			m.setVertriebspartner(null);
		}
	}
	@JsonIgnore
	public void remove(Betrieb b) {
		if(b != null) {
			betriebe.remove(b);
			b.setVertriebspartner(null);
		}
	}
	
	@Override
	public String toString() {
		// The collections are left out, so printing never forces them to load.
		return	Vertriebspartner.class.getSimpleName() + " {"
				+ "id" + ": " + getId() + ", "
				+ "name" + ": " + name
				+ " }";
	}
	
	@Override
	@JsonIgnore
	public void check(ErrorList errors) {
		LOGGER.debug("Validate {}", this);
		errors.add(new ErrorList.InAcceptableError("name", Validator.validateName(this.name), true));
	}
	
	@Override
	@JsonIgnore
	public void updateFieldsIfChanged(Map<String, String> params) {
		String name = params.get("name");
		// Name is the only field a map update can change, and a missing key leaves it unchanged.
		if(name != null && !name.equals(this.name)) 		{ setName(name); }
	}
	
	@Override
	public Vertriebspartner clone() throws CloneNotSupportedException {
		// The copy has the same id and name but empty collections, so children are not copied.
		Vertriebspartner vp = new Vertriebspartner();
		vp.id = this.id;
		vp.name = this.name;

		return vp;
	}
	
	// Touches the lazy collections so they are initialized
	@JsonIgnore
	public void loadLists() {
		// `size()` forces the lazy collections to load. This only helps while the entity is still
		// managed, before the persistence context closes.
		getMitarbeiter().size();
		getBetriebe().size();
	}
}
