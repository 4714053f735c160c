package com.talvazo.mercedesmemedia.activities;

/**
 * Screen for an event's test routes, started from DetailEventActivity's table of contents with the extras in
 * "bundle_extra". Its content is not written yet.
 */
public class DetailEventTestRoutesActivity extends BaseActivity {
}
