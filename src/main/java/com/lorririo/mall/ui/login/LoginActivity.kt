/*
 * Runs the login screen: a tap on the login button checks that the mobile and password fields are
 * filled, then, if the network is up, sends both values through the Retrofit client. While the
 * call runs, a progress dialog is shown, and that dialog is handed to LoginCallback along with a
 * success handler. When the login succeeds, the first returned user record is written to
 * PrefManager, a toast is shown, and MainActivity opens in a fresh task. The order of calls is
 * validateLogin, then loginRequest, then the callback's success handler, then saveToSharePref,
 * then navigateToHome.
 */
package com.lorririo.mall.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.lorririo.mall.R
import com.lorririo.mall.databinding.ActivityLoginBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.LoginResponseModel
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.ui.sign_up.SignUpActivity
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.PrefManager
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel

class LoginActivity : AppCompatActivity() {
    lateinit var binding: ActivityLoginBinding
    /**
     * Assigned in initialize() during onCreate, so it already exists when the asynchronous success
     * handler reaches saveToSharePref.
     */
    lateinit var prefManager: PrefManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        initialize()
    }

    private fun initialize() {
        prefManager = PrefManager(this)
        listener()
    }

    private fun listener(){
        binding.backArrow.setOnClickListener { super.onBackPressed() }

        binding.signupButton.setOnClickListener {
            Intent(this, SignUpActivity::class.java).apply {
                startActivity(this)
            }
        }
        binding.loginButton.setOnClickListener { validateLogin() }
    }

    private fun loginRequest(){
        if (CommonMethod.isNetworkAvailable(this)) {
            // The raw text of both fields is sent as typed, without trimming.
            val call = RetrofitClient.getClient().login(binding.mobileEdt.text.toString(), binding.passwordEdt.text.toString())
            // LoginCallback calls this only when the body's status is "200"; every other outcome
            // is handled inside the callback.
            val onSuccessModel = object : OnSuccessModel<BaseResponse<ArrayList<LoginResponseModel>>>{
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<LoginResponseModel>>) {
                    saveToSharePref(json.data)
                }
            }
            // The same dialog instance goes to the callback, which hides it on every response or
            // failure path.
            ProgressDialog(this).apply {
                this.showDialog()
                call.enqueue(LoginCallback(this@LoginActivity, this, onSuccessModel))
            }
        } else {
            CommonDialog(this,resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)).show()
        }
    }

    private fun saveToSharePref(data: ArrayList<LoginResponseModel>) {
        // Only the first record of the returned list is read; any further entries are ignored.
        val loginUser = data[0]

        prefManager.apply {
            this.setId(loginUser.id)
            this.setMemberId(loginUser.memberId)
            this.setName(loginUser.name)
            this.setMobile(loginUser.mobile)
        }

        Toast.makeText(this, R.string.login_success, Toast.LENGTH_LONG).show()
        navigateToHome()
    }

    private fun navigateToHome() {
        val i = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK empties the current task, so pressing back in
            // MainActivity cannot return to this screen; finish() also closes this activity.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(i)
        finish()
    }

    private fun validateLogin() {
        when {
            // The checks run in order and stop at the first match, so an empty mobile field is
            // reported even when the password is also empty, and only one dialog appears per tap.
            binding.mobileEdt.text.isNullOrEmpty() -> CommonDialog(this, resources.getString(R.string.error), resources.getString(R.string.enter_user_mobile)).show()
            binding.passwordEdt.text.isNullOrEmpty() -> CommonDialog(this, resources.getString(R.string.error), resources.getString(R.string.enter_user_password)).show()
            else -> loginRequest()
        }
    }
}
