/*
 * Two mutable static debug switches, both initialised to false.
 */
package com.cydalin.evletro.config;

public class DebugFlags {
    public static boolean verbose = false;

    public static boolean traceEnabled = false;
}
