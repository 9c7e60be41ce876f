/*
 * Gives tests the stub server's current data by posting to the same service endpoints the app
 * calls, so expectations follow whatever the stub holds rather than fixed copies. post builds a
 * form body from names and values given as alternating varargs and returns the reply's "data"
 * array. theme finds one theme by id in the full theme list.
 */
package beats.video.music.video.maker.with.effects;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/** Asks the stub server what it holds now, for tests to compare the app against. */
public final class StubServer {
    public static final String SERVICE = "http://themes.example/Beatvideo_ads_service/";

    public static JSONArray post(String endpoint, String... nameValues) throws Exception {
        HttpPost post = new HttpPost(SERVICE + endpoint);
        // Arguments are taken in pairs: ("a", "1", "b", "2") gives two pairs. With an odd count,
        // the integer division drops the last name.
        BasicNameValuePair[] pairs = new BasicNameValuePair[nameValues.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new BasicNameValuePair(nameValues[2 * i], nameValues[2 * i + 1]);
        }
        post.setEntity(new UrlEncodedFormEntity(Arrays.asList(pairs)));
        String body = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
        // The call throws if the body is not JSON or has no "data" array.
        return new JSONObject(body).getJSONArray("data");
    }

    public static JSONObject theme(int themeId) throws Exception {
        JSONArray themes = post("get_beats_video_themes.php");
        for (int i = 0; i < themes.length(); i++) {
            if (themes.getJSONObject(i).getInt("theme_id") == themeId) {
                return themes.getJSONObject(i);
            }
        }
        // An unknown id fails the test at once rather than returning null.
        throw new AssertionError("no theme " + themeId);
    }
}
