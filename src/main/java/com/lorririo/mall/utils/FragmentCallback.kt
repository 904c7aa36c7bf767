/*
 * Declares two click callbacks, each receiving the clicked product's or category's code.
 */
package com.lorririo.mall.utils

interface FragmentCallback {

    fun onProductClicked(productCode: String)

    fun onCategoryClicked(categoryCode: String)
}
