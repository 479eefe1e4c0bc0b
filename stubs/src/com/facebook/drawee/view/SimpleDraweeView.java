// Plain stand-in for Fresco's SimpleDraweeView (native image pipeline): an ImageView that loads the given Uri with Glide.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class SimpleDraweeView extends ImageView {
    // Glide's request is kept here, not in the view's tag, which callers use as Fresco leaves it to them.
    private Request request;

    public SimpleDraweeView(Context context) {
        this(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Fresco's own XML attributes, such as placeholder or rounding, have no effect here; only
        // ImageView's attributes apply.
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            if (request != null) {
                request.clear();
            }
            setImageDrawable(null);
            return;
        }
        Glide.with(getContext()).load(uri).into(new GlideDrawableImageViewTarget(this) {
            @Override
            public void setRequest(Request r) {
                request = r;
            }

            @Override
            public Request getRequest() {
                return request;
            }
        });
    }
}
