/*
 * Static helpers in the companion build image addresses by appending a file name to a base path,
 * launch activities, and keep a cart in PrefManager. Every cart method reads the list with
 * getCartList, checks entries by productId and measureId, and writes any change back with
 * setCartList, so each call sees the result of the last. The remaining helpers format a price
 * string and report whether a connected network is active.
 */
package com.lorririo.mall.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.lorririo.mall.utils.model.CartItemsModel
import java.text.DecimalFormat

class CommonMethod {

    companion object {

        //get Banner Image from Server
        internal fun getSliderImage(name: String): String {
            // The base path already ends in a slash, so name should be a bare file name; the
            // category and product helpers work the same way.
            return Constants.BaseImageURL.BASE_SLIDER_IMAGE_URL + name
        }

        //get Category Image from Server
        internal fun getCategoryImage(name: String): String {
            return Constants.BaseImageURL.BASE_CATEGOR_IMAGE_URL + name
        }

        //get Product Image from Server
        internal fun getProductImage(name: String): String {
            return Constants.BaseImageURL.BASE_PRODUCTS_IMAGE_URL + name
        }

        //to start Activity dynamically
        internal fun startNewActivity(
                currentActivity: Activity,
                destinationActivity: Activity,
                addToBackStack: Boolean
        ) {
            // The target class comes from the runtime class of the passed instance, so the caller
            // must pass an instance of the destination activity.
            val i = Intent(currentActivity, destinationActivity::class.java)
            currentActivity.startActivity(i)
            // Without back stack the current activity finishes right after starting the new one,
            // so Back cannot return to it.
            if (!addToBackStack) {
                currentActivity.finish()
            }
        }

        // to add Item in cart
        internal fun addToCartItem(
                context: Context,
                pId: String,
                mId: String,
                qty: String
        ) {
            val prefManager = PrefManager(context)
            val cartList = prefManager.getCartList()
            // The measure check looks at every entry in the cart, not only the entries whose
            // productId is pId.
            if (cartList.any { it.productId == pId }) {
                if (cartList.any { it.measureId == mId }) {
                    // A quantity of "0" deletes the entries with mId instead of storing zero; any
                    // other value overwrites qty in place, e.g. "3" on an entry holding "1" leaves
                    // it at "3".
                    if (qty == "0") {
                        cartList.withIndex()
                            .filter { it.value.measureId == mId }.map {
                                cartList.removeAt(it.index)
                            }
                        prefManager.setCartList(cartList)
                    } else {
                        cartList.withIndex()
                            .filter { it.value.measureId == mId }.map {
                                cartList[it.index].qty = qty;
                            }
                        prefManager.setCartList(cartList)
                    }
                } else {
                    cartList.add(CartItemsModel(pId, mId, qty))
                    prefManager.setCartList(cartList)
                }
            } else {
                cartList.add(CartItemsModel(pId, mId, qty))
                prefManager.setCartList(cartList)
            }
        }

        // to remove Item from cart
        internal fun removeFromCart(
            context: Context,
            pId: String,
            mId: String
        ) {
            val prefManager = PrefManager(context)
            val cartList = prefManager.getCartList()
            if (cartList.any { it.productId == pId }) {
                // Nothing is written when either check fails.
                if (cartList.any { it.measureId == mId }) {
                    cartList.withIndex()
                        .filter { it.value.measureId == mId }.map {
                            cartList.removeAt(it.index)
                        }
                    prefManager.setCartList(cartList)
                }
            }
        }

        // quantity stored in the cart for the measure, "0" if not in cart
        internal fun getQtyFromLocalDB(context: Context, mId: String): String {
            val prefManager = PrefManager(context)
            val cartList = prefManager.getCartList()
            if (cartList.any { it.measureId == mId }) {
                // The return inside the inline forEach leaves getQtyFromLocalDB itself, so the qty
                // of the first entry with mId is returned.
                cartList.withIndex()
                    .filter { it.value.measureId == mId }.forEach { item ->
                        return item.value.qty
                    }
            }
            return "0"
        }

        //Format the price in 2 digit
        internal fun formatTwoDigitDouble(amount: String): String {
            val df2 = DecimalFormat("#.##")
            return df2.format(amount.toDouble())
        }

        //Check network connection
        internal fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetworkInfo = connectivityManager!!.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }
    }
}
