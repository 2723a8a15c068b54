/*
 * Card listing the Betriebe of one Vertriebspartner. It opens a BetriebModificationComponent
 * dialog for creating or editing and a ConfirmDialog for deleting. After a dialog closes, update
 * either reloads this card's partner or moves the Betrieb to another partner's set, then refreshes
 * the grid from this card's partner.
 */
package com.prineno.hotel.server.vaadin.components;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.vaadin.Notif;
import com.prineno.hotel.server.vaadin.Services;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.i18n.LocaleChangeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * 
 * Contains a + button and a table with all {@link Betrieb} that belong to the associated {@link Vertriebspartner}.
 * The + button can be used to add a new {@link Betrieb} to the associated {@link Vertriebspartner}.
 * 
 *
 */
public class BetriebeCard extends Card<Betrieb> {

	private static final Logger LOGGER = LoggerFactory.getLogger(BetriebeCard.class);

	/**
	 * 
	 * @param services
	 *              must be not null.
	 * @param vertriebspartner
	 *              must be not null.
	 */
	public BetriebeCard(Services services, Vertriebspartner vertriebspartner) {
		super(services, vertriebspartner);
		
		Tooltip.add(divAddButton, addButton, "create-b");
	}

	@Override
	protected void addNewEntity() {
		Betrieb newBetrieb = new Betrieb();
		// The new Betrieb is preset with this card's partner, which the form's setup needs to fill
		// its picker.
		newBetrieb.setVertriebspartner(vertriebspartner);
		BetriebModificationComponent dialogComponent = new BetriebModificationComponent(services, newBetrieb);
		dialogComponent.addDialogCloseActionListener(event -> {
			dialogComponent.close();
			Betrieb b = dialogComponent.getT();
			// A Betrieb without an id was not saved, for example because the dialog was cancelled,
			// so the grid is left unchanged.
			if(b.getId() != null) {
				LOGGER.info("{} has been created.", b);
				update(b);
			}
		});
		dialogComponent.open();
	}

	@Override
	protected String getGridColumnText(Betrieb betrieb) {
		return betrieb.getName();
	}

	@Override
	protected void editEntity(Betrieb betrieb) {
		BetriebModificationComponent dialogComponent = new BetriebModificationComponent(services, betrieb);
		dialogComponent.addDialogCloseActionListener(event -> {
			dialogComponent.close();
			Betrieb b = dialogComponent.getT();
			// Unlike creation, the grid is refreshed on every close, even when nothing was saved.
			update(b);
		});
		dialogComponent.open();
	}
	
	private void update(Betrieb betrieb) {
		Vertriebspartner newVp = betrieb.getVertriebspartner();
		
		// A different partner means an admin moved the Betrieb. The target partner is loaded with
		// its betriebe joined, and the Betrieb is taken out of this card's set and added to the
		// target's, so the grid no longer shows it. Otherwise this card's partner is reloaded so
		// the grid shows the stored state.
		if(!newVp.equals(this.vertriebspartner)) {
			Vertriebspartner oldVp = this.vertriebspartner;
			newVp = services.repositories.findVertriebspartnerByIdJoined(betrieb.getVertriebspartner().getId(), "betriebe");
			
			this.vertriebspartner.remove(betrieb);
			newVp.add(betrieb);

			LOGGER.info("{} has changed Vertriebspartner from {} to {}", betrieb, oldVp, newVp);
		} else {
			this.vertriebspartner = services.repositories.findVertriebspartnerByIdJoined(betrieb.getVertriebspartner().getId(), "betriebe");
		}
		updateGrid(this.vertriebspartner.getBetriebe());
	}

	@Override
	protected void deleteEntity(Betrieb betrieb) {
		ConfirmDialog.open(() -> {
			try {
				// The repository delete runs first, so the in-memory set and the grid change only
				// when it succeeded.
				this.services.repositories.betriebRep.delete(betrieb);
				this.vertriebspartner.remove(betrieb);
				updateGrid(this.vertriebspartner.getBetriebe());
				Notif.showInfo(getTranslation("deleted-b"));
			} catch (DataIntegrityViolationException exc) {
				LOGGER.info("Betrieb " + betrieb + " cannot be deleted.", exc);
				Notif.showError(getTranslation("not_deletable_data_integrity"));
			} catch (Exception exc) {
				Notif.showError(getTranslation("unknown-error"));
				LOGGER.info("Betrieb " + betrieb + " cannot be deleted.", exc);
			}
		}, getTranslation("sure-delete-b"));
	}

	@Override
	protected void onAttach(AttachEvent attachEvent) {
		super.onAttach(attachEvent);
		// The grid is refilled from the partner's betriebe each time the card is attached.
		updateGrid(vertriebspartner.getBetriebe());
	}
	
	@Override
	public void localeChange(LocaleChangeEvent event) {
		header.setText(getTranslation("betrieb-pl"));
	}
}
