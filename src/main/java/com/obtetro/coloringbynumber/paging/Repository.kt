/*
 * Exposes a paged stream of library items for one category. The Pager calls the factory block
 * whenever it needs a fresh source, and each PagingSourceLibrary gets the category id and the
 * template map.
 */
package com.obtetro.coloringbynumber.paging

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.tools.AppLogger
import kotlinx.coroutines.flow.Flow

object Repository {

    fun getLibraryViewData(categoryId: String, editTemplateMap: Map<String, BeanTemplateInfoDBM>): Flow<PagingData<BeanResourceRelationTemplateInfo>> {
        AppLogger.log("Paging", "getLibraryViewData start")
        // pageSize 10 is only a hint here, since PagingSourceLibrary always reads fixed 40-row
        // pages.
        return Pager(PagingConfig(pageSize = 10)) {
            PagingSourceLibrary(categoryId, editTemplateMap)
        }.flow
    }
}
