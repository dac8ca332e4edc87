// Adapter: obfuscated XStream name (copy com.d.a): Converter. The app's converters were written against several
// scrambled namings (a / canConvert-marshal-unmarshal / supports-write-read / handles-write-read /
// supports-serialize-deserialize / accepts-serialize-parse), so each role is a chain of default methods: the
// adapter calls a(..), which hands on down the chain to whichever name the converter overrides.
package com.d.a.a;

public interface b {
    default boolean a(Class<?> type) { return canConvert(type); }
    default boolean canConvert(Class<?> type) { return supports(type); }
    default boolean supports(Class<?> type) { return handles(type); }
    default boolean handles(Class<?> type) { return accepts(type); }
    default boolean accepts(Class<?> type) { return false; }

    default void a(Object source, com.d.a.c.c writer, com.d.a.a.h context) { marshal(source, writer, context); }
    default void marshal(Object source, com.d.a.c.c writer, com.d.a.a.h context) { write(source, writer, context); }
    default void write(Object source, com.d.a.c.c writer, com.d.a.a.h context) { serialize(source, writer, context); }
    default void serialize(Object source, com.d.a.c.c writer, com.d.a.a.h context) {
        throw new UnsupportedOperationException(getClass().getName() + " cannot write");
    }

    default Object a(com.d.a.c.b_2 reader, com.d.a.a.i context) { return unmarshal(reader, context); }
    default Object unmarshal(com.d.a.c.b_2 reader, com.d.a.a.i context) { return read(reader, context); }
    default Object read(com.d.a.c.b_2 reader, com.d.a.a.i context) { return deserialize(reader, context); }
    default Object deserialize(com.d.a.c.b_2 reader, com.d.a.a.i context) { return parse(reader, context); }
    default Object parse(com.d.a.c.b_2 reader, com.d.a.a.i context) {
        throw new UnsupportedOperationException(getClass().getName() + " cannot read");
    }
}
