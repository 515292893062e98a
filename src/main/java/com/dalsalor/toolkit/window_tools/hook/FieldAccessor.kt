/*
 * Reads and writes a named field of one wrapped object by reflection, searching its class and then
 * each superclass and making the found field accessible. Lookups are not cached, so each get or
 * set searches again. Failures are swallowed: a missing or inaccessible field yields null on read
 * and does nothing on write.
 */
package com.dalsalor.toolkit.window_tools.hook

import java.lang.reflect.Field

@Suppress("unused")
class FieldAccessor(private val target: Any) {

    companion object {
        /**
         * Gives null for a null target, so callers can chain with ?.let.
         */
        fun wrap(target: Any?): FieldAccessor? {
            return if (target != null) FieldAccessor(target) else null
        }
    }

    private val targetClass: Class<*> = target.javaClass

    private fun findField(clazz: Class<*>, fieldName: String): Field? {
        val field: Field? = findFieldInHierarchy(clazz, fieldName)
        field?.isAccessible = true
        return field
    }

    // 依次查找 public 字段、本类声明的字段，再到父类中查找
    private fun findFieldInHierarchy(clazz: Class<*>, fieldName: String): Field? {
        try {
            val field = clazz.getField(fieldName)
            if (field != null) return field
        } catch (_: Throwable) {}
        try {
            val field = clazz.getDeclaredField(fieldName)
            if (field != null) return field
        } catch (_: Throwable) {}
        // The recursion ends at Object, whose superclass is null.
        if (clazz.superclass != null) {
            return findFieldInHierarchy(clazz.superclass, fieldName)
        }
        return null
    }

    fun getFieldValue(fieldName: String): Any? {
        return try {
            findField(targetClass, fieldName)?.get(target)
        } catch (_: Throwable) {
            null
        }
    }

    fun setFieldValue(fieldName: String, value: Any?) {
        try {
            findField(targetClass, fieldName)?.set(target, value)
        } catch (_: Throwable) {
        }
    }

}
