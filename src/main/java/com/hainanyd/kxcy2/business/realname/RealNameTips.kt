/*
 * Provides dialog fragments for real-name notices plus the play-day rule for minors. RealNameTips
 * shows its content in an AlertDialog whose OK button only dismisses it, and RealNameMinorTips
 * fixes that content to a minors' notice. isPlayableDay checks whatever Calendar it is given.
 */
package com.hainanyd.kxcy2.business.realname

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import java.util.Calendar

/**
 * 实名认证提示弹窗
 */
open class RealNameTips(private val content: String = "") : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity).setMessage(content).setPositiveButton(android.R.string.ok, null).create()

    /**
     * Holiday keys are month*100+day, so GregorianCalendar(2026, 9, 7) gives (9+1)*100+7 = 1007,
     * which is inside 1001..1007.
     */
    companion object {
        // 固定日期的法定节假日（MMdd）
        private val holidays = setOf(101) + (501..505) + (1001..1007)

        /**
         * 今天是否允许未成年人游戏：周五、周六、周日或法定节假日
         */
        fun isPlayableDay(today: Calendar = Calendar.getInstance()): Boolean =
            today.get(Calendar.DAY_OF_WEEK) in setOf(Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY) ||
                (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH) in holidays
    }
}

/**
 * 未成年提示弹窗
 */
class RealNameMinorTips : RealNameTips("亲爱的玩家：\n您是未成年人，请合理安排游戏时间。")
