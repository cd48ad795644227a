package com.lanvavik.happysnapper.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setup: lets the real TabHost code run in place of Robolectric's recording fake. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
