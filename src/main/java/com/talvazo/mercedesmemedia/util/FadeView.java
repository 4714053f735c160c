/*
 * A plain View that runs ViewFadeHelper's fade animations and records in the faded flag which one
 * ran last.
 */
package com.talvazo.mercedesmemedia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FadeView extends View {
    private boolean faded;

    public FadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fadeIn(){
        ViewFadeHelper.fadeIn(this);
        faded = false;
    }

    public void fadeOut(){
        ViewFadeHelper.fadeOut(this);
        faded = true;
    }

    public boolean isFaded() {
        return faded;
    }

    /**
     * Changes only the flag without calling ViewFadeHelper, so the flag can differ from what is
     * shown.
     */
    public void setFaded(boolean faded) {
        this.faded = faded;
    }
}
