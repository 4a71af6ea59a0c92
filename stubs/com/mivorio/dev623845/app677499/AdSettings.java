/*
 * Stand-in for the ad service's settings: no ad SDK is used; only the placement the app names.
 */
package com.mivorio.dev623845.app677499;

public final class AdSettings {
    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
