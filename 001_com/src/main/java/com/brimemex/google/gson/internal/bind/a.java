package com.brimemex.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps a declared-type adapter. Reading always goes through the delegate; writing may switch to
 * an adapter for the value's runtime class.
 */
final class a<T> extends TypeAdapter<T> {

    private final Gson a;
    private final TypeAdapter<T> b;
    private final Type c;

    a(Gson context, TypeAdapter<T> delegate, Type declaredType) {
        this.a = context;
        this.b = delegate;
        this.c = declaredType;
    }

    /**
     * A null value keeps the declared type. Otherwise Object, a type variable or any Class is
     * replaced by the value's own class.
     */
    private Type a(Type type, Object value) {
        if (value != null && (type == Object.class ||
                type instanceof TypeVariable || type instanceof Class)) {
            type = value.getClass();
        }
        return type;
    }

    public T read(JsonReader reader) throws IOException {
        return b.read(reader);
    }

    public void write(JsonWriter writer, T value) throws IOException {
        TypeAdapter chosen = b;
        Type runtimeType = a(c, value);
        // The declared type is compared by identity, so a new adapter is looked up only when the
        // type actually changed.
        if (runtimeType != c) {
            TypeAdapter runtimeTypeAdapter = a.getAdapter(TypeToken.get(runtimeType));
            // A reflective runtime adapter only wins when the declared adapter is reflective too
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)
                    || b instanceof ReflectiveTypeAdapterFactory.Adapter) {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(writer, value);
    }
}
