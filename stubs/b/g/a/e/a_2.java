// Adapter: obfuscated XStream name (copy b.g.a): ConversionException.
package b.g.a.e;

public class a_2 extends RuntimeException {
    public a_2(String message) { super(message); }
    public a_2(String message, Throwable cause) { super(message, cause); }
}
