/*
 * Picks a display language code from the system locale and translates default texts through the
 * language DAO. getLanguage lazily runs detectLanguage and caches the code in currentLanguage. The
 * three translate methods read that code, fall back to "en", and return the default text wherever
 * no translation exists. translateList and translateSingle query on Dispatchers.IO, while
 * translate queries on the caller's thread.
 */
package com.obtetro.coloringbynumber.tools

import com.obtetro.coloringbynumber.room.DBDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

object LanguageUtils {

    /**
     * Locale.language holds only the base code, so among the Chinese entries only "zh" is matched
     * here.
     */
    private val SUPPORTED_LANGUAGES = arrayOf(
        "en", "de", "ja", "ru", "ko",
        "fr", "it", "es", "pt",
        "zh", "zh-Hant", "zh-Hans"
    )
    
    /**
     * Null until the first getLanguage call, then kept for the life of the process, so a locale
     * change while running is not picked up.
     */
    private var currentLanguage: String? = null

    // 1. 自动识别系统语言
    private fun detectLanguage() {
        val systemLang = Locale.getDefault().language
        systemLang.logTagged("LanguageUtils")  // 输出系统语言

        // For example "ja" stays "ja", "zh" with country "CN" becomes "zh-Hans", "zh" with "TW"
        // becomes "zh-Hant", and an unlisted "nl" becomes "en".
        currentLanguage = if (systemLang in SUPPORTED_LANGUAGES) {
            if (systemLang == "zh") {
                val country = Locale.getDefault().country
                country.logTagged("LanguageUtils")
                // 如果是中文，进一步细化
                if (country == "CN") "zh-Hans" else "zh-Hant"
            } else {
                systemLang
            }
        } else {
            "en" // 默认英文
        }
        // currentLanguage is already set at this point, so getLanguage returns it without
        // recursing.
        getLanguage()?.let { it.logTagged("LanguageUtils") }  // 输出设置的语言
    }


    fun getLanguage():String? {
        if (currentLanguage == null) {
            detectLanguage()
        }
        return currentLanguage
    }

    // 2. 异步批量转换（输入多个默认文本，返回转换后的Map）
    suspend fun translateList(defaultTextList: List<String>): Map<String, String> {
        // getLanguage runs detection itself on first use and returns non-null afterwards, so this
        // check finds the code already set.
        if (getLanguage() == null) detectLanguage() // 保险检查

        return withContext(Dispatchers.IO) {
            val resultMap = mutableMapOf<String, String>()

            val list = DBDataManager.INSTANCE
                .getLanguageDao().findByDefaultTexts(defaultTextList, getLanguage()?: "en")
            list?.forEach {
                val def = it.defaultText
                val translated = it.value
                if (def != null) {
                    // Rows without a default text are skipped, and a null translation maps to the
                    // default itself; inputs with no row at all are absent from the map.
                    resultMap[def] = translated ?: def
                }
            }
            resultMap
        }
    }
    
    // 3. 单个转换（异步）
    suspend fun translateSingle(defaultText: String): String {
        if (getLanguage() == null) detectLanguage() // 保险检查

        return withContext(Dispatchers.IO) {
            val item = DBDataManager.INSTANCE
                .getLanguageDao().findByDefaultTextAsync(defaultText, getLanguage()?: "en")
            // A missing row or a null value returns the input unchanged.
            item?.value ?: defaultText
        }
    }
    
    // 4. 同步方法（用于非协程环境）
    fun translate(defaultText: String): String {
        if (getLanguage() == null) detectLanguage() // 保险检查

        // The DAO query runs on the calling thread, which blocks until the lookup finishes.
        return DBDataManager.INSTANCE
            .getLanguageDao().findByDefaultText(defaultText, getLanguage()?: "en")
            ?.value ?: defaultText
    }
}
