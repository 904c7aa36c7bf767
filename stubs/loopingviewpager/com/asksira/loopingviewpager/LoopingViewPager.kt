// Stand-in for the looping pager library the home slider was written against, which Maven
// Central does not serve: a small working pager with only the members the app uses.
package com.asksira.loopingviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that, while auto scroll runs, moves to the next page every 3 s and back to the
 * first page after the last.
 */
class LoopingViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private val scrollHandler = Handler(Looper.getMainLooper())
    private val scrollToNext = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 0) currentItem = if (currentItem + 1 < count) currentItem + 1 else 0
            scrollHandler.postDelayed(this, 3000)
        }
    }

    // Removing first keeps a single pending tick however often this is called.
    fun resumeAutoScroll() {
        scrollHandler.removeCallbacks(scrollToNext)
        scrollHandler.postDelayed(scrollToNext, 3000)
    }

    fun pauseAutoScroll() {
        scrollHandler.removeCallbacks(scrollToNext)
    }
}
