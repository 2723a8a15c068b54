/*
 * Vaadin asks this bean for its locales and for each translated text. Every lookup builds a
 * TranslationProvider for the requested locale and returns that provider's text for the key.
 */
package com.prineno.hotel.server.vaadin;

import com.prineno.hotel.server.data.service.data.jpa.util.TranslationProvider;
import com.vaadin.flow.i18n.I18NProvider;

import java.util.List;
import java.util.Locale;

import org.springframework.stereotype.Component;

/**
 * Serves the texts of TranslationProvider (German, Italian, English) to getTranslation.
 */
@Component
public class TranslationI18NProvider implements I18NProvider {

    @Override
    public List<Locale> getProvidedLocales() {
        // The locales Vaadin offers are the same list TranslationProvider accepts.
        return TranslationProvider.ALLOWED_LOCALES;
    }

    @Override
    public String getTranslation(String key, Locale locale, Object... params) {
        return new TranslationProvider(locale).get(key);
    }
}
