/*
 * Replaces whatever fragment sits in a container with a new one, hands it a bundle as arguments,
 * and can record the change on the back stack.
 */
package com.lorririo.mall.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragmentTransactionUtils {

    companion object {

        /**
         * Shared by every call and overwritten each time; reading it before the first loadFragment
         * throws UninitializedPropertyAccessException.
         */
        lateinit var transaction: FragmentTransaction

        // for dynamic Fragment
        fun loadFragment(
                fragmentManager: FragmentManager,
                container: Int,
                fragment: Fragment,
                isAddToBackStack: Boolean,
                tag: String,
                bundle: Bundle
        ) {
            transaction = fragmentManager.beginTransaction()
            fragment.arguments = bundle
            transaction.replace(container, fragment, tag)
            if (isAddToBackStack) {
                // A null name records an unnamed back stack entry, so Back undoes this replace.
                transaction.addToBackStack(null)
            }
            transaction.commit()
        }
    }

}
