/*
 * Robolectric tests that run MainActivity, App and the real-name code against a local
 * RealNameServer. Each test instance starts its own server and points realname.url at it; @After
 * stops it. tipShown polls for a fragment tagged with either tip class name. ymd builds birth
 * dates relative to today, so results follow the current date and time zone.
 */
package com.hainanyd.kxcy2

import android.app.DialogFragment
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.realname.RealNameChecker
import app.videodata.VideoDataStore
import com.hainanyd.kxcy2.application.App
import com.hainanyd.kxcy2.business.realname.RealNameMinorTips
import com.hainanyd.kxcy2.business.realname.RealNameTips
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import server.RealNameServer
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Set in the field initializer so the property is in place before start() builds MainActivity,
     * whose onCreate posts the status query.
     */
    private val server = RealNameServer().also { System.setProperty("realname.url", it.url) }
    private val tags = listOf(RealNameMinorTips::class.java.name, RealNameTips::class.java.name)

    @After
    fun stop() = server.stop()

    /**
     * setup() drives the activity through create, start and resume, so the start-up status query
     * is already under way when this returns.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // Idles the main looper until a tip shows or the time is up.
    private fun tipShown(activity: MainActivity, millis: Long = 5000): DialogFragment? {
        val end = System.currentTimeMillis() + millis
        do {
            ShadowLooper.idleMainLooper()
            tags.firstNotNullOfOrNull { activity.fragmentManager.findFragmentByTag(it) }?.let { return it as DialogFragment }
            // The sleep gives background work time to finish before the next idle runs whatever it
            // posted to the main thread.
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        return null
    }

    /**
     * Formats today minus years, plus days, as yyyyMMdd: on 15 Mar 2026, ymd(18, 1) is 20080316,
     * one day short of an 18th birthday.
     */
    private fun ymd(years: Int, days: Int = 0) = Calendar.getInstance().apply { add(Calendar.YEAR, -years); add(Calendar.DATE, days) }
        .let { "%tY%<tm%<td".format(it) }

    @Test
    fun minorIdNumberFromMainActivityShowsTips() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY)
        // Keeps local time out of the 20 o'clock hour: at 20:00 GMT the zone becomes GMT+01:00,
        // giving 21:00, which matters because the expected message names 20时至21时.
        TimeZone.setDefault(TimeZone.getTimeZone(if (hour == 20) "GMT+01:00" else "GMT"))
        val activity = start()
        // The EditText is the only content view, set by MainActivity.setContentView.
        val input = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as EditText
        // An 18-digit number whose birth date is ten years ago, so the holder is a minor.
        input.setText("110101${ymd(10)}1234")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertFalse(App.isAdult())
        val tips = tipShown(activity)!!
        assertEquals(RealNameTips::class.java, tips.javaClass)
        assertTrue(tips.dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("20时至21时"))
    }

    @Test
    fun adultAndOtherLengthNumbersShowNothing() {
        val activity = start()
        // 18 digits, 15 digits read as 1910, any other length read as 20000101.
        for (id in listOf("110101198001011234", "110101100101123", "12345")) {
            assertFalse(id, RealNameChecker.checkRealName(id, activity))
            assertTrue(id, App.isAdult())
        }
        // Only a 100 ms poll, since no tip is expected.
        assertEquals(null, tipShown(activity, 100))
    }

    @Test
    fun eighteenthBirthdayIsAdultAndPlayableDaysAreFridayToSundayAndHolidays() {
        // The 18th birthday itself counts as adult; one day later does not.
        assertTrue(RealNameChecker.isAdultBirthday(ymd(18)))
        assertFalse(RealNameChecker.isAdultBirthday(ymd(18, 1)))
        // Fri, Sun, Wed 7 Oct, Thu 1 Jan; Wed, Wed 6 May after the May holidays.
        val days = listOf(18 to 11, 20 to 11, 7 to 9, 1 to 0, 16 to 11, 6 to 4)
        // GregorianCalendar months are zero-based, so (7, 9) is 7 October and (1, 0) is 1 January.
        // The first four days are expected playable and the last two not.
        assertEquals(List(6) { it < 4 }, days.map { (d, m) -> RealNameTips.isPlayableDay(GregorianCalendar(2026, m, d)) })
    }

    @Test
    fun statusAtStartShowsTipsByAnswer() {
        server.isShow = true
        assertEquals(RealNameMinorTips::class.java, tipShown(start())?.javaClass)
        for (key in "product\":\"kxcy2 os oaid ocpcDeviceId mac channel version androidId".split(" ")) {
            // Each key must appear quoted in the posted body; the first item checks the whole pair
            // "product":"kxcy2".
            assertTrue(key, server.lastBody!!.contains("\"$key\""))
        }
        server.isShow = false
        server.adultSymbol = false
        // isShow false with adultSymbol false gives the plain RealNameTips instead.
        assertEquals(RealNameTips::class.java, tipShown(start())?.javaClass)
        server.adultSymbol = null
        // Cleared first, so the later check proves a fresh request was posted even though no tip
        // shows.
        server.lastBody = null
        assertEquals(null, tipShown(start(), 1000))
        assertTrue(server.lastBody != null)
        server.stop()
        // With the server stopped the request fails, and still no tip may show.
        assertEquals(null, tipShown(start(), 1000))
    }

    @Test
    fun appLoadsVideosAndIdioms() {
        // Two entries, each rendered as "url thumb" with the same base, ending in .mp4 and .jpg.
        val expected = listOf("1001", "1002").map { "https://cdn.example/kxcy2/videos/$it" }.map { "$it.mp4 $it.jpg" }
        fun videos() = VideoDataStore.getVideoList()?.map { "${it.url} ${it.thumb}" }
        val end = System.currentTimeMillis() + 5000
        // Treats null as not yet loaded and waits up to 5 s.
        while (videos() == null && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(expected, videos())
        assertEquals(listOf("一心一意", "三心二意", "画蛇添足"), VideoDataStore.getMarket())
    }
}
