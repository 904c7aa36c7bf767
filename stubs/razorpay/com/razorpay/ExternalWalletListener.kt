// Stand-in for the payment gateway's checkout SDK: the callback for a wallet chosen outside it.
package com.razorpay

interface ExternalWalletListener {
    fun onExternalWalletSelected(walletName: String?, paymentData: PaymentData?)
}
