/*
 * Holds one non-final static DEBUG flag, which stays false unless some code sets it.
 */
package com.evralix.config;

public class GlobalConfig {
    public static boolean DEBUG = false;
}
