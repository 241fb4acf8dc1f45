/*
 * Fetches the business package list from the server while holding a shared mutex, then stores it
 * locally. From a successful response, the timestamp goes to preferences and each package and its
 * resource contents are normalized. The packages and a flattened list of their resources are then
 * written to the Room tables. Any exception, including a non-success HTTP status, is caught,
 * logged and returned as a failed Result.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.bean.BaseNewResponse
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageList
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import paytype.PayTypeCodes
import retrofit2.Response

/**
 * Returns the raw Retrofit response wrapped in a Result, so callers must check both the Result and
 * the body.
 */
suspend fun businessPackageListByNetRequest(): Result<Response<BaseNewResponse<BeanBusinessPackageList>>> {

    val resultMutex = ServerManager.actionTimeMutex
    // Locking before try means the unlock in finally runs only once the lock is held; other users
    // of this mutex wait until this request and its database writes finish.
    resultMutex.lock()
    try {
        return runCatching {
            AppLogger.log("Net","businessPackage start         Thread ${Thread.currentThread()}")
            val startTime = System.currentTimeMillis()

            val result = ApiNew.getApiService().businessPackageList()
            AppLogger.log("Net", "businessPackage result = ${result.isSuccessful}         Thread ${Thread.currentThread()}")

            // Throwing here makes runCatching turn an HTTP error status into a failed Result.
            if (!result.isSuccessful) {
                throw RuntimeException("business netWork error")
            }

            val netTime = System.currentTimeMillis()

            // A null body still returns a successful Result, but without touching preferences or
            // the database.
            val response = result.body() ?: return@runCatching result

            AppLogger.log("Net", "businessPackage timeStamp = ${response.records.timestamp}")
            response.records.timestamp?.let {
                AppInfoPrefs.timeStampBusinessList = it.toLong()
            }

            val saveFileTime = System.currentTimeMillis()

            val businessPackageList = response.records.data.businessPackage
            businessPackageList?.let { bPL ->
                AppLogger.log("Net", "businessPackage get Size = ${bPL.size}")

                val resourceList = mutableListOf<BeanResourceContentsDBM>()

                for (bP in bPL){

                    if(bP.packageSnapshot?.typeDesc == "material"){
                        ServerManager.saveMaterialImg(bP.resourceContents)
                    }

                    // Codes F, E and H are rewritten to FREE on the package, and its name is
                    // replaced, before the package is saved.
                    if (bP.payTypeCode == PayTypeCodes.PAY_TYPE_F || bP.payTypeCode == PayTypeCodes.PAY_TYPE_E || bP.payTypeCode == PayTypeCodes.PAY_TYPE_H){
                        bP.payTypeCode = PayTypeCodes.FREE
                        bP.payTypeName = "免费"
                    }
                    val resourceContentList = bP.resourceContents
                    resourceContentList?.let {  rCsd ->
                        for (rC in rCsd) {

                            if (rC.payTypeCode == PayTypeCodes.PAY_TYPE_F || rC.payTypeCode == PayTypeCodes.PAY_TYPE_E || rC.payTypeCode == PayTypeCodes.PAY_TYPE_H){
                                rC.payTypeCode = PayTypeCodes.FREE
                            }

                            // Each resource copies its package's status and deleted flags, so the
                            // flattened rows follow the package's state.
                            rC.status = bP.status
                            rC.deleted = bP.deleted

                            //如果code含有_，找到_之前的字符串，然后赋值给code
                            rC.contentSnapshot?.code?.let { code ->
                                if (code.contains("_")) {
                                    // Only the first underscore counts: "ab_cd_ef" becomes "ab".
                                    val index = code.indexOf("_")
                                    val newCode = code.substring(0, index)
                                    rC.contentSnapshot?.code = newCode
                                }
                            }

                            resourceList.add(rC)
                        }
                    }
                }

                AppLogger.log("Net", "businessPackage resourceList Size = ${resourceList.size}")

                //Insert BusinessPackage Room
                val businessPackageDao = DBDataManager.INSTANCE.getBusinessPackageDao()
                // Both inserts run whenever the list is non-null, even if it is empty; a null list
                // skips all saving.
                businessPackageDao.saveBusinessPackages(bPL)

                val dao = DBDataManager.INSTANCE.getResourceContentDao()
                dao.insertAll(resourceList)
            }

            val saveSqlTime = System.currentTimeMillis()

            // All three durations are measured from startTime, so each one includes the ones
            // before it.
            AppLogger.log("Net", "business success netTime = ${netTime - startTime}  saveFileTime = ${saveFileTime - startTime}  saveSqlTime = ${saveSqlTime - startTime}")
            AppLogger.log("Net", "business success code = ${response.code}  msg = ${response.msg}")
            result
        }.onFailure {
            AppLogger.log("Net", "request fail == " + it.message)
        }
    }finally {
        resultMutex.unlock()
    }
}
