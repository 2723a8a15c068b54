/*
 * Supplies one Mode bean per run, chosen by Spring profile: testing() answers true unless the prod
 * profile is active, when it answers false.
 */
package com.prineno.hotel.server.data.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Application Configuration-Bean
 */
@Configuration
public class AppConfig {

	@FunctionalInterface
	public interface Mode {
		boolean testing();
	}

	@Bean
	@Profile("!prod")
	public Mode modeTestingTrue() {
		return () -> true;
	}

	@Bean
	@Profile("prod")
	public Mode modeTestingFalse() {
		return () -> false;
	}

}
