/*
 * Runs a local HTTP server on a free port that logs each request's Authorization header and
 * answers 200 with an empty JSON object. It then builds the real ApiService against that server
 * and seeds both tokens in preferences. The three calls go out in a fixed order, and the log is
 * checked by index.
 */
package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitero.roov.api.ApiService;
import com.mitero.roov.api.ApiServiceBuilder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Authorization header: anonymous token while logged out, login token once logged in, none on the token calls. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceBuilderTest {
    private HttpServer http;
    private final List<String> authorizations = new ArrayList<>();
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; it is read back when the base URL is built.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            authorizations.add(ex.getRequestHeaders().getFirst("Authorization"));
            // An empty object gives every call a body it can parse, so only the header matters.
            byte[] body = "{}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        api = new ApiServiceBuilder().provideApiServiceUrl(
                "http://127.0.0.1:" + http.getAddress().getPort() + "/", RuntimeEnvironment.getApplication());
        // These are the keys the client reads, spelled as the app spells them.
        StandInTest.prefs().savePreferences("autorization", "anon-token");
        StandInTest.prefs().savePreferences("login-authorization", "user-token");
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    @Test
    public void sendsTheTokenOfTheSessionAndNoneOnTokenCalls() {
        api.getCommentList(201, "podcasts").blockingFirst();
        // Flipping only the login session between two identical calls isolates which token is
        // chosen.
        StandInTest.prefs().saveLoginSession(true);
        api.getCommentList(201, "podcasts").blockingFirst();
        // Made while logged in, yet this request must go out without any Authorization header.
        api.checkVersion(29).blockingFirst();

        assertEquals("anon-token", authorizations.get(0));
        assertEquals("user-token", authorizations.get(1));
        // getFirst returns null when the header was absent, which is what this asserts.
        assertNull(authorizations.get(2));
    }
}
