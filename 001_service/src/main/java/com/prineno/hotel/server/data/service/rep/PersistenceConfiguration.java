/*
 * Seeds the database at startup. After injection it logs the active profile, then runs the
 * profile's Data bean inside authUtil.doAsAdmin, which the ROLE_ADMIN rule on the repositories
 * calls for.
 */
package com.prineno.hotel.server.data.service.rep;

import com.prineno.hotel.server.data.service.config.auth.AuthenticationUtil;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;

@Configuration
@Order(value = 5)
public class PersistenceConfiguration {

	public static class Profile {

		public static final String TEST = "test";

		public static final String DEVELOPMENT = "dev";

		public static final String PRODUCTION = "prod";

		public static final String UNIBZ = "unibz";
		
	}
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PersistenceConfiguration.class);

	@Autowired
	private Data data;

	@Autowired
	private Environment env;
	
	@Autowired
	private AuthenticationUtil authUtil;
	
	/**
	 * Runs once when this bean is initialized, so seeding happens during context startup.
	 */
	@PostConstruct
	public void init() {
		LOGGER.info("spring.profiles.active = " + env.getProperty("spring.profiles.active"));
		/* Create testdata in database */
		authUtil.doAsAdmin(data::run);
	}

}
