/*
 * Connection type constants, in ordinal order MGP03_NONE, MGP03_WIFI, MGP03_RC_USB.
 */
package com.evralix.common;

public enum ConnType {
    MGP03_NONE,
    MGP03_WIFI,
    MGP03_RC_USB
}
