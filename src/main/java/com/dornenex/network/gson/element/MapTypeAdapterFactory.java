/*
 * Gson factory that builds a MapTypeAdapter for any Map type. For a Map it resolves the key and
 * value types, picks an adapter for each, and obtains an ObjectConstructor that creates the
 * concrete map instance. It passes all of these, along with the complex-key flag given at
 * construction, to the adapter. Non-map types get null, which tells Gson to try its other
 * factories.
 */
package com.dornenex.network.gson.element;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MapTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor mConstructorConstructor;
    final boolean mComplexMapKeySerialization;

    public MapTypeAdapterFactory(ConstructorConstructor constructorConstructor, boolean complexMapKeySerialization) {
        this.mConstructorConstructor = constructorConstructor;
        this.mComplexMapKeySerialization = complexMapKeySerialization;
    }

    private TypeAdapter<?> getKeyAdapter(Gson context, Type keyType) {
        // Boolean keys, primitive or boxed, use BOOLEAN_AS_STRING because JSON object keys are
        // strings. Every other key type uses Gson's regular adapter for that type.
        return keyType != Boolean.TYPE && keyType != Boolean.class?context.getAdapter(TypeToken.get(keyType)):TypeAdapters.BOOLEAN_AS_STRING;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        if(!Map.class.isAssignableFrom(typeToken.getRawType())) {
            return null;
        } else {
            // Index 0 holds the key type and index 1 the value type, both resolved against the
            // declared generic type.
            Type[] keyAndValueTypes = $Gson$Types.getMapKeyAndValueTypes(type, $Gson$Types.getRawType(type));
            TypeAdapter keyAdapter = this.getKeyAdapter(gson, keyAndValueTypes[0]);
            TypeAdapter valueAdapter = gson.getAdapter(TypeToken.get(keyAndValueTypes[1]));
            // The constructor supplies the concrete Map instance the adapter fills while reading.
            ObjectConstructor constructor = this.mConstructorConstructor.get(typeToken);
            MapTypeAdapter result = new MapTypeAdapter(gson, keyAndValueTypes[0], keyAdapter, keyAndValueTypes[1], valueAdapter, constructor, this.mComplexMapKeySerialization);
            result.setReflectiveType(typeToken, null);
            return result;
        }
    }
}
