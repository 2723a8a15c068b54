/*
 * Common base for the entity repositories: Integer-keyed JPA access with ROLE_ADMIN required on
 * every call. No repository bean is created for the interface itself.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.security.access.annotation.Secured;

@Secured("ROLE_ADMIN")
@NoRepositoryBean
public interface BaseEntityRepository<T extends BaseEntity> extends JpaRepository<T, Integer> {}
