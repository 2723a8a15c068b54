/*
 * Translates keys for one of three supported locales and stores only the locale's position in
 * ALLOWED_LOCALES; get looks the key up in InMemoryDatabase and picks the array entry at that
 * position, returning the key itself when no entry exists.
 */
package com.prineno.hotel.server.data.service.data.jpa.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TranslationProvider {

  private static final Logger LOGGER = LoggerFactory.getLogger( TranslationProvider.class );

  public static final List< Locale > ALLOWED_LOCALES = Arrays.asList( Locale.GERMAN, Locale.ITALIAN, Locale.ENGLISH );
  public static final Locale DEFAULT_LANG = Locale.GERMAN;

  private final int index;

  public TranslationProvider( Locale locale )
  {
    // indexOf uses Locale.equals, so Locale.GERMANY (de_DE) does not match Locale.GERMAN and falls
    // back to the default, index 0.
    int index = ALLOWED_LOCALES.indexOf( locale );

    if ( index == -1 ) {
      LOGGER.debug( "{} is not supported as a locale, setting to default.", locale );
      index = ALLOWED_LOCALES.indexOf( DEFAULT_LANG );
    }
    this.index = index;
  }

  public TranslationProvider()
  {
    this( DEFAULT_LANG );
    LOGGER.debug( "Empty constructor ist called, language is set to default." );
  }

  public String get(String key){
    String[] arr = InMemoryDatabase.DATABASE.get( key );
    return arr != null? arr[index] : key;
  }

}
