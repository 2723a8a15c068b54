/*
 * Repository for GuestRequest records, kept out of the REST API but guarded by the same
 * expression-based permission checks as the exported repositories. Saves choose create or update
 * by whether the id is null. Reads are checked before the call and again on the result. Deletes
 * pass the entity itself to the check.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;
import com.prineno.hotel.server.data.service.data.jpa.GuestRequest;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;
import org.springframework.security.access.prepost.PostAuthorize;
import org.springframework.security.access.prepost.PreAuthorize;

@RepositoryRestResource(exported = false)
public interface GuestRequestRepository extends BaseEntityRepository<GuestRequest> {

	static final String DATACLASS_NAME = "GuestRequest";
	static final String PARAM_GUESTREQUEST = "guestRequest";

	static final String SAVE_PREAUTHORIZE = "#" + PARAM_GUESTREQUEST + ".getId() == null ? #this.getPerm('" + DATACLASS_NAME
			+ "').toCreate(#" + PARAM_GUESTREQUEST + ") : #this.getPerm('" + DATACLASS_NAME + "').toUpdate(#"
			+ PARAM_GUESTREQUEST + ")";
	static final String FIND_PREAUTHORIZE = "#this.getPerm('" + DATACLASS_NAME + "').toRead()";
	static final String FIND_POSTAUTHORIZE = "#this.getPerm('" + DATACLASS_NAME + "').toRead(returnObject)";
	static final String DELETE_PREAUTHORIZE = "#this.getPerm('" + DATACLASS_NAME + "').toDelete(#" + PARAM_GUESTREQUEST
			+ ")";

	@PreAuthorize(value = SAVE_PREAUTHORIZE)
	public <S extends GuestRequest> S save(@Param(PARAM_GUESTREQUEST) S guestRequest);

	/**
	 * Looks up requests by their owning Betrieb. The result list, which may be empty, is what
	 * toRead(returnObject) receives.
	 */
	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public List<GuestRequest> findAllByBetrieb(Betrieb betrieb);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public Optional<GuestRequest> findById(Integer id);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public List<GuestRequest> findAll();

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public List<GuestRequest> findAllById(Iterable<Integer> ids);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public Page<GuestRequest> findAll(Pageable pageable);

	@PreAuthorize(value = DELETE_PREAUTHORIZE)
	public void delete(@Param(PARAM_GUESTREQUEST) GuestRequest guestRequest);

}
