/*
 * Robolectric tests that start MainActivity over preferences seeded with categories, tasks and
 * task states. They check the rendered page, claims made by category tap, task button and floating
 * view, countdowns, and how the floating view follows activities. Helpers read coins and leftTimes
 * back from preferences, collect the AppReport log lines, and flatten views to text.
 */
package score

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON

import `fun`.browser.focus.R

import java.io.File
import java.util.concurrent.TimeUnit

import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mozilla.focus.activity.MainActivity
import org.mozilla.focus.utils.GlobalScore
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*

import score.app.*
import score.reward.RewardHelper
import score.widgets.DragImageView
import score.widgets.DragViewController

@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * An activity tagged with an empty string; the last test expects a float tap there to claim
     * without reporting.
     */
    class Untagged : Activity(), IReportTag {
        override fun getPageTag() = ""
    }

    private lateinit var app: ActivityController<MainActivity>
    private val main get() = app.get()

    /**
     * Stores a task state with a 60 s interval; ago > 0 sets beginTime that many ms back,
     * otherwise 0, which means never claimed, and commit writes synchronously.
     */
    private fun task(id: String, coin: Int, limited: Boolean, left: Int, ago: Long = 0) = GlobalScore.sp!!.edit().putString(id,
        """{"taskId":"$id","coin":$coin,"hasTimesLimit":$limited,"leftTimes":$left,"intervalSeconds":60,"beginTime":${if (ago > 0) System.currentTimeMillis() - ago else 0}}""").commit()

    /**
     * The total coins and the task's leftTimes, e.g. [10, 2] after one claim of t1.
     */
    private fun state(id: String) = listOf(GlobalScore.sp!!.getInt("coins", 0), GlobalScore.peekGlobalTask(id)!!.getIntValue("leftTimes"))

    /**
     * AppReport logs each event as event/label/action under this tag.
     */
    private fun reports() = ShadowLog.getLogsForTag("AppReport").map { it.msg }

    private fun content(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content)

    private fun page() = content(main).getChildAt(0) as ViewGroup

    /**
     * Child i of the fragment's list: 0 is the category row, then the tasks in order.
     */
    private fun row(i: Int) = (page().getChildAt(0) as ViewGroup).getChildAt(i) as ViewGroup

    private fun float(a: Activity) = content(a).getChildAt(content(a).childCount - 1) as? DragImageView

    /**
     * Flattens a view tree depth first into texts, each marked [off] when disabled, plus "[icon]"
     * for each image view that has a drawable.
     */
    private fun dump(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { dump(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString() + if (v.isEnabled) "" else " [off]")
        is ImageView -> listOfNotNull(v.drawable?.let { "[icon]" })
        else -> listOf()
    }

    @Before
    fun start() {
        val icon = File("src/main/res/drawable/float_reward.png").toURI()
        GlobalScore.sp!!.edit().putString("cates", """[{"taskId":"c1","icon":"$icon"}]""").putString("tasks",
            """[{"taskId":"t1","icon":"$icon","title":"Read {coin} coins","subtitle":"each minute"},
            {"taskId":"t2","title":"Share","subTitle":"{coin} a share"},{"taskId":"gone","title":"Unknown"}]""").commit()
        // c1 is unlimited and worth 3 coins; t1 is limited with 3 left and worth 10; t2 is limited
        // with none left; "gone" gets no state.
        task("c1", 3, false, 0)
        task("t1", 10, true, 3)
        task("t2", 5, true, 0)
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun stop() {
        app.destroy()
    }

    /** The README's start: prints what the Mine page shows. */
    @Test
    fun startShowsMinePage() {
        // Icons arrive from background threads, so this waits up to 100 rounds of 20 ms, running
        // posted callbacks each round.
        repeat(100) {
            if (dump(page()).count { it == "[icon]" } < 2) Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        val lines = dump(page())
        lines.forEach(::println)
        assertTrue(main.application is ScoreApplication)
        // Per task: its icon if any, the title with {coin} filled, the subtitle and the button;
        // t2's Claim is off with no times left, and "gone" shows empty texts.
        assertEquals(listOf("[icon]", "[icon]", "Read 10 coins", "each minute", "Claim",
            "Share", "5 a share", "Claim [off]", "", "", "Claim"), lines)
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.coin).visibility)
    }

    @Test
    fun categoryTapClaimsTask() {
        // Expects one DoIt report labelled with the fragment's tag, 3 coins, and leftTimes still 0
        // because c1 is unlimited.
        row(0).getChildAt(0).performClick()
        assertEquals(listOf("c1/MainMineFragment/DoIt"), reports())
        assertEquals(listOf(3, 0), state("c1"))
        assertEquals("+3 coins", ShadowToast.getTextOfLatestToast())
        // A holder bound to null data must ignore taps, so the report count stays 1.
        val unbound = CategoryViewHolder(main.layoutInflater, page(), ReportFragment())
        unbound.bindData(null, 0, 1)
        unbound.itemView.performClick()
        assertEquals(1, reports().size)
    }

    @Test
    fun taskCountsDownOffMinePage() {
        // Claimed 15 s ago with a 60 s interval, so 45 s remain.
        task("t3", 4, true, 2, 15_000)
        val holder = TaskViewHolder(main.layoutInflater, page(), ReportFragment())
        holder.bindData(JSON.parseObject("""{"taskId":"t3","title":"Watch"}"""), 0, 1)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Watch", "", "45s [off]"), dump(holder.itemView))
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.coin).visibility)
        // After 45 s the timer finishes and reset restores Claim.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS)
        assertEquals("Claim", dump(holder.itemView)[2])
    }

    @Test
    fun taskTapClaimsThenRefusesUntilDue() {
        // Claims t1; the rebuilt page then shows its button counting down from 60s.
        row(1).findViewById<View>(R.id.button).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("t1/MainMineFragment/DoIt"), reports())
        assertEquals(listOf(10, 2), state("t1"))
        assertEquals("60s [off]", dump(row(1)).last())
        // A second claim inside the interval is refused: still 10 coins and 2 left.
        RewardHelper.doTask(main, JSON.parseObject("""{"taskId":"t1"}"""), "Main")
        assertEquals(listOf(10, 2), state("t1"))
        RewardHelper.doTask(main, JSON.parseObject("""{"taskId":"t2"}"""), "Main")
        assertEquals(listOf(10, 0), state("t2"))
        assertEquals("Not available yet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun floatShowsOnceTaskAppearsAndFollowsScreens() {
        assertNull(float(main))
        Robolectric.buildActivity(Activity::class.java).setup().destroy()
        task("TASK_GLOBAL_FLOAT", 7, false, 0)
        // With the task stored, resuming main makes onResume call showDragView again, and the
        // float is now expected.
        app.pause().resume()
        val view = float(main)!!
        val dm = main.resources.displayMetrics
        // Expects a size of 90 px, placed 108 px in from the right and 180 px up from the bottom.
        assertEquals(listOf(90f, dm.widthPixels - 108f, dm.heightPixels - 180f), listOf(view.layoutParams.width + 0f, view.x, view.y))
        for (c in listOf(LoginActivity::class.java, WithdrawalActivity::class.java, WithdrawalRecordActivity::class.java))
            Robolectric.buildActivity(c).setup()
        assertSame(view, float(main))
        val other = Robolectric.buildActivity(Activity::class.java).setup()
        // Another activity gets the same view moved onto its content.
        assertSame(view, float(other.get()))
        other.destroy()
        DragViewController.showDragView(main)
        // After that activity is destroyed, showing on main again gives a new view.
        assertNotSame(view, float(main))
    }

    @Test
    fun floatTapClaimsButDragDoesNot() {
        task("TASK_GLOBAL_FLOAT", 7, false, 0)
        val view = float(main)!!
        // Sends a down at (10, 10), a move to (to, to) and an up there, then runs posted work such
        // as the click.
        val touch = { to: Float ->
            for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
            ShadowLooper.idleMainLooper()
        }
        // A tap without movement claims 7 coins and reports Float/Main/Click.
        touch(10f)
        // A 50 px drag moves x from width − 108 to width − 58, yet the coins and reports stay as
        // they were after the tap.
        touch(60f)
        assertEquals(main.resources.displayMetrics.widthPixels - 58f, view.x)
        assertEquals(listOf("Float/Main/Click"), reports())
        assertEquals(listOf(7, 0), state("TASK_GLOBAL_FLOAT"))
        val untagged = Robolectric.buildActivity(Untagged::class.java).setup()
        // With Untagged started, a tap claims again, 14 coins in all, but the report count stays
        // 1.
        touch(10f)
        assertEquals(1, reports().size)
        assertEquals(listOf(14, 0), state("TASK_GLOBAL_FLOAT"))
        untagged.destroy()
    }
}
