/*
 * Decides which logged-in users may create, read and update Betrieb entities; the public checks in
 * Permission grant admins everything before these hooks are called. A Mitarbeiter acts on Betriebe
 * that share its Vertriebspartner, and a logged-in Betrieb may read only itself. Deletion keeps
 * the base hook's false, which leaves it to admins.
 */
package com.prineno.hotel.server.data.service.permissions;

import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;

import java.util.Objects;

public class BetriebPermission extends Permission< Betrieb > {

  public BetriebPermission( AuthenticableUser user )
  {
    super( user );
  }

  /**
   * 
   * Only an Mitarbeiter can create new Betriebe
   * 
   */
  @Override
  protected boolean toCreateImpl()
  {
    return Objects.nonNull(mitarbeiter);
  }

  @Override
  protected boolean toCreateImpl( Betrieb toCreate )
  {
    // Creating a specific Betrieb follows the same rule as reading it.
    return toReadImpl( toCreate );
  }

  /**
   * Mitarbeiter and Betrieb are generally allowed to read.
   */
  @Override
  protected boolean toReadImpl()
  {
    return Objects.nonNull( mitarbeiter ) || Objects.nonNull( betrieb );
  }

  @Override
  protected boolean toReadImpl( Iterable< Betrieb > list )
  {

    // A logged-in Betrieb always fails here, even for a list holding only itself; null elements
    // are skipped, and an empty list passes for a Mitarbeiter with a Vertriebspartner.
    Vertriebspartner mitarbeiterVp;
    // we check if the logged in user is a Mitarbeiter and has a VP
    if ( Objects.isNull( mitarbeiter )
        || Objects.isNull( mitarbeiterVp = mitarbeiter.getVertriebspartner() ) )
      return false;

    // then we check if all objects in the list have the same VP as the mitarbeiter.
    for ( Betrieb betrieb : list ) {
      if ( Objects.nonNull( betrieb ) && !( mitarbeiterVp.equals( betrieb.getVertriebspartner() ) ) )
        return false;
    }

    return true;

  }

  @Override
  protected boolean toReadImpl( Betrieb toRead )
  {
    return haveSameVertriebspartner( toRead ) || ( checkNonNull( this.betrieb, "Authenticated user is not of type Betrieb. " )
        && checkEqual( this.betrieb, toRead, "Authenticated user " + this.betrieb + " is not equal to " + toRead ) );
  }

  @Override
  protected boolean toUpdateImpl( Betrieb toUpdate )
  {
    return haveSameVertriebspartner( toUpdate );
  }

  private boolean haveSameVertriebspartner( Betrieb toCheck )
  {
    // The && chain stops at the first failed check, so getVertriebspartner is never called on a
    // null Mitarbeiter or Betrieb; a Betrieb without a Vertriebspartner fails the last equality.
    return checkNonNull( mitarbeiter, "Authentiated user is not of type Mitarbeiter. " )
        && checkNonNull( mitarbeiter.getVertriebspartner(), "Vertriebspartner of authenticated " + mitarbeiter + " is null. " )
        && checkNonNull( toCheck, "Given Betrieb is null. " )
        && checkEqual( mitarbeiter.getVertriebspartner(),
            toCheck.getVertriebspartner(),
            "Authenticated user and " + mitarbeiter.getVertriebspartner() + " is not equal to " + toCheck.getVertriebspartner() );
  }

  @Override
  protected String getTypeAsString()
  {
    return Betrieb.class.getSimpleName();
  }
}
