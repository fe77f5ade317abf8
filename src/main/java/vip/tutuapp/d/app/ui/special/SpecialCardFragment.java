/*
 * Shows one app as a card. The app bean is packed into the fragment's arguments by newInstance and
 * read back when the view is built. It is then bound to the title, score, category, size,
 * description, cover image and download button. Taps on the card body or the description log an
 * analytics event and open the app's detail screen. A tap on the category opens an app list for
 * the bean's category code. initView must find every view before the bind step, because binding
 * writes to all of them.
 */
package vip.tutuapp.d.app.ui.special;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.view.downloadview.DownloadButton;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuListAppActivity;

public class SpecialCardFragment extends BaseFragment implements View.OnClickListener {

    private ImageView headerImageView;
    private TextView titleView;
    private DownloadButton downloadButton;

    private TextView starView;
    private TextView categoryView;
    private TextView sizeView;
    private TextView descView;

    private ListAppBean listAppBean;

    /**
     * The bean travels in the arguments Bundle under the key "app_info", and getListAppInfo reads
     * it back with the same key, so the two strings must stay in step.
     */
    public static SpecialCardFragment newInstance(ListAppBean listAppBean) {
        SpecialCardFragment fragment = new SpecialCardFragment();

        Bundle bundleData = new Bundle();
        bundleData.putParcelable("app_info", listAppBean);

        fragment.setArguments(bundleData);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_special_detail_app_card_layout;
    }

    @Override
    protected void initView(Bundle rootView) {
        // Runs first so that listAppBean is set before bindListAppInfo runs at the end of this
        // method. With no arguments the field stays null and binding is skipped.
        getListAppInfo();
        findViewById(R.id.tutu_special_app_card_layout).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tutu_special_app_card_title);

        downloadButton = (DownloadButton) findViewById(R.id.tutu_special_app_card_download);
        downloadButton.setActivity(getActivity());

        headerImageView = (ImageView) findViewById(R.id.tutu_special_app_card_image);
        starView = (TextView) findViewById(R.id.tutu_special_app_card_score);
        StringUtils.setTextViewDINMediumTypeface(starView);

        categoryView = (TextView) findViewById(R.id.tutu_special_app_card_category);

        sizeView = (TextView) findViewById(R.id.tutu_special_app_card_size);
        StringUtils.setTextViewDINMediumTypeface(sizeView);

        descView = (TextView) findViewById(R.id.tutu_special_app_card_desc);
        // The description forwards taps to onClick, where it is handled the same way as a tap on
        // the whole card.
        descView.setOnClickListener(this);

        bindListAppInfo();
    }

    private void getListAppInfo() {
        Bundle bundle = getArguments();
        if (bundle != null)
            listAppBean = bundle.getParcelable("app_info");
    }

    private void bindListAppInfo() {
        if (listAppBean != null) {
            // The tag is set before resetStatus, so the button already holds this app when its
            // status is reset.
            downloadButton.setTag(listAppBean);
            downloadButton.resetStatus();

            titleView.setText(listAppBean.getAppName());
            starView.setText(listAppBean.getScore());
            // With no tags the label is left empty. The first tag labels the category here and is
            // reused as the list title on click.
            categoryView.setText(listAppBean.getAppTags().isEmpty() ? "" : "# " + listAppBean.getAppTags().get(0));
            sizeView.setText(StringUtils.bytes2kb(listAppBean.getFileSize()));
            descView.setText(listAppBean.getDesc());
            // The category listener is attached only inside the non-null bean check, unlike the
            // card and description listeners set in initView.
            categoryView.setOnClickListener(this);

            // No image request is made for a blank cover URL, so the image view keeps whatever the
            // layout gives it.
            if (!StringUtils.isBlank(listAppBean.getCoverUrl())) {
                final int headerRoundWidth = getResources().getDimensionPixelOffset(R.dimen.tutu_special_card_head_round);

                // The rounded display call is handed to ImageController.getImageStatus as a
                // callback rather than run directly, so that call decides whether the cover gets
                // loaded. The corner size is read from a dimension resource as whole pixels.
                ImageController.getImageStatus(getContext(),() -> ImageDisplay.getImageDisplay()
                        .displayRoundImage(headerImageView, headerRoundWidth, 3,
                                listAppBean.getCoverUrl(), R.drawable.tutu_special_app_card_image_background));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is dispatched by view id. The category label goes to an app list, while the
        // card body and the description both go to the detail screen.
        if (v.getId() == R.id.tutu_special_app_card_category) {
            // Without a category code or a tag the tap does nothing. The list opens with type
            // "code_category" and the first tag as its title.
            if (!StringUtils.isEmpty(listAppBean.getCategoryCode()) && !listAppBean.getAppTags().isEmpty()) {
                TutuListAppActivity.startAppListActivity(getActivity(),
                        listAppBean.getAppTags().get(0),
                        listAppBean.getCategoryCode(),
                        "code_category");
            }
        } else if (v.getId() == R.id.tutu_special_app_card_layout ||
                v.getId() == R.id.tutu_special_app_card_desc) {
            // The analytics event is sent before the detail screen starts, once for each tap on
            // the card or the description.
            MobclickAgent.onEvent(getActivity(), "tutu3_event_102");
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), listAppBean);
        }
    }
}
