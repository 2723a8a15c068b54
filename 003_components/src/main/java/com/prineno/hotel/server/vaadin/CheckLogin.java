package com.prineno.hotel.server.vaadin;

import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.data.jpa.util.UserInfo;
import com.prineno.hotel.server.vaadin.components.LoginComponent;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.BeforeEnterObserver;

/**
 * A route that needs a log-in: without one it reroutes to the login page, otherwise it hands the
 * entry to doIfAdmin or doIfUser, which do nothing unless the route overrides them.
 */
public interface CheckLogin extends BeforeEnterObserver {

    UserInfo getUserInfo();

    default void doIfAdmin(BeforeEnterEvent event) {
    }

    default void doIfUser(BeforeEnterEvent event, Mitarbeiter user, Vertriebspartner userVp) {
    }

    @Override
    default void beforeEnter(BeforeEnterEvent event) {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            event.rerouteTo(LoginComponent.class);
        } else if (userInfo.isAdmin()) {
            doIfAdmin(event);
        } else {
            doIfUser(event, userInfo.getMitarbeiter(), userInfo.getVertriebspartner());
        }
    }
}
