package vip.tutuapp.d.app.view.htmltextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.net.URI;

/**
 * Image getter for HtmlTextView that loads each &lt;img&gt; over HTTP with Glide. An empty
 * placeholder is returned at once and filled in when the picture arrives; relative sources are
 * resolved against baseUrl.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;
    private final String baseUrl;
    private final boolean matchParentWidth;

    /**
     * With matchParentWidth, pictures are scaled to the text view's width (keeping their aspect
     * ratio); otherwise they keep their own size.
     */
    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.container = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable urlDrawable = new UrlDrawable();
        String url = resolve(source);
        if (url == null) {
            return urlDrawable;
        }
        Glide.with(container).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                BitmapDrawable drawable = new BitmapDrawable(container.getResources(), resource);
                int width = resource.getWidth();
                int height = resource.getHeight();
                int available = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                if (matchParentWidth && available > 0) {
                    height = height * available / Math.max(1, width);
                    width = available;
                }
                drawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                urlDrawable.setBounds(0, 0, width, height);
                // Setting the same text again makes the view lay out the new image size.
                container.setText(container.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    private String resolve(String source) {
        if (source == null || source.trim().isEmpty()) {
            return null;
        }
        if (baseUrl == null || Uri.parse(source).getScheme() != null) {
            return source;
        }
        try {
            return URI.create(baseUrl).resolve(source).toString();
        } catch (IllegalArgumentException e) {
            return source;
        }
    }

    /**
     * Placeholder that draws the loaded picture once it is there.
     */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
