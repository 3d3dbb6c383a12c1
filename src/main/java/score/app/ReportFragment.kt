/*
 * A fragment tagged by its class's simple name that reports a task's DoIt event with that tag as
 * label, e.g. c1/MainMineFragment/DoIt.
 */
package score.app

import android.app.Fragment

import `fun`.thirdpart.AppReport

open class ReportFragment : Fragment(), IReportTag {

    override fun getPageTag(): String = javaClass.simpleName

    fun reportTaskDoIt(taskId: String?) = AppReport.reportEventWithLab(taskId, getPageTag(), "DoIt")
}
