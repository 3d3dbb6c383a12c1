/*
 * Base for row holders: itemView is inflated against the parent without being attached, so the
 * caller adds it, and subclasses fill it in bindData.
 */
package score.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class MainViewHolder<T>(inflater: LayoutInflater, parent: ViewGroup, layout: Int) {

    val itemView: View = inflater.inflate(layout, parent, false)

    abstract fun bindData(data: T?, position: Int, total: Int)
}
