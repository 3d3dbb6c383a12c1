/*
 * Shows the Mine fragment as the whole content in onCreate, and on each later resume passes itself
 * to DragViewController.showDragView.
 */
package org.mozilla.focus.activity

import android.app.Activity
import android.os.Bundle

import score.app.IReportTag
import score.app.MainMineFragment
import score.widgets.DragViewController

class MainActivity : Activity(), IReportTag {

    private var ok = false

    fun isOk() = ok

    override fun getPageTag() = "Main"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commitNow adds the fragment synchronously, so its page exists before ok is set.
        fragmentManager.beginTransaction().add(android.R.id.content, MainMineFragment()).commitNow()
        ok = true
    }

    override fun onResume() {
        super.onResume()
        if (ok) DragViewController.showDragView(this)
    }
}
