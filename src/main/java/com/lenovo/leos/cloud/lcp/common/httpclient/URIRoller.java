package com.lenovo.leos.cloud.lcp.common.httpclient;

import java.net.URI;

/**
 * The addresses to try, in order, for one request. HttpRequestMachine asks for the next one
 * after a failed attempt until none are left.
 */
public interface URIRoller {
    /** The next address to try, or null when all have been tried. */
    URI nextURI();

    /** A roller over one fixed address. */
    class DefaultURIRoller implements URIRoller {
        private final String url;
        private boolean used;

        public DefaultURIRoller(String url) {
            this.url = url;
        }

        @Override
        public URI nextURI() {
            if (used) {
                return null;
            }
            used = true;
            return URI.create(url);
        }
    }
}
