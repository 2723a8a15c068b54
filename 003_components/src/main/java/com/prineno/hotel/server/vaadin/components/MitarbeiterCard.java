/*
 * Shows the Mitarbeiter of one Vertriebspartner in the Card grid and handles create, edit and
 * delete for them. Create and edit open a MitarbeiterModificationComponent dialog whose close
 * leads to update. update either reloads the Vertriebspartner with its mitarbeiter joined or moves
 * the Mitarbeiter to another partner, then refreshes the grid. The grid is refilled on every
 * attach, and the header is re-translated on locale change.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.vaadin.Notif;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.i18n.LocaleChangeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

public class MitarbeiterCard extends Card<Mitarbeiter> {
	private static final Logger LOGGER = LoggerFactory.getLogger(MitarbeiterCard.class);
	
	public MitarbeiterCard(Services services, Vertriebspartner vp) {
		super(services, vp);
		
		Tooltip.add(divAddButton, addButton, "create-m");
	}
	
	@Override protected void addNewEntity() {
		Mitarbeiter newMitarbeiter = new Mitarbeiter();
		// The new entity gets the card's partner so the dialog's combobox and save start from it.
		newMitarbeiter.setVertriebspartner(vertriebspartner);
		
		MitarbeiterModificationComponent dialogComponent = new MitarbeiterModificationComponent(services, newMitarbeiter);
		dialogComponent.addDialogCloseActionListener(event -> {
			dialogComponent.close();
			Mitarbeiter m = dialogComponent.getT();
			// A null id means the dialog closed without saving, so the grid is left as is.
			if(m.getId() != null) {
				LOGGER.info("{} has been created", m);
				update(m);
			}
		});
		
		dialogComponent.open();
	}
	
	@Override protected String getGridColumnText(Mitarbeiter mitarbeiter) {
		// A first name "Anna" and last name "Berg" show as "Anna Berg".
		return mitarbeiter.getFirstname() + " " + mitarbeiter.getLastname();
	}
	
	@Override protected void editEntity(Mitarbeiter mitarbeiter) {
		MitarbeiterModificationComponent dialogComponent = new MitarbeiterModificationComponent(services, mitarbeiter);
		dialogComponent.addDialogCloseActionListener(event -> {
			dialogComponent.close();
			Mitarbeiter m = dialogComponent.getT();
			update(m);
		});
		
		dialogComponent.open();
	}
	
	//add, remove, update the Mitarbeiter of the Vertriebspartner
	private void update(Mitarbeiter mitarbeiter) {
		Vertriebspartner newVp = mitarbeiter.getVertriebspartner();
		// A changed partner only comes from the admin combobox; the Mitarbeiter moves between the
		// two in-memory lists and disappears from this card's grid.
		if(!newVp.equals(vertriebspartner)) {
			newVp = services.repositories.findVertriebspartnerByIdJoined(mitarbeiter.getVertriebspartner().getId(), "mitarbeiter");
			vertriebspartner.remove(mitarbeiter);
			newVp.add(mitarbeiter);
			LOGGER.info("{} has changed Vertriebspartner from {} to {}", mitarbeiter, vertriebspartner, newVp);
		}
		else {
			// Same partner: reloading it with mitarbeiter fetched makes the grid show the saved
			// values.
			vertriebspartner = services.repositories.findVertriebspartnerByIdJoined(mitarbeiter.getVertriebspartner().getId(), "mitarbeiter");
		}
		updateGrid(vertriebspartner.getMitarbeiter());
	}
	
	@Override protected void deleteEntity(Mitarbeiter mitarbeiter) {
		ConfirmDialog.open(() -> {
			try {
				// The in-memory list changes only after the delete succeeds, because an exception
				// skips the next lines.
				services.repositories.mitarbeiterRep.delete(mitarbeiter);
				
				vertriebspartner.remove(mitarbeiter);
				updateGrid(vertriebspartner.getMitarbeiter());

				Notif.showInfo(getTranslation("deleted-m"));
			}
			catch(DataIntegrityViolationException exc) {
				LOGGER.info("Mitarbeiter " + mitarbeiter + " cannot be deleted.", exc);
				Notif.showError(getTranslation("not_deletable_data_integrity"));
			}
			catch(Exception exc) {
				Notif.showError(getTranslation("unknown-error"));
				LOGGER.info("Mitarbeiter " + mitarbeiter + " cannot be deleted.", exc);
			}
		}, getTranslation("sure-delete-m"));
	}
	
	@Override protected void onAttach(AttachEvent attachEvent) {
		super.onAttach(attachEvent);
		updateGrid(vertriebspartner.getMitarbeiter());
	}

	@Override public void localeChange(LocaleChangeEvent event) {
		header.setText(getTranslation("mitarbeiter-pl"));
	}
}
