/*
 * Deserializes with a private plain Gson instance and does not use the context it is given. It
 * then walks the object's class and its superclasses by reflection and throws JsonParseException
 * at the first field marked JsonField that is still null.
 */
package com.bralezo.ardp.libdevicecomm.gsonhelper

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Deserializes with plain Gson, then rejects the object when a field marked [JsonField] is
 * missing (null) in it.
 */
class JsonDeserializerWithOptions<T> : JsonDeserializer<T> {

    /** Marks a field that the JSON must carry. */
    @Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class JsonField

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T {
        val obj: T = gson.fromJson(json, typeOfT)
        // A null result, such as from JSON null, is returned without any field checks.
        var cls: Class<*>? = (obj ?: return obj)::class.java
        // Climbing superclasses up to Any covers marked fields that are inherited.
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                if (field.isAnnotationPresent(JsonField::class.java)) {
                    // Needed to read private fields.
                    field.isAccessible = true
                    // Only null counts as missing; a primitive field is read boxed and never
                    // fails. For example, SigMsg JSON without "type" throws "missing field 'type'
                    // in SigMsg".
                    if (field.get(obj) == null) {
                        throw JsonParseException("missing field '${field.name}' in ${cls.simpleName}")
                    }
                }
            }
            cls = cls.superclass
        }
        return obj
    }

    private companion object {
        /**
         * One Gson instance shared by every deserializer of every T.
         */
        val gson = Gson()
    }
}
