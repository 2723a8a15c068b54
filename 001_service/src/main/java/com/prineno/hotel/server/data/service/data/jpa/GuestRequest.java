/*
 * JPA entity for one request stored against a `Betrieb`. It carries a free-form JSON payload, a
 * creation timestamp and a read flag. Converters map the payload to a `TEXT` column and the
 * timestamp to the database type, and `toString` truncates long payloads for logging.
 */
package com.prineno.hotel.server.data.service.data.jpa;

import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.data.jpa.util.JsonConverter;
import com.prineno.hotel.server.data.service.data.jpa.util.LocalDateTimeConverter;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.Map;

import javax.json.JsonObject;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class GuestRequest extends BaseEntity {
	
	/*----------------------------------------------------------------------------------------------------------
	 * PRIVATE FIELDS 
	 ----------------------------------------------------------------------------------------------------------*/
	
	@JsonBackReference
	@ManyToOne
	@JoinColumn(name = "betrieb", nullable = false)
	@JsonProperty("betrieb")
	private Betrieb betrieb;
	
	/**
	 * The payload is stored as text through `JsonConverter`. It starts as null, and that is
	 * allowed by the column.
	 */
	@Column(name = "data", columnDefinition="TEXT")
	@Convert(converter = JsonConverter.class)
	@JsonProperty("data")
	private JsonObject  data = null;
	
	/**
	 * Not nullable and without a default, so the creation time has to be set before the entity is
	 * persisted.
	 */
	@Column(name = "creationtime", nullable = false)
	@Convert(converter = LocalDateTimeConverter.class)
	@JsonProperty("creationtime")
	private LocalDateTime creationtime;
	
	/**
	 * Each new instance starts unread until the flag is cleared explicitly.
	 */
	@Column(name = "unread")
	@JsonProperty("unread")
	private boolean unread = true;
	
	
	/*----------------------------------------------------------------------------------------------------------
	 * GETTER/SETTER METHODS 
	 ----------------------------------------------------------------------------------------------------------*/
	
	public Betrieb getBetrieb() { return betrieb; }
	/**
	 * Sets only this side. `Betrieb.add`/`remove` also update the owner's set.
	 */
	public void setBetrieb(Betrieb betrieb) { this.betrieb = betrieb; }
	public JsonObject getData() {return data;}
	public void setData(JsonObject data) {this.data = data;}
	public LocalDateTime getCreationtime() {
		return creationtime;
	}
	public void setCreationtime(LocalDateTime creationtime) {
		this.creationtime = creationtime;
	}
	public boolean isUnread() { return unread; }
	public void setUnread(boolean unread) { this.unread = unread; }
	public String getReservationID() { return String.valueOf(getId()); }
	
	@Override
	public String toString() {
		// Example: a 100-character payload prints its first 76 characters followed by `" ..."`. A
		// payload of exactly 76 characters prints in full without the suffix.
		String dataAsString = (data != null ? data.toString() : "NULL");
		int dataStringLength = dataAsString.length();
		return	this.getClass().getSimpleName() + " {"
				+ "id" + ": " + getId() + ", "
				+ "betrieb" + ": " + (betrieb != null ? betrieb.getName() : "NULL") + ", "
				+ "data" + ": " + dataAsString.substring(0, Math.min(76, dataStringLength)) + (dataStringLength > 76 ? " ..." : "") + ", "
				+ "creationtime" + ": " + creationtime + ", "
				+ "unread" + ": " + unread
				+ "}";
	}
	
	/**
	 * Empty body, so a map-based update changes no field of a request.
	 */
	@Override
	protected void updateFieldsIfChanged(Map<String, String> fields) {
		
	}
	
}
