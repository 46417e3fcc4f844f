// Stand-in for the design library's NavigationView: a scrolling column with one row per visible
// item of the menu that the layout's app:menu attribute names; a tap on a row selects that item.
package android.support.design.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends ScrollView {
    private final Menu menu;
    private final LinearLayout rows;
    private OnNavigationItemSelectedListener listener;
    private MenuItem checkedItem;

    /**
     * Needs attrs: a null AttributeSet throws here, whereas the design library's view can be built
     * from code without one.
     */
    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PopupMenu popupMenu = new PopupMenu(context, this);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("menu")) {
                popupMenu.inflate(attrs.getAttributeResourceValue(i, 0));
            }
        }
        menu = popupMenu.getMenu();
        float density = getResources().getDisplayMetrics().density;
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(context);
            row.setTextAppearance(android.R.style.TextAppearance_Material_Body2);
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(Math.round(48 * density));
            row.setPadding(Math.round(16 * density), 0, Math.round(16 * density), 0);
            StateListDrawable marker = new StateListDrawable();
            marker.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(0x22000000));
            row.setBackground(marker);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                        setCheckedItem(item.getItemId());
                    }
                }
            });
            rows.addView(row);
        }
        updateRows();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public Menu getMenu() {
        return menu;
    }

    /** Makes the item with this id the one checked item. */
    public void setCheckedItem(int id) {
        // An unknown id throws at setChecked below; the design library's view ignores it.
        MenuItem item = menu.findItem(id);
        if (checkedItem != null) {
            checkedItem.setChecked(false);
        }
        checkedItem = item;
        item.setChecked(true);
        updateRows();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Items may have been hidden since the last pass (the menu tells no one), so the rows
        // follow the menu before each measure; a drawer is measured again each time it opens.
        updateRows();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateRows() {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View row = rows.getChildAt(i);
            row.setVisibility(item.isVisible() ? VISIBLE : GONE);
            row.setActivated(item.isChecked());
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
