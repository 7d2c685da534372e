/*
 * Calls ApiController directly with the app's request objects: a form POST for the password
 * reminder and a GET for the profile. Each call pumps the main looper until the Answer listener
 * records a result. The tests check the status and body of success, of server errors and of an
 * unreachable server.
 */
package com.dalvenix.shipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.dalvenix.shipg.api.ApiController;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.request.GetPasswordRequest;
import com.dalvenix.shipg.model.request.GetUserProfileRequest;
import com.dalvenix.shipg.store.ShipSSharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The client path: the app's request classes through the setting to the server and back. */
public class ApiControllerTest extends AppTest {
    /** Records one answer as "code body" (200 for the success callback) and checks the thread. */
    static class Answer implements ResponseListener {
        String text;

        public void processResponse(String body) {
            // The one-argument callback is the success path, so it is recorded as status 200.
            processResponse(200, body);
        }

        public void processResponse(int code, String body) {
            // Both callbacks must arrive on the main thread; a result delivered on a background
            // thread fails here.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            text = code + " " + body;
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String forgotPassword(String email) {
        GetPasswordRequest request = new GetPasswordRequest();
        request.setRequsetParams(email);
        Answer answer = new Answer();
        ApiController.doPostRequestRarams(activity, request, answer);
        until(() -> answer.text != null);
        return answer.text;
    }

    private String profile() {
        Answer answer = new Answer();
        ApiController.doGet(activity, new GetUserProfileRequest(), answer);
        until(() -> answer.text != null);
        return answer.text;
    }

    @Test
    public void formFieldsGoAndBothAnswersComeBack() {
        register("an", "an@example.com");
        assertEquals("200 {}", forgotPassword("an@example.com"));
        // An unknown email comes back through the error callback with the server's status and JSON
        // body.
        assertEquals("400 {\"message\":\"Email không tồn tại trong hệ thống!\"}", forgotPassword("bo@example.com"));
        // With the server stopped no HTTP answer exists, and the expected "-1 null" is the code
        // and body the client reports for that.
        server.stop();
        assertEquals("-1 null", forgotPassword("an@example.com"));
    }

    @Test
    public void savedTokenIsSentAsBearer() {
        register("an", "an@example.com");
        // Without a saved token the profile request is answered with 401.
        assertTrue(profile().startsWith("401 "));
        // The token is saved wrapped in a JSON object under access_token, the same form in which
        // signIn stores a token.
        ShipSSharePreference.getInstance(activity).putStringValue(ShipSSharePreference.SHIPG_ACCESS_TOKEN,
                "{\"access_token\":\"" + server.login("an", "123456") + "\"}");
        String answer = profile();
        assertTrue(answer, answer.startsWith("200 {\"fullName\":\"Tài xế an\""));
    }
}
