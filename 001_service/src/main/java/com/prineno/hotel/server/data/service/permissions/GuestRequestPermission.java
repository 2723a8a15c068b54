/*
 * Lets only a logged-in Betrieb create, read and update GuestRequests, and only those whose
 * Betrieb equals it; admins pass through Permission's public checks. Deletion is left to admins
 * because the delete hook is not overridden.
 */
package com.prineno.hotel.server.data.service.permissions;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;

import java.util.Objects;

public class GuestRequestPermission extends Permission< GuestRequest > {

  public GuestRequestPermission( AuthenticableUser user )
  {
    super( user );
  }

  /**
   * only the betrieb can create GuestRequests.
   */
  @Override
  protected boolean toCreateImpl()
  {
    return Objects.nonNull( betrieb );
  }

  @Override
  protected boolean toCreateImpl( GuestRequest toCreate )
  {
    return toReadImpl( toCreate );
  }

  /**
   * Only the Betrieb is allowed to read GuestRequests.
   */
  @Override
  protected boolean toReadImpl()
  {
    return Objects.nonNull( betrieb );
  }

  @Override
  protected boolean toReadImpl( Iterable< GuestRequest > list )
  {
    if ( Objects.isNull( betrieb ) )
      return false;

    for ( GuestRequest gr : list ) {
      // Null entries are skipped, so an empty list or one holding only nulls is allowed for any
      // logged-in Betrieb.
      if ( Objects.nonNull( gr ) && !( betrieb.equals( gr.getBetrieb() ) ) )
        return false;
    }

    return true;
  }

  @Override
  protected boolean toReadImpl( GuestRequest toRead )
  {
    return Objects.nonNull( betrieb ) && Objects.nonNull( toRead ) && betrieb.equals( toRead.getBetrieb() );
  }

  @Override
  protected boolean toUpdateImpl( GuestRequest toUpdate )
  {
    // Update and create reuse the single-object read rule.
    return toReadImpl( toUpdate );
  }

  @Override
  protected String getTypeAsString()
  {
    return GuestRequest.class.getSimpleName();
  }
}
