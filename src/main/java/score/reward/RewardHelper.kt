/*
 * Claims a task's coins: reads the stored state, decides whether the task may be claimed now,
 * writes back the state and the coin total, and shows a toast either way.
 */
package score.reward

import android.app.Activity
import android.widget.Toast

import com.alibaba.fastjson.JSONObject

import org.mozilla.focus.utils.GlobalScore

object RewardHelper {

    /** Claims item's task, unless it is limited and has no times left or is inside its interval. */
    @JvmStatic
    fun doTask(activity: Activity?, item: JSONObject?, pageTag: String?) {
        // Returns without a toast when item, its taskId or the stored state is missing.
        val taskId = item?.getString("taskId") ?: return
        val task = GlobalScore.peekTask(taskId, item) ?: return
        val sp = GlobalScore.sp!!
        val now = System.currentTimeMillis()
        val limited = task.getBooleanValue("hasTimesLimit")
        val beginTime = task.getLongValue("beginTime")
        // E.g. intervalSeconds 60 and a beginTime 15 s ago: 15 000 < 60 000, so the claim is
        // refused; a beginTime of 0 counts as never claimed.
        val refused = limited && (task.getIntValue("leftTimes") <= 0 ||
                beginTime > 0 && now - beginTime < task.getIntValue("intervalSeconds") * 1000L)
        val coin = task.getIntValue("coin")
        if (!refused) {
            task["beginTime"] = now
            if (limited) task["leftTimes"] = task.getIntValue("leftTimes") - 1
            // One editor writes the task and the coins together; the change fires
            // MainMineFragment's listener, which rebuilds the page.
            sp.edit().putString(taskId, task.toJSONString()).putInt("coins", sp.getInt("coins", 0) + coin).apply()
        }
        Toast.makeText(activity, if (refused) "Not available yet" else "+$coin coins", Toast.LENGTH_SHORT).show()
    }
}
