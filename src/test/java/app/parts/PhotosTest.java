package app.parts;

import static org.junit.Assert.*;

import app.TestHost;
import app.config.ApiConfig;
import app.members.CardModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    private static CardModel card(String imageUrl) {
        return new CardModel("juan", "juan-1", imageUrl, 30, 0, 60, "Manila", 100, null, null);
    }

    @Before
    public void host() {
        TestHost.startProviders(); // also points ApiConfig at the stub server before its first use
    }

    /** "null" (a text, as a reply holds it) means no photo: the default avatar; otherwise the photo path. */
    @Test
    public void photoUrlFallsBackToTheAvatar() {
        assertEquals(ApiConfig.siteUrl + "/images/unisex-avatar.png", card(new String("null")).getPhotoUrl());
        assertEquals(ApiConfig.photoUrl + "members/juan/1.png", card("members/juan/1.png").getPhotoUrl());
        assertTrue(ApiConfig.photoUrl.startsWith(TestHost.SERVER.baseUrl()));
    }
}
