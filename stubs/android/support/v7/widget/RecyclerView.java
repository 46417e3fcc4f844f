// Stand-in for the support library's RecyclerView: a framework ListView whose rows come from a
// RecyclerView-style Adapter, and which shows every touch to its item-touch listeners first.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ListView {
    private final List<OnItemTouchListener> itemTouchListeners = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Like a RecyclerView: no lines between rows and no highlight of its own on a touched row.
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setAdapter(Adapter<?> adapter) {
        super.setAdapter(adapter.rows);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        // The ListView underneath stacks the rows vertically, as a vertical LinearLayoutManager does.
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only a hint for the real RecyclerView's layout; the ListView has no use for it.
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    /** The row under the point (x, y) given in this view's coordinates, or null. */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** The adapter position of a row, or -1 when the view is not one of the rows. */
    public int getChildAdapterPosition(View child) {
        return getPositionForView(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Every touch is shown to the item-touch listeners first; one that intercepts it keeps it.
        for (OnItemTouchListener listener : itemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                // This stub passes the intercepted event itself to onTouchEvent and asks every
                // listener again on each event. The support library's RecyclerView keeps the
                // intercepting listener for the rest of the gesture and sends it only the later
                // events.
                listener.onTouchEvent(this, e);
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final Map<View, VH> holders = new HashMap<>();

        /** What the ListView shows: each row is the item view of a holder, made once and rebound. */
        final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                VH holder = convertView != null ? holders.get(convertView) : null;
                if (holder == null) {
                    holder = onCreateViewHolder(parent, 0);
                    holders.put(holder.itemView, holder);
                }
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        // The ListView lays out and rebinds every shown row on any change.
        public final void notifyDataSetChanged() {
            rows.notifyDataSetChanged();
        }

        public final void notifyItemChanged(int position) {
            rows.notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            rows.notifyDataSetChanged();
        }
    }
}
