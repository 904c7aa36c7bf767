/*
 * Registers a new member. onCreate binds the layout, and initialize attaches both spinners to
 * cityList and areaList, sets the gender icons, wires the listeners and fetches the cities; each
 * city the spinner selects then fetches its areas. Tapping sign-up checks name, mobile and
 * password, then posts the form with the selected city and area ids and a gender code. The first
 * record of the parsed answer is stored in PrefManager, and MainActivity replaces the task. Each
 * request first passes isOnline, which shows a dialog and skips the request when offline.
 */
package com.lorririo.mall.ui.sign_up

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.lorririo.mall.R
import com.lorririo.mall.databinding.ActivitySignUpBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.AreaResponseModel
import com.lorririo.mall.response.success_model.CityResponseModel
import com.lorririo.mall.response.success_model.SignUpResponseModel
import com.lorririo.mall.ui.home_activity.MainActivity
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.Constants
import com.lorririo.mall.utils.PrefManager
import com.lorririo.mall.utils.dialog.CommonDialog
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.extensions.getSuccessResponseModel

class SignUpActivity : AppCompatActivity() {
    /**
     * Set in onCreate; initialize and every listener read it, so none of them may run before
     * setContentView.
     */
    lateinit var binding: ActivitySignUpBinding
    /**
     * Created in initialize and read only after a successful sign-up, to store the new member.
     */
    lateinit var prefManager: PrefManager
    /**
     * The spinner adapters wrap these same instances, so they are refilled in place.
     */
    var cityList: ArrayList<CityResponseModel> = ArrayList()
    /**
     * Holds the areas of the city picked last; each city choice replaces its contents.
     */
    var areaList: ArrayList<AreaResponseModel> = ArrayList()
    /**
     * Created in initialize over cityList and areaList; the fetch callbacks only refill those
     * lists and notify the adapters.
     */
    lateinit var citySpinnerAdapter: ArrayAdapter<CityResponseModel>
    lateinit var areaSpinnerAdapter: ArrayAdapter<AreaResponseModel>
    /**
     * Sent as "0" for male and "1" for female, as the profile screen does.
     */
    var isMaleSelected: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sign_up)
        // Runs after setContentView because every step in initialize reads binding.
        initialize()
    }

    private fun initialize() {
        prefManager = PrefManager(this)
        // ArrayAdapter shows each entry through its toString, so that method decides the text in
        // the spinner.
        citySpinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, cityList)
        citySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.selectCitySpinner.adapter = citySpinnerAdapter
        areaSpinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, areaList)
        areaSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.selectAreaSpinner.adapter = areaSpinnerAdapter
        // Draws the icons for the default male choice before the user taps either one.
        setGenderSelection(isMaleSelected)
        listener()
        // Called after listener, so the city spinner's listener is already attached when the list
        // fills the spinner.
        getCityList()
    }

    private fun listener() {
        binding.backArrow.setOnClickListener { super.onBackPressed() }
        binding.maleLayout.setOnClickListener { setGenderSelection(true) }
        binding.femaleLayout.setOnClickListener { setGenderSelection(false) }
        // Every city choice, the first one the spinner makes once the list arrives included,
        // loads that city's areas.
        binding.selectCitySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // With nothing selected, the area list keeps whatever it last held.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes cityList, the same list the adapter shows, so the id matches
                // the row chosen.
                getAreaList(cityList[position].id)
            }
        }
        binding.signupButton.setOnClickListener { validateSignUp() }
    }

    private fun setGenderSelection(isMale: Boolean) {
        binding.maleIv.setImageResource(if (isMale) R.drawable.selected_male_icon else R.drawable.male_icon)
        binding.femaleIv.setImageResource(if (isMale) R.drawable.female_icon else R.drawable.selected_female_icon)
        // Stored for signUpRequest, which reads it only when the form is sent.
        isMaleSelected = isMale
    }

    // Shows the connection dialog when offline, so a request is sent only when this is true.
    private fun isOnline(): Boolean {
        val isAvailable = CommonMethod.isNetworkAvailable(this)
        // The dialog is shown, but nothing waits on it; the caller just skips its request.
        if (!isAvailable) CommonDialog(this, resources.getString(R.string.check_connection),
            resources.getString(R.string.please_check_internet_connection)).show()
        return isAvailable
    }

    private fun getCityList() {
        if (isOnline()) RetrofitClient.getClient().cityList().getSuccessResponseModel(this,
            object : OnSuccessModel<BaseResponse<ArrayList<CityResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<CityResponseModel>>) {
                    // Cleared first, so a repeated load replaces the cities instead of appending
                    // to them.
                    cityList.clear()
                    cityList.addAll(json.data)
                    citySpinnerAdapter.notifyDataSetChanged()
                }
            })
    }

    private fun getAreaList(cityId: String) {
        if (isOnline()) RetrofitClient.getClient().areaList(cityId).getSuccessResponseModel(this,
            object : OnSuccessModel<BaseResponse<ArrayList<AreaResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<AreaResponseModel>>) {
                    areaList.clear()
                    // The list is replaced in place so the adapter keeps it; without
                    // notifyDataSetChanged the spinner would still show the previous city's areas.
                    areaList.addAll(json.data)
                    areaSpinnerAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * isNullOrEmpty lets a field that holds only spaces through as filled.
     */
    private fun validateSignUp() {
        when {
            // Only the first empty field is reported: name, then mobile, then password.
            binding.nameEdt.text.isNullOrEmpty() -> CommonDialog(this, resources.getString(R.string.error), resources.getString(R.string.enter_user_name)).show()
            binding.mobileEdt.text.isNullOrEmpty() -> CommonDialog(this, resources.getString(R.string.error), resources.getString(R.string.enter_user_mobile)).show()
            binding.passwordEdt.text.isNullOrEmpty() -> CommonDialog(this, resources.getString(R.string.error), resources.getString(R.string.enter_user_password)).show()
            else -> signUpRequest()
        }
    }

    private fun signUpRequest() {
        // An empty referral goes out as the default referral id; a city or area not loaded yet
        // goes out empty.
        if (isOnline()) RetrofitClient.getClient().registration(
            binding.nameEdt.text.toString(),
            binding.mobileEdt.text.toString(),
            binding.referralMobileEdt.text.toString().ifEmpty { Constants.DefaultParam.DEFAULT_REFFRAL_ID },
            cityList.getOrNull(binding.selectCitySpinner.selectedItemPosition)?.id.orEmpty(),
            areaList.getOrNull(binding.selectAreaSpinner.selectedItemPosition)?.id.orEmpty(),
            binding.passwordEdt.text.toString(),
            if (isMaleSelected) "0" else "1"
        ).getSuccessResponseModel(this, object : OnSuccessModel<BaseResponse<ArrayList<SignUpResponseModel>>> {
            // Called with the parsed answer; its data list goes to saveToSharePref.
            override fun onGetSuccessModel(json: BaseResponse<ArrayList<SignUpResponseModel>>) {
                saveToSharePref(json.data)
            }
        })
    }

    /**
     * Expects at least one record: an empty list makes data[0] throw IndexOutOfBoundsException
     * before anything is stored, the toast shown or the screen left.
     */
    private fun saveToSharePref(data: ArrayList<SignUpResponseModel>) {
        // Only the first record is stored, as at login.
        val signUpUser = data[0]

        prefManager.apply {
            this.setId(signUpUser.id)
            this.setMemberId(signUpUser.memberId)
            this.setName(signUpUser.name)
            // The stored mobile is what RefferAndEarnActivity later shows as the referral id.
            this.setMobile(signUpUser.mobile)
        }

        Toast.makeText(this, R.string.sign_up_success, Toast.LENGTH_LONG).show()
        val i = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK, so Back from home returns to neither sign-up nor login.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(i)
        finish()
    }
}
