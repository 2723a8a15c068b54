package com.prineno.hotel.server.data.service.permissions;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;

import java.util.Objects;

public class MitarbeiterPermission extends Permission< Mitarbeiter > {

  public MitarbeiterPermission( AuthenticableUser user )
  {
    super( user );
  }

  @Override
  protected boolean toCreateImpl()
  {
    return Objects.nonNull(mitarbeiter);
  }

  @Override
  protected boolean toCreateImpl( Mitarbeiter toCreate )
  {
    // A new Mitarbeiter may only be created inside the creator's own Vertriebspartner.
    return toReadImpl( toCreate );
  }

  /**
   * Mitarbeiter is generally allowed to read.
   */
  @Override
  protected boolean toReadImpl()
  {
    return Objects.nonNull( mitarbeiter );
  }

  @Override
  protected boolean toReadImpl( Iterable< Mitarbeiter > list )
  {

    // Null entries are skipped. An empty list is allowed once the user is a Mitarbeiter with a
    // Vertriebspartner.
    Vertriebspartner mitarbeiterVp;
    // we check if the logged in user is a Mitarbeiter and has a VP
    if ( Objects.isNull( mitarbeiter )
        || Objects.isNull( mitarbeiterVp = mitarbeiter.getVertriebspartner() ) )
      return false;

    // then we check if the mitarbeiterVp and others VP are the same.
    for ( Mitarbeiter m : list ) {
      if ( Objects.nonNull( m ) && !( mitarbeiterVp.equals( m.getVertriebspartner() ) ) )
        return false;
    }

    return true;
  }

  @Override
  protected boolean toReadImpl( Mitarbeiter toRead )
  {
    // Evaluation stops at the first failing condition, which is also the only one logged.
    return
    // check if logged in user is of Mitarbeiter and has a Vertriebspartner..
    checkNonNull( mitarbeiter, "Authenticated user is not of type Mitarbeiter." ) && checkNonNull( mitarbeiter.getVertriebspartner(), "Vertriebspartner of authenticated user " + mitarbeiter + " is null." )
        &&
        // then check if Object toRead is not null
        checkNonNull( toRead, "Object to read is null." )
        &&
        // and check if both have the same Vertriebspartner
        checkEqual( mitarbeiter.getVertriebspartner(), toRead.getVertriebspartner(), mitarbeiter.getVertriebspartner() + " is not equal to " + toRead.getVertriebspartner() );
  }

  /**
   * Stricter than reading: sharing a Vertriebspartner is not enough, the target must be the
   * logged-in Mitarbeiter.
   */
  @Override
  protected boolean toUpdateImpl( Mitarbeiter toUpdate )
  {
    Vertriebspartner mitarbeiterVp;
    // only the logged in mitarbeiter itself may be updated, and only if its VP is not null and
    // equal to the VP of the object to update
    return Objects.nonNull( mitarbeiter ) && mitarbeiter.equals( toUpdate )
        && Objects.nonNull( mitarbeiterVp = mitarbeiter.getVertriebspartner() ) && Objects.nonNull( toUpdate )
        && mitarbeiterVp.equals( toUpdate.getVertriebspartner() );
  }

  @Override
  protected String getTypeAsString()
  {
    return Mitarbeiter.class.getSimpleName();
  }
}
