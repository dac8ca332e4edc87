/*
 * Base activity that other screens extend for shared helpers: opening screens with key-value
 * extras, one reusable loading dialog, hiding the keyboard, and marking sign-in fields with error
 * icons. onCreate sets up the status and navigation bars. loadLoginInfo refreshes a stored login
 * and passes the result to onLoginResult, which subclasses can override.
 */
package com.cydalin.drfoneapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.account.api.manager.AccountManager
import com.gyf.barlibrary.ImmersionBar
import com.cydalin.common.bean.LoginBean
import com.cydalin.transmore.widget.LoadingDialog
import java.io.Serializable

open class DFBaseActivity : AppCompatActivity() {
    /**
     * Created on first show and reused until a dismiss clears it.
     */
    private var loadingDialog: LoadingDialog? = null

    //通用跳转页面方法（传入的Key-Value数量是偶数个，奇数位是key，偶数位是value）
    fun launchActivity(c: Class<out Activity>, vararg args: Any) {
        var intent = Intent(this, c)
        // Example: launchActivity(X::class.java, "id", 5) puts extra "id" = 5. With an odd count,
        // the last key has no value and the lookup at index + 1 throws.
        for (index in 0 until args.size step 2) {
            intent.putExtra(args[index] as String, args[index + 1] as Serializable)
        }
        startActivity(intent)
    }

    // The platform marks findViewById @Nullable; the screens look up views their layout has, so the
    // lookup is typed non-null for them (a missing view still comes back as null).
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    //显示等待对话框
    fun showLoadingDialog() {
        // Lazy creation means repeated calls share one dialog instead of stacking several.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, R.style.loading_dialog)
        }

        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    //隐藏等待对话框
    fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                // Cleared only when it was showing, so the next show builds a fresh dialog.
                loadingDialog = null
            }
        }
    }

    //隐藏输入法
    protected fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's token, so whichever view has focus loses the keyboard.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    protected open fun loadLoginInfo() {
        val accountInfo = AccountManager.getInstance(DrfoneApplication.getContext())
        // If no user name is stored, there is no login to refresh and the callback never runs.
        if (TextUtils.isEmpty(accountInfo.userName)) {
            return
        }
        AccountManager.getInstance(this).refreshTokenIfExpired(object : AccountManager.ResultCallback<LoginBean> {
            override fun onResult(entity: LoginBean?, errCode: Int) {
                // Qualified this points at the activity rather than the anonymous callback.
                this@DFBaseActivity.onLoginResult(entity, errCode)
            }
        })
    }

    protected open fun onLoginResult(entity: LoginBean?, errCode: Int) {
        // Only code 200 with a non-null entity counts as success; anything else logs out and opens
        // PDFMainActivity.
        if (errCode == 200 && null != entity) {
            val accountManager = AccountManager.getInstance(this)
            val accountManager2 = AccountManager.getInstance(this)
            accountManager.saveLoginInfo(entity, accountManager2.userAccount)
        } else {
            AccountManager.getInstance(this).logout()
            launchActivity(PDFMainActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //状态栏和导航栏设置
        ImmersionBar.a(this).apply {
            b(true)
            d(R.color.color_translucence)
            a(R.color.black_a0000000)
            a(true, 0.2f)
            b(R.color.color_translucence)
            a(false)
            f(R.color.action_bar_bg)
            b()
        }
    }

    protected fun applyInputError(errorCode: Int, textInputLayout: TextInputLayout, editText: EditText) {
        // Codes other than 1002, 1003 and 1004 leave the field unchanged.
        when (errorCode) {
            1002 -> {
                setErrorDrawable(R.drawable.ic_username_error, editText)
                textInputLayout.setHintTextAppearance(R.style.signInEditHintError)
            }
            1003 -> {
                setErrorDrawable(R.drawable.ic_password_error, editText)
                textInputLayout.setHintTextAppearance(R.style.signInEditHint)
            }
            1004 -> {
                setErrorDrawable(R.drawable.ic_moredevice_error, editText)
                textInputLayout.setHintTextAppearance(R.style.signInEditHintMoreDevice)
            }
        }
    }

    private fun setErrorDrawable(drawable: Int, editText: EditText) {
        val errorDrawable = resources.getDrawable(drawable)
        // setCompoundDrawables draws with the drawable's own bounds, so without these it would
        // have no size and stay invisible.
        errorDrawable.setBounds(0, 0, errorDrawable.minimumWidth, errorDrawable.minimumHeight)
        // The error icon takes the bottom slot and clears any other compound drawables.
        editText.setCompoundDrawables(null, null, null, errorDrawable)
    }
}
