// Stand-in for android-gif-drawable's GifImageView: a plain ImageView (the library's decoder is native code that cannot load on a JVM),
// so a GIF shows its first frame only.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    /**
     * Only the layout-inflation constructor exists here, unlike the library, which also has
     * (Context) and three- and four-argument constructors.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
