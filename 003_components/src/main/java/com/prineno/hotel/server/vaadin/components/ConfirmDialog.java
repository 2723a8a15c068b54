/*
 * Confirmation dialog with a message and check and cancel buttons. Callers use the static open,
 * which builds and opens it in one step.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.vaadin.CSS;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.icon.VaadinIcon;

/**
 * 
 * Dialogs that asks for confirmation.
 * - Click on the ✅ what is supposed to happen.
 * - Otherwise, the dialog is closed and nothing happen.
 * 
 *
 */
public class ConfirmDialog extends Dialog {
	
	private ConfirmDialog(Runnable doOnConfirm, String labelText) {
		Button confirm = new Button(VaadinIcon.CHECK.create(), event -> {
			// The action runs before close, so if it throws, the dialog stays open.
			doOnConfirm.run();
			close();
		});
		Button cancel = new Button(VaadinIcon.CLOSE_CIRCLE.create(), event -> {
			close();
		});
		CSS.backgroundColor(confirm, "white");
		CSS.backgroundColor(cancel, "white");

		Label dialogLabel = new Label(labelText);
		add(new Div(dialogLabel));
		add(new Div(confirm, cancel));
		// Escape closes the dialog like cancel does, but clicks outside are ignored so it is not
		// dismissed by accident.
		setCloseOnEsc(true);
		setCloseOnOutsideClick(false);
	}
	
	public static void open(Runnable doOnConfirm, String labelText) {
		new ConfirmDialog(doOnConfirm, labelText).open();
	}
}
