/*
 * Shows the app version at once, then asks the presenter for contact details and fills the page
 * when they arrive through bindAbout. The presenter drives the view through the IAboutView
 * callbacks: showProgress, hideProgress and showError switch the loading view and keep the content
 * hidden, and only bindAbout makes the content visible. The loaded bean is kept in a field because
 * the click handler reads it later to copy a contact value to the clipboard or to open a profile
 * URL. A retry tap on the loading view reissues the same request, and the presenter's requests are
 * cancelled when the fragment is destroyed.
 */
package vip.tutuapp.d.app.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.ToastUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AboutInfoBean;
import vip.tutuapp.d.app.mvp.presenter.AboutPresenter;
import vip.tutuapp.d.app.mvp.view.IAboutView;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class AboutTutuFragment extends AbsUserFragment implements View.OnClickListener, IAboutView, TutuLoadingView.OnRetryClickListener {

    /**
     * Prefix for the profile URL built in onClick; the stored handle is appended after it.
     */
    private static final String TWITTER_HOST = "https://mobile.twitter.com/";
    private View aboutContentView;
    private TutuLoadingView tutuLoadingView;
    private View businessTitle, twitterTitle, customServiceTitle;
    private TextView tutuVersionView, customServiceView, businessView, twitterView;
    private AboutPresenter aboutPresenter;

    /**
     * Null until bindAbout runs; onClick reads it for the three contact views.
     */
    private AboutInfoBean aboutInfoBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        aboutPresenter = new AboutPresenter(this);
        findViewById(R.id.tutu_about_us_widget_back).setOnClickListener(this);

        aboutContentView = findViewById(R.id.tutu_about_us_content_layout);
        tutuLoadingView = findViewById(R.id.tutu_loading_layout);
        tutuLoadingView.setOnRetryClickListener(this);
        customServiceTitle = findViewById(R.id.tutu_about_us_custom_service_title);
        businessTitle = findViewById(R.id.tutu_about_us_business_cooperation_title);
        twitterTitle = findViewById(R.id.tutu_about_us_twitter_title);

        tutuVersionView = findViewById(R.id.tutu_about_us_app_version);
        // The version comes from the installed package, not from the server response, and is set
        // before the request is sent, so it shows even when loading fails.
        tutuVersionView.setText("V" + MobileInfo.getInstance().getVersionName(getContext()));

        customServiceView = findViewById(R.id.tutu_about_us_custom_service);
        businessView = findViewById(R.id.tutu_about_us_business_cooperation);
        twitterView = findViewById(R.id.tutu_about_us_twitter_address);

        customServiceView.setOnClickListener(this);
        businessView.setOnClickListener(this);
        twitterView.setOnClickListener(this);

        // Issued last, after every view the callbacks touch has been bound.
        aboutPresenter.getAboutInfo();

    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_about_us_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_about_us_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_about_us_custom_service) {
            AppUtils.CopyClip(getActivity().getApplicationContext(), "Custom Service", aboutInfoBean.getCustomService());
            ToastUtils.createToast().show(getContext(), R.string.copy_text_success);
        } else if (v.getId() == R.id.tutu_about_us_business_cooperation) {
            AppUtils.CopyClip(getActivity().getApplicationContext(), "Business", aboutInfoBean.getBusiness());
            ToastUtils.createToast().show(getContext(), R.string.copy_text_success);
        } else if (v.getId() == R.id.tutu_about_us_twitter_address) {
            StringBuffer stringBuffer = new StringBuffer(TWITTER_HOST);
            // Only '@' characters are stripped: a stored '@tutu' yields the host prefix followed
            // by 'tutu'.
            stringBuffer.append(aboutInfoBean.getTwitterAddress().replace("@", ""));
            AppUtils.openUrl(getContext(), stringBuffer.toString());

        }
    }

    @Override
    public void showProgress() {
        tutuLoadingView.show();
        aboutContentView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        tutuLoadingView.dismiss();
        // Content stays hidden here too; only bindAbout shows it.
        aboutContentView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        tutuLoadingView.setLoadingFailed();
        aboutContentView.setVisibility(View.GONE);
    }

    @Override
    public void bindAbout(AboutInfoBean result) {
        this.aboutInfoBean = result;

        aboutContentView.setVisibility(View.VISIBLE);

        customServiceView.setText(result.getCustomService());
        // Only an exact empty string hides a value and its title; a null value leaves both
        // visible.
        customServiceView.setVisibility("".equals(result.getCustomService()) ? View.GONE : View.VISIBLE);
        customServiceTitle.setVisibility("".equals(result.getCustomService()) ? View.GONE : View.VISIBLE);

        businessView.setText(result.getBusiness());
        businessView.setVisibility("".equals(result.getBusiness()) ? View.GONE : View.VISIBLE);
        businessTitle.setVisibility("".equals(result.getBusiness()) ? View.GONE : View.VISIBLE);

        twitterView.setText(result.getTwitterAddress());
        twitterView.setVisibility("".equals(result.getTwitterAddress()) ? View.GONE : View.VISIBLE);
        twitterTitle.setVisibility("".equals(result.getTwitterAddress()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRetry(Object data) {
        // Repeats the initial request, so the presenter drives the loading view again through the
        // callbacks above.
        aboutPresenter.getAboutInfo();
    }

    @Override
    public String getFragmentTag() {
        return "AboutTutuFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's outstanding requests once the fragment is destroyed.
        aboutPresenter.cancelAllRequest();
    }
}
