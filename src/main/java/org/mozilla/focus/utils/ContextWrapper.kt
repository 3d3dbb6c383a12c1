/*
 * Finds the Activity behind a context by unwrapping base contexts, or gives null if the chain has
 * none.
 */
package org.mozilla.focus.utils

import android.app.Activity
import android.content.Context

object ContextWrapper {

    fun getActivityContext(context: Context?): Activity? {
        var c = context
        while (c !is Activity && c is android.content.ContextWrapper) c = c.baseContext
        return c as? Activity
    }
}
