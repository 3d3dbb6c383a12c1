/*
 * Before any activity is created, opens the private "score" preferences for GlobalScore and
 * registers a DragViewController for all activities' lifecycle callbacks.
 */
package score.app

import android.app.Application

import org.mozilla.focus.utils.GlobalScore

import score.widgets.DragViewController

class ScoreApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        GlobalScore.sp = getSharedPreferences("score", MODE_PRIVATE)
        registerActivityLifecycleCallbacks(DragViewController())
    }
}
