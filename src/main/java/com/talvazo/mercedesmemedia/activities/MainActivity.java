package com.talvazo.mercedesmemedia.activities;

public class MainActivity extends BaseActivity {
}
