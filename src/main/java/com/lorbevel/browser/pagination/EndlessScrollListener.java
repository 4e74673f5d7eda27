/*
 * Triggers paging in a RecyclerView: subclasses report whether loading is under way, whether the
 * last page is reached and a minimum list size, and get onLoadMore when the user scrolls to the
 * end.
 */
package com.lorbevel.browser.pagination;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    String tag = EndlessScrollListener.class.getSimpleName();
    LinearLayoutManager layoutManager;
    int previousTotal = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Ask for the next page once the end of the list has been reached.
        if (!isLastPage() && !isLoading()) {
            // With 20 items, first visible 15 and 5 visible, 15+5 >= 20 fires; an empty list gives
            // -1+0 < 0 and never fires. Since onScrolled runs many times per scroll, isLoading
            // must turn true at once to avoid repeat calls.
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount
                    && visibleItemCount >= 0
                    && totalItemCount >= getMinItemCount()) {
                onLoadMore();
            }
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    protected abstract void onLoadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract int getMinItemCount();
}
