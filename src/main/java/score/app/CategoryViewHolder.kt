/*
 * Binds a task JSON object to a list item that shows only an image. bindData keeps the object and
 * loads its "icon" into the item view, and a tap reports the task's "taskId" to the ReportFragment
 * before passing the object to RewardHelper.doTask with the activity context and the page tag.
 */
package score.app

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.alibaba.fastjson.JSONObject

import `fun`.browser.focus.R

import org.mozilla.focus.menu.Helpers
import org.mozilla.focus.utils.ContextWrapper

import score.reward.RewardHelper

class CategoryViewHolder(inflater: LayoutInflater, parent: ViewGroup,
                         reportObj: ReportFragment)
    : MainViewHolder<JSONObject>(inflater, parent, R.layout.vh_cate_item) {

    private var dataItem: JSONObject? = null

    init {


        itemView.setOnClickListener {
            val context = it.context
            // A tap before any bindData, or after binding null, does nothing.
            if (dataItem != null) {
                reportObj.reportTaskDoIt(dataItem!!.getString("taskId"))
                RewardHelper.doTask(ContextWrapper.getActivityContext(context), dataItem, reportObj.getPageTag())

            }
        }

    }

    override fun bindData(data: JSONObject?, position: Int, total: Int) {
        dataItem = data
        if (null != dataItem) {
            // The cast needs the inflated root view itself to be an ImageView, or binding throws.
            Helpers.loadImage(itemView as ImageView, dataItem!!.getString("icon"))
        }
    }

    fun getDataItem(): JSONObject? {
        return dataItem
    }

}
