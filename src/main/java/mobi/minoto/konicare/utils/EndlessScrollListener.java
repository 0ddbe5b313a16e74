/*
 * Lets a list load pages on demand: attach a subclass as the list's scroll listener and implement
 * onLoadMore to fetch and append the requested page. Each onScroll call first compares the item
 * count with the last one seen, to decide whether a load has finished, and then checks whether the
 * visible window is close enough to the end to ask for the next page.
 */
package mobi.minoto.konicare.utils;

import android.widget.AbsListView;

/**
 * Calls onLoadMore once per page when the list scrolls within visibleThreshold rows of its end.
 * A new page is counted only after the item total has grown, so an empty list, or one that has
 * not grown since the last call, asks for nothing. A list that shrinks (a reload) starts over.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
	private int visibleThreshold = 5;
	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	private boolean loading = true;

	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The list was cleared or shortened, so paging starts again from the first page.
		if (totalItemCount < previousTotalItemCount) {
			currentPage = 0;
			previousTotalItemCount = totalItemCount;
			loading = true;
		}
		// The total grew: the page asked for last (or the first page) has arrived.
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}
		// Example: after the first 20 items arrive, currentPage is 1. With first 0 and 10 visible,
		// 0+10+5=15 is below 20, so nothing happens; at first 6, 6+10+5=21 calls onLoadMore(2,
		// 20).
		if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
			loading = true;
			onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
