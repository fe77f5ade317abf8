/*
 * Checks how NetListener unwraps a response envelope and how TutuNetApi builds request bodies,
 * under the Robolectric runner. The read helper passes a body string to an anonymous NetListener's
 * onNext and records each onResponse call as code, data and message. A test can therefore see one
 * callback, or none at all. The decode helper reverses a request body: it writes the body into an
 * okio Buffer, takes the data value from a form field or a JSON object, and Base64url-decodes it
 * back to JSON.
 */
package vip.tutuapp.d.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvelor.android.net.NetListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import vip.tutuapp.d.app.network.TutuNetApi;

/** The envelope every answer is read through, and the bodies every request is built with. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    /** What one NetListener reported: code, data, message. */
    private static List<Object[]> read(String body) {
        // A list rather than a single slot, so a body that triggers no callback shows up as an
        // empty list, as the blank body does below.
        List<Object[]> calls = new ArrayList<>();
        new NetListener() {
            @Override
            public void onResponse(int code, JSONObject t, String failString) {
                calls.add(new Object[]{code, t, failString});
            }
        }.onNext(ResponseBody.create(MediaType.parse("application/json"), body));
        return calls;
    }

    @Test
    public void envelopeGivesDataOnSuccessAndInfoOnFailure() {
        // get(0) expects exactly one callback; success 1 becomes code 1, and the data object, not
        // the envelope, becomes the JSONObject argument.
        Object[] ok = read("{\"success\":1,\"data\":{\"a\":2}}").get(0);
        assertEquals(1, ok[0]);
        assertEquals(2, ((JSONObject) ok[1]).optInt("a"));
        // "1" as a string counts, and without "data" the whole envelope is the payload.
        Object[] whole = read("{\"success\":\"1\",\"n\":5}").get(0);
        assertEquals(1, whole[0]);
        assertEquals(5, ((JSONObject) whole[1]).optInt("n"));
        // On failure the code is 0 and the info text arrives as the message argument.
        Object[] failed = read("{\"success\":0,\"info\":\"Wrong password\"}").get(0);
        assertEquals(0, failed[0]);
        assertEquals("Wrong password", failed[2]);
    }

    @Test
    public void brokenOrEmptyBodiesAndNetworkErrors() {
        // Unparseable text still gives one callback, with code 0 and null data, while a
        // whitespace-only body gives no callback at all.
        Object[] broken = read("not json").get(0);
        assertEquals(0, broken[0]);
        assertNull(broken[1]);
        assertTrue(read("  ").isEmpty());
        List<String> messages = new ArrayList<>();
        new NetListener() {
            @Override
            public void onResponse(int code, JSONObject t, String failString) {
                messages.add(code + ":" + failString);
            }
        }.onError(new UnknownHostException("x"));
        // "0:" is two characters, so a length over 3 means code 0 with a message of at least two
        // characters; the wording itself is not fixed by the test.
        assertTrue(messages.get(0).startsWith("0:") && messages.get(0).length() > 3);
    }

    private static JSONObject decode(RequestBody body, boolean form) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        String text = buffer.readString(StandardCharsets.UTF_8);
        // The form branch only strips the "data=" prefix and does no percent-decoding, so it works
        // only while the value is plain Base64url text. The JSON branch reads the same value from
        // a "data" key.
        String data = form ? text.substring("data=".length()) : new JSONObject(text).getString("data");
        // The URL-safe decoder matches the alphabet the bodies are written in; a standard Base64
        // decoder would reject its '-' and '_' characters.
        return new JSONObject(new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8));
    }

    @Test
    public void requestBodiesCarryTheCommonFieldsAndTheParams() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 2);
        // A null value is added on purpose: the built body must leave that key out entirely rather
        // than send it as null.
        params.put("skipped", null);
        JSONObject full = decode(TutuNetApi.getTutuNetApi().createRequestBody(params), true);
        assertEquals(2, full.getInt("page"));
        assertFalse(full.has("skipped"));
        // device_id and lang are the common fields that every full body adds to the caller's
        // params.
        assertTrue(full.has("device_id") && full.has("lang"));
        // The simple body carries only the language and the params, as JSON text.
        JSONObject simple = decode(TutuNetApi.getTutuNetApi().createSimpleRequestBody(params), false);
        assertEquals(2, simple.getInt("page"));
        assertFalse(simple.has("device_id"));
        assertTrue(simple.has("lang"));
    }
}
