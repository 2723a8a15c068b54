package com.prineno.hotel.server.data.service.permissions;

import com.prineno.hotel.server.data.service.config.auth.Admin;
import com.prineno.hotel.server.data.service.config.auth.AuthenticableUser;
import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;

/**
 * Decides what the authenticated user may do with entities of type T. Every public check grants an
 * Admin everything. Otherwise it delegates to the matching Impl hook, whose default denies, and
 * logs a debug message on denial.
 */
public abstract class Permission< T extends BaseEntity > {

  protected static final Logger LOGGER = LoggerFactory.getLogger( Permission.class );

  /** the logged in mitarbeiter. Could be null */
  protected final Mitarbeiter mitarbeiter;

  /** the logged in betrieb. Could be null */
  protected final Betrieb betrieb;

  /** The logged in admin. Could be null. */
  private final Admin admin;

  /**
   * 
   * @param user An instance of {@code AuthenticableUser}, may be null.
   */
  public Permission( AuthenticableUser user )
  {
    // At most one of the three fields is set. For a null or unknown user all stay null, so every
    // hook in the shown subclasses denies.
    mitarbeiter = user instanceof Mitarbeiter ? ( Mitarbeiter ) user : null;
    betrieb = user instanceof Betrieb ? ( Betrieb ) user : null;
    admin = user instanceof Admin ? ( Admin ) user : null;
  }

  public final boolean toCreate()
  {
    // The admin test comes first, so Impl hooks never run for an admin and need not handle that
    // case.
    boolean permitted = Objects.nonNull( admin ) || toCreateImpl();
    return checkCondition( permitted, "GENERAL Create-permission of objects of type " + getTypeAsString() + " denied!" );
  }

  /**
   * Checks whether the user is allowed to create a general object of type {@link T} or not. To only check whether the
   * user is allowed to create this exact object use
   * {@link #toCreate(com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity)}.
   * 
   * Overwrite this method if necessary, the default return value is false.
   */
  protected boolean toCreateImpl()
  {
    return false;
  }

  /**
   * Checks whether the user is allowed to create a specific object of type {@link T} or not. To check whether a user is
   * generally allowed to create an object of type {@link T} use {@link #toCreate()}.
   * 
   * Overwrite {@code toCreateImpl(T)} if necessary, its default return value is false.
   * 
   * @param t An object of type {@link T}, not null.
   */
  public boolean toCreate( T t )
  {
    boolean permitted = Objects.nonNull( admin ) || toCreateImpl( t );
    return checkCondition( permitted, "Create-permission of object " + t + " denied!" );
  }

  protected boolean toCreateImpl( T t )
  {
    return false;
  }

  public final boolean toRead()
  {
    boolean permitted = ( Objects.nonNull( admin ) || toReadImpl() );
    return checkCondition( permitted, "GENERAL read-permission of objects of type " + getTypeAsString() + " denied!" );
  }

  /**
   * Checks whether the user is allowed to read a general object of type {@link T} or not. To only check whether the user
   * is allowed to read this exact object use {@link #toRead(com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity)}.
   * 
   * Overwrite this method if necessary, the default return value is false.
   */
  protected boolean toReadImpl()
  {
    return false;
  }

  /**
   * Checks whether the user is allowed to read this object or not. To check whether a user is generally allowed to read
   * an object of type {@link T} use {@link #toRead()}.
   * 
   * Overwrite {@code toReadImpl(T)} if necessary, its default return value is false.
   * 
   * @param t An object of type {@link T}, not null.
   */
  public final boolean toRead( T t )
  {
    boolean permitted = Objects.nonNull( admin ) || toReadImpl( t );
    return checkCondition( permitted, "Read-permission of object " + t + " denied!" );
  }

  protected boolean toReadImpl( T t )
  {
    return false;
  }

  public final boolean toRead( Iterable< T > list )
  {
    // A null list is denied for non-admins before the hook runs, so toReadImpl(Iterable) never
    // receives null.
    boolean permitted = Objects.nonNull( admin ) || ( Objects.nonNull( list ) && toReadImpl( list ) );
    return checkCondition( permitted, "Read-permission of list of objects of type " + getTypeAsString() + " denied!" );
  }

  /**
   * Checks whether the user is allowed to read objects in this given list of objects of type {@link T}. It means, the
   * UI should only display values that the user is allowed to read.
   * 
   * Overwrite this method if necessary, the default return value is false.
   * 
   * @param list A list of objects of type {@link T}, not null.
   */
  protected boolean toReadImpl( Iterable< T > list )
  {
    return false;
  }

  /**
   * Checks whether the user is allowed to update an object of type {@link T}.
   * 
   * Overwrite {@code toUpdateImpl(T)} if necessary, its default return value is false.
   */
  public final boolean toUpdate( T toUpdate )
  {
    boolean permitted = ( Objects.nonNull( admin ) || toUpdateImpl( toUpdate ) );
    return checkCondition( permitted, "Update-permission of object " + toUpdate + " denied!" );
  }

  protected boolean toUpdateImpl( T toUpdate )
  {
    return false;
  }

  /**
   * Checks whether the user is allowed to delete an object of type {@link T}.
   * 
   * Overwrite {@code toDeleteImpl(T)} if necessary, its default return value is false.
   */
  public final boolean toDelete( T toDelete )
  {
    boolean permitted = Objects.nonNull( admin ) || toDeleteImpl( toDelete );
    return checkCondition( permitted, "Delete-permission of object " + toDelete + " denied!" );
  }

  protected boolean toDeleteImpl( T toDelete )
  {
    return false;
  }

  /**
   * When subclasses cannot be type-safe, then this project refers to {@link #getTypeAsString()}. Be fast and furious -
   * Implement it!
   */
  protected abstract String getTypeAsString();

  /**
   * Returns the test result so checks can be chained with && and each failing step logs its own
   * reason.
   */
  protected static final boolean checkNonNull( Object object, String messageIfIsNull )
  {
    boolean valid = Objects.nonNull( object );
    if ( !valid )
      LOGGER.debug( messageIfIsNull );
    return valid;
  }

  protected static final boolean checkEqual( Object object1, Object object2, String messageIfNotEqual )
  {
    boolean equal = Objects.equals( object1, object2 );
    if ( !equal )
      LOGGER.debug( messageIfNotEqual );
    return equal;
  }

  protected static final boolean checkCondition( boolean condition, String messageIfConditionNotSatisfied )
  {
    if ( !condition )
      LOGGER.debug( messageIfConditionNotSatisfied );
    return condition;
  }

  public static Permission< ? > get( Authentication authentication, String dataclass )
  {
    AuthenticableUser user = null;
    
    try {
      // A null authentication or a principal that is not an AuthenticableUser ends in the catch.
      // The resulting Permission with a null user denies every check.
      user = ( ( AuthenticableUser ) authentication.getPrincipal() );
    } catch(Exception e) {//because not disruptive, we catch every Exception.
      LOGGER.debug( "An Exception occurred, returning a Permission with null-user which is a none-permission.", e );
    }

    // Keys are simple class names matching getTypeAsString of the Permission created. A null
    // dataclass makes the switch throw NullPointerException.
    switch ( dataclass )
    {
    case "Betrieb":
      return new BetriebPermission( user );
    case "Vertriebspartner":
      return new VertriebspartnerPermission( user );
    case "Mitarbeiter":
      return new MitarbeiterPermission( user );
    case "GuestRequest":
      return new GuestRequestPermission( user );
    default:
      // Unknown class names fail with an exception instead of returning a Permission.
      throw new IllegalArgumentException( "String '" + dataclass + "' is not allowed as argument. (has to be a simple class name of a subclass of " + BaseEntity.class.getName() + "." );
    }

  }

}
