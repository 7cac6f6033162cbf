/*
 * Supplies the text a name comparator orders by. The language flag is a nullable Boolean, so each
 * implementation must decide what a null flag means.
 */
package com.ixrivex.fieldForce.interfaces

/**
 * Items sorted by NameComparator: the name shown in the app's language (true: the default
 * language's name, false: the alternative name).
 *
 * Kotlin, so that a Kotlin implementor may keep its own getDisplayName(Boolean) next to this
 * nullable-flag override.
 */
interface IComparatorName {
    fun getDisplayName(isDefaultLanguage: Boolean?): String?
}
