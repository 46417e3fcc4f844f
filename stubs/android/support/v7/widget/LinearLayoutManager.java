// Stand-in for the support library's LinearLayoutManager. The RecyclerView stand-in always stacks
// its rows vertically, the only orientation its callers ask for, so nothing here is read.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
    }
}
