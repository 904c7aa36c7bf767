/*
 * Shows and edits the signed-in member's profile: name, address, state, zip code, gender, city and
 * area. Startup loads the city list first. The stored member id then triggers a profile fetch, and
 * the profile's city id triggers an area fetch, so the read-only text views fill in that order.
 * The edit button swaps the text views for spinners backed by the same cityList and areaList, and
 * picking a city refetches areas. Save validates the text fields, posts the chosen ids and gender,
 * then reruns the startup sequence.
 */
package com.lorririo.mall.ui.profile

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorririo.mall.R
import com.lorririo.mall.databinding.ActivityProfileBinding
import com.lorririo.mall.network.RetrofitClient
import com.lorririo.mall.response.BaseResponse
import com.lorririo.mall.response.success_model.AreaResponseModel
import com.lorririo.mall.response.success_model.CityResponseModel
import com.lorririo.mall.response.success_model.ProfileResponseModel
import com.lorririo.mall.utils.CommonMethod
import com.lorririo.mall.utils.PrefManager
import com.lorririo.mall.utils.dialog.CommonDialog
import com.lorririo.mall.utils.dialog.ProgressDialog
import com.evtelin.extensions.OnSuccessModel
import com.evtelin.response.errorModel.ErrorModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : AppCompatActivity() {

    lateinit var binding: ActivityProfileBinding
    /**
     * Filled in place by setCityListData and never reassigned, because citySpinnerAdapter is built
     * over this same list object and spinner positions index straight into it.
     */
    var cityList: ArrayList<CityResponseModel> = ArrayList()
    /**
     * Id of the city last picked in the city spinner or matched by setSelectedCity. The spinner
     * listener compares it with "0" to choose between loading areas and resetting the area list.
     */
    var selectedCityId = "0"

    //Spinner adapter
    lateinit var citySpinnerAdapter: ArrayAdapter<CityResponseModel>
    /**
     * Assigned only in setUpAreaSpinner, which runs in setWritableLayout. setAreaListData's
     * non-profile branch and removeAreaToList use it, and they are reached only from the city
     * spinner listener that setWritableLayout also attaches.
     */
    lateinit var areaSpinnerAdapter: ArrayAdapter<AreaResponseModel>

    /**
     * Same in-place rule as cityList, here for areaSpinnerAdapter. It holds the areas of one city
     * at a time.
     */
    var areaList: ArrayList<AreaResponseModel> = ArrayList()
    /**
     * Current gender choice; getGender turns it into the value sent on save, and setAddressData
     * overwrites it from the loaded profile.
     */
    var isMaleSelected: Boolean = true

    //data pref manager
    lateinit var prefManager: PrefManager
    /**
     * Holds the profile rows from the server. Only index 0 is read; edit mode, if it comes first,
     * starts from position 0 of each spinner.
     */
    var profileModelList: ArrayList<ProfileResponseModel> = ArrayList()

    /**
     * Inflates the data-binding layout before anything touches binding, then starts the load
     * chain.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile)
        initialization()
    }

    /**
     * prefManager must be set before getCityList, since that call's success path reads the member
     * id from it.
     */
    private fun initialization() {
        prefManager = PrefManager(this@ProfileActivity)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.title = resources.getString(R.string.profile)

        // The screen starts read-only; spinners and the save button appear only after the edit
        // button is tapped.
        setListener()
        setReadOnlyLayouts()
        getCityList()
    }

    /**
     * Gender taps only swap icons and flip isMaleSelected; nothing is sent until save. Each branch
     * does nothing if the tapped gender is already chosen, so repeated taps leave the state
     * unchanged.
     */
    private fun setListener() {
        binding.editButton.setOnClickListener {
            setWritableLayout()
        }
        binding.saveButton.setOnClickListener {
            validateProfile()
        }
        binding.maleLayout.setOnClickListener {
            if (!isMaleSelected){
                binding.maleIv.setImageDrawable(
                    resources.getDrawable(R.drawable.selected_male_icon))
                binding.femaleIv.setImageDrawable(
                    resources.getDrawable(R.drawable.female_icon))
                isMaleSelected = true
            }
        }
        binding.femaleLayout.setOnClickListener {
            if (isMaleSelected){
                binding.femaleIv.setImageDrawable(
                    resources.getDrawable(R.drawable.selected_female_icon))
                binding.maleIv.setImageDrawable(
                    resources.getDrawable(R.drawable.male_icon))
                isMaleSelected = false
            }
        }
    }
    /**
     * Called each time edit mode opens; assigning the listener property again replaces the
     * previous listener.
     */
    private fun setSpinnerListener() {
        binding.selectCitySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes cityList directly, which holds because the adapter shows that
                // same list. Example: with ids "3","5","7", picking the third row sets
                // selectedCityId to "7" and loads that city's areas.
                selectedCityId = cityList[position].id
                // An id of "0" clears the area list to one "Select Area" row instead of querying
                // the server.
                if (selectedCityId != "0") {
                    getAreaList(selectedCityId, "CitySpinner")

                } else removeAreaToList()

            }
        }
    }

    /**
     * ArrayAdapter shows each CityResponseModel through its toString and wraps cityList itself, so
     * later changes to the list show after a notify.
     */
    private fun setUpCitySpinner() {
        citySpinnerAdapter = ArrayAdapter(
            this@ProfileActivity,
            android.R.layout.simple_spinner_item,
            cityList
        )
        citySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.selectCitySpinner.adapter = citySpinnerAdapter
    }
    /**
     * Built over areaList in the same way, so setAreaListData and removeAreaToList only need
     * notifyDataSetChanged.
     */
    private fun setUpAreaSpinner() {
        areaSpinnerAdapter = ArrayAdapter(
            this@ProfileActivity,
            android.R.layout.simple_spinner_item,
            areaList
        )
        areaSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.selectAreaSpinner.adapter = areaSpinnerAdapter
    }

    /**
     * The home arrow enabled in initialization acts as back; the result still comes from the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fetches all cities; on success setCityListData stores them and goes on to the profile. With
     * no network it only shows a dialog, and the chain stops there.
     */
    private fun getCityList(){
        if (CommonMethod.isNetworkAvailable(this@ProfileActivity)) {
            val request = RetrofitClient.getClient().cityList()
            val context = this@ProfileActivity
            val callback = object : OnSuccessModel<BaseResponse<ArrayList<CityResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<CityResponseModel>>) {
                    setCityListData(json.data)
                }
            }
            val loader = ProgressDialog(context)
            loader.showDialog()
            // Retrofit delivers these callbacks on the Android main thread, so views and dialogs
            // are touched directly.
            request.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // A transport failure logs, toasts and hides the loader.
                    Log.e(call.request().url().pathSegments().toString(), "onFailure -> " + t.message, t)
                    Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
                    loader.hideDialog()
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    // There are two levels of status: the HTTP code must be 200, and then the JSON
                    // body carries its own "status" string. Example: HTTP 200 with status "404"
                    // shows the server's message and data.error in a dialog, while HTTP 500 shows
                    // the generic server-error dialog.
                    if (response.code() == 200) {
                        // Gson's asString turns a numeric 200 in the JSON into "200" as well, so
                        // either form matches the success branch.
                        val status = response.body()!!["status"].asString
                        when (status) {
                            "200" -> {
                                val json = response.body()!!
                                Log.e(
                                    call.request().url().pathSegments().toString(),
                                    "onResponse -> " + "json -> " + json
                                )
                                callback.onGetSuccessModel(
                                    Gson().fromJson(
                                        json,
                                        object : TypeToken<BaseResponse<ArrayList<CityResponseModel>>>() {}.type
                                    )
                                )
                                loader.hideDialog()
                                return
                            }

                            "404" -> {
                                val json = response.body()!!
                                val errorModel = Gson().fromJson(json, ErrorModel::class.java)
                                val title = errorModel.message
                                val message = errorModel.data.error
                                CommonDialog(context, title, message).show()
                                loader.hideDialog()
                                return
                            }
                            else -> {
                                CommonDialog(
                                    context,
                                    resources.getString(R.string.server_error),
                                    resources.getString(R.string.please_try_again)
                                ).show()
                            }
                        }
                    } else {
                        CommonDialog(
                            context,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    }
                    // Success and "404" hide the loader and return early; every other path falls
                    // through to this single hideDialog.
                    loader.hideDialog()
                }

            })
        } else {
            CommonDialog(
                this@ProfileActivity,
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }
    /**
     * Clears and refills the list in place so that citySpinnerAdapter, if already built, still
     * points at it. An empty member id skips the profile fetch, leaving the text fields blank.
     */
    private fun setCityListData(data: ArrayList<CityResponseModel>) {
        cityList.removeAll(cityList)
        cityList.addAll(data)
        if (prefManager.getMemberId().isNotEmpty())
            getProfileData(prefManager.getMemberId())
    }

    /**
     * calledFrom tells setAreaListData how to finish: "Profile" fills the read-only area text, and
     * any other value refreshes the area spinner.
     */
    private fun getAreaList(cityId: String, calledFrom: String){
        if (CommonMethod.isNetworkAvailable(this@ProfileActivity)) {
            val request = RetrofitClient.getClient().areaList(cityId)
            val context = this@ProfileActivity
            val callback = object : OnSuccessModel<BaseResponse<ArrayList<AreaResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<AreaResponseModel>>) {
                    setAreaListData(json.data, calledFrom)
                }
            }
            val loader = ProgressDialog(context)
            loader.showDialog()
            request.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(call.request().url().pathSegments().toString(), "onFailure -> " + t.message, t)
                    Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
                    loader.hideDialog()
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.code() == 200) {
                        val status = response.body()!!["status"].asString
                        when (status) {
                            "200" -> {
                                val json = response.body()!!
                                Log.e(
                                    call.request().url().pathSegments().toString(),
                                    "onResponse -> " + "json -> " + json
                                )
                                callback.onGetSuccessModel(
                                    Gson().fromJson(
                                        json,
                                        object : TypeToken<BaseResponse<ArrayList<AreaResponseModel>>>() {}.type
                                    )
                                )
                                loader.hideDialog()
                                return
                            }

                            "404" -> {
                                val json = response.body()!!
                                val errorModel = Gson().fromJson(json, ErrorModel::class.java)
                                val title = errorModel.message
                                val message = errorModel.data.error
                                CommonDialog(context, title, message).show()
                                loader.hideDialog()
                                return
                            }
                            else -> {
                                CommonDialog(
                                    context,
                                    resources.getString(R.string.server_error),
                                    resources.getString(R.string.please_try_again)
                                ).show()
                            }
                        }
                    } else {
                        CommonDialog(
                            context,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    }
                    loader.hideDialog()
                }

            })
        } else {
            CommonDialog(
                this@ProfileActivity,
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }
    /**
     * For "Profile", profileModelList must already hold the profile; setAddressData fills it
     * before calling getAreaList.
     */
    private fun setAreaListData(data: ArrayList<AreaResponseModel>, calledFrom: String) {
        areaList.removeAll(areaList)
        areaList.addAll(data)
        if (calledFrom == "Profile")
            setSelectedArea(profileModelList[0].area)
        else
            areaSpinnerAdapter.notifyDataSetChanged()
    }

    /**
     * Sets the area text to the name of the entry whose id equals area. With no match the text
     * stays as it was, and with several matches the last one wins.
     */
    private fun setSelectedArea(area: String) {
        areaList.withIndex()
            .filter { it.value.id == area }
            .map {
                binding.areaTv.text = areaList[it.index].areaName
            }
    }

    /**
     * Leaves exactly one row, so the area spinner always has an entry at position 0 and a save
     * then sends area id "0".
     */
    private fun removeAreaToList(){
        areaList.removeAll(areaList)
        areaList.add(AreaResponseModel("0","Select Area"))
        areaSpinnerAdapter.notifyDataSetChanged()
        binding.selectAreaSpinner.setSelection(0)
    }

    /**
     * Loads the profile rows for memberId. setAddressData runs inside a try, so an exception while
     * filling the views, such as indexing an empty data list at 0, is printed instead of ending
     * the activity.
     */
    private fun getProfileData(memberId: String){
        if (CommonMethod.isNetworkAvailable(this@ProfileActivity)) {
            val request = RetrofitClient.getClient().getProfileData(memberId)
            val context = this@ProfileActivity
            val callback = object : OnSuccessModel<BaseResponse<ArrayList<ProfileResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<ProfileResponseModel>>) {
                    try {
                        setAddressData(json.data)
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
            val loader = ProgressDialog(context)
            loader.showDialog()
            request.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(call.request().url().pathSegments().toString(), "onFailure -> " + t.message, t)
                    Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
                    loader.hideDialog()
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.code() == 200) {
                        val status = response.body()!!["status"].asString
                        when (status) {
                            "200" -> {
                                val json = response.body()!!
                                Log.e(
                                    call.request().url().pathSegments().toString(),
                                    "onResponse -> " + "json -> " + json
                                )
                                callback.onGetSuccessModel(
                                    Gson().fromJson(
                                        json,
                                        object : TypeToken<BaseResponse<ArrayList<ProfileResponseModel>>>() {}.type
                                    )
                                )
                                loader.hideDialog()
                                return
                            }

                            "404" -> {
                                val json = response.body()!!
                                val errorModel = Gson().fromJson(json, ErrorModel::class.java)
                                val title = errorModel.message
                                val message = errorModel.data.error
                                CommonDialog(context, title, message).show()
                                loader.hideDialog()
                                return
                            }
                            else -> {
                                CommonDialog(
                                    context,
                                    resources.getString(R.string.server_error),
                                    resources.getString(R.string.please_try_again)
                                ).show()
                            }
                        }
                    } else {
                        CommonDialog(
                            context,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    }
                    loader.hideDialog()
                }

            })
        } else {
            CommonDialog(
                this@ProfileActivity,
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }
    /**
     * Stores the rows first, because setAreaListData reads profileModelList[0].area when this
     * profile's area response arrives.
     */
    private fun setAddressData(data: ArrayList<ProfileResponseModel>) {
        profileModelList.removeAll(profileModelList)
        profileModelList.addAll(data)

        binding.nameEdt.setText(data[0].name)
        binding.addressEdt.setText(data[0].address)
        binding.stateEdt.setText(data[0].state)
        binding.zipcodeEdt.setText(data[0].zipcode)
        // Gender "0" means male; any other value selects female.
        isMaleSelected = data[0].gender == "0"
        setGenderSelection(isMaleSelected)
        // The city text is looked up in the already loaded cityList, which is why the profile is
        // fetched only after the cities.
        setSelectedCity(data[0].city)
        // The area name needs the area list for this city, so a second request follows with the
        // "Profile" tag.
        getAreaList(data[0].city, "Profile")

    }
    /**
     * Sets selectedCityId and the city text from the matching entry; with no match both stay
     * unchanged, and with several the last one wins.
     */
    private fun setSelectedCity(cityId: String) {
        cityList.withIndex()
            .filter { it.value.id == cityId }
            .map {
                selectedCityId = cityList[it.index].id
                binding.cityTv.text = cityList[it.index].cityName
            }
    }

    /**
     * Read mode disables the text fields, shows city and area as text views and hides the
     * spinners. Gender layouts are left as setGenderSelection set them.
     */
    private fun setReadOnlyLayouts(){
        binding.nameEdt.isEnabled = false
        binding.addressEdt.isEnabled = false
        binding.stateEdt.isEnabled = false
        binding.zipcodeEdt.isEnabled = false

        binding.areaTv.visibility = View.VISIBLE
        binding.selectAreaSpinner.visibility = View.GONE

        binding.cityTv.visibility = View.VISIBLE
        binding.selectCitySpinner.visibility = View.GONE

        binding.editButton.visibility = View.VISIBLE
        binding.saveButton.visibility = View.GONE
    }
    /**
     * Unlike setReadOnlyLayouts, this also rebuilds both spinner adapters each time it runs, over
     * the current lists.
     */
    private fun setWritableLayout(){
        binding.nameEdt.isEnabled = true
        binding.addressEdt.isEnabled = true
        binding.stateEdt.isEnabled = true
        binding.zipcodeEdt.isEnabled = true

        binding.areaTv.visibility = View.GONE
        binding.selectAreaSpinner.visibility = View.VISIBLE

        binding.cityTv.visibility = View.GONE
        binding.selectCitySpinner.visibility = View.VISIBLE

        binding.saveButton.visibility = View.VISIBLE
        binding.editButton.visibility = View.GONE

        //city spinner
        setUpCitySpinner()
        // The preselection is applied before the listener is attached. Profile city ids that are
        // not in the list, or no profile yet, fall back to position 0.
        binding.selectCitySpinner.setSelection(getSelectedCityPosition(profileModelList.firstOrNull()?.city.orEmpty()))
        setSpinnerListener()
        //area spinner

        setUpAreaSpinner()
        // Uses whatever areaList holds now. After startup that is the profile city's areas, so the
        // saved area is preselected; with no match the spinner goes to position 0.
        binding.selectAreaSpinner.setSelection(getSelectedAreaPosition(profileModelList.firstOrNull()?.area.orEmpty()))
        //Gender Layout
        binding.maleLayout.visibility = View.VISIBLE
        binding.femaleLayout.visibility = View.VISIBLE
    }
    /**
     * Scans the whole list so the last match wins, and returns 0 when none matches. Example: with
     * ids "3","5","7", cityId "5" gives 1 and cityId "9" gives 0.
     */
    private fun getSelectedCityPosition(cityId: String): Int {
        var position = 0
        cityList.withIndex()
            .filter { it.value.id == cityId }
            .map {
                position = it.index
            }
        return position
    }

    /**
     * Same lookup over areaList; it finds the profile's area only while the list still holds that
     * profile city's areas.
     */
    private fun getSelectedAreaPosition(areaId: String): Int {
        var position = 0
        areaList.withIndex()
            .filter { it.value.id == areaId }
            .map {
                position = it.index
            }
        return position
    }

    /**
     * Read mode shows only the chosen gender: the other layout is hidden and the chosen icon uses
     * its selected variant. It also writes isMaleSelected, so a save without changes sends the
     * loaded gender.
     */
    private fun setGenderSelection(isGenderMale: Boolean){
        if (isGenderMale){
            binding.maleLayout.visibility = View.VISIBLE
            binding.femaleLayout.visibility = View.GONE

            binding.maleIv.setImageDrawable(
                resources.getDrawable(R.drawable.selected_male_icon))
            binding.femaleIv.setImageDrawable(
                resources.getDrawable(R.drawable.female_icon))
            isMaleSelected = true
        } else {
            binding.femaleLayout.visibility = View.VISIBLE
            binding.maleLayout.visibility = View.GONE

            binding.femaleIv.setImageDrawable(
                resources.getDrawable(R.drawable.selected_female_icon))
            binding.maleIv.setImageDrawable(
                resources.getDrawable(R.drawable.male_icon))
            isMaleSelected = false
        }
    }

    /**
     * Checks name, address, state and zip in that order after trimming; the first empty one shows
     * its dialog and nothing is sent. City and area come from the spinners and go through as they
     * stand.
     */
    private fun validateProfile() {
        if (binding.nameEdt.text.trim().isEmpty()) CommonDialog(
            this@ProfileActivity,
            resources.getString(R.string.error),
            resources.getString(R.string.enter_user_name)
        ).show()
        else if (binding.addressEdt.text.trim().isEmpty()) CommonDialog(
            this@ProfileActivity,
            resources.getString(R.string.error),
            resources.getString(R.string.please_enter_address)
        ).show()
        else if (binding.stateEdt.text.trim().isEmpty()) CommonDialog(
            this@ProfileActivity,
            resources.getString(R.string.error),
            resources.getString(R.string.please_enter_state)
        ).show()
        else if (binding.zipcodeEdt.text.trim().isEmpty()) CommonDialog(
            this@ProfileActivity,
            resources.getString(R.string.error),
            resources.getString(R.string.please_enter_zipcode)
        ).show()
        else{
            // The city and area ids come from the spinners' selected positions indexed into
            // cityList and areaList, which line up because the adapters wrap those lists.
            updateProfile(
                prefManager.getMemberId(),
                binding.nameEdt.text.trim().toString(),
                binding.addressEdt.text.trim().toString(),
                cityList[binding.selectCitySpinner.selectedItemPosition].id,
                areaList[binding.selectAreaSpinner.selectedItemPosition].id,
                binding.stateEdt.text.trim().toString(),
                binding.zipcodeEdt.text.trim().toString()
                )
        }
    }
    /**
     * Sends the edited fields with gender as "0" or "1". On status "200" the body is parsed as a
     * city list only to reach setUpdatedProfile, which does not read it.
     */
    private fun updateProfile(memberId: String, name: String, address: String, city: String, area: String, state: String, zip_code: String){
        if (CommonMethod.isNetworkAvailable(this@ProfileActivity)) {
            val request = RetrofitClient.getClient().updateProfile(memberId,
                name,
                address,
                city,
                area,
                state,
                getGender().toString(),
                zip_code)

            val context = this@ProfileActivity
            val callback = object : OnSuccessModel<BaseResponse<ArrayList<CityResponseModel>>> {
                override fun onGetSuccessModel(json: BaseResponse<ArrayList<CityResponseModel>>) {
                    setUpdatedProfile(json.data)
                }
            }
            val loader = ProgressDialog(context)
            loader.showDialog()
            request.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e(call.request().url().pathSegments().toString(), "onFailure -> " + t.message, t)
                    Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show()
                    loader.hideDialog()
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.code() == 200) {
                        val status = response.body()!!["status"].asString
                        when (status) {
                            "200" -> {
                                val json = response.body()!!
                                Log.e(
                                    call.request().url().pathSegments().toString(),
                                    "onResponse -> " + "json -> " + json
                                )
                                callback.onGetSuccessModel(
                                    Gson().fromJson(
                                        json,
                                        object : TypeToken<BaseResponse<ArrayList<CityResponseModel>>>() {}.type
                                    )
                                )
                                loader.hideDialog()
                                return
                            }

                            "404" -> {
                                val json = response.body()!!
                                val errorModel = Gson().fromJson(json, ErrorModel::class.java)
                                val title = errorModel.message
                                val message = errorModel.data.error
                                CommonDialog(context, title, message).show()
                                loader.hideDialog()
                                return
                            }
                            else -> {
                                CommonDialog(
                                    context,
                                    resources.getString(R.string.server_error),
                                    resources.getString(R.string.please_try_again)
                                ).show()
                            }
                        }
                    } else {
                        CommonDialog(
                            context,
                            resources.getString(R.string.server_error),
                            resources.getString(R.string.please_try_again)
                        ).show()
                    }
                    loader.hideDialog()
                }

            })
        } else {
            CommonDialog(
                this@ProfileActivity,
                resources.getString(R.string.check_connection),
                resources.getString(R.string.please_check_internet_connection)
            ).show()
        }
    }

    /**
     * Reruns the startup steps: listeners set again, read mode restored and cities reloaded.
     * Reloading the cities in turn reloads the profile and area, so the text views show the saved
     * values.
     */
    private fun setUpdatedProfile(data: ArrayList<CityResponseModel>) {
        setListener()
        setReadOnlyLayouts()
        getCityList()
    }

    /**
     * Male gives 0 and female gives 1, the same way setAddressData reads the gender field.
     */
    private fun getGender(): Int {
        return if (!isMaleSelected) 1
        else 0
    }

}
