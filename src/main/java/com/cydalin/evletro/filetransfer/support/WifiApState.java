/*
 * Hotspot states in the index order that getWifiApState maps codes onto, so reordering them
 * changes results.
 */
package com.cydalin.evletro.filetransfer.support;

public enum WifiApState {
    WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
}
