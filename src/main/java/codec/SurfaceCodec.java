/*
 * A media component that is configured with a target MediaFormat and creates a Surface from an
 * input format.
 */
package codec;

import android.media.MediaFormat;
import android.view.Surface;

public interface SurfaceCodec extends media.MediaComponent {

    void configure(MediaFormat tgtFormat);

    Surface createSurface(MediaFormat inputFormat);

}
