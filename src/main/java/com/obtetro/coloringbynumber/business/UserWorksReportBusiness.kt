/*
 * Reports a user's artwork for one resource to the server and picks the request from the locally
 * saved completion state. requestReportUserWork first reads the resource and its latest template
 * record from the local databases. It then switches to the io scheduler and takes one of three
 * paths: a fixed success reply, a cover upload followed by an unfinished-work report, or a
 * completed-work report. A missing record, a missing cover file or a failed upload ends the
 * returned Single with an error.
 */
package com.obtetro.coloringbynumber.business

import android.content.Context

import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.net.ApiNew
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.tools.schedule

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

class UserWorksReportBusiness {
    /**
     * Emits the resource row paired with its latest template record, or an error if either is
     * missing; a resource whose businessPackageId is null or empty counts as missing.
     */
    private fun queryReportableWork(
        resourceId: String,
        emitter: SingleEmitter<Pair<BeanResourceContentsDBM, BeanTemplateInfoDBM>>
    ) {
        val beanResourceContentsDBM =
            DBDataManager.INSTANCE.getBannerInfoDao()
                .getResourceContentsById(resourceId)
        val businessPackageId = beanResourceContentsDBM?.businessPackageId
        if (businessPackageId.isNullOrEmpty()) {
            emitter.onError(RuntimeException("未查询到对应作品"))
            return
        }

        // The record is looked up with the fixed user id "0" and the resource id.
        val workInfo = DBUserManager.getInstance().beanTemplateInfoDao.findLatestByUserAndResourceId(
            "0",
            resourceId
        )

        if (workInfo == null) {
            emitter.onError(
                RuntimeException("未查询到对应作品")
            )
            return
        }
        emitter.onSuccess(beanResourceContentsDBM to workInfo)
    }

    /**
     * Succeeds with a message string as the body, so the caller gets a success without any network
     * call.
     */
    private fun replyNotStarted(single: SingleEmitter<Response<Any>>) {
        single.onSuccess(Response.success<Any>("作品未开始，无需上报"))
    }

    private fun sendUserWork(deviceId: String, resourceId: String): Single<Response<Any>> {
        return ApiNew.getApiService().requestUserCompleteWorks(
            deviceId = deviceId, code = resourceId
        )
    }

    /**
     * Uploads the cover as the multipart field "file", then sends the url from the upload's
     * records as the thumbnail of the unfinished-work report.
     */
    private fun requestUserUnCompleteWorks(
        deviceId: String,
        resourceId: String,
        file: File,
        fileName: String
    ): Single<Response<Any>> {
        val filePart = MultipartBody.Part
            .createFormData(
                "file",
                fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"), file)
            )

        return ApiNew.getApiService().requestUploadUnCompleteWorkCover(
            uriPart = filePart
        )
            .observeOn(Schedulers.io())
            .flatMap { response ->
                if (!response.isSuccessful) {
                    throw IllegalArgumentException("网络请求失败")
                }
                val uploadFile = response.body()!!.records
                ApiNew.getApiService().requestUserUnCompleteWorks(
                    deviceId = deviceId,
                    code = resourceId,
                    thumbnail = uploadFile!!.url
                )

            }
    }

    fun requestReportUserWork(
        context: Context,
        deviceId: String,
        resourceId: String
    ): Single<Response<Any>> {
        return Single.create { e: SingleEmitter<Pair<BeanResourceContentsDBM, BeanTemplateInfoDBM>> ->
            queryReportableWork(resourceId, e)
        }
            .observeOn(Schedulers.io())
            .flatMap { pair ->
                val resourceContentsDBM = pair.first
                val workInfo = pair.second
                // A value of 0 has nothing to report, 1 uploads the saved cover first, and any
                // other value reports the work as complete.
                when (workInfo.isPainted) {
                    0 -> {
                        Single.create<Response<Any>> { e ->
                            replyNotStarted(e)
                        }
                    }
                    1 -> {
                        // For example, a snapshot code of abc reads the file filesDir/abcpaint and
                        // uploads it as abcpaint.jpg.
                        val cardName = "${resourceContentsDBM.contentSnapshot?.code}paint"
                        val file = File("${context.filesDir.absolutePath}/$cardName")
                        if (!file.exists()) throw IllegalArgumentException("未找到对应的封面")
                        requestUserUnCompleteWorks(deviceId, resourceContentsDBM.id, file, "$cardName.jpg")
                    }
                    else -> {
                        sendUserWork(deviceId, resourceContentsDBM.id)
                    }
                }
            }.schedule()
    }
}
