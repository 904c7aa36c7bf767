/*
 * Callback that is called after a cart item is added.
 */
package com.lorririo.mall.utils

interface UtilsCallback {

    fun onCartItemAdd()
}
