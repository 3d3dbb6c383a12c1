package score.widgets

import android.content.Context
import android.view.MotionEvent
import android.widget.ImageView

import `fun`.browser.focus.R

class DragImageView(context: Context) : ImageView(context) {

    /** False once the finger has moved the view, so a drag is no click. */
    @JvmField
    var clickEnabled = true
    private var downX = 0f
    private var downY = 0f

    init {
        setImageResource(R.drawable.float_reward)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            downX = x
            downY = y
        }
        clickEnabled = x == downX && y == downY
        return super.onTouchEvent(event)
    }
}
