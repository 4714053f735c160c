package com.ixtatia.ldsso.gui

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class BottomEventScrollView : ScrollView {

    /**
     * Listeners are held strongly until removed, so each added one should be removed again.
     */
    private val scrollListeners : ArrayList<ScrollListener> = ArrayList()


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    private fun notifyScrolledToBottom() {
        for (scrollListener in scrollListeners)
            scrollListener.onScrolledToBottom()
    }


    fun addScrollListener(scrollListener: ScrollListener) {
        scrollListeners.add(scrollListener)
    }


    fun removeScrollListener(scrollListener: ScrollListener) {
        scrollListeners.remove(scrollListener)
    }


    /**
     * Fires on every scroll change while the last child's bottom is at or above the visible
     * bottom, so listeners can be told more than once per reach. Throws if the view has no
     * children.
     */
    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        val view = getChildAt(childCount - 1)

        val diff = view.bottom - (height + scrollY)

        if (diff <= 0)
            notifyScrolledToBottom()

        super.onScrollChanged(left, top, oldLeft, oldTop)
    }


    /**
     * Text that needs no scrolling is at its bottom as soon as it is laid out with some height
     * (an empty page, before its text has loaded, is not).
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val view = getChildAt(childCount - 1)
        if (view != null && view.height > 0 && view.bottom - (height + scrollY) <= 0)
            notifyScrolledToBottom()
    }


    interface ScrollListener {
        fun onScrolledToBottom()
    }

}
