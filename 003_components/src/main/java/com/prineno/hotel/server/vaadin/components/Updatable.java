/*
 * Contract for components that refresh their shown state through updateUI.
 */
package com.prineno.hotel.server.vaadin.components;

public interface Updatable {

	public void updateUI();
	
}
