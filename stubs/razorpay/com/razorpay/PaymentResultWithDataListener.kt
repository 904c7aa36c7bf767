// Stand-in for the payment gateway's checkout SDK: the result callbacks the paying activity
// implements.
package com.razorpay

interface PaymentResultWithDataListener {
    fun onPaymentSuccess(paymentId: String?, paymentData: PaymentData?)

    fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?)
}
