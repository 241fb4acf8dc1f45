/*
 * Lists the user's finished works in a paged grid and opens a full-screen popup for a tapped work,
 * where it can be previewed, saved, shared, restarted or deleted. Relation templates arrive from
 * the activity-scoped ViewModelUserWorkAlternate through templateListLiveData and become the first
 * rows; loadPage then queries UserWorkInfo rows from GreenDao on an io thread and appends them
 * after those rows. A tap goes through showCompletePopup, which builds the popup once, records
 * selectedUserWork or selectedRelation, and feeds SharePathView an SvgEntity parsed in the
 * background. Save and share actions go through handleUserWorkCmd or checkPermissionThenExecute to
 * performShareCmd, which writes or reuses <svgCode>.jpg and <svgCode>.mp4 and passes their paths
 * to MediaScanHelper. svgCode is shared state set when a preview loads, so file names follow the
 * work shown last, and isSaving blocks other commands while a save is being prepared.
 */
package com.obtetro.coloringbynumber.fragment

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.painter.coloring.number.R
import com.obtetro.coloringbynumber.activity.ChallengePathActivity
import com.obtetro.coloringbynumber.activity.PathActivity
import com.obtetro.coloringbynumber.activity.TemplateActivity
import com.obtetro.coloringbynumber.activity.TexturePathActivity
import com.obtetro.coloringbynumber.adapter.AdapterUserWorkNew
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.MessageCode
import com.obtetro.coloringbynumber.database.MessageEvent
import com.obtetro.coloringbynumber.database.UserWorkInfo
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.tools.MediaScanHelper
import com.obtetro.coloringbynumber.tools.ShareHelper
import com.obtetro.coloringbynumber.tools.ToastUtils
import com.obtetro.coloringbynumber.tools.UserPrefs2
import com.obtetro.coloringbynumber.view.DownloadPopupWindow
import com.obtetro.coloringbynumber.view.SavePaintProgressView
import com.obtetro.coloringbynumber.view.SharePathView
import com.obtetro.coloringbynumber.viewModel.BannerInfoActViewModel
import com.obtetro.coloringbynumber.viewModel.ViewModelUserWorkAlternate
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker
import com.obtetro.coloringbynumber.spf.AppInfoPrefs

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.InputStream

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.glide.api.TemplateSizes
import base.BaseFragment
import svg.SvgEntity
import com.obtetro.coloringbynumber.tools.SvgLoader
import permission.PermissionRequester
import paytype.PayTypeCodes

/**
 * Implements RequestLoadMoreListener so the adapter calls onLoadMoreRequested when the grid is
 * scrolled to its load-more footer.
 */
class UserWorkCompleteFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    companion object Factory {
        fun create(): UserWorkCompleteFragment = UserWorkCompleteFragment()
    }

    /**
     * handleUserWorkCmd treats SHARE_PIC and SHARE_VIDEO as no-ops; performShareCmd acts on them,
     * and on SAVE.
     */
    enum class UserWorkCMD {
        SAVE, DELETE, CLOSE, SHARE_PIC, SHARE_VIDEO, RESTART
    }

    /**
     * Number of UserWorkInfo rows fetched so far. loadPage sets it to the page size when it starts
     * at 0 and adds to it otherwise. onLoadMoreRequested uses it as the next start offset.
     */
    private var loadedCount: Int = 0

    private var adapter: AdapterUserWorkNew? = null
    /**
     * Set in onAttach by casting the host context. Popups, toasts, permission checks and editor
     * launches use it as their context.
     */
    var templateActivity: TemplateActivity? = null
    /**
     * The popup view and its PopupWindow are built once and reused across taps. showCompletePopup
     * sets both to null only to rebuild around the event layout.
     */
    private var popupContentView: View? = null
    private var popupHeight: Int = 0
    private var completePopup: PopupWindow? = null
    private var deleteLayout: RelativeLayout? = null
    private var restartLayout: RelativeLayout? = null
    private var isPendingSave: Boolean = false
    /**
     * Set when a query starts and cleared on both success and error.
     */
    private var isLoadingMore: Boolean = false
    /**
     * True while a save is being prepared. handleUserWorkCmd, handleRelationCmd and
     * handleBackPressed all return early while it is set.
     */
    private var isSaving: Boolean = false
    private var bottomLayout: LinearLayout? = null
    private var saveProgressView: SavePaintProgressView? = null
    private var sharePathView: SharePathView? = null
    private var adLogoView: ImageView? = null
    /**
     * At most one of selectedUserWork and selectedRelation is non-null after a tap, because
     * showCompletePopup clears both before setting one.
     */
    private var selectedUserWork: UserWorkInfo? = null
    private var selectedPosition: Int = 0
    /**
     * Base name for the saved files. initPathView or initRelationPathView sets it for each
     * preview, and every path built from it gets ".jpg" or ".mp4" appended.
     */
    var svgCode: String? = null
    /**
     * Set by the event layout's share buttons and cleared only after the share intent is started.
     * Tapping again once the file exists therefore shares it.
     */
    private var pendingPhotoShare: Boolean = false
    private var pendingVideoShare: Boolean = false
    /**
     * Holds the page queries from loadPage; onDestroy clears it.
     */
    private var disposables = CompositeDisposable()
    private var challengePopup: PopupWindow? = null
    private var endTimeView: TextView? = null
    private var shareHelper: ShareHelper? = null
    private var loadingView: View? = null
    /**
     * The latest SVG parse subscription. onPopupDismissed disposes it so a parse that is still
     * running does not draw into a released view.
     */
    private var loadDisposable: Disposable? = null
    private var mediaScanHelper: MediaScanHelper? = null

    /**
     * relationList mirrors the last templateListLiveData emission. userWorkList mirrors the
     * UserWorkInfo rows added to the adapter, and its size decides how many rows a reload asks
     * for.
     */
    private val relationList = ArrayList<BeanResourceRelationTemplateInfo>()
    private val userWorkList = ArrayList<UserWorkInfo>()

    private var selectedRelation: BeanResourceRelationTemplateInfo? = null
    private var viewModelUserWork: ViewModelUserWorkAlternate? = null
    /**
     * True after onResume. When a page arrives while it is set, loadPage first resets the adapter
     * to the relation rows, so the reloaded works replace the old ones instead of duplicating
     * them. The observer in initData and onLoadMoreRequested clear it.
     */
    private var resumed: Boolean = false
    private val viewModelLazy by viewModels<BannerInfoActViewModel>()
    /**
     * Created the first time performShareCmd handles SAVE and reused after that; onDestroy
     * dismisses it.
     */
    var saveProgressDialog: DownloadPopupWindow? = null
    /**
     * Parallel lists in which index i pairs a path with its MIME type. updateSharePaths refills
     * the same list instances in place.
     */
    private var saveFilePaths = ArrayList<String>()
    private var saveMimeTypes = ArrayList<String>()
    /**
     * Only saveWatermarkedBitmap sets this true, and onPopupDismissed resets it. While it is true,
     * SAVE shows the saved toast instead of saving again.
     */
    private var imageSaved = false //点击保存图片后调用savebitmap保存成功后置true。。点击分享显示已保存，避免重复保存
    /**
     * Last page of the watermark sequence run by initAction. Progress is scaled by 100/24, so page
     * 24 maps to 100.
     */
    private var actionPageCount = 24
    private var progressBar: ProgressBar? = null
    /**
     * Delivered by the actWaterMaskInfo observer and null until then. initWaterMask requests it
     * only while it is null, and saveImageToGallery draws with whatever value it holds.
     */
    private var waterMaskInfo: ActWaterMaskInfoBean? = null

    /**
     * True when the popup was built with the event layout. The next tap then rebuilds the popup so
     * the normal layout can come back.
     */
    private var isActionEvent:Boolean = false
    /**
     * Routes the popup's buttons to handleRelationCmd or handleUserWorkCmd.
     */
    private var isRelationSelected = false

    /**
     * Dispatches popup commands for UserWorkInfo rows. It does nothing while a save is running or
     * when no user work is selected. Callers pass selectedUserWork as userWorkInfo, so the
     * database steps, which read selectedUserWork, and the refresh steps, which read userWorkInfo,
     * act on the same work.
     */
    private fun handleUserWorkCmd(cmd: UserWorkCMD, userWorkInfo: UserWorkInfo?, position: Int) {
        if (isSaving) {
            return
        }
        if (selectedUserWork == null) {
            return
        }
        when (cmd) {
            UserWorkCMD.SAVE -> {
                // Asks for watermark info early if it has not arrived yet, so a later save can
                // draw it.
                initWaterMask()
                if(imageSaved){
                    Toast.makeText(templateActivity, getString(R.string.saved), Toast.LENGTH_SHORT).show()
                }else{
                    // If permission is missing, the save continues only when the request is
                    // granted. A denial leaves isSaving false, so other commands still work.
                    if (hasStoragePermission()) {
                        // Set before prepareShareFiles, which releases it on both of its branches.
                        isSaving = true
                        prepareShareFiles(bottomLayout, sharePathView, saveProgressView, userWorkInfo!!.svgFileName)
                    } else {
                        PermissionRequester(this)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe { granted ->
                                    if (granted) {
                                        isSaving = true
                                        prepareShareFiles(bottomLayout, sharePathView, saveProgressView, userWorkInfo!!.svgFileName)
                                    }
                                }
                    }
                }

            }
            UserWorkCMD.DELETE -> {
                deleteUserWork(userWorkInfo, position)
            }
            UserWorkCMD.CLOSE -> {
                // Any recording on the share view is cancelled before dismissal. The dismiss
                // listener then resets and releases the view.
                sharePathView?.cancelRecording()
                completePopup?.dismiss()
            }
            UserWorkCMD.SHARE_PIC -> {
            }
            UserWorkCMD.SHARE_VIDEO -> {
            }
            UserWorkCMD.RESTART -> {
                // Restart removes the stored work, resets the template to unpainted, drops the row
                // and reopens the editor. Example: the work at position 3 is removed, and the rows
                // after it move up one place.
                restartLayout!!.visibility = View.GONE
                templateActivity?.let {
                    GreenDaoUtils.deleteUserWork(selectedUserWork, it.filesDir.absolutePath)
                    val templateInfo = GreenDaoUtils.queryTemplateByName(selectedUserWork!!.svgFileName)
                    if (templateInfo != null) {
                        // Clearing these three fields makes the template read as never painted
                        // when the activity refreshes it.
                        templateInfo.isSubscriptionUsed = 0
                        templateInfo.paintProgress = 0f
                        templateInfo.isPainted = 0
                        GreenDaoUtils.updateTemplateInfo(templateInfo)
                    }
                    // The popup is dismissed before the editor opens, so onPopupDismissed releases
                    // the preview first.
                    completePopup!!.dismiss()
                    templateActivity!!.refreshTemplate(userWorkInfo!!.svgFileName)
                    adapter?.remove(position)
                    openPathPage(userWorkInfo)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Chooses the editor for a work. "challenge" works show the challenge popup. Works of type
     * type_11, category "Texture" or a name starting with "t" open TexturePathActivity, and all
     * others open PathActivity. Example: "t42" in category "Animals" opens the texture editor,
     * while "a42" opens PathActivity.
     */
    private fun openPathPage(userWorkInfo: UserWorkInfo?) {
        // The bare !! throws on null; afterwards userWorkInfo is smart-cast to non-null.
        userWorkInfo!!
        if ("challenge" == userWorkInfo.categoryName) {
            showChallengePopup(userWorkInfo)
        } else {
            if (!getString(R.string.type_11).equals(userWorkInfo.typeName, ignoreCase = true)
                    && "Texture" != userWorkInfo.categoryName) {
                val svgFileName = userWorkInfo.svgFileName
                if (!svgFileName.startsWith("t")) {
                    PathActivity.launch(templateActivity, userWorkInfo.svgFileName)
                    return
                }
            }
            TexturePathActivity.launch(templateActivity, userWorkInfo.svgFileName, false)
        }
    }

    /**
     * Dispatches popup commands for relation rows, doing nothing while saving or when info is
     * null. It has no SAVE branch; saving a relation goes straight to checkPermissionThenExecute.
     */
    private fun handleRelationCmd(cmd: UserWorkCMD, info: BeanResourceRelationTemplateInfo?, position: Int) {
        if (isSaving) {
            return
        }
        if (info == null) {
            return
        }

        when (cmd) {
            // Resets the template's painting state on a background thread and dismisses the popup.
            UserWorkCMD.DELETE -> {
                deleteRelation(info)
            }
            UserWorkCMD.CLOSE -> {
                sharePathView?.cancelRecording()
                completePopup?.dismiss()
            }
            UserWorkCMD.RESTART -> {
                restartLayout!!.visibility = View.GONE
                templateActivity?.let {
                    completePopup!!.dismiss()
                    // deleteRelation also dismisses completePopup. The dismiss just above runs
                    // first, so onPopupDismissed has already reset the share view. The editor
                    // opens once the reset is stored.
                    deleteRelation(info) { openRelationTemplate(info.beanResourceContents) }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Share handler for the event layout's video button. It does nothing unless pendingVideoShare
     * is set. An existing mp4 is shared at once; otherwise it falls into the save flow of
     * whichever row type is selected.
     */
    private fun shareVideoIfReady() {
        if (!pendingVideoShare) {
            return
        }
        if (shareHelper == null) {
            shareHelper = ShareHelper()
        }
        // 社交分享
        val file = File(ImageStorageUtils.getMoviesFilesPath(templateActivity, svgCode + ".mp4"))
        Log.e("xxx", "photo file exists" + file.exists() + "file absolutePath = " + file.absolutePath)
        if (file.exists()) {
            val absolutePath = file.absolutePath
            shareHelper!!.share(templateActivity!!, getString(R.string.tell_friend_text),
                    getString(R.string.tell_friend_text), absolutePath, "video")
            EventUtils.logEvent(mContext, "enter_sharing", "location", "video")
            pendingVideoShare = false
        } else {
            // Only one of these two blocks can run, because at most one selection is non-null.
            selectedUserWork?.let {
                handleUserWorkCmd(UserWorkCMD.SAVE, it, selectedPosition)
            }

            selectedRelation?.let {
                checkPermissionThenExecute(UserWorkCMD.SAVE)
            }
        }
    }

    /**
     * Image counterpart of shareVideoIfReady. It shares "<svgCode>.jpg" from the pictures
     * directory, or starts a save when that file is absent.
     */
    private fun shareImageIfReady() {
        if (!pendingPhotoShare) {
            return
        }
        if (shareHelper == null) {
            shareHelper = ShareHelper()
        }
        // 社交分享
        val file = File(ImageStorageUtils.getPicturesPath(templateActivity, svgCode + ".jpg"))
        AppLogger.log("Color", "photo file exists" + file.exists() + "file absolutePath = " + file.absolutePath)
        if (file.exists()) {
            val absolutePath = file.absolutePath
            shareHelper!!.share(templateActivity!!, getString(R.string.tell_friend_text),
                    getString(R.string.tell_friend_text), absolutePath, "image")
            EventUtils.logEvent(mContext, "enter_sharing", "location", "image")
            pendingPhotoShare = false
        } else {
            // 保存
            selectedUserWork?.let {
                handleUserWorkCmd(UserWorkCMD.SAVE, it, selectedPosition)
            }

            selectedRelation?.let {
                checkPermissionThenExecute(UserWorkCMD.SAVE)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_work
    }

    /**
     * Wires the grid. EventBus is registered only once, because registering the same subscriber
     * twice throws. The ViewModel is taken from the activity's store, so it is shared with other
     * fragments of that activity. The adapter is created once per fragment instance and its
     * listeners are reattached each time the view is set up.
     */
    override fun initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        viewModelUserWork = ViewModelProvider(requireActivity()).get(ViewModelUserWorkAlternate::class.java)
        AppLogger.log("Complete==In", "viewModelUserWork = ${viewModelUserWork.hashCode()}")
        loadingView = mRootView.findViewById(R.id.uw_data_pb)
        // Column count comes from TemplateSizes.spanCount.
        requireView().findViewById<RecyclerView>(com.calvofen.by.number.paint.ly.pixel.art.R.id.user_work_rv).layoutManager = GridLayoutManager(mContext, TemplateSizes.spanCount)
        requireView().findViewById<RecyclerView>(com.calvofen.by.number.paint.ly.pixel.art.R.id.user_work_rv).setHasFixedSize(true)
        // The empty view is inflated against the RecyclerView for layout params but not attached;
        // the adapter shows it when there is no data.
        if (adapter == null) {
            adapter = AdapterUserWorkNew(null)
            val emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_uesr_work, requireView().findViewById<RecyclerView>(com.calvofen.by.number.paint.ly.pixel.art.R.id.user_work_rv), false)
            adapter!!.setEmptyView(emptyView)
        }
        requireView().findViewById<RecyclerView>(com.calvofen.by.number.paint.ly.pixel.art.R.id.user_work_rv).adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position -> onItemClicked(adapter, view, position) }
        // The footer is inflated without a parent; the adapter attaches it under the rows.
        val footView1 = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_footview, null, false) //创建Footview
        adapter?.addFooterView(footView1) //添加Footview
        // Enables preloading: the adapter calls onLoadMoreRequested on this fragment when the list
        // nears its end.
        adapter?.setOnLoadMoreListener(this, requireView().findViewById<RecyclerView>(com.calvofen.by.number.paint.ly.pixel.art.R.id.user_work_rv)) //开启预加载
    }

    /**
     * Starts the data flow. Each templateListLiveData emission replaces the adapter contents with
     * the relation rows and then reloads the user works. The template query is fired, impression
     * tracking is attached and the watermark observers are set up.
     */
    override fun initData() {
        if (mContext == null) {
            return
        }
        viewModelUserWork?.templateListLiveData?.observe(this) { resources ->
            resumed = false
            relationList.clear()
            relationList.addAll(resources!!)
            val list = ArrayList<Any>(resources)
            adapter?.setNewData(list)

            // If works were already loaded, the same number is reloaded from 0, keeping the list
            // length. Example: 35 works shown gives loadPage(false, 0, 35). Otherwise the grid is
            // topped up toward 20 rows: 12 relations give an end bound of 8, and 20 or more
            // relations skip the query and only finish the load-more state.
            if (userWorkList.size > 0) {
                val oldSize = userWorkList.size
                userWorkList.clear()
                loadPage(false, 0, oldSize)
            } else {
                if (relationList.size < 20) {
                    loadPage(false, 0, 20-relationList.size)
                } else {
                    loadingView!!.visibility = View.GONE
                    adapter?.let {
                        it.loadMoreComplete()
                        notifyParentLibrary()
                    }
                }
            }

        }

        // Runs only when the adapter exists. Its result comes back through the
        // templateListLiveData observer registered above.
        adapter?.let {
            viewModelUserWork?.queryAllTemplateEditInfo(2, requireActivity())
        }

        val recyclerView = requireView().findViewById<RecyclerView>(com.calvofen.by.number.paint.ly.pixel.art.R.id.user_work_rv)!!
        // Logs a show_feed event for relation rows that become visible and lie within the data.
        // feed_pos is 1-based, so adapter position 0 is logged as "1". sCode stays empty when the
        // row has no content snapshot.
        itemVisibilityTracker = ItemVisibilityTracker(recyclerView,  object: ItemVisibilityTracker.OnItemVisibleListener {
            override fun onItemVisible(adapterPosition: Int) {
                if(adapter!!.data.size > adapterPosition){

                    var sCode: String? = ""
                    val feedPos = "${adapterPosition+1}"

                    val item = adapter!!.data[adapterPosition]
                    (item as? BeanResourceRelationTemplateInfo)?.let { it2 ->
                        val res = it2.beanResourceContents!!
                        if(res.contentSnapshot!=null){
                            sCode = res.contentSnapshot!!.code
                        }

                        EventUtils.logEvent(mContext, "show_feed", "feed_pos", feedPos, "pic_id", sCode, " feed_status", res.payTypeCode, "location", "my")
                    }
                }
            }
        })

        initAction()
    }

    /**
     * Returns true when it consumed the back press. A save in progress blocks back entirely.
     * Otherwise each press closes only the topmost layer: the delete confirmation, then the
     * restart confirmation, then the popup. False lets the activity handle back.
     */
    fun handleBackPressed(): Boolean {
        if (isSaving) {
            return true
        }
        deleteLayout?.apply {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
                return true
            }
        }
        restartLayout?.apply {
            if (this.visibility == View.VISIBLE) {
                this.visibility = View.GONE
                return true
            }
        }
        if (completePopup?.isShowing == true) {
            completePopup?.dismiss()
            return true
        }

        return false
    }

    /**
     * Caches the watermark info and drives a watermark test run. Each testWaterMaskPair result
     * saves a bitmap named "ActName_<page>_<startTime>", updates the progress bar and requests the
     * next page. Example: page 5 arrives, newPageCount is 6, progress is (6 × 4.166…).toInt() =
     * 25, and page 6 is requested. Page 24 gives 25, which exceeds actionPageCount, so the run
     * ends with a toast.
     */
    private fun initAction() {

        viewModelLazy.actWaterMaskInfo.observe(this) {
            waterMaskInfo = it
        }
        initWaterMask()

        // Seconds since the epoch, fixed once, so all files from one run share the same suffix.
        val startTime = System.currentTimeMillis() / 1000L
        viewModelLazy.testWaterMaskPair.observe(this) {
            saveWatermarkedBitmap(sharePathView, "ActName_" + it.first + "_" + startTime, it.second)
            val newPageCount = it.first + 1
            progressBar?.progress = (newPageCount * (100F / 24)).toInt()
            if(newPageCount <= actionPageCount){
                loadWaterMask(newPageCount)
            } else {
                ToastUtils.showToast("活动水印生成测试结束")
            }
        }


    }

    /**
     * Needs the share view's canvas size for the request. Nothing is requested while sharePathView
     * or its canvasSize is null, or once info is cached.
     */
    private fun initWaterMask(){
        sharePathView?.canvasSize?.let {
            if(waterMaskInfo == null){
                viewModelLazy.requestActWaterMaskInfo(requireContext().cacheDir, it.first, it.second)
            }
        }
    }

    /**
     * The page number is passed as corVerStatus. A request is made only when the share view has a
     * canvas size.
     */
    private fun loadWaterMask(corVerStatus:Int){
        sharePathView?.canvasSize?.let {
            viewModelLazy.requestActWaterMaskInfoTest(requireContext().cacheDir, it.first, it.second, corVerStatus)
        }
    }

    // 只有图片和视频都已存在时才提示已保存并扫描到相册
    private fun prepareShareFiles(bottomLayout: View?, sharePathView: SharePathView?,
                                  saveProgressView: SavePaintProgressView?,svgName:String) {
        // The files are located from the svgName argument. For user works, initPathView has
        // already set svgCode to that same name, so performShareCmd checks the same files.
        val videoFile = File(ImageStorageUtils.getMoviesFilesPath(requireActivity(), svgName + ".mp4"))
        val imageFile = File(ImageStorageUtils.getPicturesPath(requireActivity(), svgName + ".jpg"))
        // When both the .mp4 and the .jpg already exist this reports "saved" and scans them;
        // otherwise the save dialog offers what is missing. Either way isSaving is released.
        if(videoFile.exists()  && imageFile.exists()){
            Toast.makeText(templateActivity, getString(R.string.saved), Toast.LENGTH_SHORT).show()
            updateSharePaths(imageFile.absolutePath, "image/jpeg", videoFile.absolutePath, "video/mp4")
            isSaving = false
        } else {
            isSaving = false
            performShareCmd(UserWorkCMD.SAVE)
        }
    }

    /**
     * Takes alternating path and MIME arguments. ("a.jpg", "image/jpeg", "b.mp4", "video/mp4")
     * yields two entries. An odd count, or a missing activity, leaves both lists empty. The
     * scanner helper is created once with these list instances, and connectScanner runs on every
     * valid call.
     */
    fun updateSharePaths(vararg paths: String) {
        saveFilePaths.clear()
        saveMimeTypes.clear()
        if(templateActivity != null && paths.size%2==0){
            val pathSize = paths.size/2
            for(i in 0 until pathSize){
                val path = paths[i*2]
                val mineType = paths[i*2+1]
                saveFilePaths.add(path)
                saveMimeTypes.add(mineType)
            }
            if(mediaScanHelper==null){
                mediaScanHelper = MediaScanHelper(templateActivity, saveFilePaths, saveMimeTypes)
            }
            mediaScanHelper?.connectScanner()
        }
    }

    /**
     * 保存带水印的作品bitmap
     */
    private fun saveWatermarkedBitmap(sharePathView: SharePathView?, svgName: String, waterMaskInfo: ActWaterMaskInfoBean?){
        sharePathView?.apply {
            // The bitmap is drawn from the share view with the given watermark. imageSaved records
            // whether the JPEG was written, and the bitmap is recycled afterwards either way.
            val bitmap = getTemplateBitmap(waterMaskInfo)
            if (bitmap != null) {
                imageSaved = ImageStorageUtils.saveBitmapAsJpeg(requireContext(), bitmap, svgName)
            }
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    /**
     * Prepares the preview for a UserWorkInfo row. It sets svgCode, picks a texture background
     * when the name starts with "t", and applies the subscription state. It then opens and parses
     * the SVG on an io thread and hands the entity to the view on the main thread, where the share
     * animation starts.
     */
    private fun initPathView(b: SharePathView?, info: UserWorkInfo?) {
        val svgFileName = info!!.svgFileName
        val isTexture = svgFileName.startsWith("t")
        svgCode = svgFileName // names the saved and shared <code>.jpg / <code>.mp4
        b!!.setTextureBackground(isTexture, templateActivity, info.svgFileName)
        b.setUserSubscription(AppInfoPrefs.subStatus == 1)
        b.post {
        }
        Observable.just(info.svgFileName)
            .map<InputStream> {
                SvgLoader.openStream(templateActivity, it, isTexture)
            }.map<SvgEntity> {
                SvgLoader.parse(it)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<SvgEntity> {
                override fun onSubscribe(d: Disposable) {
                    // Stored so that dismissing the popup can cancel this parse.
                    loadDisposable = d
                }

                override fun onNext(t: SvgEntity) {
                    b.setSvgEntity(t)
                    b.startShareAnim()
                    b.invalidate()
                }

                // A failed load leaves the view without a new entity, and nothing is reported.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    /**
     * Prepares the preview for a relation row. It returns early when the content snapshot or its
     * code is null. Otherwise svgCode becomes the snapshot code, and the work counts as a texture
     * when its resource string contains ".zip", as in "pack.zip".
     */
    private fun initRelationPathView(b: SharePathView?, info: BeanResourceRelationTemplateInfo?) {
        info!!
        if((info.beanResourceContents!!.contentSnapshot==null)
            || (info.beanResourceContents!!.contentSnapshot!!.code==null)){
            return
        }

        svgCode = info.beanResourceContents!!.contentSnapshot!!.code
        val resource = info.beanResourceContents!!.contentSnapshot!!.resource!!
        val isTextureColor = resource.contains(".zip")
        AppLogger.log("Complete", "mSvgName = $svgCode  isTextureColor =$isTextureColor")
        b!!.setTextureBackground(isTextureColor, templateActivity, svgCode)
        b.setUserSubscription(AppInfoPrefs.subStatus == 1)
        // The view also receives the stored template info for this relation.
        b.setNewTemplateInfo(info.beanTemplateInfo)
        b.post({

        })
        Observable.just(svgCode)
                .map<InputStream> {
                    SvgLoader.openStream(mContext, it, isTextureColor)
                }.map<SvgEntity> {
                    SvgLoader.parse(it)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SvgEntity> {
                    override fun onSubscribe(d: Disposable) {
                        loadDisposable = d
                    }

                    override fun onNext(t: SvgEntity) {
                        b.apply {
                            this.setSvgEntity(t)
                            this.startShareAnim()
                            this.invalidate()
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Showing fades alpha from 0 to 1 while translationY goes from 100 to 0; hiding runs both in
     * reverse. Both run together over 450 ms.
     */
    private fun animateView(view: View?, show: Boolean) {
        val start: Float
        val end: Float
        val start1: Float
        val end1: Float
        if (show) {
            start = 0f
            end = 1f
            start1 = 100f
            end1 = 0f
        } else {
            start = 1f
            end = 0f
            start1 = 0f
            end1 = 100f
        }
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", start, end)
        val translateHolder = PropertyValuesHolder.ofFloat("translationY", start1, end1)
        ObjectAnimator.ofPropertyValuesHolder(view, alphaHolder, translateHolder).apply {
            this.duration = 450
            this.start()
        }
    }

    /**
     * Releases isSaving, shows the failure toast and brings the bottom bar back. When both views
     * exist, it also hides the progress view and shows the preview again.
     */
    private fun showSaveFailed() {
        isSaving = false
        Toast.makeText(templateActivity, getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
        animateView(bottomLayout, true)
        saveProgressView?.let { progressView ->
            sharePathView?.apply {
                progressView.visibility = View.INVISIBLE
                this.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This is called only after the adapter is known to exist. The reported count is the number
     * of works listed (the footer and load-more rows are not counted).
     */
    private fun notifyParentLibrary() {
        // Reports only to a parent of type UserLibraryFragment. The count is adapter.data.size,
        // which includes both relation rows and user work rows.
        parentFragment?.let {
            if (it is UserLibraryFragment) {
                it.updateFinishedCount(adapter!!.data.size)
            }
        }
    }

    private fun onVideoSaved(showVideo: Boolean) {
        saveProgressDialog?.setVideoProgress(100)
        val file = File(ImageStorageUtils.getMoviesFilesPath(context, "$svgCode.mp4"))
        updateSharePaths(file.absolutePath, "video/*")
        if (showVideo) {
            performShareCmd(UserWorkCMD.SHARE_VIDEO)
        } else {
            val isDis = saveProgressDialog?.showSavedHint() ?: false
            if (!isDis) {
                Toast.makeText(requireContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Exports the preview animation to "<svgCode>.mp4" through the share view. Progress goes
     * straight to the dialog. Error and success hop to the main thread through
     * Observable.just("").observeOn(mainThread) before any UI change.
     */
    private fun saveVideoToGallery(showVideo: Boolean = false) {
        sharePathView?.apply {
            // Uses svgCode, the same name that onVideoSaved and performShareCmd look up.
            setVideoFileName(svgCode)

            this.startVideoExport(object : SharePathView.ExportListener {
                @SuppressLint("CheckResult")
                override fun onProgress(progress: Int) {
                    AppLogger.log("Color", "保存进度： progress = $progress")
                    saveProgressDialog?.setVideoProgress(progress)
                }

                override fun onError() {
                    // isSaving is released immediately; the UI update is deferred to the main
                    // thread.
                    isSaving = false
                    Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            showSaveFailed()
                        }
                }

                @SuppressLint("CheckResult")
                override fun onSuccess() {
                    EventUtils.logEvent(this@UserWorkCompleteFragment.mContext, "success_save", "type", "video")
                    Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            onVideoSaved(showVideo)
                        }
                }
            })
        }
    }

    private fun saveImageToGallery(showPic: Boolean = false) {
        sharePathView?.apply {
            val bitmap = getTemplateBitmap(waterMaskInfo)
            val fragmentContext = this@UserWorkCompleteFragment.mContext ?: return
            if (bitmap != null) {
                val saved = ImageStorageUtils.saveBitmapAsJpeg(fragmentContext, bitmap, svgCode)
                if (saved) {
                    saveProgressDialog?.setPicProgress(100)
                    val file = File(ImageStorageUtils.getPicturesPath(this@UserWorkCompleteFragment.context, "$svgCode.jpg"))
                    updateSharePaths(file.absolutePath, "image/*")
                    if (showPic) {
                        performShareCmd(UserWorkCMD.SHARE_PIC)
                    } else {
                        val isDis = saveProgressDialog?.showSavedHint() ?: false
                        if (!isDis) {
                            Toast.makeText(requireContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    saveProgressDialog?.resetPicProgress()
                    Toast.makeText(templateActivity, getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                }
            }
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    /**
     * Central handler for SAVE, SHARE_PIC and SHARE_VIDEO; other commands are ignored. Files come
     * from svgCode, so "abc" gives "abc.mp4" and "abc.jpg". SAVE opens the save dialog over the
     * activity's decor view and tells it which of the two files already exist. A share sends an
     * existing file, or saves first with the share flag so the share follows.
     */
    fun performShareCmd(cmd: UserWorkCMD) {
        if (shareHelper == null) {
            shareHelper = ShareHelper()
        }
        val videoFile = File(ImageStorageUtils.getMoviesFilesPath(mContext, "$svgCode.mp4"))
        val imageFile = File(ImageStorageUtils.getPicturesPath(mContext, "$svgCode.jpg"))
        when(cmd){
            UserWorkCMD.SAVE -> {
                initWaterMask()
                // 显示保存弹框
                if (saveProgressDialog == null) {
                    // The listener is created once with the dialog. Its callbacks use the svgCode
                    // current at the time of the click, not at the time of creation.
                    saveProgressDialog = DownloadPopupWindow(mContext, object : DownloadPopupWindow.DownloadListener {
                        override fun onPicRequested() {
                            saveImageToGallery()
                            EventUtils.logEvent(mContext, "success_save", "type", "image")
                        }

                        override fun onVideoRequested() {
                            saveVideoToGallery()
                        }
                    })
                }
                templateActivity?.let {
                    saveProgressDialog?.show(it.window.decorView, imageFile.exists(), videoFile.exists())
                }
            }
            UserWorkCMD.SHARE_PIC -> {
                if(imageFile.exists()){
                    shareHelper?.share(templateActivity!!, getString(R.string.tell_friend_text),
                        getString(R.string.tell_friend_text), imageFile.absolutePath, "image")
                    EventUtils.logEvent(mContext,"enter_sharing", "location", "image")
                } else {
                    saveImageToGallery(true)
                }
            }
            UserWorkCMD.SHARE_VIDEO -> {
                if(videoFile.exists()){
                    shareHelper?.share(templateActivity!!, getString(R.string.tell_friend_text),
                        getString(R.string.tell_friend_text), videoFile.absolutePath, "video")
                    EventUtils.logEvent(mContext, "enter_sharing", "location", "video")
                } else {
                    saveVideoToGallery(true)
                }
            }
            else -> {}
        }

    }

    /**
     * Queries a page of user works on an io thread and applies it on the main thread. isMore
     * separates load-more calls from full reloads, and full reloads are skipped while needReload
     * is true. Example: a first page of 30 sets loadedCount to 30; a load-more returning 30 raises
     * it to 60, so the next load starts at 60.
     */
    private fun loadPage(isMore: Boolean, start: Int, end: Int) {

        if (!isMore && needReload) {
            return
        }
        loadingView!!.visibility = View.VISIBLE
        isLoadingMore = true

        disposables.add(Single.create<List<UserWorkInfo>> {
            queryUserWorks(start, end, it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { currentWorks ->
                    if (resumed && adapter != null) {
                        // After a resume, the adapter is reset to the relation rows alone so the
                        // works reloaded from 0 are not added twice.
                        adapter!!.setNewData(ArrayList<Any>(relationList))
                    }
                    if (start == 0) {
                        loadedCount = currentWorks.size
                    } else {
                        loadedCount += currentWorks.size
                    }
                    userWorkList.addAll(currentWorks)
                    adapter?.apply {
                        this.addData(currentWorks)
                        // An empty page ends paging through loadMoreEnd(true); any other page only
                        // completes the current load-more request.
                        if (currentWorks.isEmpty()) {
                            this.loadMoreEnd(true)
                        } else {
                            this.loadMoreComplete()
                        }
                        notifyParentLibrary()
                    }
                    isLoadingMore = false
                    loadingView!!.visibility = View.GONE
                },
                {
                    isLoadingMore = false
                    loadingView!!.visibility = View.GONE
                }
            )
        )

    }

    /**
     * Runs the GreenDao query synchronously on the subscribing thread and emits its list.
     * Single.create routes anything the query throws to the error callback.
     */
    private fun queryUserWorks(start: Int, end: Int, single: SingleEmitter<List<UserWorkInfo>>) {
        single.onSuccess(GreenDaoUtils.queryUserWork(start, end, 1))
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        showCompletePopup(adapter, position)
    }

    /**
     * Records the tapped row and shows the popup for it. The popup is rebuilt when the tapped
     * relation belongs to package "1570389597484601346" or when the previous popup used the event
     * layout. Otherwise the existing popup is reused and only its preview is reloaded.
     */
    private fun showCompletePopup(adapter: BaseQuickAdapter<*, *>, position: Int) {
        mContext ?: return
        selectedUserWork = null
        selectedRelation = null
        val item = adapter.getItem(position)
        if (item is UserWorkInfo) {
            isRelationSelected = false
            val datas = EventUtils.getWorkEventParams(item, true)
            EventUtils.logEvent(mContext, "tap_user_pic", *datas)
            isPendingSave = false
            selectedUserWork = item
            selectedPosition = position
        } else if (item is BeanResourceRelationTemplateInfo) {
            isRelationSelected = true
            EventUtils.logEvent(mContext, "tap_user_pic", "status", "true")
            selectedRelation = item
            selectedPosition = position
            isPendingSave = false
        }

        if("1570389597484601346" == selectedRelation?.beanTemplateInfo?.packageId || isActionEvent){
            completePopup?.let {
                it.dismiss()
                popupContentView = null
                completePopup = null
                isActionEvent = false
            }
        }

        // popupHeight is the screen width minus 464 px on tablets, or minus 92 dp on phones. For
        // example, a 1080 px wide phone at density 3 gives 1080 − 276 = 804.
        if (popupContentView == null) {
            if (CommonUtils.isTablet(templateActivity!!)) {
                popupHeight = CommonUtils.getScreenWidth(templateActivity!!) - 464
                popupContentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_complete_user_work, null)
            } else {
                popupHeight = CommonUtils.getScreenWidth(templateActivity!!) - CommonUtils.dpToPx(templateActivity!!, 92f)
                popupContentView = View.inflate(templateActivity, R.layout.popupwindow_complete_user_work, null)
            }
        }

        // The popup fills the screen. Its button listeners read isRelationSelected and the
        // selection fields at click time, so a reused popup acts on the current row.
        if (completePopup == null) {
            completePopup = PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            completePopup!!.animationStyle = R.style.anim_popupWindow
            val paramLayoutParam = popupContentView!!.findViewById<ConstraintLayout>(R.id.complete_user_work_layout).layoutParams

            AppLogger.log("UserWork", "param ")
            // Gravity is set only for LinearLayout params; the other parent types are just logged.
            if (paramLayoutParam is LinearLayout.LayoutParams) {
                AppLogger.log("UserWork", "param LinearLayout")
                paramLayoutParam.gravity = Gravity.CENTER
            } else if (paramLayoutParam is RelativeLayout.LayoutParams) {
                AppLogger.log("UserWork", "param RelativeLayout")
            } else if (paramLayoutParam is FrameLayout.LayoutParams) {
                AppLogger.log("UserWork", "param FrameLayout")
            }

            val viewIs = popupContentView!!.findViewById<ConstraintLayout>(R.id.no_activity_complete_user_work)
            val actionShareSaveViewStub = popupContentView!!.findViewById<ViewStub>(R.id.activity_in_action_share_save_delete)

            // 活动期间，活动专属作品显示活动版弹框
            if(AppInfoPrefs.activityFinishTime > System.currentTimeMillis()
                && "1570389597484601346" == selectedRelation?.beanTemplateInfo?.packageId){
                // The event layout is used while AppInfoPrefs.activityFinishTime is still in the
                // future and the relation is in that package. A ViewStub can be inflated only once
                // and then leaves the hierarchy, which the null check guards against.
                popupContentView!!.findViewById<View>(R.id.activity_in_action_complete_title).visibility = View.VISIBLE
                isActionEvent = true

                viewIs.visibility = View.GONE
                if(actionShareSaveViewStub != null){
                    val view = actionShareSaveViewStub.inflate()

                    // These fields now point at the event layout's progress view and bottom bar,
                    // so later resets and animations act on them.
                    saveProgressView = view.findViewById(R.id.action_progress_download)
                    bottomLayout = view.findViewById(R.id.in_action_bottom)

                    val shareImageTV  = view.findViewById<AppCompatTextView>(R.id.in_action_share_image)
                    val shareVideoTV  = view.findViewById<AppCompatTextView>(R.id.in_action_share_video)
                    val saveImageTV  = view.findViewById<ImageView>(R.id.in_action_save_image)
                    val copyIdTV = popupContentView!!.findViewById<TextView>(R.id.win_award_in_action_complete_user_work_copy)
                    val workIdTV = popupContentView!!.findViewById<TextView>(R.id.win_award_in_action_complete_user_work_id)
                    // The shown work id and the copied text both come from
                    // AppInfoPrefs.saveCurPaintProductId.
                    workIdTV.text = getString(R.string.work_id, AppInfoPrefs.saveCurPaintProductId)

                    copyIdTV.setOnClickListener {
                        EventUtils.logEvent(templateActivity, "copy_id")
                        val clipboardManager = templateActivity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboardManager.text =getString(R.string.copy_content, AppInfoPrefs.saveCurPaintProductId, "com.painter.coloring.number")
                        ToastUtils.showToast("Copy successfully!")
                    }

                    // Sets the pending flag before trying, so the share still happens on a later
                    // tap once the file exists.
                    shareImageTV.setOnClickListener {
                        pendingPhotoShare = true
                        shareImageIfReady()
                    }

                    shareVideoTV.setOnClickListener {
                        pendingVideoShare = true
                        shareVideoIfReady()
                    }

                    saveImageTV.setOnClickListener {
                        checkPermissionThenExecute(UserWorkCMD.SAVE)
                    }
                }
            }else{
                // Normal layout: the title is hidden, and the progress view and bottom bar come
                // from the main popup view.
                popupContentView!!.findViewById<View>(R.id.activity_in_action_complete_title).visibility = View.GONE
                viewIs.visibility = View.VISIBLE

                saveProgressView = popupContentView!!.findViewById(R.id.sp_uw)
                bottomLayout = popupContentView!!.findViewById(R.id.ll_uw_bottom)
            }

            // These views exist in both layouts and are looked up after either branch.
            restartLayout = popupContentView!!.findViewById(R.id.rl_restart)
            deleteLayout = popupContentView!!.findViewById(R.id.rl_delete)
            sharePathView = popupContentView!!.findViewById(R.id.share_path_view)
            adLogoView = popupContentView!!.findViewById(R.id.ad_logo)
            val idPopDismiss = popupContentView!!.findViewById<ImageView>(R.id.id_pop_dismiss)
            val tvShareImage = popupContentView!!.findViewById<TextView>(R.id.tv_share_image)
            val tvShareVideo = popupContentView!!.findViewById<TextView>(R.id.tv_share_video)

            val tvRestart = popupContentView!!.findViewById<ImageView>(R.id.tv_uw_restart)
            val tvRestartCancel = popupContentView!!.findViewById<TextView>(R.id.tv_uw_restart_cancel)
            val tvRestartOk = popupContentView!!.findViewById<TextView>(R.id.tv_uw_restart_ok)
            val tvDelete = popupContentView!!.findViewById<ImageView>(R.id.tv_uw_delete)
            val tvSave = popupContentView!!.findViewById<ImageView>(R.id.tv_uw_save)
            val tvDeleteCancel = popupContentView!!.findViewById<TextView>(R.id.delete_cancel_tv)
            val tvDeleteOk = popupContentView!!.findViewById<TextView>(R.id.delete_ok_tv)

            // Deletion is confirmed in the deleteLayout overlay and then routed by row type.
            tvDeleteCancel.setOnClickListener { deleteLayout?.visibility = View.GONE }
            tvDeleteOk.setOnClickListener {
                deleteLayout?.visibility = View.GONE
                if (isRelationSelected) {
                    handleRelationCmd(UserWorkCMD.DELETE,
                        selectedRelation, selectedPosition)
                } else {
                    handleUserWorkCmd(UserWorkCMD.DELETE,
                        selectedUserWork, selectedPosition)
                }
            }
            idPopDismiss.setOnClickListener {
                if (isRelationSelected) {
                    handleRelationCmd(UserWorkCMD.CLOSE, selectedRelation,
                        selectedPosition)
                } else {
                    handleUserWorkCmd(UserWorkCMD.CLOSE, selectedUserWork,
                        selectedPosition)
                }
            }
            tvShareImage.setOnClickListener { checkPermissionThenExecute(UserWorkCMD.SHARE_PIC) }
            tvShareVideo.setOnClickListener { checkPermissionThenExecute(UserWorkCMD.SHARE_VIDEO) }
            // Relation rows and ordinary works show the restart confirmation. A user work in the
            // "challenge" category instead launches ChallengePathActivity directly with its
            // svg_path and returns.
            tvRestart.setOnClickListener {
                if (isRelationSelected) {
                    restartLayout?.visibility = View.VISIBLE
                } else {
                    // 挑战作品直接重新进入挑战
                    if ("challenge" == selectedUserWork!!.categoryName) {
                        CommonUtils.logFacebookEvent(templateActivity, "usage_challenge")
                        CommonUtils.logAdEvent(templateActivity, "usage_challenge")
                        EventUtils.logEvent(templateActivity, "usage_challenge")
                        Intent(templateActivity, ChallengePathActivity::class.java).apply {
                            this.putExtra("svg_path", selectedUserWork!!.svgFileName)
                            startActivity(this)
                        }
                        challengePopup?.dismiss()
                        return@setOnClickListener
                    }
                    restartLayout?.visibility = View.VISIBLE
                }
            }
            tvSave.setOnClickListener {
                if (isRelationSelected) {
                    checkPermissionThenExecute(UserWorkCMD.SAVE)
                } else {
                    handleUserWorkCmd(UserWorkCMD.SAVE,
                        selectedUserWork, selectedPosition)
                }
            }

            // A click listener makes the overlay clickable, so taps on its backdrop stop there
            // instead of reaching the popup beneath.
            restartLayout?.setOnClickListener { ignoreClick(it) }
            tvRestartCancel.setOnClickListener { restartLayout?.visibility = View.GONE }
            tvRestartOk.setOnClickListener {
                if (isRelationSelected) {
                    handleRelationCmd(UserWorkCMD.RESTART, selectedRelation, selectedPosition)
                } else {
                    handleUserWorkCmd(UserWorkCMD.RESTART, selectedUserWork, selectedPosition)
                }
            }
            deleteLayout?.setOnClickListener { ignoreClick2(it) }
            tvDelete.setOnClickListener {
                deleteLayout?.visibility = View.VISIBLE
            }

            // Every dismissal, whether from back, close, delete or restart, runs the same reset of
            // the preview and save state.
            completePopup!!.setOnDismissListener {
                onPopupDismissed()
            }
        } else {
            // On a reused popup, the previous preview's resources are released before the new work
            // loads.
            sharePathView!!.releaseResources()
        }

        // The ad logo is hidden when subStatus is 1 and shown for any other value.
        if (AppInfoPrefs.subStatus == 1) {
            adLogoView!!.visibility = View.GONE
        } else {
            adLogoView!!.visibility = View.VISIBLE
        }

        if (isRelationSelected) {
            initRelationPathView(sharePathView, selectedRelation)
        } else {
            initPathView(sharePathView, selectedUserWork)
        }

        // Centered over the activity's decor view; the popup's own size is MATCH_PARENT.
        completePopup!!.showAtLocation(templateActivity!!.getWindow().decorView, Gravity.CENTER, 0 , 0)
    }

    /**
     * Clears imageSaved so the next work is not reported as already saved. It cancels any SVG
     * parse still running, resets and hides the progress view, brings back the bottom bar, and
     * stops and releases the preview.
     */
    private fun onPopupDismissed() {
        imageSaved = false
        loadDisposable?.dispose()
        saveProgressView?.let {
            it.reset()
            it.visibility = View.INVISIBLE
            animateView(bottomLayout, true)
        }
        sharePathView?.stopShareAnim()
        sharePathView?.releaseResources()
    }

    /**
     * Shows the result popup for a finished challenge work. The finish time is formatted as
     * "mm:ss", and then the colon becomes ' and a " is appended, so "01:23" is shown as 01'23".
     */
    private fun showChallengePopup(userWorkInfo: UserWorkInfo?) {
        selectedUserWork = userWorkInfo
        userWorkInfo!!

        val time = CommonUtils.millis2String(userWorkInfo.challengeFinishTime, "mm:ss").replace(":", "'") + "\""

        // The challenge popup is built once. Each show loads the current work's preview image and
        // updates the time text.
        if (challengePopup == null) {
            val challengeView = if (CommonUtils.isTablet(templateActivity!!)) {
                LayoutInflater.from(templateActivity).inflate(R.layout.popupwindow_challenge_finish_pad, null)
            } else {
                LayoutInflater.from(templateActivity).inflate(R.layout.popupwindow_challenge_finish, null)
            }
            challengePopup = PopupWindow(challengeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            challengePopup!!.isClippingEnabled = false
            val layout = challengeView.findViewById<LinearLayout>(R.id.ll_challenge_share)
            challengeView.findViewById<TextView>(R.id.btn_challenge_again).setOnClickListener { onChallengeAgainClicked(it) }
            challengeView.findViewById<View>(R.id.btn_share_and_save).setOnClickListener { onShareAndSaveClicked(layout, it) }
            challengeView.findViewById<View>(R.id.btn_challenge_finish).setOnClickListener { onChallengeFinishClicked(it) }
            endTimeView = challengeView.findViewById(R.id.tv_end_time)
            val fontType = Typeface.createFromAsset(templateActivity!!.assets, "fonts/OleoScript-Bold.ttf")
            endTimeView?.text = time
            endTimeView?.typeface = fontType
            val textView = challengeView.findViewById<TextView>(R.id.tv_speed_coloring_challenge)
            textView.typeface = fontType
            challengePopup!!.animationStyle = R.style.anim_popupWindow
        }
        val imgPreview = challengePopup!!.contentView.findViewById<ImageView>(R.id.iv_finish)
        imgPreview.scaleType = ImageView.ScaleType.FIT_XY
        // The preview is the stored "<svgFileName>paint" file in filesDir. Without it the
        // image view is cleared.
        val previewFile = File(templateActivity!!.filesDir.absolutePath.toString() + "/" + userWorkInfo.svgFileName + "paint")
        if (previewFile.exists()) {
            // The preview is cropped with 16 px rounded corners and sized to 234 × 234.
            val roundedOptions = RequestOptions.bitmapTransform(RoundedCorners(16)).override(234, 234)
            Glide.with(templateActivity!!)
                    .load(previewFile)
                    .apply(roundedOptions)
                    .into(imgPreview)
        } else {
            Glide.with(templateActivity!!).clear(imgPreview)
        }
        endTimeView?.text = time
        challengePopup!!.showAtLocation(templateActivity!!.window.decorView, Gravity.NO_GRAVITY, 0, 0)
    }

    /**
     * Relaunches the challenge for selectedUserWork, logs usage to the three event sinks, and
     * closes the challenge popup.
     */
    private fun onChallengeAgainClicked(v: View) {
        CommonUtils.logFacebookEvent(templateActivity, "usage_challenge")
        CommonUtils.logAdEvent(templateActivity, "usage_challenge")
        EventUtils.logEvent(templateActivity, "usage_challenge")

        Intent(templateActivity, ChallengePathActivity::class.java).apply {
            this.putExtra("svg_path", selectedUserWork!!.svgFileName)
            startActivity(this)
        }
        challengePopup?.dismiss()
    }

    /**
     * Renders the share layout to an image named after the work and stops if that fails. It then
     * shares the label from UserPrefs2 to the "fb" target.
     */
    private fun onShareAndSaveClicked(layout: LinearLayout?, v: View) {
        val canSave = ImageStorageUtils.saveViewAsImage(activity, layout, selectedUserWork!!.svgFileName)
        if (!canSave) {
            return
        }

        val label = UserPrefs2.getChallengeUrl(activity)

        CommonUtils.shareToSocialApp(templateActivity!!, "fb", label)
    }

    /**
     * Closes the challenge popup and switches the activity to the find tab. Nothing happens when
     * the popup was never built.
     */
    private fun onChallengeFinishClicked(v: View) {
        challengePopup?.let {
            it.dismiss()
            templateActivity?.selectFindPageTab()
        }
    }

    /**
     * Works only when both the activity and the popup exist. It deletes selectedUserWork's record
     * and files, resets its template to unpainted, and dismisses the popup. It then refreshes the
     * template in the activity and removes the row at position.
     */
    private fun deleteUserWork(userWorkInfo: UserWorkInfo?, position: Int) {
        if (templateActivity != null && completePopup != null) {
            GreenDaoUtils.deleteUserWork(selectedUserWork, templateActivity!!.filesDir.absolutePath)
            val templateInfo = GreenDaoUtils.queryTemplateByName(selectedUserWork!!.svgFileName)
            if (templateInfo != null) {
                templateInfo.isSubscriptionUsed = 0
                templateInfo.paintProgress = 0f
                templateInfo.isPainted = 0
                GreenDaoUtils.updateTemplateInfo(templateInfo)
            }
            completePopup!!.dismiss()
            templateActivity!!.refreshTemplate(userWorkInfo!!.svgFileName)
            adapter?.remove(position)
        }
    }

    /**
     * Below API 23, storage permissions are granted at install, so this returns true. On newer
     * versions both permissions must be granted; otherwise it fires an ActivityCompat request with
     * code 333, whose result goes to the activity, and returns false.
     */
    private fun hasStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(templateActivity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(templateActivity!!, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true
            }
            ActivityCompat.requestPermissions(templateActivity!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 333)
            return false
        }
        return true
    }

    /**
     * Runs the command now, or after the PermissionRequester grant. A denial drops the command
     * silently.
     */
    private fun checkPermissionThenExecute(cmd: UserWorkCMD) {
        if (hasStoragePermission()) {
            performShareCmd(cmd)
        } else {
            PermissionRequester(this@UserWorkCompleteFragment)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted: Boolean ->
                    if (granted) {
                        performShareCmd(cmd)
                    }
                }
        }
    }

    private fun ignoreClick(view: View) {}

    private fun ignoreClick2(view: View) {}

    /**
     * Opens the content in the editor only when the host is a TemplateActivity. It passes "my",
     * "again_pic" and whether its payType equals PayTypeCodes.PAY_TYPE.
     */
    private fun openRelationTemplate(beanResourceContents: BeanResourceContentsDBM?) {
        activity?.let {
            if (it is TemplateActivity) {
                (it as TemplateActivity).openResourceContent(beanResourceContents!!, "my",
                                       "again_pic", beanResourceContents.payType == PayTypeCodes.PAY_TYPE)
            }
        }
    }

    /**
     * Without template info, it runs the callback at once and returns without dismissing.
     * Otherwise the reset runs on a new thread and the callback is posted to the UI thread
     * afterwards, and is skipped if templateActivity is gone by then. The popup is dismissed right
     * away, before the reset finishes.
     */
    private fun deleteRelation(relationTemplate: BeanResourceRelationTemplateInfo, then: () -> Unit = {}) {
        if (relationTemplate.beanTemplateInfo == null) {
            then()
            return
        }
        (activity as? TemplateActivity)?.setPackageIdAndCallback(
            relationTemplate.beanResourceContents!!.businessPackageId, null)
        Thread {
            this.deleteRelationInBackground(relationTemplate, this)
            templateActivity?.runOnUiThread { then() }
        }.start()
        completePopup!!.dismiss()
    }

    /**
     * Clears every painted-state field, stamps updateTime and saves the record through
     * DBUserManager. It then deletes the stored "<code>paint" file; code "abc" gives
     * filesDir/abcpaint. This runs off the main thread, and its caller posts the follow-up to the
     * UI thread.
     */
    private fun deleteRelationInBackground(relationTemplate: BeanResourceRelationTemplateInfo,
                                           fragment: UserWorkCompleteFragment) {
        val templateInfoDBM = relationTemplate.beanTemplateInfo
        templateInfoDBM!!.isPainted = 0
        templateInfoDBM.paintPathJson = null
        templateInfoDBM.paintProgress = 0.0f
        templateInfoDBM.isApplyToAllMaterial = false
        templateInfoDBM.blockAboutCustomColor = null
        templateInfoDBM.blockAboutMaterialNameList = null
        templateInfoDBM.colorListAboutCustomColor = null
        templateInfoDBM.colorListAboutMaterialNameList = null
        templateInfoDBM.colorListAboutOriginalColor = null
        templateInfoDBM.updateTime = System.currentTimeMillis()
        DBUserManager.getInstance().beanTemplateInfoDao.saveRecord(templateInfoDBM)
        if (relationTemplate.beanResourceContents!!.contentSnapshot != null) {
            val svg = relationTemplate.beanResourceContents!!.contentSnapshot!!.code
            val pathFile = File(fragment.mContext.getFilesDir().absolutePath.toString() + "/" + svg + "paint")
            if (pathFile.exists()) {
                pathFile.delete()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a TemplateActivity.
        templateActivity = context as TemplateActivity
    }

    /**
     * Stops pending page queries, unregisters from EventBus and closes the save dialog if open.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        EventBus.getDefault().unregister(this)
        saveProgressDialog?.dismiss()
    }

    /**
     * Asks for the next page, starting at loadedCount with an end bound of
     * TemplateSizes.maxTemplateCount. resumed is cleared so the rows are appended.
     */
    override fun onLoadMoreRequested() {
        if (adapter == null) {
            return
        }
        resumed = false
        loadPage(true, loadedCount, TemplateSizes.maxTemplateCount)
    }

    /**
     * Delivered on the main thread, so needReload is only changed there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent<*>?) {
        // EVENT_REFRESH_USER_WORK clears needReload, so full reloads in loadPage run again.
        if (messageEvent != null && messageEvent.code == MessageCode.EVENT_REFRESH_USER_WORK) {
            needReload = false
        }
    }

    /**
     * While true, loadPage skips full reloads from onResume and the template observer; load-more
     * calls still run.
     */
    private var needReload = false

    /**
     * Reloads user works from 0 on every resume, asking for the larger of the count already loaded
     * and maxTemplateCount. If maxTemplateCount were 30, a list holding 45 works would reload 45,
     * and one holding 10 would reload 30.
     */
    override fun onResume() {
        super.onResume()
        if (mContext == null) {
            return
        }
        resumed = true
        val oldSize = userWorkList.size
        userWorkList.clear()
        if (oldSize > TemplateSizes.maxTemplateCount) {
            loadPage(false, 0, oldSize)
        } else {
            loadPage(false, 0, TemplateSizes.maxTemplateCount)
        }

    }

    /**
     * Exposes svgCode so other code can read and replace the base file name used for saving and
     * sharing.
     */
    fun getSvgCodeValue(): String? {
        return svgCode
    }

    fun setSvgCodeValue(value:String?){
        svgCode = value
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
