/*
 * Wraps another RecyclerView adapter and adds an optional header view at position 0 and an
 * optional footer view at the last position. Item counts, view types and bind positions are
 * shifted by one when a header exists, so the wrapped adapter still works with its own positions.
 * The layout manager captured on attach decides how the extra rows span: the full row in a
 * GridLayoutManager and the full span in a StaggeredGridLayoutManager. Setting or removing either
 * view signals a data change through the wrapped adapter.
 */
package io.virtualapp.abs.nestedadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SmartRecyclerAdapter extends RecyclerViewAdapterWrapper {
    /**
     * Negative view types mark the extra rows, so the wrapped adapter's own view types must not
     * use -1 or -2, or its rows would be taken for header or footer.
     */
    public static final int HEADER_TYPE = -1;
    public static final int FOOTER_TYPE = -2;

    private RecyclerView.LayoutManager layoutManager;

    private View headerView;
    private View footerView;

    public SmartRecyclerAdapter(@NonNull RecyclerView.Adapter adapter) {
        super(adapter);
    }
    private boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    public void removeFooterView() {
        this.footerView = null;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void removeHeaderView() {
        this.headerView = null;
        getWrappedAdapter().notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 3 wrapped items with a header and a footer gives 5 rows; position 0 is the
        // header, 4 is the footer, and 1 to 3 map to wrapped 0 to 2.
        int count = super.getItemCount();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return HEADER_TYPE;
        }
        // Checked after the header, so with only one extra view present, position 0 still resolves
        // to the header.
        if (hasFooter() && position == getItemCount() - 1) {
            return FOOTER_TYPE;
        }

        return super.getItemViewType(hasHeader() ? position - 1 : position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Captured here for the staggered check in onCreateViewHolder; a layout manager set after
        // attaching is not seen, and no span lookup is installed for it.
        layoutManager = recyclerView.getLayoutManager();
        setupSpanSizeLookup(layoutManager);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views arrive already filled in, so only the wrapped rows are bound,
        // using shifted positions.
        if (getItemViewType(position) != HEADER_TYPE && getItemViewType(position) != FOOTER_TYPE) {
            super.onBindViewHolder(holder, hasHeader() ? position - 1 : position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View header = null;
        if (viewType == HEADER_TYPE) {
            header = headerView;
        } else if (viewType == FOOTER_TYPE) {
            header = footerView;
        }
        if (header != null) {
            // In a staggered grid the view's width and height are kept, or MATCH_PARENT by
            // WRAP_CONTENT when it has none, and it is set to span all columns.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams p;
                if (lp != null) {
                    p = new StaggeredGridLayoutManager.LayoutParams(lp.width, lp.height);
                } else {
                    p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                }
                p.setFullSpan(true);
                header.setLayoutParams(p);

            }
            // Each call wraps the same header or footer View instance; RecyclerView.ViewHolder is
            // abstract, hence the empty subclass.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        getWrappedAdapter().notifyDataSetChanged();

    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void setupSpanSizeLookup(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Replaces any existing lookup: the header and footer take every span (3 of 3
                    // in a three-column grid), and every other row takes one span.
                    boolean isHeader = position == 0 && hasHeader();
                    boolean isFooter = position == getItemCount() - 1 && hasFooter();
                    if (isHeader || isFooter) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }
}
