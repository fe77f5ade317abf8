/*
 * Models one app card in a swipeable gacha list, parsed from JSON and bound into a list row.
 * formatJson first fills the inherited app fields, then reads the favourite flag and the
 * screenshot URLs. onBind writes the text fields, feeds the screenshots to an image carousel whose
 * pages Glide loads, and opens the app detail screen on tap. The screenshot list is the state
 * shared between parsing and binding.
 */
package vip.tutuapp.d.app.common.bean;

import android.view.View;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;

public class GameGachaItemHelper extends ListAppBean implements IMulTypeHelper {

    /**
     * Raw value of "is_favorite"; optString leaves it as an empty string when the key is absent.
     */
    private String isFavorite;//是否点赞

    /**
     * Screenshot URLs in JSON order. The list starts empty and is only appended to, so calling
     * formatJson twice on one object repeats the entries.
     */
    private List<String> screenShots = new ArrayList<>();

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public GameGachaItemHelper() {
    }

    public GameGachaItemHelper(JSONObject object) {
        formatJson(object);
    }

    @Override
    public void formatJson(JSONObject object) {
        // The parent parses first, so the shared app fields are in place before this class adds
        // its own.
        super.formatJson(object);
        if (object != null) {
            setIsFavorite(object.optString("is_favorite"));
            JSONArray jsonArray = object.optJSONArray("screenshots");
            // A missing or empty "screenshots" array leaves the list empty, and the carousel then
            // has no pages.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    addScreenShot(jsonArray.optString(i));
                }
            }
        }
    }


    private void addScreenShot(String file) {
        screenShots.add(file);
    }

    /**
     * Static alternative to the JSON constructor with the same result: a new item filled by
     * formatJson.
     */
    public static GameGachaItemHelper FormatJson(JSONObject object) {
        GameGachaItemHelper listAppBean = new GameGachaItemHelper();
        listAppBean.formatJson(object);
        return listAppBean;
    }


    @Override
    public void onBind(final ViewHolder holder) {
        holder.setTag(this);
        holder.setText(R.id.tutu_game_gacha_card_title, getAppName());
        holder.setText(R.id.tutu_game_gacha_card_score, getScore());
        holder.setText(R.id.tutu_game_gacha_card_size, StringUtils.bytes2kb(getFileSize()));
        // Only the first tag is shown, prefixed with "#". An app with no tags shows nothing.
        holder.setText(R.id.tutu_game_gacha_card_category, getAppTags().isEmpty() ? "" : "#" + getAppTags().get(0));
        holder.setText(R.id.tutu_game_gacha_card_desc, getDesc());


        Banner banner = holder.getView(R.id.tutu_game_gacha_card_image);

        // A new adapter is built on every bind from the current screenshot list; Glide ties each
        // load to its page view, so the load follows that view's lifecycle.
        BannerImageAdapter bannerImageAdapter = new BannerImageAdapter<String>(screenShots) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .into(holder.imageView);
            }
        };
        banner.setAdapter(bannerImageAdapter);
        banner.setIndicator(new RectangleIndicator(TutuApplication.getInstance().getContext()));
        // The corner radius is 24 dp, converted to pixels for the current screen density.
        banner.setBannerRound(UIUtil.dip2px(TutuApplication.getInstance().getContext(), 24));

        holder.setOnClickListener(R.id.tutu_game_gacha_card_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no context the tap is ignored instead of starting the detail screen.
                if (holder.mContext == null) return;
                TutuAppDetailActivity.startAppDetailActivity(holder.mContext, GameGachaItemHelper.this);
            }
        });

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_item_game_gacha;
    }
}
