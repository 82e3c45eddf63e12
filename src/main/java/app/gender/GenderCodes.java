/*
 * Holds a static map from gender labels to integer codes, filled once by the static initializer. A
 * lookup turns a label into its code, and a helper collects a map's keys into a list.
 */
package app.gender;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GenderCodes {
    public static HashMap<String, Integer> genderCodes = new HashMap<>();


    public static final int codeOf(String fakeKey) {
        if (fakeKey == null) {
            Intrinsics.checkParameterIsNotNull(fakeKey, "fakeKey");
            throw null;
        }

        Integer code = genderCodes.get(fakeKey);
        // An unknown label yields null here, and throwNpe raises a NullPointerException instead of
        // returning a default code.
        if (code == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return code.intValue();
    }

    public static final ArrayList<String> keyList(HashMap<String, Integer> codes) {
        ArrayList<String> keyList = new ArrayList<>();

        // HashMap iteration order is not guaranteed to match the put order Man, Ladyboy, Woman.
        for (Map.Entry<String, Integer> entry : codes.entrySet()) {
            keyList.add(entry.getKey());
        }

        return keyList;
    }

    static {
        GenderCodes.genderCodes.put("Man", 0);
        GenderCodes.genderCodes.put("Ladyboy", 1);
        GenderCodes.genderCodes.put("Woman", 2);
    }
}
