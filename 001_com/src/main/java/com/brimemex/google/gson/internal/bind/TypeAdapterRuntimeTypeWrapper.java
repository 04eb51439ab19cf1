/*
 * A Gson adapter wrapper that picks a serializer at write time. Reading is delegated unchanged.
 * Writing first widens the declared type to the value's runtime class, then chooses between the
 * declared adapter and one looked up from the Gson instance for that class.
 */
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
final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {

    private final Gson context;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;

    TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type declaredType) {
        this.context = context;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    /**
     * A null value keeps the declared type. Otherwise Object, a type variable or any Class is
     * replaced by the value's own class.
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        if (value != null && (type == Object.class ||
                type instanceof TypeVariable || type instanceof Class)) {
            // For example, a declared Object holding "abc" becomes String.class, while a null
            // value keeps Object.
            type = value.getClass();
        }
        return type;
    }

    public T read(JsonReader reader) throws IOException {
        return delegate.read(reader);
    }

    public void write(JsonWriter writer, T value) throws IOException {
        TypeAdapter chosen = delegate;
        Type runtimeType = getRuntimeTypeIfMoreSpecific(declaredType, value);
        // The declared type is compared by identity, so a new adapter is looked up only when the
        // type actually changed.
        if (runtimeType != declaredType) {
            // The lookup goes through the Gson context, so adapters and factories registered for
            // the runtime class apply.
            TypeAdapter runtimeTypeAdapter = context.getAdapter(TypeToken.get(runtimeType));
            // A reflective runtime adapter only wins when the declared adapter is reflective too
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)
                    || delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(writer, value);
    }
}
