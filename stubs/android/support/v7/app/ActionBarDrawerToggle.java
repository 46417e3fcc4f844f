// Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation button (three
// bars) opens the drawer, or closes it when open, and says which it will do.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActionBarDrawerToggle.this.drawerLayout.isDrawerOpen(Gravity.START)) {
                    ActionBarDrawerToggle.this.drawerLayout.closeDrawer(Gravity.START);
                } else {
                    ActionBarDrawerToggle.this.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /** Puts the navigation icon on the toolbar and describes what a tap on it will do now. */
    public void syncState() {
        if (toolbar.getNavigationIcon() == null) {
            toolbar.setNavigationIcon(barsIcon());
        }
        toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen(Gravity.START)
                ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }

    /** Three bars, 24dp square, in the colour its theme gives the toolbar's controls. */
    private ShapeDrawable barsIcon() {
        // These bars never change shape, unlike the library's DrawerArrowDrawable, which turns
        // into a back arrow as the drawer slides open.
        ShapeDrawable icon = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                float w = getWidth();
                float h = getHeight();
                for (int i = 0; i < 3; i++) {
                    float top = h * (6 + 5 * i) / 24f;
                    canvas.drawRect(w * 3 / 24f, top, w * 21 / 24f, top + h * 2 / 24f, paint);
                }
            }
        });
        int size = Math.round(24 * toolbar.getResources().getDisplayMetrics().density);
        icon.setIntrinsicWidth(size);
        icon.setIntrinsicHeight(size);
        TypedArray a = toolbar.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        icon.getPaint().setColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        return icon;
    }
}
