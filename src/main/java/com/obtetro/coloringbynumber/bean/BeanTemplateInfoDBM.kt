package com.obtetro.coloringbynumber.bean

import android.graphics.PorterDuff
import androidx.room.Entity

/**
 * One row per user, cloud resource ID and client package ID together, so the same package can hold
 * separate progress for each user. The key fields are non-null strings because Room rejects
 * nullable primary key columns. applyToAllMaterialMode stores a PorterDuff.Mode ordinal, so its
 * meaning depends on that enum's order.
 */
@Entity(primaryKeys = ["userId","packageResourceId","packageId"])
data class BeanTemplateInfoDBM(
    // 用户id
    var userId: String = "0",
    // 资源ID 云端
    var packageResourceId: String = "",
    // 包ID 客户端
    var packageId: String = "",
    // 0 未涂色 1 涂完但是能继续涂色 2 通关 无法涂色
    var isPainted: Int = 0,
    // 图片来源 0 服务器 1 本地
    var isOffline: Int = 1,
    // 是否已经提取svg
    var isSvgDone: Int = 0,
    // 当前图片已经涂色百分比
    var paintProgress: Float = 0f,
    // 图片下载路径json
    var paintPathJson: String? = null,
    // 是否已经完成任务
    var isRewardStatus: Int = 0,
    // 更新时间
    var updateTime: Long = 0,
    // 用户自定义色号状态
    var blockAboutCustomColor: String? = null,
    // 用户自定义色号状态记录
    var blockAboutCustomOriginalColor: String? = null,
    // 用户自定义颜色列表
    var colorListAboutCustomColor: String? = null,
    // 用户自定义颜色列表记录
    var colorListAboutOriginalColor: String? = null,
    // 在用户颜色下，用户已经涂完的树脂色号
    var blockAboutMaterialNameList: String? = null,
    // 下者对应上者的颜色
    var colorListAboutMaterialNameList: String? = null,
    // 是否全应用同一种树脂颜色
    var isApplyToAllMaterial: Boolean = false,
    // 应用所有树脂的名称
    var applyToAllMaterialName: String? = null,
    // 应用所有树脂填充的方式
    var applyToAllMaterialMode: Int = PorterDuff.Mode.OVERLAY.ordinal,
    // 撤回时需要显示的block色号 blockCode
    var blockUndonePainted: String? = null,
    // 撤回时需要填充代替的block色号 blockCode
    var blockUndonePaint: String? = null,
    // 滑动关卡时记录的当前关卡路径的文件地址
    var swipePointRecordFilePath: String? = null,
    // 完成次数
    var finishTimes: Int = 0,
    // 是否有涂过自定义色号
    var isUsedCustomColor: Boolean = false
) {

    /**
     * Value stored in isRewardStatus once the task reward has been claimed.
     */
    companion object {
        /**
         * 任务已领取
         */
        const val REWARD_STATUS_FINISH = 2
    }
}
