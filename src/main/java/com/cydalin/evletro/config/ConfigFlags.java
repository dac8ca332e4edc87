package com.cydalin.evletro.config;

public class ConfigFlags {
    public static boolean enabled = false;
    public static boolean testMode = false;
}
