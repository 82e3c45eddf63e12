/*
 * Deprecated type whose constructor takes a date, gender, string set, flag and location but stores
 * none of them.
 */
package app.model.ads;

import android.location.Location;

import app.model.Gender;

import java.util.Date;
import java.util.Set;

@Deprecated
public class UserProfile {
    public UserProfile(Date date, Gender gender, Set<String> set, boolean flag, Location location) {
    }
}
