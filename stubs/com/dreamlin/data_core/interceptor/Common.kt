// Stand-in for the maker's base library object Common: the device headers sent to the servers.
package com.dreamlin.data_core.interceptor

object Common {
    val headers = HashMap<String, String>()
}
