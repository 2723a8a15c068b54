/*
 * Validates a guest's booking request and turns it into a JSON guest-request document. Jackson
 * fills the fields from the request body. check() then records problems in an ErrorList and
 * normalizes fields in place: invalid optional codes are reset, and missing strings and lists are
 * defaulted. generateGuestRequestData reads those normalized fields to build the room stays,
 * customer and comment sections. It expects check() to have run first, because generateGuestCounts
 * iterates children_ages, which check() replaces with an empty list when it is absent.
 */
package com.prineno.hotel.server.data.service.bookingrequest;

import com.prineno.hotel.server.data.service.util.ErrorList;
import com.prineno.hotel.server.data.service.util.ErrorList.AcceptableError;
import com.prineno.hotel.server.data.service.util.ErrorList.InAcceptableError;
import com.prineno.hotel.server.data.service.util.RequiresValidation;
import com.prineno.hotel.server.data.service.util.Strings;
import com.prineno.hotel.server.data.service.util.Validator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonValue;

@SuppressWarnings("unused")
public class BookingRequest implements RequiresValidation {

	@JsonProperty(required = true, value = "from")
	private LocalDate from;
	
	@JsonProperty(required = true, value = "to")
	private LocalDate to;
	
	@JsonProperty(required = true, value = "email")
	private String email;
	
	@JsonProperty(required = false, value = "gender")
	private String gender;
	
	@JsonProperty(required = false, value = "firstname")
	private String firstname;
	
	@JsonProperty(required = true, value = "lastname")
	private String lastname;
	
	@JsonProperty(required = false, value = "language")
	private String language;
	
	@JsonProperty(required = false, value = "street")
	private String street;
	
	@JsonProperty(required = false, value = "zipcode")
	private String zipcode;
	
	@JsonProperty(required = false, value = "city")
	private String city;
	
	@JsonProperty(required = false, value = "country")
	private String country;
	
	@JsonProperty(required = false, value = "phone")
	private String phone;
	
	@JsonProperty(required = false, value = "note")
	private String note;
	
	@JsonProperty(required = false, value = "newsletter")
	private boolean newsletter;
	
	@JsonProperty(required = false, value = "rooms")
	private List<Room> rooms;
	
	/**
	 * Checks the fields in a fixed order: email, dates, gender, country, language, lastname, then
	 * the rooms. Optional values that are out of range are recorded as AcceptableError and reset
	 * rather than rejected. Missing required values are recorded as InAcceptableError.
	 */
	public void check(ErrorList errors) {
		
		
		errors.add(new InAcceptableError("email", Validator.validateEmail(email), false));
		
		checkAndParseReservationDates(errors);
		
		List<String> allowedGenderValues = Arrays.asList("Unknown", "Male", "Female");
		
		if (!Strings.isNullOrEmpty(gender) && !allowedGenderValues.contains(gender)) {
			String message = "invalid value, has to be value of " 
				+ allowedGenderValues.stream().collect(Collectors.joining(", ", "(", ")"));
			errors.add(new AcceptableError("gender", message, false));
			// Reset to "Unknown" so that getNamePrefixOfGender yields no name prefix for it.
			gender = "Unknown";
		}
		
		// Locale.getISOCountries returns two-letter codes, so "AT" passes while "AUT" is reported
		// and cleared to "".
		if (!Strings.isNullOrEmpty(country) && !Arrays.asList(Locale.getISOCountries()).contains(country)) {
			String message = "invalid value, has to be a valid ISO 3166 country code";
			errors.add(new AcceptableError("country", message, false));
			country = "";
		}
		
		// Locale.getISOLanguages returns lowercase two-letter codes, so "de" passes and "DE" or
		// "deu" is cleared. language is not null-defaulted below; toJsonValue handles both null
		// and "".
		if (!Strings.isNullOrEmpty(language) && !Arrays.asList(Locale.getISOLanguages()).contains(language)) {
			String message = "invalid value, has to be a valid ISO 639 language code";
			errors.add(new AcceptableError("language", message, false));
			language = "";
		}	
		
		if (Strings.isNullOrEmpty(lastname)) {
			errors.add(new InAcceptableError("lastname", "cannot be empty", false));
		}
		
		// These optional strings become "" instead of null. In the output, toJsonValue treats ""
		// and null alike as JSON null.
		firstname = Strings.nullToEmpty(firstname);
		street = Strings.nullToEmpty(street);
		zipcode = Strings.nullToEmpty(zipcode);
		city = Strings.nullToEmpty(city);
		country = Strings.nullToEmpty(country);
		phone = Strings.nullToEmpty(phone);
		note = Strings.nullToEmpty(note);	
		
		checkRooms(errors);		
	}
	
	/**
	 * One requested room. Its check() is run per element by checkRooms.
	 */
	@SuppressWarnings("unused")
	private static class Room implements RequiresValidation{
		
		@JsonProperty(required = true, value = "adults")
		private int adults;
		
		@JsonProperty(required = false, value = "children_ages")
		private List<Integer> children_ages;
		
		@JsonProperty(required = false, value = "room_name")
		private String room_name;
		
		@JsonProperty(required = false, value = "service")
		private String service;
		
		public void check(ErrorList errors) {
			// Between one and eight adults are allowed; for example, 0 or 9 is rejected as an
			// InAcceptableError.
			if (adults < 1 || adults > 8) {
				errors.add(new InAcceptableError("adults", 
						"invalid number of adults (" + adults + ")", false));
			}
						
			checkChildrenAges(errors);
			
			List<String> allowedRoomNameValues = Arrays.asList("STAND", "FW", "Suite");
			
			// An unknown name is cleared to "". In generateRoomStayList, "" gives a null
			// RoomTypeCode but RoomClassificationCode "42", since "" is neither null nor "FW".
			if (!Strings.isNullOrEmpty(room_name) && !allowedRoomNameValues.contains(room_name)) {
				String message = "invalid value, has to be value of " 
					+ allowedRoomNameValues.stream().collect(Collectors.joining(", ", "(", ")"));
				errors.add(new AcceptableError("room_name", message, false));
				room_name = "";
			}
			
			// Compared as exact strings, so "01" or " 3" fails and service is cleared.
			List<String> allowedServiceValues = Arrays.asList("1", "3", "10", "12", "14");
			
			if (!Strings.isNullOrEmpty(service) && !allowedServiceValues.contains(service)) {
				String message = "invalid value, has to be value of " 
					+ allowedServiceValues.stream().collect(Collectors.joining(", ", "(", ")"));
				errors.add(new AcceptableError("service", message, false));
				service = "";
			}
		}
		
		/**
		 * Ages 0 to 17 pass. An out-of-range age is reported but stays in the list and is still
		 * emitted as a guest count. A missing list becomes empty so that generateGuestCounts can
		 * iterate it.
		 */
		private void checkChildrenAges(ErrorList errors) {
			if (children_ages != null) {
				for (int age : children_ages) {
					if (age > 17 || age < 0)
					errors.add(new AcceptableError("children_ages", 
							"invalid age (" + age + ")", false));
				}
			}
			
			else {
				children_ages = Collections.emptyList();
			}
		}

	}
	
	/**
	 * A null or empty room list adds one InAcceptableError. Otherwise every room is validated
	 * against the same ErrorList.
	 */
	private void checkRooms(ErrorList errors) {	
		
		if (rooms == null || rooms.size() == 0) {
			errors.add(new InAcceptableError("rooms", "at least one room is necessary", true));
		}
		
		else rooms.forEach(room -> room.check(errors));
		
	}
	
	/**
	 * Assembles the top-level guest-request object. The status is always "Requested", and
	 * creationtime is written with LocalDateTime.toString(), for example 2024-05-01T10:15:30.
	 */
	public JsonObject generateGuestRequestData(LocalDateTime creationtime, String hotelcode) {			
		return Json.createObjectBuilder()
				.add("CreateDateTime", Json.createValue(creationtime.toString()))
				.add("ResStatus", Json.createValue("Requested"))
				.add("UniqueID",
						Json.createObjectBuilder()
						.add("Type", Json.createValue(14))
						.build()
				)
				.add("RoomStays", generateRoomStayList())
				.add("Customer", generateCustomer())
				.add("ResGlobalInfo", 
						Json.createObjectBuilder()
						.add("Comment", toJsonValue(note))
						.build()						
				)
				.build();				
	}
	
	/**
	 * Builds the customer section. The newsletter flag is written as the remark text
	 * "newsletter:yes" or "newsletter:no".
	 */
	private JsonObject generateCustomer() {
		return Json.createObjectBuilder()
				.add("PersonName", 
						Json.createObjectBuilder()
						.add("Language", toJsonValue(language))
						.add("Gender" , toJsonValue(gender))
						.add("NamePrefix", toJsonValue(getNamePrefixOfGender(gender)))
						.add("GivenName", toJsonValue(firstname))
						.add("Surname",   toJsonValue(lastname))
						.build()						
				)
				.add("PhoneNumber", toJsonValue(phone))
				.add("Email", toJsonValue(email))
				.add("Remark", toJsonValue("newsletter:" + (newsletter ? "yes" : "no")))
				.add("Address", 
						Json.createObjectBuilder()
						.add("AddressLine", toJsonValue(street))
						.add("CityName",    toJsonValue(city))
						.add("PostalCode",  toJsonValue(zipcode))
						.add("CountryName",toJsonValue(country))
						.build()
						
				)
				.build();		
	}
	
	/**
	 * Emits one RoomStay per room, each with the same from/to span. RoomClassificationCode is "13"
	 * for "FW", JSON null for a null name, and "42" for any other name.
	 */
	private JsonArray generateRoomStayList() {
		JsonArrayBuilder roomstays = Json.createArrayBuilder();
		
		rooms.forEach(room -> 
		roomstays.add(Json.createObjectBuilder()
				.add("RoomType",
					Json.createObjectBuilder()
					.add("RoomTypeCode", toJsonValue(room.room_name))
					.add("RoomClassificationCode", toJsonValue(
							room.room_name == null ? null :
								room.room_name.equals("FW") ? "13" : "42"
					))
					.build()
				)
				.add("RatePlan", 
					Json.createObjectBuilder()
					.add("MealPlanCodes", toJsonValue(room.service))
					.build()
				)
				
				.add("GuestCounts", Json.createArrayBuilder(generateGuestCounts(room)).build())
				
				.add("TimeSpan", 
					Json.createObjectBuilder()
					.add("Start", toJsonValue(from.toString()))
					.add("End",  toJsonValue(to.toString()))
					.build()
				)
				
				.build()
			)
		);
		
		return roomstays.build();		
	}
	
	/**
	 * The first entry holds the adult count, followed by one entry per child with Count 1. For
	 * example, 2 adults with children_ages [4, 9] give
	 * [{Count:2},{Count:1,Age:4},{Count:1,Age:9}].
	 */
	private static JsonArray generateGuestCounts(Room room) {
		JsonArrayBuilder guestCounts = Json.createArrayBuilder();
		
		guestCounts.add(
			Json.createObjectBuilder()
			.add("Count", Json.createValue(room.adults))
			.build()
		);
		
		room.children_ages.forEach(age ->
			guestCounts.add(
				Json.createObjectBuilder()
				.add("Count", Json.createValue(1))
				.add("Age"  , Json.createValue(age))
				.build()
			)
		);
		return guestCounts.build();
	}
	
	/**
	 * null and "Unknown" give no prefix, "Male" gives "Herr", and any other value gives "Frau".
	 */
	private static String getNamePrefixOfGender(String gen) {
		return gen == null ? null : gen.equals("Unknown") ? null : gen.equals("Male") ? "Herr" : "Frau";
	}
	
	/**
	 * A null date is reported as a format error. The range checks run only when both dates are
	 * present. Today counts as valid, and from equal to to is allowed. For example, from the 10th
	 * to the 8th adds the combination error to both fields.
	 */
	private void checkAndParseReservationDates(ErrorList errors) {
		
		LocalDate curr = LocalDate.now();
		
		
		if (this.from == null) {
			errors.add(new InAcceptableError("from", "invalid format (send as yyyy-mm-dd)", false));
		}
		
		if (this.to == null) {
			errors.add(new InAcceptableError("to", "invalid format (send as yyyy-mm-dd)", false));
		}
		
		if (this.from != null && this.to != null) {
			
			if (from.isBefore(curr)) {
				errors.add(new InAcceptableError("from", "invalid start date", false));
			}
			if (to.isBefore(curr)) {
				errors.add(new InAcceptableError("to", "invalid end date", false));
			}
			if (from.isAfter(to)) {
				errors.add(new InAcceptableError("to", "Invalid start/end date combination", false));
				errors.add(new InAcceptableError("from", "Invalid start/end date combination", false));
			}
		}
		
	}

	 /**
	  * Maps null and "" alike to JsonValue.NULL, so empty inputs appear as JSON null rather than
	  * "".
	  */
	 private static JsonValue toJsonValue(String value) {
	    	return value != null && !"".equals(value) ? Json.createValue(value) : JsonValue.NULL;
	 }
	
}
