/*
 * Stand-in for the expandablelayout library's listener (not served by Maven Central), under the
 * name the app calls: c() comes before the layout opens, d() before it closes.
 */
package com.github.aakira.expandablelayout;

public interface b {
    void c();

    void d();
}
