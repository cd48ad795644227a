package com.lanvavik.happysnapper.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host setup: the real TabSpec code runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
