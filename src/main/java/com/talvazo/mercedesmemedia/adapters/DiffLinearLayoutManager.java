package com.talvazo.mercedesmemedia.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the bookmarks screen.
 */
public class DiffLinearLayoutManager extends LinearLayoutManager {

    public DiffLinearLayoutManager(Context context) {
        // This constructor gives a vertical, non-reversed layout.
        super(context);
    }
}
