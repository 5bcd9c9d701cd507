// Stand-in for LikeButton's OnAnimationEndListener (com.like); the stand-in button has no animation, so nothing calls it.
package com.like;

public interface OnAnimationEndListener {
    void onAnimationEnd(LikeButton likeButton);
}
