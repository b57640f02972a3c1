/*
 * Keeps parsed video and market data in memory for the app, filled asynchronously by loadData from
 * two bundled JSON assets. loadData runs on the IO dispatcher, so getVideoList and getMarket
 * return null until it finishes, or permanently if reading fails. The setters let other code
 * replace any of the three values directly.
 */
package app.videodata

import android.content.Context
import com.dreamlin.data_core.helper.GsonHelper
import com.hainanyd.kxcy2.entity.MarketList
import com.hainanyd.kxcy2.entity.SimpleVideoBean
import com.hainanyd.kxcy2.entity.VideoList
import logging.Logger
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.io.InputStream

object VideoDataStore {
    private var simpleVideo: SimpleVideoBean? = null
    /**
     * Volatile because loadData writes these fields from a background thread while callers read
     * them from other threads.
     */
    @Volatile private var videoList: VideoList? = null
    @Volatile private var market: MarketList? = null

    fun getSimpleVideo(): SimpleVideoBean? {
        return simpleVideo
    }

    fun setSimpleVideo(simpleVideo: SimpleVideoBean?) {
        this.simpleVideo = simpleVideo
    }

    fun getVideoList(): VideoList? {
        return videoList
    }

    fun setVideoList(videoList: VideoList?) {
        this.videoList = videoList
    }

    fun getMarket(): MarketList? {
        return market
    }

    fun setMarket(market: MarketList?) {
        this.market = market
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun loadData(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            // 记录开始时间
            val startTime = System.currentTimeMillis()
            Logger.log("start read:$startTime")
            // 读取本地视频列表和 cy JSON 数据
            var videoI: InputStream? = null
            var cyI: InputStream? = null
            try {
                videoI = context.applicationContext.assets.open("videos.json")
                cyI = context.applicationContext.assets.open("cy.json")
                val marketStr = String(cyI.readBytes(), Charsets.UTF_8)
                val videoListStr = String(videoI.readBytes(), Charsets.UTF_8)
                val videos = GsonHelper.toEntity(videoListStr, VideoList::class.java)
                // Market is published as soon as it is parsed, while the video list is held back
                // until its URLs are filled in.
                market = GsonHelper.toEntity(marketStr, MarketList::class.java)


                // Each video's url and thumb are built from its id, as an .mp4 and a .jpg under
                // the same base path.
                videos?.forEach {
                    it.url = "https://cdn.example/kxcy2/videos/${it.id}.mp4"
                    it.thumb = "https://cdn.example/kxcy2/videos/${it.id}.jpg"
                }
                videoList = videos
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Both streams are closed and the elapsed time logged whether reading succeeded or
                // threw an IOException.
                try {
                    cyI?.close()
                    videoI?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // 记录结束时间并输出日志
                val endTime = System.currentTimeMillis()
                Logger.log("read end:$endTime")
                Logger.log("read with:${endTime - startTime}")
            }
        }
    }
}
