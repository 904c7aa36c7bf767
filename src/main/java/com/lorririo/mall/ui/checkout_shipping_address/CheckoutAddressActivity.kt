/*
 * Collects and checks a shipping address before checkout, then hands it to the payment screen. On
 * start it requests the area list with an empty city id and, when a member id is stored, fetches
 * the profile to prefill name, address, city and state. Each network helper enqueues a Retrofit
 * call that returns a raw JsonObject, shows a progress dialog, branches on the body's "status"
 * string and uses Gson to turn the body into a BaseResponse or an ErrorModel. Area results refill
 * areaList, which backs the area spinner, and both validation and JSON building index that list by
 * the spinner's selected position. Continue runs the field checks in order, then starts
 * PaymentOptionActivity with the incoming cart, amount and BV extras plus the address as a JSON
 * string.
 */
package com.lorririo.mall.ui.checkout_shipping_address

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorririo.mall.R
import com.lorririo.mall.databinding.ActivityCheckoutAddressBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.AreaResponseModel
import com.lorririo.mall.response.success_model.CityResponseModel
import com.lorririo.mall.response.success_model.ProfileResponseModel
import com.lorririo.mall.ui.payment_option.PaymentOptionActivity
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.Constants
import com.lorririo.mall.utils.PrefManager
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The loaded lists are kept in fields that are refilled in place, so each ArrayAdapter built over
 * them reads the same list object that validation and generateAddressToJSON later index.
 */
class CheckoutAddressActivity : AppCompatActivity() {
    lateinit var binding: ActivityCheckoutAddressBinding
    lateinit var citySpinnerAdapter : ArrayAdapter<CityResponseModel>
    lateinit var areaSpinnerAdapter : ArrayAdapter<AreaResponseModel>
    lateinit var prefManager : PrefManager
    /**
     * Log tag used when the generated address JSON is logged.
     */
    val TAG = "CheckoutAddressActivity"
    /**
     * Initial enabled state applied to the address, city and state fields during initialization;
     * the add button calls setIsAddressEditable(true) directly instead of changing this field.
     */
    private var isAddressEditable = true
    var cityList : ArrayList<CityResponseModel> = ArrayList()
    /**
     * Inside getCityList the parameter of the same name shadows this field.
     */
    var selectedCityId: String = "0"
    /**
     * Must stay in the same order as the area spinner's entries, because entries are read by the
     * spinner's selected position.
     */
    var areaList : ArrayList<AreaResponseModel> = ArrayList()
    /**
     * Replaced by each successful profile response; the form reads only the first entry of the
     * received data.
     */
    var profileModelList : ArrayList<ProfileResponseModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_checkout_address)
        // Runs after setContentView because every step in initialization reads the binding.
        initialization()
    }

    private fun initialization(){
        prefManager = PrefManager(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.title = resources.getString(R.string.payment_option)
        setIsAddressEditable(isAddressEditable)
        setListener()
        // The area list is requested with an empty city id, so until its response arrives areaList
        // is empty and validation reports that no area is selected.
        getAreaList("")

        val memberId = prefManager.getMemberId()
        // With no stored member id no profile request is made and the form starts blank.
        if(memberId.isNotEmpty()){
            getProfileData(memberId)
        }
    }

    private fun setListener(){
        binding.apply {
            backArrow.setOnClickListener { super.onBackPressed() }
            addButton.setOnClickListener {
                // Re-enables the address, city and state fields and then blanks them, so the user
                // can type a new address in place of the prefilled one.
                setIsAddressEditable(true)
                clearAllField()
            }
            continueButton.setOnClickListener {
                validateAllField()
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast. For example, a
     * filled name and a blank address show please_enter_address, and the area, city and state are
     * not checked. Only when every check passes does proceedToPayment run, which keeps the area
     * lookup in generateAddressToJSON from reading a missing position.
     */
    private fun validateAllField(){
        binding.apply {
            if(shippingNameTv.text.trim().isEmpty()){
                Toast.makeText(this@CheckoutAddressActivity, R.string.please_enter_name, Toast.LENGTH_LONG).show()
            } else if(shippingAddressTv.text.trim().isEmpty()){
                Toast.makeText(this@CheckoutAddressActivity, R.string.please_enter_address, Toast.LENGTH_LONG).show()
            } else if(areaList.getOrNull(selectAreaSpinner.selectedItemPosition)?.id.isNullOrEmpty()){
                // An empty or unloaded area list also counts as no area selected
                Toast.makeText(this@CheckoutAddressActivity, R.string.please_select_area, Toast.LENGTH_LONG).show()
            } else if(cityTv.text.trim().isEmpty()){
                Toast.makeText(this@CheckoutAddressActivity, R.string.please_enter_city, Toast.LENGTH_LONG).show()
            }  else if(shippingStateTv.text.trim().isEmpty()) {
                Toast.makeText(this@CheckoutAddressActivity,R.string.please_enter_state,Toast.LENGTH_LONG).show()
            } else {
                proceedToPayment()
            }
        }
    }

    /**
     * Forwards three values from the intent that started this screen and adds the address JSON.
     */
    private fun proceedToPayment(){
        val intent = Intent(this, PaymentOptionActivity::class.java).apply {
            putExtra(Constants.PutExtra.CART_MODEL_EXTRA, getIntent().getSerializableExtra(Constants.PutExtra.CART_MODEL_EXTRA))
            // Precondition: the launching intent must carry an extras bundle, because extras!!
            // throws when it has none; a missing key inside the bundle yields a null string
            // instead.
            putExtra(Constants.PutExtra.PAYABLE_AMOUNT_EXTRA, getIntent().extras!!.getString(Constants.PutExtra.PAYABLE_AMOUNT_EXTRA))
            putExtra(Constants.PutExtra.BV, getIntent().extras!!.getString(Constants.PutExtra.BV))
            putExtra(Constants.PutExtra.SHIPPING_ADDRESS, generateAddressToJSON())
        }
        startActivity(intent)
    }

    /**
     * Resets the text fields and moves the area spinner back to its first entry; the lists
     * themselves are kept.
     */
    private fun clearAllField() {
        binding.apply {
            shippingNameTv.setText("")
            shippingAddressTv.setText("")
            cityTv.setText("")
            selectAreaSpinner.setSelection(0)
            shippingStateTv.setText("")
        }
    }

    /**
     * The home arrow pops this screen, and the item is still passed to the superclass for default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Loads the member's profile and prefills the form from the first returned profile.
     */
    private fun getProfileData(memberId: String) {
        // When offline a check_connection dialog is shown and no request is sent, so no loader is
        // opened either.
        if (CommonMethod.isNetworkAvailable(this)) {
            val call = RetrofitClient.getClient().getProfileData(memberId)
            val onSuccessModel = object : OnSuccessModel<BaseResponse<ArrayList<ProfileResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<ProfileResponseModel>>) {
                    try {
                        // An empty data list makes data[0] throw inside setAddressData. The
                        // exception is caught and printed here, leaving the fields as they were,
                        // while profileModelList has already been emptied.
                        setAddressData(json.data)
                    } catch (e : java.lang.Exception){
                        e.printStackTrace()
                    }
                }
            }
            // The loader opens before the call is enqueued, and every branch below hides it
            // exactly once.
            val loader = ProgressDialog(this)
            loader.showDialog()
            call.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(call.request().url().pathSegments().toString(), "onFailure -> ${t.message}", t)
                    Toast.makeText(this@CheckoutAddressActivity, "Server Error", Toast.LENGTH_SHORT).show()
                    loader.hideDialog()
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // Only HTTP 200 looks at the body. Its "status" string then chooses the
                    // branch: "200" goes to the success model and "404" shows the server's error
                    // dialog. Any other value, for example "500", falls out of the when, shows the
                    // generic server_error dialog and reaches the hideDialog at the end.
                    if (response.code() == 200) {
                        when (response.body()!!.get("status").asString) {
                            "200" -> {
                                val json = response.body()!!
                                Log.e(call.request().url().pathSegments().toString(), "onResponse -> json -> $json")
                                onSuccessModel.onGetSuccessModel(
                                    Gson().fromJson<BaseResponse<ArrayList<ProfileResponseModel>>>(
                                        json,
                                        object : TypeToken<BaseResponse<ArrayList<ProfileResponseModel>>>() {}.type
                                    )
                                )
                                loader.hideDialog()
                                // Returning here skips both the generic error dialog and the
                                // trailing hideDialog, which would otherwise run a second time.
                                return
                            }
                            "404" -> {
                                val errorModel = Gson().fromJson<ErrorModel>(
                                    response.body()!!,
                                    object : TypeToken<ErrorModel>() {}.type
                                )
                                // The dialog title comes from the error model's message and its
                                // body from data.error.
                                CommonDialog(this@CheckoutAddressActivity, errorModel.message, errorModel.data.error).show()
                                loader.hideDialog()
                                return
                            }
                        }
                        // Reached when HTTP is 200 but the status string is neither "200" nor
                        // "404".
                        CommonDialog(this@CheckoutAddressActivity,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    } else {
                        CommonDialog(this@CheckoutAddressActivity,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    }
                    // Shared exit for the generic-error paths, so the loader also closes after a
                    // non-200 HTTP code.
                    loader.hideDialog()
                }
            })
        } else {
            CommonDialog(this,
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    private fun setAddressData(data: ArrayList<ProfileResponseModel>) {
        // Passing the list to its own removeAll empties it before the new profiles are added.
        profileModelList.removeAll(profileModelList)
        profileModelList.addAll(data)

        binding.apply {
            // Only the first profile fills the form; the area spinner is not set from the profile.
            shippingNameTv.setText(data[0].name)
            shippingAddressTv.setText(data[0].address)
            cityTv.setText(data[0].city)
            shippingStateTv.setText(data[0].state)
        }
    }

    /**
     * Toggles address, city and state only; the name field and the area spinner stay enabled in
     * every case.
     */
    private fun setIsAddressEditable(isEditable : Boolean){
        binding.apply {
            shippingAddressTv.isEnabled = isEditable
            cityTv.isEnabled = isEditable
            shippingStateTv.isEnabled = isEditable
        }
    }

    /**
     * Builds a flat JSON object whose keys come from Constants.JSONKey, with every text value
     * trimmed. For example, an address typed as "  Block 4 " is stored as "Block 4". The area
     * entry is the id of the spinner's selected item rather than its label.
     */
    private fun generateAddressToJSON(): String {
        val jsonObject = JSONObject().apply {
            binding.apply {
                put(Constants.JSONKey.NAME, shippingNameTv.text.trim().toString())
                put(Constants.JSONKey.ADDRESS, shippingAddressTv.text.trim().toString())
                put(Constants.JSONKey.CITY, cityTv.text.trim().toString())
                // validateAllField has already confirmed that a non-empty id exists at this
                // position before proceedToPayment can call this.
                put(Constants.JSONKey.AREA, areaList[binding.selectAreaSpinner.selectedItemPosition].id)
                put(Constants.JSONKey.STATE, shippingStateTv.text.trim().toString())
            }
        }
        Log.i(TAG, "generateAddressToJSON: "+jsonObject)
        return jsonObject.toString()
    }

    /**
     * Same request pattern as getProfileData. On success the city data and the captured
     * selectedCityId are passed to setCityListData.
     */
    private fun getCityList(selectedCityId: String) {

        if (CommonMethod.isNetworkAvailable(this)) {
            val call = RetrofitClient.getClient().cityList()
            val onSuccessModel = object : OnSuccessModel<BaseResponse<ArrayList<CityResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<CityResponseModel>>) {
                    setCityListData(json.data, selectedCityId)
                }
            }
            val loader = ProgressDialog(this)
            loader.showDialog()
            call.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(call.request().url().pathSegments().toString(), "onFailure -> ${t.message}", t)
                    Toast.makeText(this@CheckoutAddressActivity, "Server Error", Toast.LENGTH_SHORT).show()
                    loader.hideDialog()
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() == 200) {
                        when (response.body()!!.get("status").asString) {
                            "200" -> {
                                val json = response.body()!!
                                Log.e(call.request().url().pathSegments().toString(), "onResponse -> json -> $json")
                                onSuccessModel.onGetSuccessModel(
                                    Gson().fromJson<BaseResponse<ArrayList<CityResponseModel>>>(
                                        json,
                                        object : TypeToken<BaseResponse<ArrayList<CityResponseModel>>>() {}.type
                                    )
                                )
                                loader.hideDialog()
                                return
                            }
                            "404" -> {
                                val errorModel = Gson().fromJson<ErrorModel>(
                                    response.body()!!,
                                    object : TypeToken<ErrorModel>() {}.type
                                )
                                CommonDialog(this@CheckoutAddressActivity, errorModel.message, errorModel.data.error).show()
                                loader.hideDialog()
                                return
                            }
                        }
                        CommonDialog(this@CheckoutAddressActivity,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    } else {
                        CommonDialog(this@CheckoutAddressActivity,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    }
                    loader.hideDialog()
                }
            })
        } else {
            CommonDialog(this,
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    private fun setCityListData(
        data: ArrayList<CityResponseModel>, selectedCityId: String
    ) {
        // Refills cityList in place before a new adapter is built over it.
        cityList.removeAll(cityList)
        cityList.addAll(data)
        setUpCitySpinner()
    }

    /**
     * The adapter shows each CityResponseModel through its toString() and uses the platform's
     * simple spinner layouts for the closed and drop-down views.
     */
    private fun setUpCitySpinner() {
        citySpinnerAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, cityList)
        citySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    // Position of the last city with the given id, or 0 if none matches
    private fun getSelectedCityPosition(cityId: String) : Int {
        // The filter keeps every match and the map overwrites index for each one, so the last
        // match wins. For ids ["5","7","5"], a cityId of "5" gives 2. A cityId of "9" gives 0,
        // which is the same result as a match on the first entry.
        var index = 0
        cityList.withIndex().filter { it.value.id == cityId }.map {
            index = it.index
        }
        return index
    }

    /**
     * Requests the areas for cityId, which initialization passes as an empty string, using the
     * same status handling as the other requests.
     */
    private fun getAreaList(cityId: String) {
        if (CommonMethod.isNetworkAvailable(this)) {
            val call = RetrofitClient.getClient().areaList(cityId)
            val onSuccessModel = object : OnSuccessModel<BaseResponse<ArrayList<AreaResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<AreaResponseModel>>) {
                    // On success the received areas replace areaList and the spinner is rebuilt
                    // from them.
                    setAreaListData(json.data)
                }
            }
            val loader = ProgressDialog(this)
            loader.showDialog()
            call.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(call.request().url().pathSegments().toString(), "onFailure -> ${t.message}", t)
                    Toast.makeText(this@CheckoutAddressActivity, "Server Error", Toast.LENGTH_SHORT).show()
                    loader.hideDialog()
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() == 200) {
                        when (response.body()!!.get("status").asString) {
                            "200" -> {
                                val json = response.body()!!
                                Log.e(call.request().url().pathSegments().toString(), "onResponse -> json -> $json")
                                onSuccessModel.onGetSuccessModel(
                                    Gson().fromJson<BaseResponse<ArrayList<AreaResponseModel>>>(
                                        json,
                                        object : TypeToken<BaseResponse<ArrayList<AreaResponseModel>>>() {}.type
                                    )
                                )
                                loader.hideDialog()
                                return
                            }
                            "404" -> {
                                val errorModel = Gson().fromJson<ErrorModel>(
                                    response.body()!!,
                                    object : TypeToken<ErrorModel>() {}.type
                                )
                                CommonDialog(this@CheckoutAddressActivity, errorModel.message, errorModel.data.error).show()
                                loader.hideDialog()
                                return
                            }
                        }
                        CommonDialog(this@CheckoutAddressActivity,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    } else {
                        CommonDialog(this@CheckoutAddressActivity,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    }
                    loader.hideDialog()
                }
            })
        } else {
            CommonDialog(this,
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    private fun setAreaListData(
        data: ArrayList<AreaResponseModel>
    ) {
        // Empties and refills the shared list object rather than assigning a new one, so the field
        // still refers to the list that the new adapter wraps.
        areaList.removeAll(areaList)
        areaList.addAll(data)
        setUpAreaSpinner()
    }

    private fun setUpAreaSpinner() {
        areaSpinnerAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, areaList)
        areaSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Attaching the adapter makes the refilled list visible; from then on the spinner position
        // indexes areaList directly.
        binding.selectAreaSpinner.adapter = areaSpinnerAdapter
    }

    // Position of the last area with the given id, or 0 if none matches
    private fun getSelectedAreaPosition(areaId: String) : Int {
        // Same last-match rule as getSelectedCityPosition. For example, areas ["3","8"] with
        // areaId "8" give 1, and an unknown id gives 0.
        var index = 0
        areaList.withIndex().filter { it.value.id == areaId }.map {
            index = it.index
        }
        return index
    }

    /**
     * Leaves areaList with exactly one placeholder entry whose id is "0" and selects position 0,
     * which is that entry.
     */
    private fun removeAreaToList(){
        areaList.removeAll(areaList)
        areaList.add(AreaResponseModel("0", "Select Area"))
        binding.selectAreaSpinner.setSelection(0)
    }
}
