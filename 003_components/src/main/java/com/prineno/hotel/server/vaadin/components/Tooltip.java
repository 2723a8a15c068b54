/*
 * A span holding translated tooltip text that a container shows next to a component marked with
 * the "tooltip" class. add finds the container's existing Tooltip child with the class
 * "tooltiptext" or makes a new one, stores the keys and renders their text at once. localeChange
 * renders the same keys again in the new language.
 */
package com.prineno.hotel.server.vaadin.components;

import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.HtmlContainer;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.i18n.LocaleChangeEvent;
import com.vaadin.flow.i18n.LocaleChangeObserver;

import java.util.Arrays;
import java.util.stream.Collectors;

public class Tooltip extends Span implements LocaleChangeObserver {

	private String[] tooltipKeys;
	
	private void setTooltipKeys(String ... tooltipKeys) {
		this.tooltipKeys = tooltipKeys;
	}
	
	private void setLocalizedText() {
		// Each key is translated and the results are joined with no separator, so keys "a" and "b"
		// give the text for "a" followed directly by the text for "b".
		setText(Arrays.stream(tooltipKeys).map(key -> getTranslation(key))
				.collect(Collectors.joining("")));
	}
	
	@Override public void localeChange(LocaleChangeEvent event) {
		setLocalizedText();
	}
	
	public static HtmlContainer add(HtmlContainer parentContainerOfNeedsTooltip, HasStyle needsTooltip, String ... tooltipKeys) {
		// If either argument is null nothing is changed, and the container is returned as given.
		if(parentContainerOfNeedsTooltip != null && needsTooltip != null) {
			needsTooltip.addClassName("tooltip");
			
			//get existing "tooltip" or "create new"
			Tooltip tooltip = parentContainerOfNeedsTooltip.getChildren()
					.filter(child -> child != null && child instanceof Tooltip)
					.map(child -> (Tooltip) child)
					.filter(tt -> tt.hasClassName("tooltiptext"))
					.findFirst()
					.orElseGet(() -> {
						Tooltip tt = new Tooltip();
						tt.setClassName("tooltiptext");
						return tt;
					});
			
			// Calling add again on the same container replaces the keys, so there is never more
			// than one such tooltip per container.
			tooltip.setTooltipKeys(tooltipKeys);
			tooltip.setLocalizedText();
			parentContainerOfNeedsTooltip.add(tooltip);
		}
		return parentContainerOfNeedsTooltip;
	}
	
}
