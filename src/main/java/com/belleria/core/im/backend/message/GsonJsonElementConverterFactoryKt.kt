/*
 * Resolves a reflective Type to its raw Class by unwrapping parameterized, generic array, wildcard
 * and type-variable forms recursively; any other Type throws IllegalArgumentException.
 */
@file:JvmName("GsonJsonElementConverterFactoryKt")

package com.belleria.core.im.backend.message

import java.lang.reflect.Type

private fun getRawType(type: Type): Class<*> {
    if (type is java.lang.Class<*>) return type
    if (type is java.lang.reflect.ParameterizedType) {
        val raw = type.rawType
        if (raw is java.lang.Class<*>) return raw
    }
    if (type is java.lang.reflect.GenericArrayType) {
        // An empty array of the component's raw class yields the array class, e.g. List<String>[]
        // resolves to List[].
        return java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
    }
    if (type is java.lang.reflect.WildcardType) {
        // Only the first upper bound is used, so ? extends Number resolves to Number.
        return getRawType(type.upperBounds[0])
    }
    if (type is java.lang.reflect.TypeVariable<*>) {
        return getRawType(type.bounds[0])
    }
    throw IllegalArgumentException("Unable to get raw type from $type")
}
