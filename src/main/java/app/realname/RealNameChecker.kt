/*
 * Decides whether minors see playtime-limit notices, either locally from an ID number or from a
 * server query. checkRealName derives a birthday from the ID and passes it to isAdultBirthday. It
 * stores the result with App.setAdult and opens a RealNameTips fragment when a minor is outside
 * the allowed hour or day. queryRealNameStatus sends device headers through the lazily created
 * service and, on success, opens RealNameMinorTips or RealNameTips depending on the returned
 * flags.
 */
package app.realname

import androidx.lifecycle.lifecycleScope
import com.dreamlin.base.ui.NoBindActivity
import com.dreamlin.data_core.interceptor.Common
import com.hainanyd.kxcy2.application.App
import com.hainanyd.kxcy2.business.realname.RealNameMinorTips
import com.hainanyd.kxcy2.business.realname.RealNameTips
import java.util.Calendar

/**
 * 实名认证相关工具类
 */
object RealNameChecker {

    /**
     * 检查身份证号是否需要实名认证提示
     * @param idNumber 身份证号
     * @param activity 当前Activity，用于导航
     * @return true表示需要显示提示；false表示无需提示
     */
    fun checkRealName(idNumber: String, activity: NoBindActivity): Boolean {
        // 提取生日
        val birthday = when (idNumber.length) {
            // A 15-digit ID holds only a two-digit year at positions 6–11, so "19" is prefixed to
            // get eight digits, e.g. "900512" becomes "19900512"; any length other than 15 or 18
            // falls back to "20000101".
            15 -> "19" + idNumber.substring(6, 12)
            18 -> idNumber.substring(6, 14)
            else -> "20000101"
        }
        // 判断是否成年
        App.setAdult(isAdultBirthday(birthday))
        // Adults always get false; a minor gets true, with the notice shown, unless the hour is 20
        // and RealNameTips.isPlayableDay() holds.
        if (!App.isAdult()) {
            // 如果现在不是20点，显示“仅可在20时至21时进行游戏”提示
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != 20) {
                activity.navigateFragment(RealNameTips::class.java.name) {
                    RealNameTips(
                        content = "亲爱的玩家：\n由于您是未成年，仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，敬请谅解！"
                    )
                }
                return true
            }
            // 如果现在是20点，但今天不允许游戏，也显示提示
            if (!RealNameTips.isPlayableDay()) {
                activity.navigateFragment(RealNameTips::class.java.name) {
                    RealNameTips(
                        content = "亲爱的玩家：\n由于您是未成年，仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，敬请谅解！"
                    )
                }
                return true
            }
        }
        return false
    }

    /**
     * 判断生日是否成年（18岁及以上）
     */
    fun isAdultBirthday(birthday: String): Boolean {
        // Stays false for a string that is not exactly eight characters or whose parts fail to
        // parse as numbers, since the exception is caught below.
        var isAdult = false
        if (birthday.length == 8) {
            try {
                val year = birthday.substring(0, 4).toInt()
                val month = birthday.substring(4, 6).toInt()
                val day = birthday.substring(6).toInt()
                val birthDate = Calendar.getInstance()
                // Calendar 的月份从 0 开始
                birthDate.set(year, month - 1, day)
                val eighteenYearsAgo = Calendar.getInstance()
                eighteenYearsAgo.add(Calendar.YEAR, -18)
                // Adult when the birth date is not after the moment 18 years ago; birthDate is
                // created first, so its time of day is no later, and someone turning 18 today
                // counts as adult.
                if (!eighteenYearsAgo.before(birthDate)) {
                    isAdult = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return isAdult
    }

    // 实名状态查询用例，首次使用时创建
    val service by lazy { RealNameServiceFactory() }

    /**
     * 显示未成年提示
     */
    fun showMinorTips(activity: NoBindActivity) {
        activity.navigateFragment(RealNameMinorTips::class.java.name) {
            RealNameMinorTips()
        }
    }

    /**
     * 查询实名状态（上报到服务器）
     */
    fun queryRealNameStatus(activity: NoBindActivity) {
        // Two header keys are renamed for the request (deviceId to ocpcDeviceId, appVersion to
        // version); a header absent from Common.headers is sent as a null value.
        val map = HashMap<String, Any?>()
        map["product"] = "kxcy2"
        map["os"] = Common.headers["os"]
        map["oaid"] = Common.headers["oaid"]
        map["ocpcDeviceId"] = Common.headers["deviceId"]
        map["mac"] = Common.headers["mac"]
        map["channel"] = Common.headers["channel"]
        map["version"] = Common.headers["appVersion"]
        map["androidId"] = Common.headers["androidId"]

        service(map, activity.lifecycleScope) { result ->
            result.fold(
                { error -> error.printStackTrace() },
                { data ->
                    if (data.isShow) {
                        // 展示提示
                        showMinorTips(activity)
                    } else {
                        // Only an explicit false opens the notice; a null adultSymbol shows
                        // nothing.
                        if (data.adultSymbol == false) {
                            activity.navigateFragment(RealNameTips::class.java.name) {
                                RealNameTips(
                                    content = "亲爱的玩家：\n由于您是未成年，仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，敬请谅解！"
                                )
                            }
                        }
                    }
                }
            )
        }
    }
}
