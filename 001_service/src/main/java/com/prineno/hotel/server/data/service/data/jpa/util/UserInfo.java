/*
 * Builds the login information sent to the client from an authenticated user: an Admin gets only
 * the admin flag, a Mitarbeiter carries itself and its Vertriebspartner, and any other user type
 * is rejected with IllegalArgumentException.
 */
package com.prineno.hotel.server.data.service.data.jpa.util;

import com.prineno.hotel.server.data.service.config.auth.Admin;
import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserInfo {

  /**
   * Serialisation uses these annotated fields, while the getters below are ignored by Jackson, so
   * the JSON keys are isAdmin, user and userVp.
   */
  @JsonProperty( "isAdmin" )
  private boolean isAdmin;

  @JsonProperty( "user" )
  private Mitarbeiter user;

  @JsonProperty( "userVp" )
  private Vertriebspartner userVp;

  public UserInfo( AuthenticableUser authUser )
  {
    if ( authUser instanceof Admin ) {
      isAdmin = true;
      this.user = null;
      this.userVp = null;

    } else if ( authUser instanceof Mitarbeiter ) {
      // If logged in user is not an admin.
      Mitarbeiter mitarbeiter = ( Mitarbeiter ) authUser;
      isAdmin = false;
      this.user = mitarbeiter;
      this.userVp = mitarbeiter.getVertriebspartner(); // Vertriebspartner could be null.

    } else {
      throw new IllegalArgumentException( "Authenticated user is not of type Admin or Mitarbeiter." );
    }
  }

  public @JsonIgnore Mitarbeiter getMitarbeiter()
  {
    return user;
  }

  public @JsonIgnore Vertriebspartner getVertriebspartner()
  {
    return userVp;
  }

  public @JsonIgnore boolean isAdmin()
  {
    return isAdmin;
  }

  @Override
  public String toString() {
    // Prints only entity ids rather than whole entities, with NULL standing for a missing user or
    // partner.
    return "{ isAdmin: " + isAdmin + ", user: " + (user == null? "NULL" : user.getId()) + ", userVp: " + (userVp == null? "NULL" : userVp.getId()) + " }";
  }

}
