/*
 * start() disables the view and shows a CountDownTimer's seconds left; when the timer finishes,
 * reset() restores the first text and enables the view. Each start or reset cancels any running
 * timer first, so only one counts down.
 */
package score.widgets

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.TextView

/** Its own word when claimable, the seconds left while counting down; faded while disabled. */
class YUICountDownTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    /**
     * The text given at construction, such as from the layout, which reset brings back.
     */
    private val word = text
    private var timer: CountDownTimer? = null

    fun setDisable(disable: Boolean) {
        isEnabled = !disable
    }

    fun reset() {
        timer?.cancel()
        text = word
        isEnabled = true
    }

    fun start(millis: Long, interval: Long) {
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(millis, interval) {
            override fun onTick(left: Long) {
                // Rounds up to whole seconds: 44 001 ms and 45 000 ms both show 45s.
                text = "${(left + 999) / 1000}s"
            }

            override fun onFinish() = reset()
        }.start()
    }

    /**
     * Every enable change, whether from reset, start or setDisable, also sets the fade.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.5f
    }
}
