/*
 * Shows Vaadin notifications: info texts for 3000 ms at the bottom start of the screen, errors for
 * 5000 ms in the middle.
 */
package com.prineno.hotel.server.vaadin;

import com.vaadin.flow.component.notification.Notification;

/**
 * Short messages to the user as Vaadin notifications.
 */
public final class Notif {

    private Notif() {
    }

    public static void showInfo(String text) {
        Notification.show(text, 3000, Notification.Position.BOTTOM_START);
    }

    public static void showError(String text) {
        Notification.show(text, 5000, Notification.Position.MIDDLE);
    }
}
