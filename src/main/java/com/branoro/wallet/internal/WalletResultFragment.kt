package com.branoro.wallet.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Headless fragment that starts one activity and hands the returned data to a callback. The result
 * code is not passed on. It is retained, so the callback outlives a recreation of its activity.
 */
class WalletResultFragment : Fragment() {
    private var callback: ((data: Intent?) -> Unit)? = null
    private var activityStarted: Boolean = false
    private var intent: Intent? = null
    private var requestCode = -1

    fun init(requestCode: Int, intent: Intent, callback: ((data: Intent?) -> Unit)) {
        this.requestCode = requestCode
        this.intent = intent
        this.callback = callback
        retainInstance = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.callback?.invoke(data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both onAttach overloads can run during a single attach. This flag makes sure only the
        // first one starts the activity.
        if (!this.activityStarted) {
            activityStarted = true
            if (this.intent != null) {
                startActivityForResult(this.intent, this.requestCode)
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (!this.activityStarted) {
            activityStarted = true
            if (intent != null) {
                startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onDetach() {
        // Drops the intent and callback so a late result never reaches a detached caller; an
        // activity being recreated hands this fragment, callback and all, to its new instance.
        super.onDetach()
        if (activity?.isChangingConfigurations != true) {
            this.intent = null
            this.callback = null
        }
    }

    companion object {
        @JvmStatic
        fun start(
            starter: FragmentActivity,
            intent: Intent,
            requestCode: Int,
            callback: (data: Intent?) -> Unit
        ) {
            val supportFragmentManager = starter.supportFragmentManager
            val fragmentTag = WalletResultFragment::class.java.simpleName
            // Any fragment already under this tag is removed in the same transaction, so only one
            // is ever registered.
            val existedFragment = supportFragmentManager.findFragmentByTag(fragmentTag)
            val walletResultFragment = WalletResultFragment()
            // The wrapped callback removes this fragment once the result has been delivered, from
            // the manager of the activity it is attached to by then.
            walletResultFragment.init(requestCode, intent, callback = {
                callback.invoke(it)
                walletResultFragment.parentFragmentManager.beginTransaction().remove(walletResultFragment).commit()
            })
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (existedFragment != null) {
                fragmentTransaction.remove(existedFragment)
            }
            fragmentTransaction.add(walletResultFragment, fragmentTag).commit()
        }
    }
}
