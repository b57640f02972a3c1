/*
 * At start-up, fills the shared Common.headers with the OS, with ANDROID_ID under both androidId
 * and deviceId, and with the version name, each only when the platform supplies it, then calls
 * VideoDataStore.loadData.
 */
package com.hainanyd.kxcy2.application

import android.app.Application
import android.provider.Settings
import app.videodata.VideoDataStore
import com.dreamlin.data_core.interceptor.Common

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // 设备信息，设备没有给出的保持为空
        Common.headers["os"] = "android"
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)?.let {
            Common.headers["androidId"] = it
            Common.headers["deviceId"] = it
        }
        packageManager.getPackageInfo(packageName, 0).versionName?.let { Common.headers["appVersion"] = it }
        VideoDataStore.loadData(this)
    }

    companion object {
        /**
         * Process-wide, starts false and changes only through setAdult.
         */
        private var adult = false

        fun setAdult(adult: Boolean) {
            this.adult = adult
        }

        fun isAdult(): Boolean = adult
    }
}
