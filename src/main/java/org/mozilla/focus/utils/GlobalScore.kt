/*
 * Holds the preferences store that ScoreApplication sets at start, and reads task states stored
 * there as JSON strings keyed by task id.
 */
package org.mozilla.focus.utils

import android.content.SharedPreferences

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

object GlobalScore {

    @JvmField
    var sp: SharedPreferences? = null

    /** The task state stored under key, or null. */
    @JvmStatic
    fun peekGlobalTask(key: String?): JSONObject? = sp?.getString(key, null)?.let(JSON::parseObject)

    fun peekTask(taskId: String?, item: JSONObject?): JSONObject? = peekGlobalTask(taskId)
}
