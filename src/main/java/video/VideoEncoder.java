/*
 * One instance writes one file at a time. encode() opens a stream and resets the frame count;
 * addFrame() writes a header before the first frame and then one downscaled frame per call;
 * finish() closes the stream and reports the path. Orientation and camera id are read once in the
 * constructor, so a later rotation or camera swap does not change them. If the file cannot be
 * opened, out stays null, addFrame() and finish() do nothing, and the callback is never reached.
 */
package video;

import android.content.Context;
import android.content.res.Configuration;

import internal.DeviceUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import logging.Logger;

/**
 * Writes a session's preview frames to a video file: YUV4MPEG2 (4:2:0, half the preview size,
 * 10 frames a second), a plain format that video tools read. encode() opens the session's file;
 * the callback gets the camera id and the file's path once finish() has closed it.
 */
public class VideoEncoder {

    public interface EncodeCallback {
        void onEncoded(int cameraId, String outputFilePath);
    }

    private final File directory;
    private final String orientation;
    private final String source;
    private EncodeCallback callback;
    private OutputStream out;
    private File file;
    private int frames;

    /**
     * @param recordingEnabled whether the screen sends the file as soon as it is written; the
     *                         encoder writes it the same either way
     */
    public VideoEncoder(Context context, boolean recordingEnabled, String directoryPath) {
        this.directory = new File(directoryPath);
        this.orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
        this.source = DeviceUtils.currentCameraId;
    }

    /** Starts a new file; frames added from now on go into it. */
    public void encode(EncodeCallback callback) {
        this.callback = callback;
        directory.mkdirs();
        file = new File(directory, "video_" + System.currentTimeMillis() + ".y4m");
        frames = 0;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            Logger.error(e);
            out = null;
        }
    }

    /** Adds one NV21 frame of width x height. */
    public void addFrame(byte[] nv21, int width, int height) {
        // Rejects buffers shorter than a full NV21 frame; for 640 x 480 that is 640 * 480 * 3 / 2
        // = 460800 bytes.
        if (out == null || nv21 == null || nv21.length < width * height * 3 / 2) {
            return;
        }
        // Halves each side and rounds down to even so the chroma planes divide exactly: a width of
        // 646 gives 323, then 322.
        int w = width / 2 & ~1, h = height / 2 & ~1;
        try {
            if (frames == 0) {
                // The header takes its size from the first frame of the file.
                out.write(("YUV4MPEG2 W" + w + " H" + h + " F10:1 Ip A1:1 C420jpeg\n").getBytes(StandardCharsets.US_ASCII));
            }
            out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
            byte[] plane = new byte[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Keeps every second pixel of every second row, with no averaging.
                    plane[y * w + x] = nv21[(2 * y) * width + 2 * x];
                }
            }
            out.write(plane);
            byte[] u = new byte[w * h / 4];
            byte[] v = new byte[w * h / 4];
            int uvStart = width * height;
            for (int y = 0; y < h / 2; y++) {
                for (int x = 0; x < w / 2; x++) {
                    // NV21 stores chroma as V,U byte pairs after the luma, one pair per 2 x 2
                    // block and width bytes per row. Taking chroma row 2y and pair 2x (byte 4x)
                    // matches the halved luma.
                    int i = uvStart + (2 * y) * width + 4 * x;
                    v[y * (w / 2) + x] = nv21[i];
                    u[y * (w / 2) + x] = nv21[i + 1];
                }
            }
            // The 4:2:0 layout wants U before V, the reverse of NV21.
            out.write(u);
            out.write(v);
            frames++;
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /** Closes the file and hands it to the callback; a file without frames is dropped. */
    public void finish() {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            Logger.error(e);
        }
        // Cleared even if close failed, so a second finish() returns at once.
        out = null;
        if (frames == 0) {
            file.delete();
            return;
        }
        if (callback != null) {
            int cameraId = -1;
            try {
                // Integer.parseInt throws NumberFormatException for null as well, so a missing id
                // also ends as -1.
                cameraId = Integer.parseInt(source);
            } catch (NumberFormatException e) {
                Logger.warning("Unknown camera id " + source);
            }
            callback.onEncoded(cameraId, file.getPath());
        }
    }

    public String getOrientation() {
        return orientation;
    }

    /** The camera id the frames came from. */
    public String getSource() {
        return source;
    }
}
