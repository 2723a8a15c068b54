/*
 * Carries password form input bound from JSON under the keys oldpw, newpw1 and newpw2, and checks
 * it by adding errors to a caller-supplied ErrorList instead of throwing. NewPassword validates
 * the first new password through Validator and then requires the second to equal it.
 * ChangePassword first needs the stored encoded password and a PasswordEncoder, both set through
 * setters that Jackson ignores. It then compares the raw old password against that hash and, only
 * on a match, runs a NewPassword check on its own new passwords. Each check call adds at most one
 * error.
 */
package com.prineno.hotel.server.data.service.data.jpa.util;

import com.prineno.hotel.server.data.service.util.ErrorList;
import com.prineno.hotel.server.data.service.util.RequiresValidation;
import com.prineno.hotel.server.data.service.util.Validator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.crypto.password.PasswordEncoder;

public abstract class Password implements RequiresValidation {

  /**
   * The constants serve as JSON property names and as the field keys under which errors are
   * reported, so renaming one changes both the request format and the error keys.
   */
  public static final String OLDPW = "oldpw";
  public static final String NEWPW1 = "newpw1";
  public static final String NEWPW2 = "newpw2";

  @JsonProperty( NEWPW1 )
  protected String newpw1;

  @JsonProperty( NEWPW2 )
  protected String newpw2;

  @JsonProperty( NEWPW1 )
  public String getNewpw1()
  {
    return newpw1;
  }

  @JsonProperty( NEWPW1 )
  public void setNewpw1( String newpw1 )
  {
    this.newpw1 = newpw1;
  }

  @JsonProperty( NEWPW2 )
  public String getNewpw2()
  {
    return newpw2;
  }

  @JsonProperty( NEWPW2 )
  public void setNewpw2( String newpw2 )
  {
    this.newpw2 = newpw2;
  }

  /**
   * Hides a raw password so that it does not end up in logs.
   */
  protected static String mask( String rawPassword )
  {
    // Any non-null password, whatever its length, becomes the same fixed mask, so neither its
    // content nor its length reaches toString or the debug logs; null stays null to show the field
    // was absent.
    return rawPassword == null ? null : "****";
  }

  @Override
  public String toString()
  {
    return NEWPW1 + ": " + mask( newpw1 ) + ", " + NEWPW2 + ": " + mask( newpw2 );
  }

  /**
   * This class is used to check whether a new raw password is valid or not. It just checks whether the 2 passwords match
   * and are valid password.
   */
  public static class NewPassword extends Password {

    public NewPassword( String newpw1, String newpw2 )
    {
      this.newpw1 = newpw1;
      this.newpw2 = newpw2;
    }

    public NewPassword(){
      //for objectmapper
    }

    @Override
    public void check( ErrorList errors )
    {
      Logger logger = LoggerFactory.getLogger( NewPassword.class );
      logger.debug( "Validate {}", this );

      String errorkey = Validator.validateRawPassword( newpw1 );

      if ( errorkey == null ) {
        // Only reached once the validator accepted newpw1; a mismatch is reported under NEWPW1,
        // not NEWPW2.
        if ( !newpw1.equals( newpw2 ) ) {
          errors.add( new ErrorList.InAcceptableError( NEWPW1, Validator.ErrorKey.not_equal, true ) );
        }
      } else {
        errors.add( new ErrorList.InAcceptableError( NEWPW1, errorkey, true ) );
      }
    }

    @Override
    public String toString()
    {
      return NewPassword.class.getSimpleName() + " { " + super.toString() + " }";
    }
  }

  /**
   * This class is used to check whether a password change can be accepted or not. It checks whether the old password
   * matches the (encoded) old password or not and calls a NewPassword check.
   */
  public static class ChangePassword extends Password {

    @JsonProperty( OLDPW )
    private String oldpw;

    private @JsonIgnore String oldEncodedPassword;

    private @JsonIgnore PasswordEncoder passwordEncoder;

    @JsonProperty( OLDPW )
    public String getOldpw()
    {
      return oldpw;
    }

    @JsonProperty( OLDPW )
    public void setOldpw( String oldpw )
    {
      this.oldpw = oldpw;
    }

    public @JsonIgnore void setOldEncodedPassword( String oldEncodedPassword )
    {
      this.oldEncodedPassword = oldEncodedPassword;
    }

    public @JsonIgnore void setPasswordEncoder( PasswordEncoder passwordEncoder )
    {
      assert passwordEncoder != null;
      this.passwordEncoder = passwordEncoder;
    }

    @Override
    public void check( ErrorList errors )
    {
      // Both values come from setters that JSON binding ignores, so the caller must set them after
      // deserialising and before calling check.
      assert oldEncodedPassword != null;
      assert passwordEncoder != null;
      Logger logger = LoggerFactory.getLogger( ChangePassword.class );
      logger.debug( "Validate {}", this );

      // The errors exclude each other: a missing old password gives empty, a non-matching one
      // gives wrong_pw, and the new passwords are only validated when the old one matches.
      if ( Objects.nonNull( oldpw ) ) {
        if ( passwordEncoder.matches( oldpw, oldEncodedPassword ) ) {

          NewPassword newPw = new NewPassword( newpw1, newpw2 );
          newPw.check( errors );

        } else {
          errors.add( new ErrorList.InAcceptableError( OLDPW, Validator.ErrorKey.wrong_pw, true ) );
        }
      } else {
        errors.add( new ErrorList.InAcceptableError( OLDPW, Validator.ErrorKey.empty, true ) );
      }
    }

    @Override
    public String toString()
    {
      return ChangePassword.class.getSimpleName() + " { " + OLDPW + ": " + mask( oldpw ) + ", " + super.toString() + " }";
    }

  }

}
