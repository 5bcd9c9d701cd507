// Stand-in for LikeButton (com.like): a tap toggles the liked state and reports it; liked shows a filled red circle, not liked a grey ring.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LikeButton extends FrameLayout implements View.OnClickListener {

    private final ImageView icon;
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs reach only FrameLayout here; the real LikeButton also reads its own styled attributes
     * (icon type and size, liked and unliked drawables), which this stub ignores.
     */
    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
        setLiked(false);
    }

    @Override
    public void onClick(View view) {
        setLiked(!liked);
        if (likeListener == null) return;
        if (liked) likeListener.liked(this);
        else likeListener.unLiked(this);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setSize((int) (24 * density), (int) (24 * density));
        if (liked) {
            shape.setColor(Color.rgb(229, 57, 53));
        } else {
            shape.setColor(Color.TRANSPARENT);
            shape.setStroke((int) (2 * density), Color.GRAY);
        }
        icon.setImageDrawable(shape);
    }

    public boolean isLiked() {
        return liked;
    }
}
