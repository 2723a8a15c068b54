package com.prineno.hotel.server.vaadin;

import com.prineno.hotel.server.data.service.data.jpa.Vertriebspartner;
import com.prineno.hotel.server.data.service.data.jpa.util.BaseEntity;
import com.prineno.hotel.server.data.service.rep.BetriebRepository;
import com.prineno.hotel.server.data.service.rep.MitarbeiterRepository;
import com.prineno.hotel.server.data.service.rep.VertriebspartnerRepository;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * What the routes, cards and dialogs use: the log-in, the repositories and the password encoder.
 */
@Component
public class Services {

    @Autowired
    public AuthService authService;

    @Autowired
    public Repositories repositories;

    @Autowired
    public PasswordEncoder passwordEncoder;

    @Component
    public static class Repositories {

        @Autowired
        public VertriebspartnerRepository vpRep;

        @Autowired
        public BetriebRepository betriebRep;

        @Autowired
        public MitarbeiterRepository mitarbeiterRep;

        @Autowired
        private PlatformTransactionManager transactionManager;

        /**
         * Loads the Vertriebspartner through its secured repository with one of its lists fetched:
         * "mitarbeiter" or "betriebe", as its entity graphs name them. (A transaction template, not
         * a proxy: the callers read this bean's public fields.)
         */
        public Vertriebspartner findVertriebspartnerByIdJoined(Integer id, String collection) {
            return new TransactionTemplate(transactionManager).execute(status -> {
                Vertriebspartner vp = vpRep.findById(id).get();
                Hibernate.initialize(BaseEntity.MITARBEITER.equals(collection) ? vp.getMitarbeiter() : vp.getBetriebe());
                return vp;
            });
        }
    }
}
