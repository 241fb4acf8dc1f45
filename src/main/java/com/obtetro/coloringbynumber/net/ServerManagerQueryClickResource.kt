/*
 * Fetches click, save and complete counts per category id and copies them onto the matching stored
 * category rows. It returns true on success and false on any failure. The counts arrive as JSON
 * text in records and are parsed with Gson into a map before the database is touched.
 */
package com.obtetro.coloringbynumber.net

import android.util.Log
import com.google.gson.Gson
import com.obtetro.coloringbynumber.bean.BeanClickCount
import com.obtetro.coloringbynumber.room.DBDataManager
import kotlinx.coroutines.sync.withLock

internal suspend fun ServerManager.queryClickResourceRequest(): Boolean {
    // Shares productMutex, so this never runs while another holder of that mutex does.
    productMutex.withLock {
        try {
            val result = ApiNew.getApiService().queryClickResource()
            if (result.isSuccessful) {
                // The records text parses to a map from category id to counts; a null body makes
                // the map null and fails below, returning false.
                val map = Gson().fromJson<HashMap<String, BeanClickCount>>(result.body()?.records.toString(), ClickCountMapTypeToken().type)
                val categoryDB = DBDataManager.INSTANCE.getCategoryDao()
                // Only rows whose ids are keys of the map are fetched. Stored categories missing
                // from the response are never read, so their counts stay as they were.
                categoryDB.getCategoryChildrenByIds(map.keys.toList())?.let {
                    for (category in it) {
                        if (map.containsKey(category.id)) {
                            // A null entry leaves that row's counts unchanged, but the row is
                            // still written back with the rest.
                            val click = map[category.id]
                            if (click != null) {
                                category.save = click.save
                                category.complete = click.complete
                                category.click = click.click
                            }
                        }
                    }
                    // One update call writes back the whole fetched list.
                    categoryDB.update(it)
                }
                // True even when the lookup returns null and nothing is updated.
                return true
            } else {
                throw RuntimeException("queryClick netWork error")
            }
        } catch (e: Throwable) {
            Log.e("ServerManager", "request fail == ${e.message}")
            return false
        }
    }
}
