package app.limits;

/**
 * Limits start at 0; only the two defaults have preset values.
 */
public final class AppLimits {
    public int minimum;
    public int maximum;
    public int defaultLimit = 18;
    public int defaultSize = 99;
    public int coins;


    public Integer getDefaultLimit() {
        return defaultLimit;
    }

    public Integer getDefaultSize() {
        return defaultSize;
    }


}
