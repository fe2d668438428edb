package web.gov.orsac.odishaforestknowyourlocation.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page (onLoadMore) once the list is scrolled to within visibleThreshold rows
 * of its end. The caller loads page 0 itself, so the first page asked for is 1; no further page
 * is asked for until the list has grown by the one asked for last.
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    // Rows that may remain below the last visible one before the next page is asked for
    private val visibleThreshold = 5

    // The last page asked for; page 0 is the caller's own first load
    private var currentPage = 0

    // The item count when the last page arrived
    private var previousTotalItemCount = 0

    // True while a page is awaited; the caller's page 0 is awaited from the start
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // Fewer rows than before: the list was cut down in place (a search filter does this).
        // The count is taken afresh, so a page still awaited is seen when it arrives; pages
        // already fetched are not asked for again.
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount
        }

        // More rows than before: the awaited page has arrived
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, recyclerView)
            loading = true
        }
    }

    // Called with the page to fetch next and the number of rows shown so far
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)
}
