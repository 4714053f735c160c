package com.talvazo.mercedesmemedia.activities;

public class OnBoardingActivity extends BaseActivity {
}
