// Adapter: obfuscated XStream name (copy com.d.a): ConversionException.
package com.d.a.a;

public class a_2 extends RuntimeException {
    public a_2(String message) { super(message); }
    public a_2(String message, Throwable cause) { super(message, cause); }
}
