/*
 * Abstract card with a header, a + button and a grid of entities that belong to one
 * Vertriebspartner. The constructor builds the layout, and setupGridComponent renders each grid
 * row with edit and delete buttons. The button clicks call the abstract hooks that subclasses
 * implement, and updateGrid replaces the rows.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.data.jpa.util.UserInfo;
import com.prineno.hotel.server.vaadin.CSS;
import com.prineno.hotel.server.vaadin.CheckLogin;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.i18n.LocaleChangeObserver;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Contains a + button and a table with the entities that belong to the associated {@link Vertriebspartner}.
 * The + button can be used to add a new entity to the associated {@link Vertriebspartner}.
 * 
 *
 */
public abstract class Card<T extends BaseEntity & AuthenticableUser> extends VerticalLayout implements LocaleChangeObserver {

	private static final Logger LOGGER = LoggerFactory.getLogger(Card.class);

	protected Div divAddButton;
	protected H3 header;
	protected Button addButton;
	protected Grid<T> grid;
	protected Grid.Column<T> nameCol;
	
	protected Vertriebspartner vertriebspartner;
	
	protected UserInfo userinfo;
	
	protected Services services;
	
	/**
	 * 
	 * @param services
	 *              must be not null.
	 * @param vertriebspartner
	 *              must be not null.
	 */
	public Card(Services services, Vertriebspartner vertriebspartner) {
		this.services = services;
		
		this.vertriebspartner = vertriebspartner;
		
		userinfo = this.services.authService.getUserInfo();
		// When no user info is available nothing is built, so header, addButton, grid and
		// divAddButton stay null; the case is only logged.
		if(userinfo != null) {
			this.header = new H3();
			this.addButton = new Button(VaadinIcon.PLUS.create(), event -> {
				addNewEntity();
			});
			CSS.backgroundColor(this.addButton, "white");
			
			this.grid = new Grid<T>();
			// The grid has a single column whose cell is a whole component built for each item,
			// and its rows cannot be selected.
			grid.addComponentColumn((item) -> setupGridComponent(item));
			grid.setSelectionMode(Grid.SelectionMode.NONE);

			add(header);
			this.divAddButton = new Div(addButton);
			add(this.divAddButton);
			add(grid);

			// flex-basis gives the grid a starting size of 400px inside the vertical layout.
			grid.getStyle().set("flex-basis", "400px");
			
		} else {
			LOGGER.error("userinfo=null, this should never happen. (Normally, the authentication should be checked at a higher level by implementing the interface {})", CheckLogin.class);
		}
	}
	
	private FlexLayout setupGridComponent(T t) {
		FlexLayout layout = new FlexLayout();

		layout.setJustifyContentMode(JustifyContentMode.BETWEEN);
		Div buttons = new Div();

		final Span name = new Span();
		name.getStyle().set("text-align", "left");
		name.setText(getGridColumnText(t));

		final Button buttonEdit = new Button(VaadinIcon.EDIT.create(), event -> {
			editEntity(t);
		});
		CSS.backgroundColor(buttonEdit, "white");

		final Button buttonDelete = new Button(VaadinIcon.TRASH.create(), event -> {
			deleteEntity(t);
		});
		CSS.backgroundColor(buttonDelete, "white");
		// Delete is shown only to admins, while edit is shown to everyone; the edit dialog then
		// decides which fields can be changed.
		buttonDelete.setVisible(userinfo.isAdmin());

		buttons.add(buttonEdit, buttonDelete);
		layout.add(name, buttons);

		layout.setAlignSelf(Alignment.CENTER, name);
		// With grow factors of 100 to 1, the name takes almost all spare width and pushes the
		// buttons to the right.
		layout.setFlexGrow(100.0, name);
		layout.setFlexGrow(1.0, buttons);
		
		return layout;
	}

	/**
	 * Update the grid of this card.
	 * @param list
	 */
	public void updateGrid(Set<T> list) {
		// setItems replaces all rows with the given set, and the row order follows the set's
		// iteration order.
		this.grid.setItems(list);
	}
	
	/**
	 * These hooks are called by the + button, by each row's text cell, and by each row's edit and
	 * delete buttons.
	 */
	protected abstract void addNewEntity();
	
	protected abstract String getGridColumnText(T t);
	
	protected abstract void editEntity(T t);
	
	protected abstract void deleteEntity(T t);
}
