/*
 * Each nextURI call moves a shared index forward through the server list, skipping null or empty
 * entries. Once the list is used up it keeps returning null. The session token is asked for each
 * time an address is built, so every retry carries the current token.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import com.lenovo.leos.cloud.lcp.common.LenovoId;

import java.net.URI;

/**
 * Rolls one service path over the servers of a service, in order. With a LenovoId, each address
 * carries the session token of the realm as the "lpsust" parameter and the realm as "realm".
 */
public class BizURIRoller implements URIRoller {
    private final String[] servers;
    private final String path;
    private final LenovoId lenovoId;
    private final String realm;
    private int next = 0;

    public BizURIRoller(String[] servers, String path) {
        this(servers, path, null, null);
    }

    public BizURIRoller(String[] servers, String path, LenovoId lenovoId, String realm) {
        // A null server list counts as empty, so nextURI returns null at once.
        this.servers = servers == null ? new String[0] : servers;
        this.path = path;
        this.lenovoId = lenovoId;
        this.realm = realm;
    }

    @Override
    public URI nextURI() {
        while (next < servers.length) {
            // The index moves forward before the check, so neither a skipped entry nor a returned
            // one is offered again.
            String server = servers[next++];
            if (server == null || server.length() == 0) {
                continue;
            }
            return URI.create(buildUrl(server));
        }
        return null;
    }

    private String buildUrl(String server) {
        StringBuilder sb = new StringBuilder(server);
        String p = path;
        if (server.endsWith("/") && p.startsWith("/")) {
            p = p.substring(1);
        } else if (!server.endsWith("/") && !p.startsWith("/")) {
            sb.append('/');
        }
        sb.append(p);
        if (lenovoId != null) {
            String st = lenovoId.getSt(realm);
            // Uses '&' when the path already carries a query string, and '?' otherwise.
            sb.append(p.indexOf('?') == -1 ? '?' : '&');
            // With no token the parameter is still sent, but empty.
            sb.append("lpsust=").append(st == null ? "" : java.net.URLEncoder.encode(st));
            sb.append("&realm=").append(java.net.URLEncoder.encode(realm == null ? "" : realm));
        }
        return sb.toString();
    }
}
