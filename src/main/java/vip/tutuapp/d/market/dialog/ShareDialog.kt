/*
 * Shows a borderless share dialog whose share row runs the click callback and whose close button
 * runs mDismiss and then closes the dialog. The no-argument constructor supplies empty callbacks.
 * onStart clears the window's default background and padding. showAllowingStateLoss shows the
 * dialog through reflection plus a commit that tolerates state loss.
 */
package vip.tutuapp.d.market.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.welvelor.android.activity.base.BaseDialogFragment
import vip.tutuapp.d.R
import java.lang.reflect.Field

class ShareDialog(val click: () -> Unit, val mDismiss: () -> Unit) :
    BaseDialogFragment() {

    /** Used when the fragment manager rebuilds the dialog, which has lost its callbacks: share does nothing, close closes it. */
    constructor() : this({}, {})

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater!!.inflate(R.layout.dialog_share, container)
        initView(view)
        return view
    }

    private fun initView(view: View?) {

        val llShareBtn = view?.findViewById<LinearLayout>(R.id.llShareBtn)

        val ivShareClose = view?.findViewById<ImageView>(R.id.ivShareClose)

        // Sharing leaves the dialog open, so closing it is up to the caller's callback.
        llShareBtn?.setOnClickListener {
            click()
        }

        ivShareClose?.setOnClickListener {
            // mDismiss runs before the fragment is removed, so the caller learns of the close
            // first, and dismissAllowingStateLoss avoids a throw if state is already saved.
            mDismiss()
            dismissAllowingStateLoss()
        }

    }

    /**
     * The empty body means the base class hook does nothing here, and mDismiss is not called on
     * that path.
     */
    override fun onKeyDismiss() {

    }

    override fun onStart() {
        super.onStart()
        setWindowGravity()
    }

    fun setWindowGravity() {
        // 获取window
        dialog?.window?.run {
            // 去除dialog默认的背景和padding
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
        }

    }


    /**
     * 以允许状态丢失的方式显示dialogFragment
     * @param manager
     * @param tag
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        // 通过反射修改DialogFragment的内部状态
        try {
            // Marks the fragment as not dismissed and as shown by itself, mirroring show(); if
            // this fails, only a trace is printed.
            val dismissed: Field = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        try {
            val shown: Field =
                DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        // The add transaction is committed even if the host has already saved its state.
        ft.commitAllowingStateLoss()
    }

}
