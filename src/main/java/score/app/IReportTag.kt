/*
 * Gives a page tag, which ReportFragment sends as the label of its reports.
 */
package score.app

interface IReportTag {
    fun getPageTag(): String
}
