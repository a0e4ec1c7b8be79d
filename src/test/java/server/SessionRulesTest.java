/*
 * Checks the token lifecycle on the stub server: a token update returns a new token and the old
 * one stops working, and signing out invalidates the current token. Each refusal shows up as
 * errcode 0005.
 */
package server;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

/** The session rules the app's 0005 handling rests on: a replaced or signed-out token is refused. */
public class SessionRulesTest {

    /**
     * Posts an empty JSON object with the given token and returns the raw reply text.
     */
    private static String post(StubServer s, String path, String token) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(s.baseUrl() + path))
                .header("Content-Type", "application/json").header("token", token)
                .POST(HttpRequest.BodyPublishers.ofString("{}")).build();
        return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body();
    }

    private static String field(String json, String name) {
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject().get(name).getAsString();
    }

    @Test
    public void replacedAndSignedOutTokensAreRefused() throws Exception {
        StubServer s = new StubServer(0);
        try {
            State.Account a = s.state().accountOrNew("13900000001");
            String first = s.state().issueToken(a);

            // The update reply carries the replacement token under result.token. After that, the
            // first token is refused.
            String updated = post(s, "app/user/token/update", first);
            assertEquals("0000", field(updated, "errcode"));
            String second = com.google.gson.JsonParser.parseString(updated).getAsJsonObject()
                    .getAsJsonObject("result").get("token").getAsString();
            assertEquals("0005", field(post(s, "app/user/token/update", first), "errcode"));

            // Signing out with the second token succeeds, and the same token is then refused.
            assertEquals("0000", field(post(s, "app/user/loginOut", second), "errcode"));
            assertEquals("0005", field(post(s, "app/user/token/update", second), "errcode"));
        } finally {
            s.close();
        }
    }
}
