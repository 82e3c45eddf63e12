// Stand-in for the Google Mobile Ads SDK's rewarded-ad callbacks interface (not served here): the
// app implements it without calling any member.
package ads.reward;

public interface RewardedAdCallbacks {
}
