/*
 * Robolectric tests that each web-backed screen loads its page by posting the stored access token.
 * The PostingWebView shadow records the URL and body that Robolectric's own WebView would drop.
 * The tests cover the chat tab, chat opened from a card (also after the activity is re-created),
 * the upload page behind the me button with file access, and the coins balance page. A last test
 * checks that the page's image chooser gets exactly one answer per pick. PeopleScreenTest reuses
 * the same shadow for the profile dialog.
 */
package app.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;

import app.TestHost;
import app.config.ApiConfig;
import app.members.CardModel;

import com.filipinocouple.dateboss.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenvitor.dateboss.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebScreensTest.PostingWebView.class)
public class WebScreensTest {
    /** Robolectric's WebView drops postUrl; this one keeps what was posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Hold the most recent post; both stay null until postUrl is called.
         */
        public String url;
        public String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            // The body is decoded as UTF-8 so it can be compared with the expected form string.
            this.data = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity a;
    private String token;

    @Before
    public void host() {
        controller = TestHost.startMain("juan");
        a = controller.get();
        // Read after startMain, once sign-in has stored the token.
        token = TestHost.prefs().getString("access_token", null);
    }

    private WebView page() {
        // Pending transactions run first, so the fragment holding the web view is attached before
        // the lookup.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.findViewById(R.id.main_webview);
    }

    /**
     * Checks that the current web view posted to this URL with body "access_token=" plus the token
     * and has JavaScript on. Returns the shadow for further checks.
     */
    private PostingWebView posted(String url) {
        WebView web = page();
        PostingWebView shadow = Shadow.extract(web);
        assertEquals(url, shadow.url);
        assertEquals("access_token=" + token, shadow.data);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        return shadow;
    }

    private void tab(int id) {
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
    }

    @Test
    public void chatTabPostsTokenToMessenger() {
        tab(R.id.action_chat);
        posted(ApiConfig.WEB_URL);
    }

    @Test
    public void chatFromCardPostsToConversation() {
        GridView grid = a.findViewById(R.id.people_list);
        TestHost.waitFor(() -> grid.getAdapter() != null);
        String slug = ((CardModel) grid.getAdapter().getItem(0)).slug;
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.send_message).performClick();
        posted(ApiConfig.WEB_URL + "/default/" + slug);
        a = controller.recreate().get(); // as the system re-creates it, e.g. on rotation
        // The re-created activity's rebuilt fragment must post to the same conversation again.
        posted(ApiConfig.WEB_URL + "/default/" + slug);
    }

    @Test
    public void meButtonOpensUploadPage() {
        a.findViewById(R.id.me_button).performClick();
        posted(ApiConfig.uploadPageUrl);
        assertTrue(page().getSettings().getAllowFileAccess());
    }

    @Test
    public void coinsBalanceOpensMarketplacePage() {
        TestHost.waitFor(() -> a.findViewById(R.id.coins_balance).isShown());
        a.findViewById(R.id.coins_balance).performClick();
        posted(ApiConfig.authPageUrl);
    }

    @Test
    public void imageChooserAnswersThePageOnce() {
        // The same chooser checks run on the chat tab and on the upload page.
        for (Runnable open : new Runnable[] {() -> tab(R.id.action_chat), () -> a.findViewById(R.id.me_button).performClick()}) {
            open.run();
            WebView web = page();
            ShadowActivity sa = shadowOf(a);
            Uri one = Uri.parse("content://media/1"), two = Uri.parse("content://media/2");
            Intent single = new Intent().setData(one);
            Intent several = new Intent();
            several.setClipData(new ClipData("images", new String[] {"image/*"}, new ClipData.Item(one)));
            several.getClipData().addItem(new ClipData.Item(two));
            // The three cases are a single data URI, clip data with two URIs, and a cancel with no
            // data, for which the callback receives null.
            Object[][] cases = {{single, Activity.RESULT_OK, new Uri[] {one}},
                    {several, Activity.RESULT_OK, new Uri[] {one, two}}, {null, Activity.RESULT_CANCELED, null}};
            for (Object[] c : cases) {
                List<Uri[]> answers = new ArrayList<>();
                ValueCallback<Uri[]> cb = answers::add;
                assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, cb, null));
                ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
                // Only the low 16 bits are compared, so any bits the host adds above them do not
                // matter. Those low bits must equal the activity's initial tab value.
                assertEquals(a.getInitialTab(), started.requestCode & 0xffff);
                assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
                Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
                assertEquals("image/*", pick.getType());
                sa.receiveResult(started.intent, (Integer) c[1], (Intent) c[0]);
                // Exactly one answer per opened chooser, so the page's callback is neither left
                // waiting nor called twice.
                assertEquals(1, answers.size());
                assertArrayEquals((Uri[]) c[2], answers.get(0));
            }
        }
    }
}
