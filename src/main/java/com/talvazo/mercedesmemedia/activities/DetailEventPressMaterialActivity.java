package com.talvazo.mercedesmemedia.activities;

/**
 * Screen for an event's press material feed, started from DetailEventActivity's table of contents with the extras in
 * "bundle_extra". Its content is not written yet.
 */
public class DetailEventPressMaterialActivity extends BaseActivity {
}
