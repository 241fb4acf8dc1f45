/*
 * Four operations on bought-goods rows: a lookup by goods id and link info, a lookup by several
 * ids, a save and a batch delete.
 */
package app.db.template

import com.obtetro.coloringbynumber.bean.GoodsBoughtBean

/**
 * Counts of bought consumables in DBUserManager, implemented by GoodsBoughtDaoImpl.
 */
interface GoodsBoughtDao {
    fun queryGoodsBought(goodsId: String, goodsLinkInfo: String): GoodsBoughtBean?

    fun queryByIds(vararg goodsIds: String): List<GoodsBoughtBean>?

    fun save(bean: GoodsBoughtBean)

    fun delete(beans: List<GoodsBoughtBean>)
}
