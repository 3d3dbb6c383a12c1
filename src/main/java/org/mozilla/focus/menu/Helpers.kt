/*
 * Loads an image from a URL on a new thread into a view, and fills a text's {coin} placeholder
 * from a task.
 */
package org.mozilla.focus.menu

import android.graphics.BitmapFactory
import android.widget.ImageView

import com.alibaba.fastjson.JSONObject

import java.io.IOException
import java.net.URL

object Helpers {

    /** Reads the image at url off the main thread and sets it on view. */
    fun loadImage(view: ImageView?, url: String?) {
        if (view == null || url.isNullOrEmpty()) return
        Thread {
            try {
                // use closes the stream even when decoding throws; an IOException, such as an
                // unreachable url, leaves the view as it was.
                val bitmap = URL(url).openStream().use(BitmapFactory::decodeStream)
                view.post { view.setImageBitmap(bitmap) }
            } catch (ignored: IOException) {
            }
        }.start()
    }

    /**
     * E.g. "Read {coin} coins" with coin 10 gives "Read 10 coins"; a missing coin gives 0 and a
     * null text gives "".
     */
    fun formatCoinText(text: String?, task: JSONObject) =
        text.orEmpty().replace("{coin}", task.getIntValue("coin").toString())
}
