/*
 * Builds the page in code as a vertical list inside a scroll view, filled through view holders
 * from JSON arrays in GlobalScore.sp. The listener is registered when the view is created and
 * removed when it is destroyed, so rebuilds happen only while the page exists.
 */
package score.app

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import org.mozilla.focus.utils.GlobalScore

/** The "cates" items of GlobalScore.sp in a row, then the "tasks" items, shown anew on each change. */
class MainMineFragment : ReportFragment() {

    private lateinit var page: LinearLayout
    /**
     * Kept in a field because SharedPreferences holds listeners weakly, and unregistering needs
     * the same instance.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> show() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): ScrollView {
        page = LinearLayout(activity)
        page.orientation = LinearLayout.VERTICAL
        GlobalScore.sp?.registerOnSharedPreferenceChangeListener(listener)
        show()
        return ScrollView(activity).apply { addView(page) }
    }

    override fun onDestroyView() {
        GlobalScore.sp?.unregisterOnSharedPreferenceChangeListener(listener)
        super.onDestroyView()
    }

    private fun show() {
        // Clears the old rows first, so a rebuild doesn't duplicate them.
        page.removeAllViews()
        val cates = LinearLayout(activity)
        page.addView(cates)
        bind("cates", cates, ::CategoryViewHolder)
        bind("tasks", page, ::TaskViewHolder)
    }

    private fun bind(key: String, parent: ViewGroup,
                     holder: (LayoutInflater, ViewGroup, ReportFragment) -> MainViewHolder<JSONObject>) {
        // A missing key reads as an empty array and adds no rows.
        val items = JSON.parseArray(GlobalScore.sp?.getString(key, null) ?: "[]")
        for (i in items.indices) {
            val vh = holder(layoutInflater, parent, this)
            // Each holder gets its index and the item count, e.g. index 1 of 3 for the second of
            // three tasks.
            vh.bindData(items.getJSONObject(i), i, items.size)
            parent.addView(vh.itemView)
        }
    }
}
