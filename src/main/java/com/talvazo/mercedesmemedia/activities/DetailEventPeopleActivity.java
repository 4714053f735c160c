package com.talvazo.mercedesmemedia.activities;

/**
 * Screen for the people of an event (person collection), started from DetailEventActivity's table of contents with the extras in
 * "bundle_extra". Its content is not written yet.
 */
public class DetailEventPeopleActivity extends BaseActivity {
}
