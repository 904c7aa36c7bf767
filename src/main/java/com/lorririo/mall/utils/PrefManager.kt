/*
 * Keeps a first-launch flag, user id, member id, name, mobile and a cart list in one private
 * SharedPreferences file opened in init. Each setter writes through the shared editor and commits
 * synchronously. Each getter reads straight from pref, and a string key that was never written
 * yields an empty string. The cart list is stored as a Gson JSON string and read back as
 * ArrayList<CartItemsModel>.
 */
package com.lorririo.mall.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorririo.mall.utils.model.CartItemsModel

import java.util.ArrayList

class PrefManager(var context: Context) {

    private var PRIVATE_MODE = Context.MODE_PRIVATE
    private val PREF_NAME = "welcome"
    var pref: SharedPreferences
    var editor: SharedPreferences.Editor

    init {
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        editor = pref.edit()
    }

    private val IS_FIRST_TIME_LAUNCH: String = "IsFirstTimeLaunch"
    private val ID: String = "id"
    private val MEMBER_ID: String = "memberId"
    private val NAME = "name"
    private val MOBILE = "mobile"
    private val CART_MODEL_LIST = "CartList"

    fun setFirstTimeLaunch(isFirstTime: Boolean) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime)
        editor.commit()
    }

    /**
     * Returns false until setFirstTimeLaunch(true) has been committed.
     */
    fun isFirstTimeLaunch(): Boolean {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, false)
    }


    fun setId(id: String) {
        editor.putString(ID, id)
        editor.commit()
    }

    fun getId(): String {
        return pref.getString(ID, "")!!
    }

    fun setMemberId(memberId: String) {
        editor.putString(MEMBER_ID, memberId)
        editor.commit()
    }

    fun getMemberId(): String {
        return pref.getString(MEMBER_ID, "")!!
    }

    fun setName(name: String) {
        editor.putString(NAME, name)
        editor.commit()
    }

    fun getName(): String {
        return pref.getString(NAME, "")!!
    }

    /**
     * The value is stored under the mobile key.
     */
    fun setMobile(email: String) {
        editor.putString(MOBILE, email)
        editor.commit()
    }

    fun getMobile(): String {
        return pref.getString(MOBILE, "")!!
    }

    fun setCartList(cartList: ArrayList<CartItemsModel>) {
        editor.putString(CART_MODEL_LIST, Gson().toJson(cartList))
        editor.commit()
    }

    fun getCartList(): ArrayList<CartItemsModel> {
        // An absent key yields the "0" default, so an empty list is returned; any stored JSON,
        // including "[]" from an empty list, goes to Gson.
        val arrayItems: String = pref.getString(CART_MODEL_LIST, "0").toString()
        if (arrayItems.equals("0")) {
            return ArrayList()
        } else {
            return Gson().fromJson(
                pref.getString(CART_MODEL_LIST, ""),
                object : TypeToken<ArrayList<CartItemsModel>>() {}.type
            )
        }
    }
}
