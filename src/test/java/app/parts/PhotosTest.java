package app.parts;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.TestHost;
import app.config.ApiConfig;
import app.members.CardModel;

import com.squareup.picasso.Picasso;

import image.CircleTransform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    private static CardModel card(String imageUrl) {
        return new CardModel("juan", "juan-1", imageUrl, 30, 0, 60, "Manila", 100, null, null);
    }

    @Before
    public void host() {
        TestHost.startProviders(); // also points ApiConfig at the stub server before its first use
    }

    /** A member card's photo and the default avatar load from the stub server, as PeopleAdapter asks. */
    @Test
    public void cardPhotosLoadFromTheServer() {
        ImageView photo = new ImageView(RuntimeEnvironment.getApplication());
        ImageView avatar = new ImageView(RuntimeEnvironment.getApplication());
        Picasso.get().load(card("members/juan/1.png").getPhotoUrl()).transform(new CircleTransform()).noFade().into(photo);
        Picasso.get().load(card(new String("null")).getPhotoUrl()).noFade().into(avatar);
        TestHost.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertNotNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }

    /** "null" (a text, as a reply holds it) means no photo: the default avatar; otherwise the photo path. */
    @Test
    public void photoUrlFallsBackToTheAvatar() {
        assertEquals(ApiConfig.siteUrl + "/images/unisex-avatar.png", card(new String("null")).getPhotoUrl());
        assertEquals(ApiConfig.photoUrl + "members/juan/1.png", card("members/juan/1.png").getPhotoUrl());
        assertTrue(ApiConfig.photoUrl.startsWith(TestHost.SERVER.baseUrl()));
    }
}
