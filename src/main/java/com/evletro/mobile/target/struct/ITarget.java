package com.evletro.mobile.target.struct;

/**
 * TARGET's concrete base interface
 */
public interface ITarget {
}
