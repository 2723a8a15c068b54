/*
 * Registers the two AlpineBits action handlers as Spring beans so the controller can autowire them
 * by type, plus a Commons multipart resolver so multipart/form-data POST bodies reach the
 * controller as request parameters.
 */
package com.prineno.hotel.server.data.service.alpinebits;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * AlpineBits Configuration-Bean
 */
@Configuration
public class AlpineBitsConfig {

	@Bean
	public NotifReportGuestRequests notifReportGuestRequests() {
		return new NotifReportGuestRequests();
	}

	@Bean
	public ReadGuestRequests readGuestRequests() {
		return new ReadGuestRequests();
	}

	@Bean
	public MultipartResolver multipartResolver() {
		return new CommonsMultipartResolver();
	}

}
