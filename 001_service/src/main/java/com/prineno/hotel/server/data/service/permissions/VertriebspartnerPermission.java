/*
 * Lets any Mitarbeiter read Vertriebspartner in general, but a specific one only when it is that
 * Mitarbeiter's own; create, update and delete keep the base hooks' false, so only admins pass
 * them.
 */
package com.prineno.hotel.server.data.service.permissions;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;

import java.util.Objects;

public class VertriebspartnerPermission extends Permission< Vertriebspartner > {

  public VertriebspartnerPermission( AuthenticableUser user )
  {
    super( user );
  }

  /**
   * Only a Mitarbeiter can read Vertriebspartner.
   */
  @Override
  protected boolean toReadImpl()
  {
    return Objects.nonNull( mitarbeiter );
  }

  @Override
  protected boolean toReadImpl( Vertriebspartner toRead )
  {
    // only the Vertriebspartner of the logged in mitarbeiter can be read
    return Objects.nonNull( mitarbeiter ) && Objects.nonNull( toRead ) && toRead.equals(mitarbeiter.getVertriebspartner());
  }

  @Override
  protected String getTypeAsString()
  {
    return Vertriebspartner.class.getSimpleName();
  }
}
