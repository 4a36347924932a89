/*
 * A media component that exposes a byte buffer paired with an integer, plus a Surface.
 */
package codec;

import android.view.Surface;

import util.Pair;

import java.nio.ByteBuffer;

public interface FrameSource extends media.MediaComponent {
    Pair<ByteBuffer, Integer> buffer();

    Surface getSurface();
}
