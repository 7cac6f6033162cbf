/*
 * Declares two constants, CANCELLED and NO_DATA, with no fields or behaviour.
 */
package com.ixrivex.fieldForce.enums

enum class BarcodeResult
{
    CANCELLED,
    NO_DATA
}
