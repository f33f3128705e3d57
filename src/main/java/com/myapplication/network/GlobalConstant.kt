/*
 * Holds fixed integer charges as compile-time constants, inlined wherever used.
 */
package com.myapplication.network

class GlobalConstant {
    companion object {
        const val COVER_PRICE = 99
        const val IN_GJ_DELIVERY_CHARGE = 0
        const val OUT_OF_GJ_DELIVERY_CHARGE = 20
    }
}
