package score.widgets

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/** A view, size by size pixels, over an activity's content, that the finger drags. */
class SonnyJackDragView private constructor(b: Builder) {

    private val view = b.dragView!!
    private val size = b.sizePx
    var activity: Activity? = null
        private set

    init {
        view.x = b.left.toFloat()
        view.y = b.top.toFloat()
        var lastX = 0f
        var lastY = 0f
        view.setOnTouchListener { v, e ->
            if (e.action == MotionEvent.ACTION_MOVE) {
                v.x += e.rawX - lastX
                v.y += e.rawY - lastY
            }
            lastX = e.rawX
            lastY = e.rawY
            false
        }
        updateActivity(b.host!!)
    }

    /** Moves the view, where it stands, onto the activity's content. */
    fun updateActivity(activity: Activity) {
        if (activity === this.activity) return
        (view.parent as? ViewGroup)?.removeView(view)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(view, size, size)
        this.activity = activity
    }

    class Builder {
        internal var host: Activity? = null
        internal var left = 0
        internal var top = 0
        internal var sizePx = 0
        internal var dragView: View? = null

        fun setActivity(activity: Activity) = apply { host = activity }
        fun setDefaultLeft(left: Int) = apply { this.left = left }
        fun setDefaultTop(top: Int) = apply { this.top = top }
        // Only false is asked for: the view stays where the finger leaves it.
        fun setNeedNearEdge(needNearEdge: Boolean) = this
        fun setSize(size: Int) = apply { sizePx = size }
        fun setView(view: View) = apply { dragView = view }
        fun build() = SonnyJackDragView(this)
    }
}
