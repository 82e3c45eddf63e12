package app.members;

import app.config.ApiConfig;

/**
 * Member card data. Both constructors accept sex but never store it.
 */
public class CardModel {

    public CardModel(String username, String slug, String imageUrl, int age, int sex, int lastActivityDifference, String location, int createdDifference, String headline, String tagline) {
        this.username = username;
        this.slug = slug;
        this.imageUrl = imageUrl;
        this.age = age;
        this.lastActivityDifference = lastActivityDifference;
        this.location = location;
        this.createdDifference = createdDifference;
        this.headline = headline;
        this.tagline = tagline;
    }

    /**
     * The mask bits 0x100 and 0x200 pass a null headline and tagline on instead of the given ones.
     */
    public CardModel(String username, String slug, String imageUrl, int age, int sex, int lastActivityDifference, String location, int createdDifference, String headline, String tagline, int mask) {

        this(username, slug, imageUrl, age, sex, lastActivityDifference, location, createdDifference, (mask & 0x100) != 0 ? null : headline, (mask & 0x200) != 0 ? null : tagline);
        int headlineDefault = mask & 0x100;
        int taglineDefault = mask & 0x200;
    }

    public final String getPhotoUrl() {
        if ("null".equals(imageUrl)) {
          return ApiConfig.siteUrl + "/images/unisex-avatar.png";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConfig.photoUrl);
        sb.append(imageUrl);
        return sb.toString();
    }

    public final int onlineTimeout = 2400;
    /**
     * Three days in seconds: 60*60*24*3 = 259200.
     */
    public final int expireTime = 60 * 60 * 24 * 3;
    public String username;
    public String slug;
    public String imageUrl;
    public int age;
    public int lastActivityDifference;
    public String location;
    public String headline = null;
    public String tagline = null;
    public Integer createdDifference;
}
