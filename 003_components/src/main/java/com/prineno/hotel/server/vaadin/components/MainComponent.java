/*
 * Builds the top menu bar that BodyComponent wraps around routed views: a label with the user's
 * role or email, home and logout buttons, and one tab per allowed locale. init runs once after
 * injection, fetches the user info and creates every component. localeChange later fills the label
 * and syncs the tabs, so it depends on the fields init created. Picking a tab sets the UI and
 * session locale, and Vaadin then calls localeChange on observers like this one.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.util.TranslationProvider;
import com.prineno.hotel.server.data.service.data.jpa.util.UserInfo;
import com.prineno.hotel.server.vaadin.AuthService;
import com.prineno.hotel.server.vaadin.CSS;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Nav;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.i18n.LocaleChangeEvent;
import com.vaadin.flow.i18n.LocaleChangeObserver;
import com.vaadin.flow.router.ParentLayout;
import com.vaadin.flow.router.RouterLayout;

import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

@ParentLayout(BodyComponent.class)
public class MainComponent extends Div implements RouterLayout, LocaleChangeObserver {
	
	@Autowired private AuthService authService;
	private UserInfo userinfo;
	
	private Nav menuBar;
	private Span menuLabel;
	private Button menuButtonLogout;
	/**
	 * One tab per entry of ALLOWED_LOCALES, in that order, each labelled with its language code so
	 * localeChange can match it.
	 */
	private Tab[] langTabs;
	private Tabs tabs;
	
	@SuppressWarnings("serial")
	@PostConstruct private void init() {
		// Read only once, so the label and home button reflect the user present when this layout
		// was built.
		this.userinfo = authService.getUserInfo();
		
		menuBar = new Nav();
		menuLabel = new Span();
		
		menuButtonLogout = new Button(VaadinIcon.SIGN_OUT.create(), event -> getUI().ifPresent(ui -> authService.logout(ui)));
		CSS.backgroundColor(menuButtonLogout, BodyComponent.MENU_COLOR);
		
		Button menuButtonHome = new Button(VaadinIcon.HOME.create(), event
				-> getUI().ifPresent(ui -> ui.navigate(RootComponent.class)));
		CSS.backgroundColor(menuButtonHome, BodyComponent.MENU_COLOR);
		
		menuLabel.getStyle().set("text-align", "left");

		langTabs = TranslationProvider.ALLOWED_LOCALES.stream().map(locale -> {
			Tab lang = new Tab();
			lang.setLabel(locale.getLanguage());
			// No UI is present yet; once attached, localeChange selects and disables the current
			// language's tab.
			return lang;
		}).toArray(Tab[]::new);
		
		tabs = new Tabs(langTabs);
		tabs.addSelectedChangeListener(event -> {
			String text = event.getSource().getSelectedTab().getLabel();
			getUI().ifPresent(ui -> {
				Locale locale = Locale.forLanguageTag(text);
				ui.setLocale(locale);
				// Setting the session locale as well keeps the choice for the rest of the session,
				// not just this UI.
				ui.getSession().setLocale(locale);
			});
		});
		CSS.padding(tabs, "10px", "left");
		CSS.margin(tabs, "2px", "right");
		
		Div divLogout = new Div(menuButtonLogout);
		divLogout.getStyle().set("display", "inline-block");
		Tooltip.add(divLogout, menuButtonLogout, "Logout");
		
		Div divHome = new Div(menuButtonHome);
		divHome.getStyle().set("display", "inline-block");
		Tooltip.add(divHome, menuButtonHome, "to-home");
		// Home is shown only to admins; a null userinfo hides it.
		divHome.setVisible(userinfo != null && userinfo.isAdmin());
		
		Div menuItems = new Div(divHome, divLogout);
		
		FlexLayout layout = new FlexLayout();
		layout.add(menuLabel, menuItems, tabs);
		
		layout.setAlignSelf(FlexComponent.Alignment.CENTER, menuLabel);
		layout.setJustifyContentMode(FlexComponent.JustifyContentMode.BETWEEN);
		// A grow factor of 100 against 1 and 1 gives the label almost all free width, pushing the
		// buttons and tabs to the right.
		layout.setFlexGrow(100, menuLabel);
		layout.setFlexGrow(1, menuItems);
		layout.setFlexGrow(1, tabs);
		
		CSS.padding(layout, "10px", "left");
		CSS.backgroundColor(layout, BodyComponent.MENU_COLOR);
		
		menuBar.add(layout);
		
		add(menuBar);
	}

	@Override public void localeChange(LocaleChangeEvent event) {
		// Tabs refuses to select a disabled tab, so the current language's tab is selected first.
		for (Tab lang : langTabs) {
			// Only the language part is compared, so a locale de_AT matches the tab "de".
			boolean current = event.getLocale().getLanguage().equals(lang.getLabel());
			if (current) {
				tabs.setSelectedTab(lang);
			}
			// Disabling the active tab stops the user from re-selecting the language already in
			// use.
			lang.setEnabled(!current);
		}
		if(userinfo != null) {
			// Admins see the translated word for "admin", everyone else sees their own email.
			menuLabel.setText(userinfo.isAdmin() ? getTranslation("admin") : userinfo.getMitarbeiter().getEmail());
		}
	}
	
}
