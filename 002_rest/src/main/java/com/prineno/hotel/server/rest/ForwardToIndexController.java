package com.prineno.hotel.server.rest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * Controller forwarding paths to the web root that do not start with <code>api</code> or <code>index.html</code>
 * and either have no sub-path or a single numeric sub-path.
 *
 */
@Controller
public class ForwardToIndexController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ForwardToIndexController.class);

    private static final String FORWARD_TO_ROOT = "forward:/";

    /**
     * Einstufige Pfade auf die Root umleiten. Pfade, die mit <code>api</code> oder <code>index.html</code> beginnen,
     * werden per negativem Lookahead ausgenommen.
     *
     * @param path The path.
     * @return The redirect.
     */
    @GetMapping(value = "/{path:(?:(?!api)(?!index\\.html)[\\w]+)}")
    public String redirect(@PathVariable String path) {
        LOGGER.debug("path={} not allowed, forwarding to root (return={})", path, FORWARD_TO_ROOT);
        return FORWARD_TO_ROOT;
    }

    /**
     * Zweistufige Pfade mit numerischer zweiter Stufe auf die Root umleiten, z.B. <code>/aaaaa/5</code>.
     *
     * @param path The first level path.
     * @param id   The numeric second level path.
     * @return The redirect.
     */
    @GetMapping(value = "/{path:(?:(?!api)(?!index\\.html)[\\w]+)}/{id:\\d+}")
    public String redirectWithId(@PathVariable String path,
            @PathVariable(required = true, name = "id") String id) {
        LOGGER.debug("path={}/{} not allowed, forwarding to root (return={})", path, id, FORWARD_TO_ROOT);
        return FORWARD_TO_ROOT;
    }
}
