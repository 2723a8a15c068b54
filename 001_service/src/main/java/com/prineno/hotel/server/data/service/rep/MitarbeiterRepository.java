/*
 * Repository for Mitarbeiter accounts, published over REST under "mitarbeiter". It follows the
 * same permission pattern as the other entity repositories: a create-or-update check on save, a
 * pre- and post-check on every read, and an entity check on delete. All of this runs behind the
 * ROLE_ADMIN requirement inherited from the base interface.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.data.jpa.Mitarbeiter;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;
import org.springframework.security.access.prepost.PostAuthorize;
import org.springframework.security.access.prepost.PreAuthorize;

@RepositoryRestResource(path = MitarbeiterRepository.COLL_NAME, collectionResourceRel = MitarbeiterRepository.COLL_NAME)
public interface MitarbeiterRepository extends BaseEntityRepository<Mitarbeiter> {

	static final String COLL_NAME = "mitarbeiter";
	static final String DATACLASS_NAME = "Mitarbeiter";
	static final String PARAM_VPID = "vpId";
	static final String PARAM_MITARBEITER = "mitarbeiter";

	static final String SAVE_PREAUTHORIZE = "#" + PARAM_MITARBEITER + ".getId() == null ? #this.getPerm('"
			+ DATACLASS_NAME + "').toCreate(#" + PARAM_MITARBEITER + ") : #this.getPerm('" + DATACLASS_NAME
			+ "').toUpdate(#" + PARAM_MITARBEITER + ")";
	static final String FIND_PREAUTHORIZE = "#this.getPerm('" + DATACLASS_NAME + "').toRead()";
	static final String FIND_POSTAUTHORIZE = "#this.getPerm('" + DATACLASS_NAME + "').toRead(returnObject)";
	static final String DELETE_PREAUTHORIZE = "#this.getPerm('" + DATACLASS_NAME + "').toDelete(#" + PARAM_MITARBEITER
			+ ")";

	@PreAuthorize(value = SAVE_PREAUTHORIZE)
	public <S extends Mitarbeiter> S save(@Param(PARAM_MITARBEITER) S entity);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public Optional<Mitarbeiter> findById(Integer id);

	/**
	 * This is a derived query with a single result: the post-check gets the match, or null when
	 * none exists. More than one match makes Spring Data fail the call.
	 */
	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	Mitarbeiter findByEmail(String email);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public List<Mitarbeiter> findAll();

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	@Query("select m from Mitarbeiter m inner join m.vertriebspartner mvp where mvp.id = :" + PARAM_VPID)
	public List<Mitarbeiter> findAllWithVertriebspartner(@Param(PARAM_VPID) Integer vertriebspartnerId);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public List<Mitarbeiter> findAllById(Iterable<Integer> ids);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public Page<Mitarbeiter> findAll(Pageable pageable);

	@PreAuthorize(value = DELETE_PREAUTHORIZE)
	public void delete(@Param(PARAM_MITARBEITER) Mitarbeiter mitarbeiter);

}
