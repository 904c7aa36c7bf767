// Stand-in for the payment gateway's checkout SDK: the payment details handed to the listener.
package com.razorpay

class PaymentData(val orderId: String, val paymentId: String, val signature: String)
