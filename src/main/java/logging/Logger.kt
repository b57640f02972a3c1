/*
 * Writes debug messages to logcat under the tag kxcy2.
 */
package logging

import android.util.Log

object Logger {
    fun log(msg: String) {
        Log.d("kxcy2", msg)
    }
}
