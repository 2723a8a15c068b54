package com.prineno.hotel.server.data.service.alpinebits;

import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Holds the data of a hotel read request: hotel code, hotel name, start datetime and the guest requests.
 */
public class HotelReadRequest {

	/** The hotel code. */
	private String hotelcode;

	/** The hotel name. */
	private String hotelname;

	/** The start datetime. */
	private LocalDateTime start;

	/** The guest requests. */
	private List<GuestRequest> guestRequests;

	/**
	 * Instantiates a new hotel read request.
	 *
	 * @param hotelcode the hotel code
	 * @param hotelname the hotel name
	 * @param start the start
	 */
	public HotelReadRequest(String hotelcode, String hotelname, LocalDateTime start) {
		this.hotelcode = hotelcode;
		this.hotelname = hotelname;
		this.start = start;
	}

	/**
	 * Gets the guest requests.
	 *
	 * @return the guest requests
	 */
	public List<GuestRequest> getGuestRequests() {
		return guestRequests;
	}

	/**
	 * Sets the guest requests.
	 *
	 * @param guestRequests the new guest requests
	 */
	public void setGuestRequests(List<GuestRequest> guestRequests) {
		this.guestRequests = guestRequests;
	}

	/**
	 * Gets the hotel code.
	 *
	 * @return the hotel code
	 */
	public String getHotelcode() {
		return hotelcode;
	}

	/**
	 * Gets the hotel name.
	 *
	 * @return the hotel name
	 */
	public String getHotelname() {
		return hotelname;
	}

	/**
	 * Gets the start.
	 *
	 * @return the start
	 */
	public LocalDateTime getStart() {
		return start;
	}

}
