/*
 * Replacement for Fast Android Networking's request priority (not served by the registry).
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
