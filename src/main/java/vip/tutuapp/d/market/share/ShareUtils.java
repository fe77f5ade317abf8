/*
 * Builds share text, share-page URLs and web cards for apps, specials, forum posts and the market
 * app itself, then passes them to Umeng's ShareAction. Each URL comes from a template whose
 * placeholders @, * and # become the platform's toString(), the language from AppUtils and an id,
 * with a fixed domain in front. TWITTER, SMS and EMAIL get the message plus the URL as plain text.
 * Every other platform gets a UMWeb card with a title, a thumbnail and a description.
 */
package vip.tutuapp.d.market.share;

import android.app.Activity;
import android.content.Context;

import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ForumThreadBean;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.SpecialInfoBean;

/**
 * 分享工具类
 */

public class ShareUtils {
    /**
     * The placeholders are replaced in the order @, * and then #. String.replace changes every
     * occurrence, so a placeholder character inside a value that was already inserted would be
     * replaced again.
     */
    private static final String SHARE_URL = "r=shareAppVip/AndroidAppShare&platform=@&lang=*&appId=#";
    private static final String SHARE_TUTU_SPECIAL = "r=shareAppVip/androidSpecialShare&platform=@&lang=*&specialId=#";
    private static final String SHARE_TUTU_POST = "r=shareAppVip/androidPostShare&platform=@&lang=*&postId=#";
    private static final String SHARE_TUTU_URL = "r=shareAppVip/AndroidHelperShare&lang=*";
    /**
     * Thumbnail for the card branch when a special or post has a blank image.
     */
    private static final String SHARE_DEFAULT_IMAGE = "http://www.market.example/style/share/images/default-share.png";


    /**
     * Same order as the six TextViews in TutuShareActivity: QQ, WEIXIN, WEIXIN_CIRCLE, TWITTER,
     * EMAIL, SMS.
     */
    public static SHARE_MEDIA[] getShareChannel(Context context) {
        return new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.TWITTER, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS};
    }

    /**
     * The result does not depend on context. The trailing slash joins straight onto the templates,
     * which start with r=.
     */
    private static String getShareDemain(Context context) {
        return "https://api.market.example" + "/";
    }

    /**
     * 获取分享内容
     *
     * @return
     */
    public static String getShareMsg(Context context, String appName, String appType) {
        // In the string resource, * becomes the app label only when appType equals "app", and the
        // game label for any other value. # becomes appName.
        String shareContent = context.getString(R.string.share_app_message)
                .replace("*",
                        StringUtils.isEquals("app", appType)
                                ? context.getString(R.string.share_type_app)
                                : context.getString(R.string.share_type_game)
                ).replace("#", appName);

        return shareContent;
    }

    public static String getShareSpecialMsg(Context context, String content) {
        String shareMsg = context.getString(R.string.share_special_message)
                .replace("#", content);
        return shareMsg;
    }

    public static String getSharePostMsg(Context context, String title) {

        String shareMsg = context.getString(R.string.share_post_message)
                .replace("#", title);
        return shareMsg;
    }

    public static UMImage getShareMedia(Context context, String url) {
        return new UMImage(context, url);
    }

    /**
     * 获取分享的url
     *
     * @return
     */
    public static String getShareUrl(Context context, String appId, SHARE_MEDIA platform) {
        // With appId 42 and language en, the result ends in
        // r=shareAppVip/AndroidAppShare&platform=P&lang=en&appId=42, where P is
        // platform.toString().
        String language = AppUtils.GetLanguageName(context);
        String shareUrl = getShareDemain(context)
                + SHARE_URL
                .replace("@", platform.toString())
                .replace("*", language)
                .replace("#", appId);
        return shareUrl;
    }

    public static UMWeb getShareWeb(Context context, SHARE_MEDIA platform, String appId,
                                    String appType, String appTitle, String iconCover, String sharecontent) {
        UMWeb umWeb = new UMWeb(getShareUrl(context, appId, platform));
        umWeb.setTitle(appTitle);
        umWeb.setThumb(getShareMedia(context, iconCover));
        // The description is built from sharecontent, which fills the # slot of the app message.
        // Its * slot falls back to the game label unless appType is "app".
        umWeb.setDescription(getShareMsg(context, sharecontent, appType));
        return umWeb;
    }

    public static void shareAction(Activity context, ListAppBean listAppBean, SHARE_MEDIA platform, UMShareListener shareListener) {
        // These three platforms take plain text, so the link has to sit inside the text body.
        if (platform == SHARE_MEDIA.TWITTER
                || platform == SHARE_MEDIA.SMS
                || platform == SHARE_MEDIA.EMAIL) {
            // The message and the URL are joined by one space. The app icon is still attached as
            // media.
            String content = ShareUtils.getShareMsg(context,
                    listAppBean.getAppName(), listAppBean.getAppType())
                    + " " + ShareUtils.getShareUrl(context,
                    listAppBean.getAppId(), platform);
            new ShareAction(context)
                    .setPlatform(platform)
                    .withText(content)
                    .withMedia(ShareUtils.getShareMedia(context, listAppBean.getIconCover()))
                    .setCallback(shareListener)
                    .share();
        } else {

            // The app name is passed both as the card title and as the content of the description
            // message.
            UMWeb umWeb = ShareUtils.getShareWeb(context, platform,
                    listAppBean.getAppId(), listAppBean.getAppType(), listAppBean.getAppName(),
                    listAppBean.getIconCover(), listAppBean.getAppName());
            new ShareAction(context)
                    .setPlatform(platform)
                    .withMedia(umWeb)
                    .setCallback(shareListener)
                    .share();
        }


    }


    private static String getShareSpecialUrl(Context context, String specialId, SHARE_MEDIA platform) {
        String language = AppUtils.GetLanguageName(context);
        String shareUrl = getShareDemain(context)
                + SHARE_TUTU_SPECIAL
                .replace("@", platform.toString())
                .replace("*", language)
                .replace("#", specialId);
        return shareUrl;
    }

    public static UMWeb getShareSpecialWeb(Context context, SHARE_MEDIA platform, String specialId
            , String specialTitle, String specialCover, String specialContent) {
        UMWeb umWeb = new UMWeb(getShareSpecialUrl(context, specialId, platform));
        umWeb.setTitle(specialTitle);
        umWeb.setThumb(getShareMedia(context, specialCover));
        umWeb.setDescription(getShareSpecialMsg(context, specialContent));
        return umWeb;
    }

    public static void ShareSpecial(Activity context, SpecialInfoBean specialInfoBean,
                                    SHARE_MEDIA platform, UMShareListener shareListener) {
        // Splits like shareAction does. The text branch attaches the detail icon as it is, and
        // only the card branch swaps a blank icon for SHARE_DEFAULT_IMAGE.
        if (platform == SHARE_MEDIA.TWITTER
                || platform == SHARE_MEDIA.SMS
                || platform == SHARE_MEDIA.EMAIL) {
            String content = ShareUtils.getShareSpecialMsg(context,
                    specialInfoBean.getTitle())
                    + " " + ShareUtils.getShareSpecialUrl(context,
                    specialInfoBean.getSpacialId(), platform);
            new ShareAction(context)
                    .setPlatform(platform)
                    .withText(content)
                    .withMedia(ShareUtils.getShareMedia(context, specialInfoBean.getDetailIcon()))
                    .setCallback(shareListener)
                    .share();
        } else {
            String url;
            if (!StringUtils.isBlank(specialInfoBean.getDetailIcon())) {
                url = specialInfoBean.getDetailIcon();
            } else {
                url = SHARE_DEFAULT_IMAGE;
            }
            // The special's title serves as both the card title and the content of the
            // description.
            UMWeb umWeb = ShareUtils.getShareSpecialWeb(context, platform,
                    specialInfoBean.getSpacialId(), specialInfoBean.getTitle(),
                    url, specialInfoBean.getTitle());
            new ShareAction(context)
                    .setPlatform(platform)
                    .withMedia(umWeb)
                    .setCallback(shareListener)
                    .share();
        }

    }


    public static UMWeb getSharePostWeb(Context context, SHARE_MEDIA platform, String postId
            , String postTitle, String postCover, String postContent) {
        UMWeb umWeb = new UMWeb(getSharePostUrl(context, postId, platform));
        umWeb.setTitle(postTitle);
        umWeb.setThumb(getShareMedia(context, postCover));
        umWeb.setDescription(getSharePostMsg(context, postContent));
        return umWeb;
    }

    private static String getSharePostUrl(Context context, String postId, SHARE_MEDIA platform) {
        String language = AppUtils.GetLanguageName(context);
        String shareUrl = getShareDemain(context)
                + SHARE_TUTU_POST
                .replace("@", platform.toString())
                .replace("*", language)
                .replace("#", postId);
        return shareUrl;
    }


    public static void ShareForumPost(Activity context, ForumThreadBean forumThreadBean,
                                      SHARE_MEDIA platform, UMShareListener shareListener) {
        // Unlike the app and special variants, the text branch for a forum post attaches no image.
        if (platform == SHARE_MEDIA.TWITTER
                || platform == SHARE_MEDIA.SMS
                || platform == SHARE_MEDIA.EMAIL) {
            String contentStr = ShareUtils.getSharePostMsg(context,
                    forumThreadBean.getTitle())
                    + " " + ShareUtils.getSharePostUrl(context,
                    forumThreadBean.getTid(), platform);
            new ShareAction(context)
                    .setPlatform(platform)
                    .withText(contentStr)
                    .setCallback(shareListener)
                    .share();
        } else {
            String url;
            if (!StringUtils.isBlank(forumThreadBean.getShareImage())) {
                url = forumThreadBean.getShareImage();
            } else {
                url = SHARE_DEFAULT_IMAGE;
            }

            // The post title is both the card title and the description content, and the post's
            // tid fills the URL's # slot.
            UMWeb umWeb = ShareUtils.getSharePostWeb(context, platform,
                    forumThreadBean.getTid(), forumThreadBean.getTitle(),
                    url, forumThreadBean.getTitle());
            new ShareAction(context)
                    .setPlatform(platform)
                    .withMedia(umWeb)
                    .setCallback(shareListener)
                    .share();
        }
    }

    /**
     * The template has only the language placeholder, so neither platform nor id appears in this
     * URL.
     */
    private static String getTutuShareUrl(Context context) {
        String language = AppUtils.GetLanguageName(context);
        String shareUrl = getShareDemain(context)
                + SHARE_TUTU_URL
                .replace("*", language);
        return shareUrl;
    }

    public static void ShareTutuApp(Activity context, SHARE_MEDIA platform, UMShareListener shareListener) {
        // Here EMAIL has a branch of its own.
        if (platform == SHARE_MEDIA.TWITTER || platform == SHARE_MEDIA.SMS) {
            String contentStr = context.getString(R.string.share_tutu_app_msg)
                    + " " + getTutuShareUrl(context);
            new ShareAction(context)
                    .setPlatform(platform)
                    .withText(contentStr)
                    .setCallback(shareListener)
                    .share();
        } else if (platform == SHARE_MEDIA.EMAIL) {
            // The email text uses the helper-share path without a lang parameter, while TWITTER
            // and SMS get it with lang.
            String contentText = context.getString(R.string.share_tutu_app_msg)
                    + " " + getShareDemain(context) + "r=shareAppVip/AndroidHelperShare";
            new ShareAction(context)
                    .setPlatform(platform)
                    .withText(contentText)
                    .setCallback(shareListener)
                    .share();
        } else {
            // The card for the market app itself has a title and a description but no thumbnail.
            UMWeb umWeb = new UMWeb(getTutuShareUrl(context));
            umWeb.setTitle(context.getString(R.string.share_tutu_app_title));
            umWeb.setDescription(context.getString(R.string.share_tutu_app_msg));
            new ShareAction(context)
                    .setPlatform(platform)
                    .withMedia(umWeb)
                    .setCallback(shareListener)
                    .share();
        }
    }

}
