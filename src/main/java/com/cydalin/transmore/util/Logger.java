package com.cydalin.transmore.util;

/**
 * Both methods discard the message whether or not enabled is set.
 */
public class Logger {

    public static boolean enabled = true;

    public static void log(String msg){
        if(enabled){
            // messages are not written anywhere
        }
    }

    public static void logError(String msg){
        if(enabled){
            // messages are not written anywhere
        }
    }
}
