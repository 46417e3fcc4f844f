// Stand-in for the support library's MultiDexApplication: a plain Application, as the runtime
// loads every dex file itself.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
