// Stand-in for AndroidX Paging 3 (androidx.paging), which no registry serves here: only the members this app calls.
package androidx.paging

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class PagingConfig(
    val pageSize: Int,
    val prefetchDistance: Int = pageSize,
    val enablePlaceholders: Boolean = true,
    val initialLoadSize: Int = pageSize * 3,
)

abstract class PagingSource<Key : Any, Value : Any> {
    sealed class LoadParams<Key : Any>(val loadSize: Int, val placeholdersEnabled: Boolean) {
        abstract val key: Key?
        class Refresh<Key : Any>(override val key: Key?, loadSize: Int, placeholdersEnabled: Boolean) : LoadParams<Key>(loadSize, placeholdersEnabled)
        class Append<Key : Any>(override val key: Key, loadSize: Int, placeholdersEnabled: Boolean) : LoadParams<Key>(loadSize, placeholdersEnabled)
        class Prepend<Key : Any>(override val key: Key, loadSize: Int, placeholdersEnabled: Boolean) : LoadParams<Key>(loadSize, placeholdersEnabled)
    }

    sealed class LoadResult<Key : Any, Value : Any> {
        data class Page<Key : Any, Value : Any>(val data: List<Value>, val prevKey: Key?, val nextKey: Key?) : LoadResult<Key, Value>()
        data class Error<Key : Any, Value : Any>(val throwable: Throwable) : LoadResult<Key, Value>()
    }

    abstract suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value>

    abstract fun getRefreshKey(state: PagingState<Key, Value>): Key?
}

class PagingState<Key : Any, Value : Any>(
    val pages: List<PagingSource.LoadResult.Page<Key, Value>>,
    val anchorPosition: Int?,
    val config: PagingConfig,
)

/** One generation of paged data: the pages loaded so far from one PagingSource, and how to load more. */
class PagingData<T : Any> internal constructor(internal val loader: PageLoader<*, T>)

internal class PageLoader<Key : Any, T : Any>(val config: PagingConfig, private val initialKey: Key?, factory: () -> PagingSource<Key, T>) {
    private val source by lazy(factory)
    private val pages = ArrayList<PagingSource.LoadResult.Page<Key, T>>()
    val items = ArrayList<T>()
    var started = false
    private var loading = false
    private var failed = false
    private var prevKey: Key? = null
    private var nextKey: Key? = null

    /** 1 to append, -1 to prepend when index is within prefetchDistance of that end, else 0. */
    fun wanted(index: Int): Int = when {
        loading || failed || !started -> 0
        nextKey != null && index >= items.size - config.prefetchDistance -> 1
        prevKey != null && index < config.prefetchDistance -> -1
        else -> 0
    }

    /** Loads the first page (direction 0) or the next page at either end; returns the items added. */
    suspend fun load(direction: Int): Int {
        val ps = config.enablePlaceholders
        val params: PagingSource.LoadParams<Key> = when (direction) {
            0 -> PagingSource.LoadParams.Refresh(initialKey, config.initialLoadSize, ps)
            1 -> PagingSource.LoadParams.Append(nextKey ?: return 0, config.pageSize, ps)
            else -> PagingSource.LoadParams.Prepend(prevKey ?: return 0, config.pageSize, ps)
        }
        started = true
        loading = true
        val result = try { source.load(params) } finally { loading = false }
        if (result !is PagingSource.LoadResult.Page) {
            failed = true // like Paging without retry(): no further automatic loads
            return 0
        }
        if (direction < 0) {
            pages.add(0, result); items.addAll(0, result.data)
            prevKey = result.prevKey?.takeIf { it != params.key } // a repeated key would load forever
        } else {
            pages.add(result); items.addAll(result.data)
            // A page that repeats the key it was loaded with silently stops further loads that way
            // here; real Paging throws IllegalStateException instead, unless the source overrides
            // keyReuseSupported.
            nextKey = result.nextKey?.takeIf { direction == 0 || it != params.key }
            if (direction == 0) prevKey = result.prevKey
        }
        return result.data.size
    }
}

/**
 * Its flow emits one PagingData per collection and never another, whereas the real Pager emits a
 * new generation each time its PagingSource is invalidated.
 */
class Pager<Key : Any, Value : Any>(
    config: PagingConfig,
    initialKey: Key? = null,
    pagingSourceFactory: () -> PagingSource<Key, Value>,
) {
    /** Each collection starts a new generation with a new PagingSource from the factory. */
    val flow: Flow<PagingData<Value>> = flow { emit(PagingData(PageLoader(config, initialKey, pagingSourceFactory))) }
}

/** Shares the latest generation (and the pages it has loaded) with every collector while scope lives. */
fun <T : Any> Flow<PagingData<T>>.cachedIn(scope: CoroutineScope): Flow<PagingData<T>> =
    shareIn(scope, SharingStarted.Lazily, 1)

/**
 * Adapter over submitted PagingData. Reading an item within prefetchDistance of a loaded end
 * loads the next page on the main thread and notifies the inserted range.
 */
abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val diffCallback: DiffUtil.ItemCallback<T>,
) : RecyclerView.Adapter<VH>() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var loader: PageLoader<*, T>? = null
    private var submitted: PageLoader<*, T>? = null
    private var loadJob: Job? = null

    /** Shows pagingData, loading its first page if it has none yet. */
    suspend fun submitData(pagingData: PagingData<T>) {
        loadJob?.cancel()
        val next = pagingData.loader
        submitted = next
        // This returns once the first page is diffed in, while the real submitData keeps
        // suspending for as long as the submitted generation is being presented.
        if (!next.started) next.load(0) // shown only once loaded, so itemCount never changes unannounced
        if (submitted !== next) return
        val old = loader?.items?.toList() ?: emptyList()
        loader = next
        val new = next.items.toList()
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = diffCallback.areItemsTheSame(old[o], new[n])
            override fun areContentsTheSame(o: Int, n: Int) = diffCallback.areContentsTheSame(old[o], new[n])
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = loader?.items?.size ?: 0

    /** The item at position (null if not loaded); also triggers loading near either end. */
    protected fun getItem(position: Int): T? {
        val current = loader ?: return null
        if (current.wanted(position) != 0 && loadJob?.isActive != true) {
            loadJob = scope.launch { loadAround(current, position) }
        }
        // A position past the loaded items gives null here, where the real getItem throws
        // IndexOutOfBoundsException.
        return current.items.getOrNull(position)
    }

    /** The item at index, without triggering a load. */
    fun peek(index: Int): T? = loader?.items?.getOrNull(index)

    private suspend fun loadAround(current: PageLoader<*, T>, position: Int) {
        var index = position
        while (loader === current) {
            val direction = current.wanted(index)
            if (direction == 0) return
            val before = current.items.size
            val added = current.load(direction)
            if (loader !== current) return
            if (added == 0) continue
            if (direction > 0) notifyItemRangeInserted(before, added) else { index += added; notifyItemRangeInserted(0, added) }
        }
    }
}
