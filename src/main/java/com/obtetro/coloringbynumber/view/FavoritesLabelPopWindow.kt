/*
 * A full-screen popup where the user picks up to five favourite category labels, saved as
 * comma-joined ids in AppInfoPrefs.saveUserLikeTagId. Construction logs two events, inflates the
 * layout, and loads the labels on an IO coroutine, marking and counting the ones already saved
 * before handing them to the adapter on the main thread. selectedCount is shared by the tap
 * handler, the Start Now styling, the save path and the quit-hint check. Start Now saves and calls
 * the listener only when something is selected, and Later either dismisses or, if the selection
 * differs from the saved one, opens a confirmation popup anchored to the view given to showAt.
 */
package com.obtetro.coloringbynumber.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtetro.coloringbynumber.adapter.AdapterFavoritesLabel
import com.obtetro.coloringbynumber.bean.BeanFavoritesLabel
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.ToastUtils
import com.painter.coloring.number.R
import com.priletec.ads.R as AdsR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoritesLabelPopWindow(val context: Context, location:String? = null, private var successListener: OnSuccessListener? = null) : PopupWindow(), View.OnClickListener {

    private lateinit var startNowButton:TextView
    private lateinit var laterButton:TextView
    private lateinit var recyclerView:RecyclerView
    private var quitHintPopWindow: PopupWindow? = null

    /**
     * Number of labels currently selected: it rises for each saved label found during loading and
     * changes by one per accepted tap.
     */
    private var selectedCount = 0
    /**
     * Set only by showAt; the quit-hint popup is shown against it.
     */
    private var anchorView: View? = null

    private val adapter by lazy { AdapterFavoritesLabel(context, mutableListOf()) }

    init {
        // 设置尺寸
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        // 设置动画样式
        animationStyle = R.style.anim_favorites_label_pop

        EventUtils.trackEvent(context, "preferences_page", "location", location)
        // Status is 1 when a selection had been saved before this window opened, otherwise 0.
        EventUtils.trackEvent(context, "preferences_window", "status", if (AppInfoPrefs.saveUserLikeTagId != null) 1 else 0)

        // 设置视图
        val mView: View = LayoutInflater.from(context).inflate(R.layout.popupwindow_favorites_label, null)
        contentView = mView



        // bindViews has to run first, because setupRecyclerView uses recyclerView and the load it
        // starts restyles startNowButton.
        bindViews(mView)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            if (selectedCount < 5 || adapter.data[position].selected) {
                adapter.data[position].selected = !adapter.data[position].selected

                if (adapter.data[position].selected) {
                    selectedCount++
                } else {
                    selectedCount--
                }

                updateStartNowButton()
                adapter.notifyItemChanged(position)
            } else
                ToastUtils.showToast(CommonUtils.getString2(R.string.favorites_select))
        }

        loadFavoritesData()
    }

    private fun loadFavoritesData() {
        CoroutineScope(Dispatchers.IO).launch {
            val labels = mutableListOf<BeanFavoritesLabel>()
            // Only relations of type "NORMAL" become labels; a null result leaves the list empty.
            DBDataManager.INSTANCE.getResourceContentsDao().getRelationsByType("NORMAL")?.forEach { relation ->
                val selected = AppInfoPrefs.saveUserLikeTagId?.split(",")?.contains(relation.beanCategoryDBM.id) ?: false
                // The last entry matching the current language wins
                var languageValue: String? = null
                relation.beanLanguageDBM?.forEach {
                    if (it.language == LanguageUtils.getLanguage())
                        languageValue = it.value
                }
                // Falls back to the category's default text when no language entry matches or
                // beanLanguageDBM is null.
                val name = languageValue ?: relation.beanCategoryDBM.defaultText

                // A label counts as selected when its category id is among the comma-split saved
                // ids; with nothing saved, none are.
                if (selected)
                    selectedCount++


                labels.add(BeanFavoritesLabel(relation.beanCategoryDBM.id, name, selected, relation.beanCategoryDBM.coverPicture, relation.beanCategoryDBM.okPicture))
            }

            // The adapter data and the button style are changed on Main because they touch views.
            withContext(Dispatchers.Main) {
                adapter.setNewData(labels)
                updateStartNowButton()
            }
        }
    }

    private fun bindViews(mView: View) {
        startNowButton = mView.findViewById(R.id.popup_favorites_label_button_start_now)
        laterButton = mView.findViewById(R.id.popup_favorites_label_button_later)
        recyclerView = mView.findViewById(R.id.popup_favorites_label_recyclerview)

        startNowButton.setOnClickListener(this)
        laterButton.setOnClickListener(this)
    }

    private fun updateStartNowButton() {
        // Update the Start Now button's look for the current selection count
        if (selectedCount <= 0) {
            startNowButton.setBackgroundResource(R.drawable.bg_pop_favorites_label_button_start_now_nor)
            startNowButton.setTextColor(AppCompatResources.getColorStateList(context, AdsR.color.black))
        } else {
                startNowButton.setBackgroundResource(R.drawable.bg_pop_favorites_label_button_start_now_select)
                startNowButton.setTextColor(AppCompatResources.getColorStateList(context, AdsR.color.white))
        }
    }

    private fun showQuitHint() {
        // The hint popup is built on first use and reused afterwards; the !! in its listeners
        // holds because they can only fire after it has been assigned.
        if (quitHintPopWindow == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.popupwindow_quit_hint, null)
            val quitSetupButton = view.findViewById<TextView>(R.id.pop_quit_hint_button_quit_setup)
            // Quitting closes both popups without saving, while cancel and the close icon close
            // only the hint.
            quitSetupButton.setOnClickListener {
                quitHintPopWindow!!.dismiss()
                this.dismiss()
            }
            val cancelButton = view.findViewById<TextView>(R.id.pop_quit_hint_button_cancel)
            cancelButton.setOnClickListener {
                quitHintPopWindow!!.dismiss()
            }
            val dismissButton = view.findViewById<ImageView>(R.id.id_quit_hint_pop_dismiss)
            dismissButton.setOnClickListener {
                quitHintPopWindow!!.dismiss()
            }

            quitHintPopWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        quitHintPopWindow!!.showAtLocation(anchorView, Gravity.CENTER, 0, 0)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.popup_favorites_label_button_start_now -> {
                // Saving happens before the listener runs, so onSuccess sees the new saved ids;
                // with nothing selected the tap does nothing.
                if (selectedCount > 0) {
                    saveSelection()
                    successListener?.onSuccess()
                    this.dismiss()
                }
            }

            R.id.popup_favorites_label_button_later -> {
                if (shouldShowQuitHint()) {
                    showQuitHint()
                } else {
                    this.dismiss()
                }
            }
        }
    }

    /**
     * Returns true when the current selection differs from the saved one; with nothing saved, it
     * is true only if something is now selected.
     */
    private fun shouldShowQuitHint(): Boolean {
        return when {
            // 如果之前没有保存过任何标签，且当前也没有选中任何标签
            AppInfoPrefs.saveUserLikeTagId == null && selectedCount == 0 -> false

            // 如果之前没有保存过标签，但当前选中了标签
            AppInfoPrefs.saveUserLikeTagId == null && selectedCount > 0 -> true

            // 如果之前有保存过标签，检查是否有改变
            else -> {
                val savedTags = AppInfoPrefs.saveUserLikeTagId?.let {
                    if (it.contains(","))
                        mutableListOf<String>().apply {
                            addAll(it.split(","))
                        }
                    else
                        mutableListOf<String>().apply {
                            add(it)
                        }
                }

                // 检查标签数量或选中状态是否有改变
                when {
                    // A different count means the selection changed. With equal counts, it changed
                    // if any selected id is not among the saved ids.
                    savedTags == null || savedTags.size != selectedCount -> true
                    else -> adapter.data.any {
                        // With equal counts, a change means some selected id is missing from the
                        // saved ids; for example, saved "a,b" with {a,c} selected gives true, and
                        // with {b,a} selected gives false.
                        it.selected && !AppInfoPrefs.saveUserLikeTagId.orEmpty().split(",").contains(it.id?: "")
                    }
                }
            }
        }
    }

    /**
     * The preference is cleared first, so if no selected label has a non-null id it stays null.
     * Ids are joined without a trailing comma and event names with one; ids 3 and 7 named Cats and
     * Dogs give "3,7" and "Cats,Dogs,".
     */
    private fun saveSelection() {
        if (AppInfoPrefs.saveUserLikeTagId != null)
            AppInfoPrefs.saveUserLikeTagId = null

        var selectedTags = ""
        var eventTags = ""
        adapter.data.forEach {
            if (it.selected && it.id != null) {
                selectedTags = if (selectedTags == "")
                    "$selectedTags${it.id}"
                else
                    "$selectedTags,${it.id}"

                eventTags = "$eventTags${it.tagName},"
            }
        }

        if (selectedTags != "")
            AppInfoPrefs.saveUserLikeTagId = selectedTags

        if (eventTags != "")
            EventUtils.trackEvent(context, "preferences_success", "tag", eventTags)
    }

    /**
     * Stores the anchor for the quit hint, then shows this window centred.
     */
    fun showAt(view: View) {
        anchorView = view  // 保存锚点视图
        showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    /**
     * Called from Start Now after a non-empty selection has been saved, just before this window
     * dismisses.
     */
    interface OnSuccessListener {
        fun onSuccess()
    }

}
