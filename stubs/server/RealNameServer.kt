// Stand-in for the game's real-name server, on 127.0.0.1 at a free port: answers every request with
// the isShow and adultSymbol it is set to, and keeps the last body posted.
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class RealNameServer(@Volatile var isShow: Boolean = false, @Volatile var adultSymbol: Boolean? = null) {
    @Volatile var lastBody: String? = null
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            lastBody = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val answer = """{"isShow":$isShow,"adultSymbol":$adultSymbol}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }
    val url get() = "http://127.0.0.1:${http.address.port}/realname"

    fun stop() = http.stop(0)
}
