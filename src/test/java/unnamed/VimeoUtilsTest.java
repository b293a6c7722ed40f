/*
 * Checks helpers of the unnamed package: config parsing into AdConfig, ConfigStore and the search
 * selectors, the HTTP client's main-thread refusal and its curl text, and
 * InitializationException's text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vimeo.sdk.access.InitializationException;
import vimeo.sdk.activity.MainActivity;
import vimeo.stub.VimeoServer;

@RunWith(RobolectricTestRunner.class)
public class VimeoUtilsTest {

    @Test
    public void parseConfigSettingsReachConfigStoreAdConfigAndSearch() throws Exception {
        VimeoServer.start();
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // The title selector reads the time element, so search titles become upload ages: video
        // 1001 gives 2 years ago, as asserted below.
        String config = "{config: {auth: 'N', numAdsMod: 4, r_id: 'rid'},"
                + " vimeo: {items: 'ul > li', title: 'li > a > time####text', icon: 'li > a > img####src',"
                + " time: 'li > a > h3####text', fileId: 'li > a####href', position: '1'}}";
        try {
            assertFalse(VimeoUtils.parseConfig(activity, config));
            assertEquals(4, AdConfig.numAdsMod);
            // r_id is expected under key_app_1 as the output of xorWithKey, not as the raw text.
            assertEquals(VimeoUtils.xorWithKey(activity, "rid"), ConfigStore.getString(activity, "key_app_1", null));
            assertEquals("2 years ago", VimeoUtils.searchVideos(activity, "rihanna", 1).get(0).getTitle());
        } finally {
            // AdConfig and SdkSettings are static, so this config's values are put back even after
            // a failed assertion, which keeps them out of later tests.
            SdkSettings.setAuth("Y");
            AdConfig.numAdsMod = 1;
        }
    }

    @Test
    public void httpClientRefusesTheMainThreadAndCurlLeavesOutSecrets() throws Exception {
        RuntimeException refused = assertThrows(RuntimeException.class, () -> PageFetcher.fetch("http://vimeo.com/m/1001"));
        assertEquals("This thread forbids HTTP requests", refused.getMessage());

        HttpGet get = new HttpGet("http://vimeo.com/m/1001");
        get.addHeader("Authorization", "Bearer secret");
        get.addHeader("Cookie", "session=secret");
        get.addHeader("Accept", "text/html");
        // Authorization and Cookie are left out of the command, while Accept is kept.
        String curl = LoggingHttpClient.toCurl(get, true);
        assertEquals("curl --header \"Accept: text/html\" \"http://vimeo.com/m/1001\"", curl);
    }

    @Test
    public void initializationExceptionKeepsItsMessage() {
        assertEquals("Initialize first.", new InitializationException("Initialize first.").getMessage());
        // Throwable.toString would put the class name first, but the bare message is expected
        // here, also when a cause is given.
        assertEquals("Initialize first.", new InitializationException("Initialize first.", new Exception()).toString());
    }
}
