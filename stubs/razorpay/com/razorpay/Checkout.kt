// Stand-in for the payment gateway's checkout SDK: no payment service is reached from here, so
// nothing in it reports a payment as made. Only the members the app uses.
package com.razorpay

import android.app.Activity
import org.json.JSONObject

class Checkout {

    /**
     * Answers at once that the payment was not made: the activity, which must implement
     * PaymentResultWithDataListener, gets onPaymentError, code 0, with the options' "order_id".
     */
    fun open(activity: Activity, options: JSONObject) {
        (activity as PaymentResultWithDataListener).onPaymentError(
            0,
            "Payment not made",
            PaymentData(options.optString("order_id"), "", "")
        )
    }
}
