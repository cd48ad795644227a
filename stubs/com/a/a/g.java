package com.a.a;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's dialog listener: a(Bundle) on completion, a(h) on a Facebook
 * error, a(d) on a dialog error, a() on cancel.
 */
public interface g {
    void a(Bundle values);

    void a(h error);

    void a(d error);

    void a();
}
