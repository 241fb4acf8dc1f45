/*
 * Defines the Retrofit interface for the app's backend calls. The calls fetch language, category,
 * extension-category, business-package and banner lists, along with activity time, time
 * calibration, config and product lists. Other calls upload files, resources, statistics, device
 * info, votes and finished or unfinished works. Most methods are suspend functions for coroutine
 * callers, while the device-info, work-report and cover-upload calls return RxJava Single, so
 * nothing is sent until that Single is subscribed. Many methods take their whole address through
 * @Url, with a default from ApiUrls that replaces the base URL. The rest use fixed paths starting
 * with "/", which Retrofit resolves from the host root of the base URL.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.bean.BannerInfoList
import com.obtetro.coloringbynumber.bean.BaseNewResponse
import com.obtetro.coloringbynumber.bean.BeanActionResponse
import com.obtetro.coloringbynumber.bean.BeanActivityTime
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageList
import com.obtetro.coloringbynumber.bean.BeanCategoryList
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryList
import com.obtetro.coloringbynumber.bean.BeanGlobalConfig
import com.obtetro.coloringbynumber.bean.BeanLanguageList
import com.obtetro.coloringbynumber.bean.BeanListProduct
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.bean.BeanRecommendParentData
import com.obtetro.coloringbynumber.bean.BeanUploadFile
import com.obtetro.coloringbynumber.database.BaseResponse
import com.obtetro.coloringbynumber.spf.AppInfoPrefs

import io.reactivex.Single

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    /**
     * 获取语言列表
     */
    @GET("/kkrapi/language/open/list")
    suspend fun languageList(
        @Query("projectId") projectId: String = "1551499880505606146",
        @Query("timestamp") timestamp: Number = AppInfoPrefs.timeStampLanguageList
    ): Response<BaseNewResponse<BeanLanguageList>>

    /**
     * 获取活动时间信息
     */
    @GET
    suspend fun activityTime(
        @Url url: String = ApiUrls.getActivityTimeUrl()
    ): Response<BeanActivityTime>

    /**
     * 保存资源统计
     */
    @POST("/kkrapi/resourceStatistics/save")
    suspend fun saveResourceStatistics(@Body requestBody: RequestBody): Response<BeanActionResponse<String>>

    /**
     * 上报用户设备信息
     */
    @POST
    fun requestSaveUserDeviceInfo(@Url url: String = ApiUrls.saveUserExtInfoUrl, @Body requestBody: RequestBody): Single<Response<BaseResponse<Any>>>

    /**
     * 获取所有业务包信息
     */
    @GET("/kkrapi/businessPackage/open/list")
    suspend fun businessPackageList(
        @Query("projectId") projectId: String = "1551499880505606146",
        @Query("platform") platform: String = "android",
        @Query("timestamp") timestamp: Number = AppInfoPrefs.timeStampBusinessList
    ): Response<BaseNewResponse<BeanBusinessPackageList>>

    /**
     * 用户完成作品上传
     */
    @FormUrlEncoded
    @POST
    fun requestUserCompleteWorks(
        @Url url: String = ApiUrls.finishProductUrl,
        @Field("deviceId") deviceId: String,
        @Field("code") code: String,
        @Field("projectId") projectId: String = "1551499880505606146"
    ): Single<Response<Any>>

    /**
     * 获取时间校准
     */
    @GET
    suspend fun timeCalibration(
        @Url url: String = ApiUrls.timeCalibrationUrl
    ): Response<BeanActionResponse<String>>

    /**
     * 获取扩展分类列表
     */
    @GET("/kkrapi/extensionCategory/open/list")
    suspend fun extensionCategoryList(
        @Query("projectId") projectId: String = "1551499880505606146",
        @Query("platform") platform: String = "android",
        @Query("timestamp") timestamp: Number = AppInfoPrefs.timeStampExtensionCategoryList
    ): Response<BaseNewResponse<BeanExtensionCategoryList>>

    /**
     * 获取最新上传作品列表
     */
    @GET
    suspend fun newestProduct(
        @Url newestProductUrl: String = ApiUrls.newestProductUrl,
        @Query("no") no: String? = null,
        @Query("pageSize") pageSize: String? = null,
        @Query("timestamp") timestamp: String? = null
    ): Response<BeanActionResponse<BeanListProduct>>

    /**
     * 上传资源到服务器
     */
    @POST
    suspend fun uploadResource(
        @Url uploadResourceUrl: String = ApiUrls.uploadResourceUrl,
        @Body body: RequestBody,
        @HeaderMap headers: Map<String, String>
    ): Response<BeanActionResponse<BeanProduct?>?>

    /**
     * 获取轮播信息
     */
    @GET("/kkrapi/extensionBanner/open/list")
    suspend fun requestActBannerInfoList(
        @Query("projectId") projectId: String = "1551499880505606146",
        @Query("platform") platform: String = "android",
        @Query("timestamp") timestamp: Long = AppInfoPrefs.timeStampBannerInfoList
    ): Response<BaseNewResponse<BannerInfoList>?>

    /**
     * 获取所有分类列表
     */
    @GET("/kkrapi/category/open/list")
    suspend fun categoryList(
        @Query("projectId") projectId: String = "1551499880505606146",
        @Query("platform") platform: String = "android",
        @Query("timestamp") timestamp: Number = AppInfoPrefs.timeStampCategoryList
    ): Response<BaseNewResponse<BeanCategoryList?>?>

    /**
     * 上传文件
     */
    @Multipart
    @POST
    suspend fun uploadFile(
        @Url uploadUserResourceUrl: String = ApiUrls.uploadUserResourceUrl,
        @Part body: MultipartBody.Part,
        @Part("projectId") projectId: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "1551499880505606146")
    ): Response<BeanActionResponse<BeanUploadFile?>?>

    /**
     * 获取各业务包对应的推荐插画
     */
    @POST("/kkrapi/businessPackage/open/recommend")
    suspend fun fetchRecommendedPackages(@Body body: RequestBody): Response<BeanActionResponse<BeanRecommendParentData?>?>

    /**
     * 获取涂色按钮信息
     */
    @GET
    suspend fun showPaintingButton(
        @Url configUrl: String = ApiUrls.getConfigUrl()
    ): Response<BeanGlobalConfig?>

    /**
     * 查询点击统计的资源
     */
    @GET("/kkrapi/resourceStatistics/queryList")
    suspend fun queryClickResource(@Query("projectId") projectId: String = "1551499880505606146"): Response<BeanActionResponse<Any?>>

    /**
     * 获取奖励作品列表
     */
    @GET
    suspend fun rewordProduct(
        @Url rewardProductUrl: String = ApiUrls.rewordProductUrl
    ): Response<BeanActionResponse<BeanListProduct>>

    /**
     * 上传Work封面图片到服务器
     */
    @Multipart
    @POST
    fun requestUploadUnCompleteWorkCover(
        @Url uploadUserResourceUrl: String = ApiUrls.uploadUserResourceUrl,
        @Part uriPart: MultipartBody.Part,
        @Part("projectId") projectId: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "1551499880505606146")
    ): Single<Response<BeanActionResponse<BeanUploadFile?>?>>

    /**
     * 获取最近热门作品列表
     */
    @GET
    suspend fun hotProduct(
        @Url hottestProductUrl: String = ApiUrls.hottestProductUrl
    ): Response<BeanActionResponse<BeanListProduct>>

    /**
     * 上报未完成作品数据到服务器
     */
    @FormUrlEncoded
    @POST
    fun requestUserUnCompleteWorks(
        @Url url: String = ApiUrls.saveUnFinishProductUrl,
        @Field("deviceId") deviceId: String,
        @Field("code") code: String,
        @Field("thumbnail") thumbnail: String,
        @Field("projectId") projectId: String = "1551499880505606146",
        @Field("bundleId") bundleId: String = "com.calvofen.by.number.paint.ly.pixel.art"
    ): Single<Response<Any>>

    /**
     * 用户点赞
     */
    @GET
    suspend fun userVote(
        @Url voteUrl: String = ApiUrls.voteUrl,
        @Query("uuid") uuid: String,
        @Query("no") no: String,
        @HeaderMap headers: Map<String, String>
    ): Response<BeanActionResponse<String?>?>
}
