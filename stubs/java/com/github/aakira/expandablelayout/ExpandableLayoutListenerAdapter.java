/*
 * Stand-in for the expandablelayout library's listener adapter (not served by Maven Central):
 * onPreOpen() comes before the layout opens, onPreClose() before it closes.
 */
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter {
    public void onPreOpen() {
    }

    public void onPreClose() {
    }
}
