/*
 * Shows the signed-in member's referral id under an action bar with a resource title and an Up
 * arrow. The id is read from PrefManager once, in onCreate, so a value stored later appears only
 * when the screen is created again.
 */
package com.lorririo.mall.ui.reffer_and_earn

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.lorririo.mall.R
import com.lorririo.mall.databinding.ActivityRefferAndEarnBinding
import com.lorririo.mall.utils.PrefManager

class RefferAndEarnActivity : AppCompatActivity() {
    lateinit var binding: ActivityRefferAndEarnBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DataBindingUtil.setContentView sets the layout and returns its binding, which must exist
        // before referralIdTv is written below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reffer_and_earn)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.refer_and_earn)
        // The referral id is the member's mobile, which sign-up takes as the referral.
        binding.referralIdTv.text = PrefManager(this).getMobile()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The toolbar Up arrow behaves like the Back button.
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
