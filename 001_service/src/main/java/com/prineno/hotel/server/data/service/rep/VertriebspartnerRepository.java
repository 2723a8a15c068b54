/*
 * Declares the Spring Data repository for Vertriebspartner and puts method-security expressions on
 * each operation. The constants build SpEL strings that call getPerm('Vertriebspartner'). Save
 * checks toCreate when the argument's id is null and toUpdate otherwise. Finds check toRead()
 * before the call and toRead(returnObject) after it, and delete checks toDelete. The vp and id
 * parameters are named with @Param so the expressions and the custom query can refer to them.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.rest.core.annotation.RepositoryRestResource;
import org.springframework.security.access.prepost.PostAuthorize;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Vertriebspartner repository for jpa: allows CRUD operations on Vertriebspartner entities in persistent storage.
 * REST HATEOAS enabled under path "vertriebspartner".
 */
@RepositoryRestResource(path = VertriebspartnerRepository.COLL_NAME, collectionResourceRel = VertriebspartnerRepository.COLL_NAME)
public interface VertriebspartnerRepository extends BaseEntityRepository<Vertriebspartner> {

    // PreAuthorize und PostAuthorize
        String
                COLL_NAME = "vertriebspartner",
                DATACLASS_NAME = "Vertriebspartner",
                PARAM_VP = "vp",
                PARAM_ID = "id",
                SAVE_PREAUTHORIZE = "#"+PARAM_VP+".getId() == null ? #this.getPerm('"+DATACLASS_NAME+"').toCreate(#"+PARAM_VP+") : #this.getPerm('"+DATACLASS_NAME+"').toUpdate(#"+PARAM_VP+")",
                FIND_PREAUTHORIZE = "#this.getPerm('"+DATACLASS_NAME+"').toRead()",
                FIND_POSTAUTHORIZE = "#this.getPerm('"+DATACLASS_NAME+"').toRead(returnObject)",
                DELETE_PREAUTHORIZE = "#this.getPerm('"+DATACLASS_NAME+"').toDelete(#"+PARAM_VP+")";

    // UPDATE/CREATE
    @PreAuthorize(SAVE_PREAUTHORIZE)
    @Override <S extends Vertriebspartner> S save(@Param(PARAM_VP) S vp);


    // FIND-ONE
    @PreAuthorize(FIND_PREAUTHORIZE)
    @PostAuthorize(FIND_POSTAUTHORIZE)
    @Override Optional<Vertriebspartner> findById(@Param(PARAM_ID) Integer id);

    /**
     * Spring Data derives the query from the method name. The post-check receives the single
     * entity found.
     */
    @PreAuthorize(FIND_PREAUTHORIZE)
    @PostAuthorize(FIND_POSTAUTHORIZE)
    Vertriebspartner findByName(String name);

    // FIND-ALL
    @PreAuthorize(FIND_PREAUTHORIZE)
    @PostAuthorize(FIND_POSTAUTHORIZE)
    @Override List<Vertriebspartner> findAll();

    /**
     * JPQL selecting every Vertriebspartner whose id differs from the argument; with rows 1, 2 and
     * 3 and id 2, it returns 1 and 3.
     */
    @PreAuthorize(FIND_PREAUTHORIZE)
    @PostAuthorize(FIND_POSTAUTHORIZE)
    @Query("select "+PARAM_VP+" from "+DATACLASS_NAME+" "+PARAM_VP+" where "+PARAM_VP+".id != :"+PARAM_ID+"")
    List<Vertriebspartner> findAllWhereIdIsNot(@Param(PARAM_ID) Integer id);

    /**
     * Uses the same pre- and post-read checks as the other finds.
     */
    @PreAuthorize(FIND_PREAUTHORIZE)
    @PostAuthorize(FIND_POSTAUTHORIZE)
    @Override List<Vertriebspartner> findAllById(Iterable<Integer> ids);

    /**
     * Paged variant; here returnObject is the Page itself.
     */
    @PreAuthorize(FIND_PREAUTHORIZE)
    @PostAuthorize(FIND_POSTAUTHORIZE)
    Page<Vertriebspartner> findAll(Pageable pageable);

    // DELETE
    @PreAuthorize(DELETE_PREAUTHORIZE)
    @Override void delete(@Param(PARAM_VP) Vertriebspartner vp);

}
