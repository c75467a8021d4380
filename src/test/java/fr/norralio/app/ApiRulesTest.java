/*
 * Checks ServiceVolley against the local server from Host. It covers how a params map becomes a
 * query string, how Base64Auth survives copying and a JSON round trip, and which integer each
 * outcome of a GET reaches the callbacks with. The BeforeClass method only touches Host.SERVER, so
 * that Host's static block starts the server and sets the base path before any service is built.
 */
package fr.norralio.app;

import android.app.Application;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.norralio.app.api.Base64Auth;
import fr.norralio.app.api.PathUtils;
import fr.norralio.app.api.ServiceVolley;
import fr.norralio.app.data.WsPost;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** ServiceVolley: the query string it builds and the one code each failure comes down to. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        Host.SERVER.getPort();
    }

    @Test
    public void paramsJoinWithAmpersandsAndFilterKeysRepeat() {
        ServiceVolley<WsPost> service = new ServiceVolley<>();
        // An empty map gives an empty string, with no question mark.
        assertEquals("", service.paramsToString(Collections.emptyMap()));
        assertEquals("q=102", service.paramsToString(Collections.singletonMap("q", "102")));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("search", "climat");
        // A key ending in digits after [] loses them, so filter[]3 and filter[]5 both go out as
        // filter[]. A map with unique keys can therefore send a repeated parameter.
        params.put("filter[]3", "3");
        params.put("filter[]5", "5");
        params.put("wp_id", "bg_fr");
        assertEquals("search=climat&filter[]=3&filter[]=5&wp_id=bg_fr", service.paramsToString(params));
        // values are URL-encoded
        assertEquals("search=a%20%26%20b%3Dc%23", service.paramsToString(Collections.singletonMap("search", "a & b=c#")));
    }

    /** A copy, or a JSON read-back, of the credentials equals its source and hashes the same. */
    @Test
    public void base64AuthCopiesEqualTheirSource() {
        Base64Auth auth = new Base64Auth("marc", "secret");
        Base64Auth copy = new Base64Auth(auth);
        Gson gson = new GsonBuilder().registerTypeAdapter(Base64Auth.class, new Base64Auth.GsonAdapter()).create();
        // Round trip through JSON with the custom adapter registered. Both equality and hashCode
        // must survive it.
        Base64Auth read = gson.fromJson(gson.toJson(auth, Base64Auth.class), Base64Auth.class);
        assertEquals(auth, copy);
        assertEquals(auth, read);
        assertEquals(auth.hashCode(), read.hashCode());
        // Same first value but a different second one must compare unequal.
        assertNotEquals(auth, new Base64Auth("marc", "autre"));
    }

    @Test
    public void failuresGiveTheNxErrorCodeHeaderOrMinusOne() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("wp_id", "bg_fr");
        params.put("q", "102");
        // Post 102 reaches the success callback, which fetch maps to 0. Post 999 fails with 404,
        // taken from the error code header.
        assertEquals(0, fetch(new ServiceVolley<>(), params));
        params.put("q", "999");
        assertEquals(404, fetch(new ServiceVolley<>(), params));

        String base = System.getProperty("norralio.basePath");
        ServiceVolley<WsPost> nowhere;
        try {
            // The base path is read when a service is built. Swapping the property around this one
            // constructor gives a single unreachable service, and the finally block puts the local
            // server back for all the others.
            System.setProperty("norralio.basePath", "http://127.0.0.1:1");
            nowhere = new ServiceVolley<>();
        } finally {
            System.setProperty("norralio.basePath", base);
        }
        // A request that gets no response at all comes down to -1.
        assertEquals(-1, fetch(nowhere, params));
    }

    /** GET /get through the service: 0 when post 102 arrives, else the error code given. */
    private int fetch(ServiceVolley<WsPost> service, Map<String, String> params) throws Exception {
        // An array slot lets the lambdas write a result. null means neither callback has run yet.
        Integer[] code = {null};
        service.get(app, WsPost.class, PathUtils.Companion.getPATH_POST(), params,
                post -> { code[0] = post.id == 102 ? 0 : 1; return Unit.INSTANCE; },
                error -> { code[0] = error; return Unit.INSTANCE; });
        // until keeps idling the main looper, so callbacks posted there can run.
        Host.until(() -> code[0] != null);
        return code[0];
    }
}
