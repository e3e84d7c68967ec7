/*
 * Extends RecyclerView so extra header and footer views can sit before and after the list items.
 * setAdapter wraps the caller's adapter in WrapAdapter, which reports headers first, then the
 * wrapped items, then footers. It shifts every position by the header count when it asks the
 * wrapped adapter for types and bindings and when it forwards change events. Header and footer
 * positions get view types offset from TYPE_HEADER and TYPE_FOOTER, and onCreateViewHolder maps
 * these back to the stored View.
 */
package com.ixrorel.appframe.view.XRecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：可加头部和底部View的RecyclerView，设置的adapter被包在WrapAdapter里
 */
public class XRecyclerView extends RecyclerView {

    /**
     * View types at or above these bases mean a header or a footer, with the index added to the
     * base. The wrapped adapter's own types must stay below 100000, or they would be taken for
     * these.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    /**
     * Null until setAdapter is called, which is why addFooterView checks it before notifying.
     */
    private WrapAdapter mWrapAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A new wrapper is built on every call, and it registers a new observer on the given
        // adapter.
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void addFooterView(View view) {
        // Footers added before setAdapter still appear once the wrapper exists, because the
        // wrapper reads mFooterViews directly.
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            // Each change in the wrapped adapter is reported again with positions shifted by the
            // header count, so with 2 headers an insertion at item 0 is announced at position 2.
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + mHeaderViews.size(), toPosition + mHeaderViews.size());
                }
            });
        }

        public boolean isHeader(int position) {
            return position < mHeaderViews.size();
        }

        public boolean isFooter(int position) {
            // Example with 1 header, 3 items and 2 footers: position 0 is the header, 1 to 3 are
            // items, and 4 and 5 are footers.
            return position >= mHeaderViews.size() + mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mAdapter.getItemCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_HEADER + position;
            }
            if (isFooter(position)) {
                // Subtracting headers and items gives the footer index: in the example above,
                // position 5 is footer 1, with type 200001.
                return TYPE_FOOTER + position - mHeaderViews.size() - mAdapter.getItemCount();
            }
            return mAdapter.getItemViewType(position - mHeaderViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Footer types are tested first because they are also above TYPE_HEADER.
            if (viewType >= TYPE_FOOTER) {
                return new ViewHolder(mFooterViews.get(viewType - TYPE_FOOTER)) {
                };
            }
            if (viewType >= TYPE_HEADER) {
                return new ViewHolder(mHeaderViews.get(viewType - TYPE_HEADER)) {
                };
            }
            // Any other type belongs to the wrapped adapter.
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer holders wrap ready-made views, so only item positions are bound,
            // with the header offset removed.
            if (!isHeader(position) && !isFooter(position)) {
                mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }
    }
}
