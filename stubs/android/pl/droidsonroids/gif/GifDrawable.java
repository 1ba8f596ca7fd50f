// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder cannot
// load on this host. Here it is a BitmapDrawable of the GIF's first frame, decoded with
// BitmapFactory.decodeResource; the loop count is kept but there is only one frame to show.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    private int loopCount;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(res, id);
        } catch (Resources.NotFoundException e) {
            throw new IOException("GIF resource not found: " + id, e);
        }
        if (bitmap == null) {
            throw new IOException("GIF resource could not be decoded: " + id);
        }
        return bitmap;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
