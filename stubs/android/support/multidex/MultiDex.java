// Stand-in for the support library's MultiDex.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
        // Nothing to do: the runtime loads every dex file of the app itself.
    }
}
