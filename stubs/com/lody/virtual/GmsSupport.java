// Stand-in for the virtual engine's GmsSupport: the Google package names the app keeps out of cloning.
package com.lody.virtual;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GmsSupport {

    public static final Set<String> GOOGLE = new HashSet<String>(Arrays.asList(
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.android.gsf.login",
            "com.android.vending",
            "com.google.android.play.games",
            "com.google.android.backuptransport"));
}
