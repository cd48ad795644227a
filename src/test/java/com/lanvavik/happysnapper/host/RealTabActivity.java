package com.lanvavik.happysnapper.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host setup: the real TabActivity finds the TabHost of its layout. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
