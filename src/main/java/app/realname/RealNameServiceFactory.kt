/*
 * Posts a parameter map as JSON to the real-name endpoint and turns the reply into a
 * RealNameState. invoke launches a coroutine in the caller's scope and runs post on
 * Dispatchers.IO. Non-fatal exceptions from post become a Left, so onResult receives either the
 * state or the error.
 */
package app.realname

import arrow.core.Either
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

data class RealNameState(val isShow: Boolean, val adultSymbol: Boolean?)

/**
 * 实名状态查询用例：把参数以 JSON（保留空值）提交到实名服务器
 */
class RealNameServiceFactory {
    private val gson = GsonBuilder().serializeNulls().create()

    operator fun invoke(params: Map<String, Any?>, scope: CoroutineScope, onResult: (Either<Throwable, RealNameState>) -> Unit) {
        scope.launch {
            onResult(withContext(Dispatchers.IO) { Either.catch { post(params) } })
        }
    }

    private fun post(params: Map<String, Any?>): RealNameState {
        val url = System.getProperty("realname.url", "http://localhost:8080/realname")
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // The request body is fully written and closed before the reply is read. An HTTP error
        // status makes inputStream throw, which reaches onResult as a Left.
        connection.outputStream.use { it.write(gson.toJson(params).toByteArray()) }
        return connection.inputStream.reader().use { gson.fromJson(it, RealNameState::class.java) }
    }
}
