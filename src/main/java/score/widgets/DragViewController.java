/*
 * Keeps one floating drag view, held in a static field, attached to the current foreground
 * activity through the application lifecycle callbacks. showDragView builds the view lazily, and
 * only when GlobalScore has a "TASK_GLOBAL_FLOAT" task. It first registers a preference listener
 * so that later changes to GlobalScore.sp retry the build on the last accepted activity.
 * onActivityResumed filters out some activities, then records the one it accepts and moves an
 * existing view onto it. onActivityDestroyed clears the view and the listener when the activity
 * holding the view goes away.
 */
package score.widgets;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import fun.thirdpart.AppReport;

import java.util.Objects;

import org.mozilla.focus.activity.MainActivity;
import org.mozilla.focus.utils.GlobalScore;

import score.app.IReportTag;
import score.app.LoginActivity;
import score.app.WithdrawalActivity;
import score.app.WithdrawalRecordActivity;
import score.reward.RewardHelper;
import score.util.DisplayHelper;

public class DragViewController implements Application.ActivityLifecycleCallbacks {
    static SonnyJackDragView sonnyJackDragView;
    /**
     * Any key change in GlobalScore.sp re-runs showDragView on the last accepted activity, if any, so
     * the view appears once the float task shows up.
     */
    static SharedPreferences.OnSharedPreferenceChangeListener listener = (sharedPreferences, key) -> {
        if (DragViewController.curActivity != null)
            showDragView(DragViewController.curActivity);
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Last resumed activity that passed the filters in onActivityResumed; it is cleared on destroy
     * so the listener never retries on a destroyed activity.
     */
    private static Activity curActivity;

    @Override
    public void onActivityResumed(Activity activity) {
        String activityClassName = activity.getClass().getName();
        // Activities from this SDK package prefix are ignored, so the view neither records nor
        // follows them.
        if (activityClassName.startsWith("com.bytedance.sdk.openadsdk.activity")) {
            return;
        }
        if (activity instanceof LoginActivity) {
            return;
        }
        if (activity instanceof WithdrawalActivity) {
            return;
        }
        if (activity instanceof WithdrawalRecordActivity) {
            return;
        }
        // A MainActivity counts only once its isOk() returns true.
        if (activity instanceof MainActivity) {
            if (!((MainActivity) activity).isOk()) {
                return;
            }
        }
        // This only moves a view that already exists; creating it is left to showDragView.
        curActivity = activity;

        if (sonnyJackDragView != null)
            sonnyJackDragView.updateActivity(activity);
    }

    public static void showDragView(Activity activity) {

        if (sonnyJackDragView == null) {
            if (GlobalScore.sp != null) {
                // Unregistering first leaves a single registration however often this runs, and it
                // happens before the task check so a later preference change can retry.
                GlobalScore.sp.unregisterOnSharedPreferenceChangeListener(listener);
                GlobalScore.sp.registerOnSharedPreferenceChangeListener(listener);
            }
            // Without the float task nothing is built, but the listener stays registered.
            if (GlobalScore.peekGlobalTask("TASK_GLOBAL_FLOAT") == null) {
                return;
            }
            DragImageView dragView = new DragImageView(activity.getApplicationContext()
            );
            dragView.setOnClickListener(v -> {
                // The event is reported only for a non-empty tag, but the reward task runs for any
                // IReportTag page.
                if (dragView.clickEnabled) {
                    if (sonnyJackDragView.getActivity() instanceof IReportTag) {
                        String tag = ((IReportTag) sonnyJackDragView.getActivity()).getPageTag();
                        if (!TextUtils.isEmpty(tag))
                            AppReport.reportEventWithLab("Float", tag, "Click");
                        RewardHelper.doTask(sonnyJackDragView.getActivity(),
                                GlobalScore.peekGlobalTask("TASK_GLOBAL_FLOAT"), tag);
                    }
                }
            });
            int width = 0;
            int height = 0;
            // With 90 dp at 270 px on a 1080x1920 screen, the view starts at left 1080 - 324 = 756
            // and top 1920 - 540 = 1380.
            int size = DisplayHelper.dp2px(90);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // If the window manager is missing, width and height stay 0 and both default positions
            // come out negative.
            if (wm != null) {
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
            sonnyJackDragView = new SonnyJackDragView.Builder()
                    .setActivity(activity).setDefaultLeft((int) (width - size * 1.2))
                    .setDefaultTop(height - size * 2).
                            setNeedNearEdge(false).setSize(size).setView(dragView).build();
        }
        // Every call, including the first, binds the shared view to the given activity.
        sonnyJackDragView.updateActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the destruction of the activity holding the view drops it, so the next showDragView
        // call builds a fresh one; requireNonNull throws if GlobalScore.sp is null.
        if (sonnyJackDragView != null && sonnyJackDragView.getActivity() == activity) {
            Objects.requireNonNull(GlobalScore.sp).unregisterOnSharedPreferenceChangeListener(listener);
            sonnyJackDragView = null;
        }
        if (curActivity == activity) {
            curActivity = null;
        }
    }
}
