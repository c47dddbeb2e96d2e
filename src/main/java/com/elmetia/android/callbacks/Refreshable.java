/*
 * Declares a single no-argument callback that an implementing class defines to refresh itself.
 */
package com.elmetia.android.callbacks;

public interface Refreshable {
    void refresh();
}
