/*
 * Binds a task JSON object to a list row with an icon, a title, a subtitle, a coin marker and a
 * countdown button. bindData keeps the object and fetches live task state from
 * GlobalScore.peekTask by "taskId". It uses that state to format the texts and pick the button
 * state. The button is disabled when a limited task has no times left, and counts down while the
 * interval since "beginTime" is still running. In every other case it is reset. Pressing the
 * button reports the task id and starts the task through RewardHelper.doTask.
 */
package score.app

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject

import `fun`.browser.focus.R

import org.mozilla.focus.menu.Helpers
import org.mozilla.focus.utils.ContextWrapper
import org.mozilla.focus.utils.GlobalScore

import score.reward.RewardHelper
import score.widgets.YUICountDownTextView

class TaskViewHolder(inflater: LayoutInflater, parent: ViewGroup, private val reportObj: ReportFragment)
    : MainViewHolder<JSONObject>(inflater, parent, R.layout.vh_task_item) {

    /**
     * Set only by bindData, and read by the button listener, so a press acts on the object most
     * recently bound to this recycled row.
     */
    var dataItem: JSONObject? = null
        private set
    private val coin: View?
    private val icon: ImageView?
    private val button: YUICountDownTextView?
    private val title: TextView?
    private val subTitle: TextView?

    init {
        // Any of these lookups may give null if the layout lacks the id, which is why every later
        // use goes through a safe call.
        coin = itemView.findViewById(R.id.coin)
        icon = itemView.findViewById(R.id.icon)
        button = itemView.findViewById(R.id.button)
        title = itemView.findViewById(R.id.title)
        subTitle = itemView.findViewById(R.id.subtitle)
        button?.setOnClickListener {
            if (dataItem != null) {
                val context = it.context
                reportObj.reportTaskDoIt(dataItem!!.getString("taskId"))
                RewardHelper.doTask(ContextWrapper.getActivityContext(context), dataItem, reportObj.getPageTag())
            }
        }
    }

    /**
     * Returns the first non-empty value among the keys in order. For example, with keys "subtitle"
     * and "subTitle" and only "subTitle" set, it returns that value. It returns "" when none
     * match.
     */
    fun getString(json: JSONObject, vararg keys: String): String {
        for (key in keys) {
            if (!TextUtils.isEmpty(json.getString(key))) {
                return json.getString(key)
            }
        }
        return ""
    }

    override fun bindData(data: JSONObject?, position: Int, total: Int) {
        dataItem = data
        if (null != dataItem) {
            Helpers.loadImage(icon, dataItem!!.getString("icon"))

            // When no task state is found, the texts, coin and button keep whatever a previous
            // binding of this row left on them.
            val task = GlobalScore.peekTask(dataItem!!.getString("taskId"), dataItem)
            if (task != null) {
                subTitle?.text = Helpers.formatCoinText(getString(dataItem!!, "subtitle", "subTitle"), task)
                title?.text = Helpers.formatCoinText(dataItem!!.getString("title"), task)

                // The coin marker is visible only when the row belongs to a MainMineFragment page.
                if (reportObj is MainMineFragment) {
                    coin?.visibility = View.VISIBLE
                } else {
                    coin?.visibility = View.GONE
                }

                // With no times left, the button is disabled and the interval check below is
                // skipped.
                if (task.getBooleanValue("hasTimesLimit")) {//剩余次数大于0，才能领取
                    if (task.getIntValue("leftTimes") <= 0) {
                        button?.setDisable(true)
                        return
                    }
                }
                if (task.getBooleanValue("hasTimesLimit")) {//每个时间间隔后，才能领取
                    if (task.getIntValue("intervalSeconds") > 0) {
                        val beginTimeMillis = task.getLongValue("beginTime")
                        if (beginTimeMillis > 0) {//有时间间隔
                            // Remaining wait equals the interval minus the time elapsed since
                            // beginTime. For example, with intervalSeconds 60 and beginTime 20 s
                            // ago, 60000 − 20000 = 40000 ms, so the countdown runs 40 s in 1000 ms
                            // steps.
                            var closeMs = task.getIntValue("intervalSeconds") * 1000L
                            if (beginTimeMillis > 0) {
                                closeMs -= (System.currentTimeMillis() - beginTimeMillis)
                            }
                            if (closeMs <= 0) {
                                button?.reset()
                                return
                            }
                            // A beginTime later than now would make the wait longer than one full
                            // interval, so this caps it at the interval.
                            if (closeMs > task.getIntValue("intervalSeconds") * 1000) {
                                closeMs = task.getIntValue("intervalSeconds") * 1000L
                            }
                            button?.start(closeMs, 1000)
                            return
                        }
                    }
                }
                // Reached for tasks without a times limit, with no interval, or with beginTime 0.
                button?.reset()
            }
        }
    }


}
