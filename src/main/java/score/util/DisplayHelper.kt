/*
 * Converts dp to pixels at the system density, rounding: at density 2.0, 45 dp gives 90.5, then 90
 * px.
 */
package score.util

import android.content.res.Resources

object DisplayHelper {

    @JvmStatic
    fun dp2px(dp: Int) = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
