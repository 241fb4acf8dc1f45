package com.obtetro.coloringbynumber.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanExtensionCategoryRelation
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.room.DBDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keys are row offsets into the unfiltered category query. editTemplateMap supplies template info
 * by package id.
 */
class PagingSourceLibrary(private val categoryId: String, private val editTemplateMap: Map<String, BeanTemplateInfoDBM>):PagingSource<Int, BeanResourceRelationTemplateInfo>() {
    //这里指定了key的数据类型和value的item的数据类型
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BeanResourceRelationTemplateInfo> {
        return try {
            // 第一次进入的key为空，params.key默认为null
            //下一页的数据需要用到上一页的key，上一次调用load函数的参数和返回值都包含该key
            val nextStartKey = params.key ?: 0
            // Always asks for 40 rows starting at the offset, whatever params.loadSize is. Room
            // refuses blocking queries on the main thread, where the adapter asks for pages.
            val beanExtensionCategoryRelation = withContext(Dispatchers.IO) {
                DBDataManager.INSTANCE.getExtensionCategoryDao().queryByCategoryId(categoryId, 40, nextStartKey)
            }
            val screenBeanExtensionCategoryRelationList = ArrayList<BeanExtensionCategoryRelation>()
            beanExtensionCategoryRelation?.let {
                for (it1 in it) {
                    // Only packages present with deleted == 0 and status "1" are kept. A null
                    // package fails both checks. The next key advances by the raw row count, not
                    // the kept count, so offsets stay aligned: key 40 with 40 rows returned gives
                    // 80 even if only 3 pass. A page that returns no rows ends paging.
                    if (it1.beanBusinessRelation?.beanBusinessPackageDBM?.deleted == 0 && it1.beanBusinessRelation?.beanBusinessPackageDBM?.status == "1") {
                        screenBeanExtensionCategoryRelationList.add(it1)
                    }
                }
            }
            // 计算上一页的key，没有则为null
            val prevKey = if (nextStartKey > 0) nextStartKey + (beanExtensionCategoryRelation?.size ?: 0) - 1 else null
            // 计算下一页的key，没有则为null
            val nextKey = if (beanExtensionCategoryRelation.isNullOrEmpty()) null else nextStartKey + (beanExtensionCategoryRelation?.size ?: 0)

            val templateList = ArrayList<BeanResourceRelationTemplateInfo>()
            for (item in screenBeanExtensionCategoryRelationList) {
                val resources = item.beanBusinessRelation?.resources
                // Packages without resources are dropped, so a page may hold fewer than 40 items.
                // Only the first resource of each package is shown.
                if (!resources.isNullOrEmpty()) {
                    val packageId = item.beanBusinessRelation?.beanBusinessPackageDBM?.id
                    val beanTemplateInfoDBM =
                        packageId?.let { editTemplateMap[it] }
                    val resource = resources[0]
                    // Writes the package's difficulty onto the resource object itself.
                    resource.difficultyStarLevel = item.beanBusinessRelation?.beanBusinessPackageDBM?.difficultyStarLevel
                    val resourceRelationTemplateInfo = BeanResourceRelationTemplateInfo(
                        resource,
                        beanTemplateInfoDBM
                    )
                    templateList.add(resourceRelationTemplateInfo)
                }
            }


            LoadResult.Page(
                data = templateList,
                prevKey = prevKey,
                nextKey = nextKey
            )
        } catch (e: Exception) { // 一定要捕获异常，否则没有重试机制
            LoadResult.Error(e)
        }

    }


    /**
     * Null makes every refresh reload from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, BeanResourceRelationTemplateInfo>): Int? {
        return null
    }
}
