/*
 * Handles the empty route without showing content of its own, rerouting through CheckLogin by
 * role: ordinary users go to their own Vertriebspartner page, admins to
 * VertriebspartnerListeComponent.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.data.jpa.util.UserInfo;
import com.prineno.hotel.server.vaadin.AuthService;
import com.prineno.hotel.server.vaadin.CheckLogin;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.NavigationState;
import com.vaadin.flow.router.Route;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;

@Route(value = "", layout = BodyComponent.class)
public class RootComponent extends Div implements CheckLogin {
	
	@Autowired private AuthService authService;
	
	@Override public void doIfUser(BeforeEnterEvent event, Mitarbeiter user, Vertriebspartner userVp) {
		NavigationState navState = new NavigationState();
		navState.setNavigationTarget(VertriebspartnerComponent.class);
		//id parameter of vp
		navState.setUrlParameters(Collections.singletonList(String.valueOf(userVp.getId())));
		event.rerouteTo(navState);
	}

	@Override public void doIfAdmin(BeforeEnterEvent event) {
		event.rerouteTo(VertriebspartnerListeComponent.class);
	}

	/**
	 * CheckLogin gets the logged-in user info from here to choose which method to run.
	 */
	@Override public UserInfo getUserInfo() {
		return authService.getUserInfo();
	}
	
}
