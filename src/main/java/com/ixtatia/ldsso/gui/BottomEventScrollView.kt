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


    interface ScrollListener {
        fun onScrolledToBottom()
    }

}
