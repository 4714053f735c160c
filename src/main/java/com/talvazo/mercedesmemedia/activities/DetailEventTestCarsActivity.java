package com.talvazo.mercedesmemedia.activities;

/**
 * Screen for an event's test cars, started from DetailEventActivity's table of contents with the extras in
 * "bundle_extra". Its content is not written yet.
 */
public class DetailEventTestCarsActivity extends BaseActivity {
}
