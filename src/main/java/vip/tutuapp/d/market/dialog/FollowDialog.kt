/*
 * Shows a borderless dialog with a close button and two follow buttons, each of which opens a
 * fixed web address through an ACTION_VIEW intent. createView inflates the layout and wires the
 * clicks, and onStart then strips the window's default background and padding.
 * showAllowingStateLoss shows the dialog even after the host has saved its state: it sets
 * DialogFragment's private dismissed and shown flags by reflection, as show() would, then commits
 * an add transaction that tolerates state loss.
 */
package vip.tutuapp.d.market.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.welvelor.android.activity.base.BaseDialogFragment
import vip.tutuapp.d.R
import java.lang.reflect.Field

class FollowDialog : BaseDialogFragment() {


    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater!!.inflate(R.layout.dialog_follow, container)
        initView(view)
        return view
    }


    private fun initView(view: View?) {
        val ivFollowClose = view?.findViewById<ImageView>(R.id.ivFollowClose)
        val ivFollowTwitter = view?.findViewById<ImageView>(R.id.ivFollowTwitter)
        val ivFollowYoutube = view?.findViewById<ImageView>(R.id.ivFollowYoutube)

        ivFollowClose?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        ivFollowTwitter?.setOnClickListener {
            val uri: Uri = Uri.parse("https://twitter.com/example_account")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The two request codes differ, 155 here and 154 below, so any results of the two
            // launches can be told apart.
            startActivityForResult(intent, 155)
        }
        ivFollowYoutube?.setOnClickListener {
            val uri: Uri = Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivityForResult(intent, 154)
        }

    }


    /**
     * onKeyDismiss is overridden with an empty body, so whatever the base class calls it for does
     * nothing in this dialog.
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
            // Setting mDismissed to false and mShownByMe to true by reflection reproduces what
            // DialogFragment.show() records, so a later dismiss treats this dialog as shown. If
            // either field is missing or inaccessible, only the stack trace is printed and the
            // dialog is still added.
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
        // Unlike commit, commitAllowingStateLoss does not throw when the host has already saved
        // its state, but the add may then be lost if the activity is restored.
        ft.commitAllowingStateLoss()
    }

}
