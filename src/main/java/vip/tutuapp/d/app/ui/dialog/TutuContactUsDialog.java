/*
 * Builds a contact dialog whose rows depend on one boolean carried in the fragment arguments.
 * newInstance stores that flag, and createView reads it back to add either two QQ rows or an email
 * row and a Twitter row to the container. Each row gets an id and sends its clicks to this
 * fragment's onClick. onClick switches on that id to launch the matching intent or URL, while the
 * close image dismisses the dialog.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.utils.AppUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.widget.view.ContactUsClickView;

/**
 * 联系我们弹窗
 */
public class TutuContactUsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance writes the flag and createView reads it, so both sides
     * must use this same constant.
     */
    private static final String EXTRA_CHINESE_CONTACTS
            = "extra_msg";

    /**
     * Base URLs: onClick appends a profile path to the Twitter and Instagram hosts and opens the
     * YouTube URL as is.
     */
    private static final String TWITTER_HOST = "https://mobile.twitter.com/";
    private static final String INS_HOST = "https://instagram.com/";
    private static final String YOUTUBE_HOST = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";

    /**
     * The flag goes into the arguments Bundle rather than a field, so it survives when the
     * framework recreates the fragment; createView depends on these arguments being set.
     */
    public static TutuContactUsDialog newInstance(boolean chineseContacts) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_CHINESE_CONTACTS, chineseContacts);
        TutuContactUsDialog fragment = new TutuContactUsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutu_app_contact_us_dialog, container);
        // A missing key reads as false, so without arguments written by newInstance the email and
        // Twitter rows are shown.
        boolean chineseContacts = getArguments().getBoolean(EXTRA_CHINESE_CONTACTS);
        ImageView iv = view.findViewById(R.id.iv_tutu_app_contact_us);
        LinearLayout rl = view.findViewById(R.id.rl_tutu_app_contact_us);

        if (chineseContacts) {
            // Each row is inflated against rl and given an id that onClick matches; a row without
            // a matching id would click with no effect.
            ContactUsClickView qq = ContactUsClickView.newInstance(getContext(),rl);
            qq.setClickView(R.mipmap.ic_qq, R.string.qq);
            qq.setId(R.id.contact_qq1);
            qq.setOnClickListener(this);
            rl.addView(qq);
            ContactUsClickView qq1 = ContactUsClickView.newInstance(getContext(), rl);
            qq1.setClickView(R.mipmap.ic_qq, R.string.qq_2);
            qq1.setId(R.id.contact_qq2);
            qq1.setOnClickListener(this);
            rl.addView(qq1);
        } else {
            ContactUsClickView email0 = ContactUsClickView.newInstance(getContext(), rl);
            email0.setClickView(R.mipmap.ic_email, R.string.mail);
            email0.setId(R.id.contact_email);
            email0.setOnClickListener(this);
            rl.addView(email0);

            ContactUsClickView twitter = ContactUsClickView.newInstance(getContext(), rl);
            twitter.setClickView(R.mipmap.ic_twitter, R.string.twitter);
            twitter.setId(R.id.contact_twitter);
            twitter.setOnClickListener(this);
            rl.addView(twitter);

        }

        // The close image is the dialog's own dismiss control, separate from the contact rows.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids assigned in createView; an id that matches no branch does nothing.
        if (v.getId() == R.id.contact_qq1) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Opens a QQ chat through the mqqwpa scheme; startActivity throws
            // ActivityNotFoundException when no installed app handles that scheme.
            intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + 10001L));
            startActivity(intent);
        } else if (v.getId() == R.id.contact_qq2) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + 10002L));
            startActivity(intent);
        } else if (v.getId() == R.id.contact_email) {
            Uri uri = Uri.parse("mailto:" + "support@app.example");
            // ACTION_SENDTO with a mailto URI limits handlers to mail apps, and the chooser lets
            // the user pick one of them.
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, "support@app.example");
            getContext().startActivity(Intent.createChooser(intent, "Select mailbox"));
        } else if (v.getId() == R.id.contact_twitter) {
            // TWITTER_HOST plus the handle forms the full profile URL that AppUtils.openUrl opens.
            StringBuffer url = new StringBuffer(TWITTER_HOST).append("ExampleHandle");
            AppUtils.openUrl(getContext(), url.toString());
        } else if (v.getId() == R.id.contact_instagram) {
            StringBuffer url = new StringBuffer(INS_HOST).append("example_profile");
            AppUtils.openUrl(getContext(), url.toString());
        } else if (v.getId() == R.id.contact_youtube) {
            StringBuffer url = new StringBuffer(YOUTUBE_HOST);
            AppUtils.openUrl(getContext(), url.toString());
        }
    }

    @Override
    public void onKeyDismiss() {

    }
}
