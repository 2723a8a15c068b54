/*
 * UI-scoped root layout that hosts routed views and sets page-wide head content: the application
 * stylesheet, a favicon and an inline body style.
 */
package com.prineno.hotel.server.vaadin.components;

import com.vaadin.flow.component.dependency.StyleSheet;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.router.RouterLayout;
import com.vaadin.flow.server.InitialPageSettings;
import com.vaadin.flow.server.PageConfigurator;
import com.vaadin.flow.spring.annotation.UIScope;

/**
 * Body of a page.
 * 
 *
 */
@UIScope
@StyleSheet("frontend://styles/styles.css")
public class BodyComponent extends Div implements RouterLayout, PageConfigurator {

	public static final String MENU_COLOR = "#f7f7f7";

	@Override
	public void configurePage(InitialPageSettings settings) {
		settings.addFavIcon("icon", "frontend/icons/favicon.ico", "");
		// The body is centred by auto margins and takes 95% of the viewport width, capped at
		// 850px, and 95% of its height, with 10px padding.
		settings.addInlineWithContents("body {margin: 0 auto; padding: 10px; max-width: 850px; width: 95vw; height: 95vh; }", InitialPageSettings.WrapMode.STYLESHEET);
	}
	
}
