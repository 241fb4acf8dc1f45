/*
 * Loads the activities that the business-package table reports as valid now, either as a banner
 * list or as one chosen watermark image, and publishes each result through LiveData on the main
 * thread. Each public request wraps a private loader in an RxJava Single that runs on the IO
 * scheduler, and the subscription is passed to addDisposable. The watermark loaders take the first
 * current activity and make sure its zip is downloaded and unzipped under the given cache
 * directory. They then hand config.json to buildWaterMaskInfo, which picks a hidden or base style
 * from a per-activity record in UserPrefs2, updates that record, scales the image and places it
 * with computeDstRect.
 */
package com.obtetro.coloringbynumber.viewModel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.util.Log

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtetro.coloringbynumber.bean.ActWaterMaskConfigBean
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.bean.ActWaterMaskRecordBean
import com.obtetro.coloringbynumber.bean.BannerInfoBean
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.tools.FileUtils
import com.obtetro.coloringbynumber.tools.UserPrefs2
import com.obtetro.coloringbynumber.tools.ZipUtils

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

import okhttp3.OkHttpClient
import okhttp3.Request

import base.BaseViewModel

import java.util.concurrent.TimeUnit

/**
 * Holds only LiveData outputs; all file, network and database work happens inside the private
 * loaders on the IO thread.
 */
class BannerInfoActViewModel : BaseViewModel() {

    // BannerInfoBean的List
    val bannerInfoList: MutableLiveData<List<BannerInfoBean>> = MutableLiveData()

    // 带文件缓存的活动水印信息
    val actWaterMaskInfo: MutableLiveData<ActWaterMaskInfoBean?> = MutableLiveData()

    // 用作测试的活动水印信息
    val testWaterMaskPair: MutableLiveData<Pair<Int, ActWaterMaskInfoBean?>> =
        MutableLiveData()

    /**
     * 请求测试的水印信息（test专用）
     *
     * @param cacheDir   水印文件资源缓存目录
     * @param screenW    Image最终适配后的目标宽
     * @param screenH    Image最终适配后的目标高
     * @param times      与结果一同回传的次数
     */
    fun requestActWaterMaskInfoTest(
        cacheDir: File,
        screenW: Int,
        screenH: Int,
        times: Int
    ) {
        // Exceptions thrown inside the loader, such as a bad config or a missing image, become
        // onError through Single.create and reach the Log.e handler, so testWaterMaskPair is not
        // updated on failure.
        Single.create { emitter: SingleEmitter<ActWaterMaskInfoBean> ->
            loadTestWaterMaskInfo(
                cacheDir,
                screenW,
                screenH,
                emitter
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({waterMaskInfo -> testWaterMaskPair.value = Pair(times, waterMaskInfo)},
                { e -> Log.e(
                    tag, e.message ?: "${tag}出现异常"
                ) })
            .run {
                addDisposable(this)
            }
    }

    // 读取BannerInfoBean的List
    private fun loadBannerInfoList(single: SingleEmitter<List<BannerInfoBean>>) {
        // 直接从数据库获取
        val bannerInfoList: List<BannerInfoBean> =
            DBDataManager.INSTANCE
                .getBusinessPackageDao()
                .queryByTime(System.currentTimeMillis())
                ?: ArrayList()
        // The DAO may return null; it is replaced by an empty list so observers always receive a
        // non-null list.
        single.onSuccess(bannerInfoList)
    }

    fun requestCurrentBannerInfoList() {
        // Errors from the query go to the empty error handler, so bannerInfoList keeps its
        // previous value when loading fails.
        Single.create { emitter: SingleEmitter<List<BannerInfoBean>> ->
            loadBannerInfoList(
                emitter
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({bannerList -> bannerInfoList.value = bannerList}, {})
            .run {
                addDisposable(this)
            }
    }


    // 当前函数在IO线程中执行
    private fun loadTestWaterMaskInfo(
        cacheDir: File,
        screenW: Int,
        screenH: Int,
        single: SingleEmitter<ActWaterMaskInfoBean>
    ) {
        // 直接从数据库获取
        // 取得当前时间的数据
        val bannerInfoList = DBDataManager.INSTANCE.getBusinessPackageDao()
            .queryByTime(System.currentTimeMillis())
        // With no activity valid at the current time the Single fails with
        // IllegalArgumentException, which the caller only logs.
        if (bannerInfoList.isNullOrEmpty()) {
            single.onError(java.lang.IllegalArgumentException("当前时间没有对应的相关活动"))
            return
        }
        // 获取第一个就行
        val firstBannerInfo = bannerInfoList.first()
        // prepareCacheDir returns null when the activity folder cannot be created; returning here
        // calls neither onSuccess nor onError, so the Single emits nothing.
        val (configDirPath, activityName, _) = prepareCacheDir(
            cacheDir,
            firstBannerInfo.baseResource
        ) ?: return
        // zip包的文件（本地）
        val localZipFile = File(cacheDir, activityName)
        // zip包解压后的配置文件夹（本地）
        val localConfigDir = File(configDirPath)
        // The zip is expected to unpack into the folder named after the short activity name,
        // holding config.json and the image files named by its url fields.
        val localConfigFile = File(configDirPath, "config.json")
        // Three cache states are handled. With no local zip, it is downloaded and then unzipped.
        // With the zip present but no folder, it is only unzipped. With both present, the zip is
        // downloaded again and unzipped over the folder, and the folder is removed first when
        // config.json is missing.
        if (!localZipFile.exists()) {
            // 删除可能残留的config文件
            if (localConfigDir.exists()) {
                localConfigDir.delete()
            }
            // 下载.zip包
            downloadFile(firstBannerInfo.baseResource, localZipFile.absolutePath)
            // 解压.zip包
            ZipUtils.unzip(
                localZipFile,
                cacheDir
            )
        } else if (!localConfigDir.exists()) {
            // zip包已存在，直接解压
            ZipUtils.unzip(
                localZipFile,
                cacheDir
            )
        } else {
            if (!localConfigFile.exists()) {
                // 删除可能残留的config文件
                localConfigDir.delete()
            }
            // 下载.zip包
            downloadFile(firstBannerInfo.baseResource, localZipFile.absolutePath)
            // 解压.zip包
            ZipUtils.unzip(
                localZipFile,
                cacheDir
            )
        }

        // The fixed key keeps the test record in UserPrefs2 apart from the real activity's record,
        // so test runs do not advance the live step count.
        val waterMaskInfo = buildWaterMaskInfo(
            localConfigFile,
            configDirPath,
            "ACT_WATER_MASK_TEST",
            screenW,
            screenH
        )
        single.onSuccess(waterMaskInfo)
    }

    // 当前函数在IO线程中执行
    private fun loadWaterMaskInfo(
        cacheDir: File,
        screenW: Int,
        screenH: Int,
        single: SingleEmitter<ActWaterMaskInfoBean>
    ) {
        // 直接从数据库获取
        // 取得当前时间的数据
        val bannerInfoList = DBDataManager.INSTANCE.getBusinessPackageDao()
            .queryByTime(System.currentTimeMillis())
        if (bannerInfoList.isNullOrEmpty()) {
            single.onError(java.lang.IllegalArgumentException("当前时间没有对应的相关活动"))
            return
        }
        // 获取第一个就行
        val firstBannerInfo = bannerInfoList.first()
        // zipName is the third value from prepareCacheDir, the short activity name, so each
        // activity keeps its own display record in UserPrefs2.
        val (configDirPath, activityDir, zipName) = prepareCacheDir(
            cacheDir,
            firstBannerInfo.baseResource
        ) ?: return

        // zip包的文件（本地）
        val localZipFile = File(cacheDir, activityDir)
        // zip包解压后的配置文件夹（本地）
        val actDir = File(configDirPath)
        val localConfigFile = File(configDirPath, "config.json")
        if (!localZipFile.exists()) {
            // 删除可能残留的config文件
            if (actDir.exists()) {
                actDir.delete()
            }
            // 下载.zip包
            downloadFile(firstBannerInfo.baseResource, localZipFile.absolutePath)
            // 解压.zip包
            ZipUtils.unzip(
                localZipFile,
                cacheDir
            )
        } else if (!actDir.exists()) {
            // zip包已存在，直接解压
            ZipUtils.unzip(
                localZipFile,
                cacheDir
            )
        } else {
            if (!localConfigFile.exists()) {
                // 删除可能残留的config文件
                actDir.delete()
            }
            // 下载.zip包
            downloadFile(firstBannerInfo.baseResource, localZipFile.absolutePath)
            // 解压.zip包
            ZipUtils.unzip(
                localZipFile,
                cacheDir
            )
        }
        val waterMaskInfo =
            buildWaterMaskInfo(localConfigFile, configDirPath, zipName, screenW, screenH)
        single.onSuccess(waterMaskInfo)
    }

    fun requestActWaterMaskInfo(
        cacheDir: File,
        screenW: Int,
        screenH: Int
    ) {
        Single.create { emitter: SingleEmitter<ActWaterMaskInfoBean> ->
            loadWaterMaskInfo(
                cacheDir,
                screenW,
                screenH,
                emitter
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({actWaterMaskInfo.value = it}, {
                // On any failure the LiveData is set to null, so observers can drop a previously
                // shown watermark.
                actWaterMaskInfo.value = null
                Log.e(
                    tag, it.message ?: "${tag}出现异常"
                )
            })
            .run {
                addDisposable(this)
            }
    }

    /**
     * 关于创建活动文件夹的准备
     *
     * @param cacheDir        缓存的外层目录，zip包和config.json都需要存放在这个里面
     * @param firstBannerInfo 第一个Banner的资源地址
     */
    private fun prepareCacheDir(
        cacheDir: File,
        firstBannerInfo: String
    ): Triple<String, String, String>? {
        // Example: for a resource path ending in "/spring_v2.zip", activityName is
        // "/spring_v2.zip" with the slash kept, and firstActivityName becomes "/spring", which
        // File(cacheDir, ...) resolves as a child of cacheDir. A path without '/' gives index -1,
        // and substring then throws, failing the Single.
        val index = firstBannerInfo.lastIndexOf("/")
        // 活动名称的zip包，非解压缩后的文件名称
        val activityName = firstBannerInfo.substring(index)
        // 安排一个配置文件存放的文件夹
        // 活动目录的内容分两段，切割第一段作为文件名
        val firstActivityName = activityName.split(".").first().split("_").first()
        // 本地的活动文件夹
        val configLocalDir = File(cacheDir, firstActivityName)
        // 没有配置文件的文件夹就新建
        if (!configLocalDir.isDirectory) {
            // When the folder cannot be created, null tells the caller to stop.
            if (!configLocalDir.mkdirs()) {
                return null
            }
        }
        // In order: the folder's absolute path, the zip file name with its leading slash, and the
        // short name used as the record key.
        return Triple(configLocalDir.absolutePath, activityName, firstActivityName)
    }

    /**
     * 构造水印所需的配置信息，这个函数注意线程的问题，在IO线程里面是没有问题的，因为是读取和存储是同一个线程。
     *
     */
    @WorkerThread
    private fun buildWaterMaskInfo(
        localConfig: File, localDirName: String, actName: String,
        screenW: Int,
        screenH: Int
    ): ActWaterMaskInfoBean {

        var actWaterMaskInfoBean = ActWaterMaskInfoBean()
        val readText = FileUtils.readFileToString(localConfig)
        val gson = Gson()
        // The config supplies hideTimes, hideShowProbability, baseMaxTimes and the data list of
        // styles, where type 1 marks the hidden style.
        val waterMaskConfig =
            gson.fromJson<ActWaterMaskConfigBean>(readText, object : TypeToken<ActWaterMaskConfigBean>() {}.type)
        val actRecordJson = UserPrefs2.getActName(actName)
        // An empty stored string means there is no record yet, so a fresh ActWaterMaskRecordBean
        // starts the count.
        var recordBean: ActWaterMaskRecordBean =
            if (actRecordJson.length > 0) gson.fromJson<ActWaterMaskRecordBean>(
                actRecordJson,
                ActWaterMaskRecordBean::class.java
            ) else ActWaterMaskRecordBean()
        // 当前，处于的第几步
        val currentStep = recordBean.totalNum + 1
        // 取模等于0即隐藏步骤
        val hideShowTime = currentStep % waterMaskConfig.hideTimes
        // 判断是否处于隐藏时间且概率成立
        if (hideShowTime == 0 && waterMaskConfig.hideShowProbability >= Math.random()) {
            // Reached when the step is a multiple of hideTimes and the draw passes. For example,
            // hideTimes 5 and totalNum 4 give step 5, and 5 % 5 == 0; with hideShowProbability 0.3
            // the hidden style then shows about three times in ten. A hideTimes of 0 throws
            // ArithmeticException at the modulo, which fails the Single.
            actWaterMaskInfoBean =
                waterMaskConfig.data.asSequence().firstOrNull { it.type == 1 }
                    ?: throw java.lang.IllegalArgumentException(
                        "隐藏款不存在，活动配置数据异常"
                    )
            // 检测资源图片是否存在
            if (!File(localDirName, actWaterMaskInfoBean.url).exists()) {
                // The hidden image must exist in the unzipped folder; otherwise the whole request
                // fails rather than falling back to a base style.
                throw java.lang.IllegalArgumentException(
                    "隐藏款图片资源(${actWaterMaskInfoBean.url})不存在，活动配置数据异常"
                )
            }
        } else {
            // 先判断是否超过基础款展示的最大次数N
            val baseMaxTimes = waterMaskConfig.baseMaxTimes
            // An empty record splits into one empty string, so the count starts at 1. For example,
            // "a,b,c" gives 3 entries, which with baseMaxTimes 2 takes the branch below.
            val baseRecordList = recordBean.waterMaskRecord.split(",")
            if (baseRecordList.size > baseMaxTimes) {
                // baseGroup is the same list object as waterMaskConfig.data, so the removal below
                // edits the parsed config, which exists only for this call.
                val baseGroup = waterMaskConfig.data
                // 找到隐藏款
                val hiddenWaterMask = waterMaskConfig.data.asSequence().firstOrNull { it.type == 1 }
                if (hiddenWaterMask != null) {
                    // 移除隐藏款
                    baseGroup.remove(hiddenWaterMask)
                }
                // 随机基础款
                val index = (Math.random() * baseGroup.size).toInt()
                // Past the limit any base style may repeat, chosen uniformly; Math.random is below
                // 1, so index stays below size. A config holding only the hidden style leaves an
                // empty list, and this index access throws.
                actWaterMaskInfoBean = baseGroup[index]
                if (!File(localDirName, actWaterMaskInfoBean.url).exists()) {
                    throw java.lang.IllegalArgumentException(
                        "基础款图片资源(${actWaterMaskInfoBean.url})不存在，活动配置数据异常"
                    )
                }

            } else {
                //基础款
                //找到隐藏款
                val hiddenWaterMask =
                    waterMaskConfig.data.asSequence().firstOrNull { it.type == 1 }
                // 移除隐藏款
                if (hiddenWaterMask != null) {
                    waterMaskConfig.data.remove(hiddenWaterMask)
                }
                val availableBaseWaterMaskList = ArrayList<ActWaterMaskInfoBean>()
                // Filtering copies leaves waterMaskConfig.data whole for the fallback branch that
                // picks from all base styles.
                waterMaskConfig.data.forEach { bean -> availableBaseWaterMaskList.add(bean.copy()) }

                // 移除已显示的
                for (i in availableBaseWaterMaskList.size - 1 downTo 0) {
                    // Walking backwards keeps indexes valid while removing; entries match by id
                    // against the ids recorded so far.
                    if (baseRecordList.contains(availableBaseWaterMaskList[i].id)
                    ) {
                        availableBaseWaterMaskList.removeAt(i)
                    }
                }
                if (availableBaseWaterMaskList.size > 0) {
                    val index = (Math.random() * availableBaseWaterMaskList.size).toInt()
                    actWaterMaskInfoBean = availableBaseWaterMaskList[index]
                    if (!File(localDirName, actWaterMaskInfoBean.url).exists()) {
                        throw java.lang.IllegalArgumentException(
                            "基础款图片资源(${actWaterMaskInfoBean.url})不存在，活动配置数据异常"
                        )
                    }
                } else {
                    // 所有基础款都展示过，只能展示重复的基础款
                    val index2 = (Math.random() * waterMaskConfig.data.size).toInt()
                    // Every base style has been shown once, so one is picked uniformly from the
                    // full base list.
                    actWaterMaskInfoBean = waterMaskConfig.data[index2]
                    if (!File(localDirName, actWaterMaskInfoBean.url).exists()) {
                        throw java.lang.IllegalArgumentException(
                            "基础款图片资源(${actWaterMaskInfoBean.url})不存在，活动配置数据异常"
                        )
                    }
                }
            }
        }
        // 持久化展示文件
        Log.d(tag, recordBean.toString())
        // The chosen id is appended before the image is decoded, so the record advances even if
        // scaling below fails; for example, "a,b" plus "c" becomes "a,b,c".
        recordBean.waterMaskRecord = if (recordBean.waterMaskRecord.length > 0) {
            recordBean.waterMaskRecord + "," + actWaterMaskInfoBean.id
        } else {
            actWaterMaskInfoBean.id
        }
        recordBean.totalNum += 1
        // Saved under actName, so the next call reads this updated step count and history.
        UserPrefs2.setActName(actName, gson.toJson(recordBean))

        // 解析Bitmap，调整大小和位置
        val bitmap = BitmapFactory.decodeFile(
            File(localDirName, actWaterMaskInfoBean.url).absolutePath
        )
        // BitmapFactory.decodeFile returns null for an unreadable file; reading width then throws,
        // which fails the Single after the record was already saved.
        val bw = bitmap.width
        val bh = bitmap.height
        // Width over height, used to keep the image's shape when one side is fixed.
        val whScale: Float = bitmap.width.toFloat() / bitmap.height.toFloat()

        //计算出图片大小
        var resultWidth: Int
        var resultHeight: Int
        //计算实际像素，较短边按屏幕宽度的固定比例
        val wantWidthPx: Float = screenW * 0.30193236f
        // The shorter side gets wantWidthPx. With screenW 1080 that is about 326.1, so a 400x200
        // image (whScale 2) becomes 652x326 and a 200x400 image (whScale 0.5) becomes 326x652.
        if (bitmap.width >= bitmap.height) {
            resultWidth = (whScale * wantWidthPx).toInt()
            resultHeight = wantWidthPx.toInt()
        } else {
            resultWidth = wantWidthPx.toInt()
            resultHeight = (wantWidthPx / whScale).toInt()
        }
        val matrix = Matrix()
        // Separate x and y factors map the original size onto the computed one; in the 400x200
        // example both are 652/400 = 1.63.
        matrix.postScale(
            (resultWidth.toFloat() / bw.toFloat()),
            (resultHeight.toFloat() / bh.toFloat())
        )
        actWaterMaskInfoBean.bitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true)
        //设置位置
        val position =
            if (actWaterMaskInfoBean.position == 0) (Math.random() * 7).toInt() else actWaterMaskInfoBean.position
        // When the bean's position is 0, (Math.random() * 7).toInt() yields 0 to 6, and a draw of
        // 0 falls to the else branch of computeDstRect, which is top-left.
        actWaterMaskInfoBean.dstRect = computeDstRect(
            screenW, screenH, resultWidth, resultHeight, position
        )
        // The source bitmap is recycled once a separate scaled copy exists. Only the result is kept
        // on the bean.
        if (actWaterMaskInfoBean.bitmap !== bitmap) {
            // createBitmap can return the source itself when no scaling is needed, and the
            // identity check keeps that shared bitmap from being recycled.
            bitmap.recycle()
        }
        //把需要的数据返回给当前函数的响应函数去处理
        return actWaterMaskInfoBean
    }

    /**
     * @param screenW    整个屏幕的width
     * @param screenH    整个屏幕的height
     * @param width  图片缩放后的width
     * @param height 图片缩放后的height
     * @param position //数字即方位：1 左上角，2 右上角，3 左下角，4 上方随机，5 左侧随机，6 右侧随机，7 下方随机，其余同左上角
     */
    private fun computeDstRect(
        screenW: Int,
        screenH: Int,
        width: Int,
        height: Int,
        position: Int
    ): RectF {
        val result: RectF
        // Corners and edges are measured from the screenW and screenH passed in, so the rect only
        // lines up when those match the drawing area.
        result = when (position) {
            1 -> {
                RectF(
                    0.0f,
                    0.0f, width.toFloat(), height.toFloat()
                )
            }
            2 -> {
                RectF(
                    (screenW - width).toFloat(),
                    0.0f, screenW.toFloat(), height.toFloat()
                )
            }
            3 -> {
                RectF(
                    0.0f,
                    (screenH - height).toFloat(), width.toFloat(), screenH.toFloat()
                )
            }
            4 -> {
                // x lies between width and screenW - 2*width, leaving at least one image width
                // free on each side. For example, screenW 1080 and width 326 give x from 326 up to
                // 428. When 3*width exceeds screenW the factor turns negative and x falls below
                // width.
                val x: Float = ((screenW - 3 * width) * Math.random()).toFloat() + width.toFloat()
                RectF(
                    x, 0.0f, x + width,
                    height.toFloat()
                )
            }
            5 -> {
                // Same rule vertically: y lies between height and screenH - 2*height, keeping one
                // image height clear of the top and bottom.
                val y: Float = ((screenH - 3 * height) * Math.random()).toFloat() + height
                RectF(
                    0.0f, y,
                    width.toFloat(), y + height.toFloat()
                )
            }
            6 -> {
                // Right-edge counterpart of position 5, using the same y range.
                val y: Float = ((screenH - 3 * height) * Math.random()).toFloat() + height
                RectF(
                    (screenW - width).toFloat(),
                    y,
                    screenW.toFloat(),
                    y + height
                )
            }
            7 -> {
                // Bottom-edge counterpart of position 4, using the same x range.
                val x: Float = ((screenW - 3 * width) * Math.random()).toFloat() + width
                RectF(
                    x,
                    (screenH - height).toFloat(), x + width, screenH.toFloat()
                )
            }
            else -> {
                // Any other value, including 0, is placed top-left.
                RectF(
                    0.0f,
                    0.0f, width.toFloat(), height.toFloat()
                )
            }
        }
        return result
    }

    @WorkerThread
    private fun downloadFile(
        filePath: String,
        dstPath: String
    ): Boolean {
        // Any Throwable, including network errors and a null body, is caught and turned into
        // false.
        return try {
            //构造okHttpClient
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
            val request: Request = Request.Builder().url(filePath).build()
            // execute() blocks the calling thread, which is why this runs on a worker thread;
            // connect, read and write each time out after 60 seconds.
            val response = okHttpClient.newCall(request).execute()
            val buf = ByteArray(2048)
            var len = 0
            // A null body throws here and is caught by the outer handler, so nothing is written.
            val inputStream = response.body()!!.byteStream()
            val file = File(dstPath)
            if (file.isDirectory) {
                throw Exception("dstPath is not file")
            }
            // dstPath comes from absolutePath in both callers, so parentFile is present.
            if (!file.parentFile!!.exists()) {
                if (!file.parentFile!!.mkdirs()) {
                    throw Exception("make parent dir failed")
                }
            }
            if (file.exists()) {
                file.delete()
            }
            val fos = FileOutputStream(file)
            var downloadSuccess = false
            try {
                // len starts at 0, so the first pass writes nothing and then reads; the loop ends
                // when read returns -1 at end of stream.
                while (len != -1) {
                    fos.write(buf, 0, len)
                    len = inputStream.read(buf)
                }
                // Set only when the copy loop finishes; a read or write error leaves it false,
                // while the finally block still closes both streams.
                downloadSuccess = true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                fos.flush()
                inputStream.close()
                fos.close()
            }
            downloadSuccess
        } catch (e: Throwable) {
            false
        }
    }


}
