/*
 * Gives an autocomplete entry one text, chosen by language, to display and match against.
 */
package com.ixrivex.fieldForce.interfaces

/**
 * An entry of AutoCompleteAdapter: it is shown and searched by its name in either language.
 */
interface ISearchAutocomplete {
    fun getDisplayName(isDefaultLanguage: Boolean?): String?
}
