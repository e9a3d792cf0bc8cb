package com.zalvelio.forbittrex.modules.utils.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a vertical list is scrolled to within getVisibleThreshold() rows of
 * its end, unless a page is already loading or the last page has been reached.
 */
public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading() && !isLastPage()
                && visibleItemCount + firstVisibleItemPosition + getVisibleThreshold() >= totalItemCount
                && firstVisibleItemPosition >= 0) {
            onLoadMore();
        }
    }

    /** Rows from the end at which the next page is requested. */
    public int getVisibleThreshold() {
        return 5;
    }

    public abstract boolean isLoading();

    /** True once no further page can be requested. */
    public abstract boolean isLastPage();

    protected abstract void onLoadMore();
}
