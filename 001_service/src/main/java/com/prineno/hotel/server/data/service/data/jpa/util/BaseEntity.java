package com.prineno.hotel.server.data.service.data.jpa.util;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all data entities with ID.
 *
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable, Cloneable {
    /** ID constants */
    public static final String ID = "id";
    /** EMAIL constants */
    public static final String EMAIL = "email";
    /** CODE constants */
    public static final String CODE = "code";
    /** NAME constants */
    public static final String NAME = "name";
    /** FIRSTNAME constants */
    public static final String FIRSTNAME = "firstname";
    /** LASTNAME constants */
    public static final String LASTNAME = "lastname";
    /** PASSWORD constants */
    public static final String PASSWORD = "password";
    /** VERTRIEBSPARTNER constants */
    public static final String VERTRIEBSPARTNER = "vertriebspartner";
    /** MITARBEITER constants */
    public static final String MITARBEITER = "mitarbeiter";
    /** BETRIEB constants */
    public static final String BETRIEB = "betrieb";
    /** DATA constants */
    public static final String DATA = "data";
    /** CREATIONTIME constants */
    public static final String CREATIONTIME = "creationtime";
    /** UNREAD constants */
    public static final String UNREAD = "unread";

    /**
     * ID to distinct objects inside a table (used for sql-database)
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = ID)
    @JsonProperty(value = ID, access = JsonProperty.Access.READ_ONLY)
    protected Integer id;
    
    /**
     * Returns the id of this instance
     * 
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * This will set the id to null. The database will generate an own id
     * instead of updating this one when saving this entity.
     */
    @JsonIgnore
    public void resetId() {
        // After the reset, equals and hashCode treat this instance as a new entity, so it no
        // longer matches instances that still carry the old id.
        id = null;
    }

    /**
     * Redeclared abstract so that every entity has to supply its own text form instead of
     * inheriting the one from Object.
     */
    @Override
    public abstract String toString();

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // This is an exact class match, not instanceof, so two entities of different concrete
        // types are never equal, even when their ids are the same.
        if (getClass() != obj.getClass()) return false;
        
        final BaseEntity other = (BaseEntity) obj;

        final Integer myId = id;
        final Integer objId = other.getId();
        if (myId == null) {
            return objId == null;
        }
        // Equality rests only on the id; no other field values are compared.
        return myId.equals(objId);
    }

    @Override
    public int hashCode() {
        // The hash is the id itself, so id 42 gives 42, and equal ids always give equal hashes as
        // equals requires. A null id hashes to 0.
        return id == null ? 0 : id.intValue();
    }

    @Override
    @JsonIgnore
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy that keeps the id, so the copy equals this instance
        // until resetId is called on it.
        return super.clone();
    }

    /**
     * Updates the fields of this entity; does nothing if the map is null.
     *
     * @param fields A map for String fields to String values
     */
    @JsonIgnore
    public void updateFields(final Map<String, String> fields) {
        // A null map only writes a debug log. An empty map is still passed to the subclass.
        if (fields != null) {
            updateFieldsIfChanged(fields);
        } else {
            final Logger logger = LoggerFactory.getLogger(BaseEntity.class);
            logger.debug("fields=null, therefore entity is not updated.");
        }
    }

    /**
     * Updates the fields of this entity from the given map.
     *
     * @param fields A map for String fields to String values
     */
    @JsonIgnore
    protected abstract void updateFieldsIfChanged(final Map<String, String> fields);
}
