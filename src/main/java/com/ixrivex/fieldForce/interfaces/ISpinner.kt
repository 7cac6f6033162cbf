/*
 * Gathers the fields a picker entry needs into one contract. It extends both name interfaces, so a
 * single getDisplayName implementation serves both sorting and autocomplete search.
 */
package com.ixrivex.fieldForce.interfaces

/**
 * An entry of the searchable spinners and pickers (reasons, types, branches, users, ...). The
 * optional flags return null when the entry has no such setting; getChildData returns the entries
 * below it, if any. Every entry can also be sorted by NameComparator and listed in
 * AutoCompleteAdapter, both of which use its display name.
 *
 * Kotlin, so that a Kotlin implementor may keep its own getDisplayName(Boolean) next to the
 * nullable-flag override.
 */
interface ISpinner : IComparatorName, ISearchAutocomplete {
    /**
     * A nullable Int, so an implementor may return null for an entry without an id.
     */
    fun getFieldId(): Int?

    fun getFieldName(): String?

    fun getFieldAltName(): String?

    override fun getDisplayName(isDefaultLanguage: Boolean?): String?

    fun getFieldHasDate(): Boolean?

    fun getFieldHasExtraInfo(): Boolean?

    fun getFieldHasZeroScore(): Boolean?

    fun getFieldIsAvailable(): Boolean?

    fun getFieldIsRequired(): Boolean?

    fun getChildData(): Any?
}
