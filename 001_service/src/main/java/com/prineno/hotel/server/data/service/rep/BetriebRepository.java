/*
 * Spring Data JPA repository for Betrieb, published over Spring Data REST under "betriebe". Each
 * call is guarded by Spring Security expressions built from the constants below. Reads are checked
 * twice: once before the query and once more on the returned value. Saves and deletes pass the
 * entity itself to the check. All of these checks sit on top of the ROLE_ADMIN rule inherited from
 * the base interface.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.data.jpa.Betrieb;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;
import org.springframework.security.access.prepost.PostAuthorize;
import org.springframework.security.access.prepost.PreAuthorize;

@RepositoryRestResource(path = BetriebRepository.COLL_NAME, collectionResourceRel = BetriebRepository.COLL_NAME)
public interface BetriebRepository extends BaseEntityRepository<Betrieb> {
	
	static final String COLL_NAME = "betriebe";
	static final String DATACLASS_NAME = "Betrieb";

	static final String PARAM_BETRIEB = "betrieb";
	static final String PARAM_VPID = "vpId";

	static final String SAVE_PREAUTHORIZE = "#" + PARAM_BETRIEB + ".getId() == null ? #this.getPerm('"
			+ DATACLASS_NAME + "').toCreate(#" + PARAM_BETRIEB + ") : #this.getPerm('" + DATACLASS_NAME
			+ "').toUpdate(#" + PARAM_BETRIEB + ")";
	static final String FIND_PREAUTHORIZE = "#this.getPerm('" + DATACLASS_NAME + "').toRead()";
	/**
	 * returnObject is whatever the method returned, so the list and page methods hand the whole
	 * collection to toRead.
	 */
	static final String FIND_POSTAUTHORIZE = "#this.getPerm('" + DATACLASS_NAME + "').toRead(returnObject)";
	static final String DELETE_PREAUTHORIZE = "#this.getPerm('" + DATACLASS_NAME + "').toDelete(#" + PARAM_BETRIEB
			+ ")";

	@PreAuthorize(value = SAVE_PREAUTHORIZE)
	public <S extends Betrieb> S save(@Param(PARAM_BETRIEB) S entity);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public Optional<Betrieb> findById(Integer id);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	Betrieb findByName(String name);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	Betrieb findByCode(String code);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	Betrieb findByEmail(String email);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public List<Betrieb> findAll();

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	@Query("select b from Betrieb b inner join b.vertriebspartner bvp where bvp.id = :" + PARAM_VPID)
	public List<Betrieb> findAllWithVertriebspartner(@Param("vpId") Integer vertriebspartnerId);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public List<Betrieb> findAllById(Iterable<Integer> ids);

	@PreAuthorize(value = FIND_PREAUTHORIZE)
	@PostAuthorize(value = FIND_POSTAUTHORIZE)
	public Page<Betrieb> findAll(Pageable pageable);

	@PreAuthorize(value = DELETE_PREAUTHORIZE)
	public void delete(@Param(PARAM_BETRIEB) Betrieb betrieb);
}
