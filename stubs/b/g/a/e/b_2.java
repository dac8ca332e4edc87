// Adapter: obfuscated XStream name (copy b.g.a): Converter. The app's converters were written against several
// scrambled namings (a / canConvert-marshal-unmarshal / supports-write-read / handles-write-read /
// supports-serialize-deserialize / accepts-serialize-parse), so each role is a chain of default methods: the
// adapter calls a(..), which hands on down the chain to whichever name the converter overrides.
package b.g.a.e;

public interface b_2 {
    default boolean a(Class<?> type) { return canConvert(type); }
    default boolean canConvert(Class<?> type) { return supports(type); }
    default boolean supports(Class<?> type) { return handles(type); }
    default boolean handles(Class<?> type) { return accepts(type); }
    default boolean accepts(Class<?> type) { return false; }

    default void a(Object source, b.g.a.g.c_2 writer, b.g.a.e.h_2 context) { marshal(source, writer, context); }
    default void marshal(Object source, b.g.a.g.c_2 writer, b.g.a.e.h_2 context) { write(source, writer, context); }
    default void write(Object source, b.g.a.g.c_2 writer, b.g.a.e.h_2 context) { serialize(source, writer, context); }
    default void serialize(Object source, b.g.a.g.c_2 writer, b.g.a.e.h_2 context) {
        throw new UnsupportedOperationException(getClass().getName() + " cannot write");
    }

    default Object a(b.g.a.g.b_2 reader, b.g.a.e.i_2 context) { return unmarshal(reader, context); }
    default Object unmarshal(b.g.a.g.b_2 reader, b.g.a.e.i_2 context) { return read(reader, context); }
    default Object read(b.g.a.g.b_2 reader, b.g.a.e.i_2 context) { return deserialize(reader, context); }
    default Object deserialize(b.g.a.g.b_2 reader, b.g.a.e.i_2 context) { return parse(reader, context); }
    default Object parse(b.g.a.g.b_2 reader, b.g.a.e.i_2 context) {
        throw new UnsupportedOperationException(getClass().getName() + " cannot read");
    }
}
