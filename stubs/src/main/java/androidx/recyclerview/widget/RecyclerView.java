// Stand-in for the support RecyclerView (androidx is not served by the registries reached here): a
// LinearLayout that makes one view holder per item through its adapter, binds it, and rebinds on change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setOrientation(layoutManager.i_2);
    }

    /** Adds an item decoration; the stand-in draws none. */
    public void b(DividerItemDecoration decoration) {
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observable.views.remove(this);
        }
        this.adapter = adapter;
        holders.clear();
        removeAllViews();
        // A null adapter throws here, unlike the library, which clears the list.
        adapter.observable.views.add(this);
        bindAll();
    }

    /** Makes holders up to the item count, drops the extra ones and binds every item. */
    void bindAll() {
        int count = adapter.getItemCount();
        while (holders.size() < count) {
            // viewType is always 0 here, whereas the library asks getItemViewType.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holders.add(holder);
            addView(holder.itemView);
        }
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int i = 0; i < count; i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    public abstract static class Adapter {
        /** The views showing this adapter. */
        final DataObservable observable = new DataObservable();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }
    }

    static class DataObservable {
        final ArrayList<RecyclerView> views = new ArrayList<>();

        /** The data changed: every view showing the adapter rebinds. */
        void notifyChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
