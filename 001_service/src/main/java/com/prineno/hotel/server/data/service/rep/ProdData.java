package com.prineno.hotel.server.data.service.rep;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Profile(PersistenceConfiguration.Profile.PRODUCTION)
@Configuration
public class ProdData extends Data {
	
	/**
	 * In production only the Acme base data is seeded; on later starts it is logged as not added,
	 * with the cause.
	 */
	@Override
	public void run() {
		createAsaTestDataIfNotExists();
	}

}
