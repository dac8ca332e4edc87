/*
 * Pairs a name, empty by default, with a long count.
 */
package com.cydalin.evletro.datamonitor.model;

public class NamedCount{
    public String name ="";

    public long count;
}
