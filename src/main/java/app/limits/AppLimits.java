/*
 * Mutable holder of limit values whose age range defaults to 18 to 99; ageFrom() and ageTo()
 * return the age fields boxed as Integer.
 */
package app.limits;

public final class AppLimits {
    public int membership;
    public int maximum;
    public int ageFrom = 18;
    public int ageTo = 99;
    public int coins;


    public Integer ageFrom() {
        return ageFrom;
    }

    public Integer ageTo() {
        return ageTo;
    }


}
