/*
 * Shows a placed order's summary from the order list passed in the launching intent, reading only
 * its first entry. onCreate inflates the binding before initialization reads the extra, fills the
 * views and wires the button. Both the dashboard button and the back key restart MainActivity as a
 * fresh task.
 */
package com.lorririo.mall.ui.order_success

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.lorririo.mall.R
import com.lorririo.mall.databinding.ActivityOrderSuccessBinding
import com.lorririo.mall.response.success_model.OrderResponseModel
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.utils.Constants

class OrderSuccessActivity : AppCompatActivity() {

    lateinit var binding: ActivityOrderSuccessBinding

    override fun onCreate(savedInstanceState : Bundle?){
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_order_success)
        initialization()
    }

    private fun initialization(){
        // The launcher must put a non-empty list under this key, because a missing extra fails the
        // cast.
        val data : ArrayList<OrderResponseModel> = intent.getSerializableExtra(Constants.PutExtra.ORDER_RESPONSE) as ArrayList<OrderResponseModel>
        setData(data)
        setListener()
    }

    private fun setListener() {
        binding.backToDashboard.setOnClickListener {
            navigateToDashboard()
        }
    }

    private fun navigateToDashboard() {
        val i = Intent(this, MainActivity::class.java)
        // Together these flags drop every activity in the task, so MainActivity becomes its only
        // screen and back cannot return to earlier screens.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        finish()
    }

    private fun setData(data : ArrayList<OrderResponseModel>){
        binding.orderIdTv.text = data[0].orderId
        binding.orderAmountTv.text = resources.getString(R.string.rupee_symbol_with_value , data[0].orderAmount)
        binding.orderDateTimeTv.text = "${data[0].orderDate} ${data[0].orderTime}"
        binding.shipAmountTv.text = resources.getString(R.string.rupee_symbol_with_value, data[0].shipCharge)
        binding.netAmountTv.text = resources.getString(R.string.rupee_symbol_with_value , data[0].netAmount)
        // This is a plain string comparison, so only exactly "0" hides the coupon row and a value
        // like "0.00" still shows it.
        if (data[0].couponAmount == "0") {
            binding.couponLayout.visibility = View.GONE
        } else{
            binding.couponAmountTv.text = resources.getString(R.string.rupee_symbol_with_value , data[0].couponAmount)
        }
    }

    /**
     * Back leaves through the dashboard instead of popping to the previous screen.
     */
    override fun onBackPressed() {
        navigateToDashboard()
    }
}
