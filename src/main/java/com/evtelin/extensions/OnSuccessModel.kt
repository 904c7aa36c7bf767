/*
 * Callback that receives a response body already parsed into type T.
 */
package com.evtelin.extensions

interface OnSuccessModel<T> {
    fun onGetSuccessModel(json: T)
}
