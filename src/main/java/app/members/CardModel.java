/*
 * Holds one member's display data parsed from server JSON and builds the photo address for it. The
 * JSON handlers call the mask constructor with 768, which is 0x100 | 0x200, so seen and interested
 * come out null. The sex argument is accepted but never stored, and joinedAgo is boxed while
 * lastSeen is a plain int.
 */
package app.members;

import app.config.ApiConfig;

public class CardModel {

    public CardModel(String username, String slug, String imageUrl, int age, int sex, int lastActivityDifference, String location, int createdDifference, String seen, String interested) {
        this.username = username;
        this.slug = slug;
        this.imageUrl = imageUrl;
        this.age = age;
        this.lastSeen = lastActivityDifference;
        this.location = location;
        this.joinedAgo = createdDifference;
        this.seen = seen;
        this.interested = interested;
    }

    /**
     * The mask bits 0x100 and 0x200 pass a null seen and interested on instead of the given ones.
     */
    public CardModel(String username, String slug, String imageUrl, int age, int sex, int lastActivityDifference, String location, int createdDifference, String seen, String interested, int mask) {

        this(username, slug, imageUrl, age, sex, lastActivityDifference, location, createdDifference, (mask & 0x100) != 0 ? null : seen, (mask & 0x200) != 0 ? null : interested);
    }

    public final String getPhotoUrl() {
        // The literal text "null" picks the site's generic avatar instead of a member photo.
        // Reading a JSON null with getString on Android gives this text.
        if ("null".equals(imageUrl)) {
          return ApiConfig.siteUrl + "/images/unisex-avatar.png";
        }
        StringBuilder sb = new StringBuilder();
        // Otherwise the stored path is appended straight after photoUrl with no separator added.
        // For example, "a.jpg" gives photoUrl + "a.jpg".
        sb.append(ApiConfig.photoUrl);
        sb.append(imageUrl);
        return sb.toString();
    }

    public final int onlineWithin = 2400;
    /**
     * This evaluates to 259200, three days counted in seconds.
     */
    public final int newLimit = 60 * 60 * 24 * 3;
    public String username;
    public String slug;
    public String imageUrl;
    public int age;
    public int lastSeen;
    public String location;
    public String seen = null;
    public String interested = null;
    public Integer joinedAgo;
}
