/*
 * Each method exits by throwing NullPointerException, which throwing a null reference raises in
 * Java.
 */
package com.cydalin.drfoneapp.bridge;

public class PlaceholderStub {

    public void abort() {
        throw null;
    }

    public void fail() {
        throw null;
    }

}
