package com.prineno.hotel.server.vaadin;

import com.vaadin.flow.component.HasStyle;

/**
 * Sets inline style properties of a component.
 */
public final class CSS {

    private CSS() {
    }

    public static void backgroundColor(HasStyle component, String value) {
        component.getStyle().set("background-color", value);
    }

    /** Sets padding-SIDE for each side given, e.g. padding-left for "left". */
    public static void padding(HasStyle component, String value, String... sides) {
        for (String side : sides) {
            component.getStyle().set("padding-" + side, value);
        }
    }

    /** Sets margin-SIDE for each side given, e.g. margin-right for "right". */
    public static void margin(HasStyle component, String value, String... sides) {
        for (String side : sides) {
            component.getStyle().set("margin-" + side, value);
        }
    }
}
