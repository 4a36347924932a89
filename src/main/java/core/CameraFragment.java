package core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import camera.FrameFeed;

import internal.DeviceUtils;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the camera preview and hands each preview frame (NV21 at the preview size) to its host
 * activity, a CameraListener. The host gets the camera permission answer once, when the fragment
 * first resumes. The frames come from camera.FrameFeed.
 */
public class CameraFragment extends Fragment {
    private static final long FRAME_INTERVAL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameTask = this::deliverFrame;
    private int cameraId = -1;
    private int previewWidth = 640;
    private int previewHeight = 480;
    private int bufferCount = 1;
    private boolean frameCallbackEnabled;
    private boolean torchEnabled;
    private boolean permissionReported;
    private boolean running;
    private ImageView preview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            cameraId = getArguments().getInt("cameraID", -1);
        }
        preview = new ImageView(inflater.getContext());
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!permissionReported) {
            permissionReported = true;
            if (getActivity() instanceof CameraListener) {
                ((CameraListener) getActivity()).onCameraPermissionResult(granted);
            }
        }
        if (granted) {
            preview.setImageBitmap(FrameFeed.getScene());
            running = true;
            handler.postDelayed(frameTask, FRAME_INTERVAL_MS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        running = false;
        handler.removeCallbacks(frameTask);
    }

    /** No frames and no torch until the fragment resumes again. */
    public void stopPreview() {
        running = false;
        torchEnabled = false;
        handler.removeCallbacks(frameTask);
    }

    private void deliverFrame() {
        if (!running) {
            return;
        }
        preview.setImageBitmap(FrameFeed.getScene());
        if (frameCallbackEnabled && getActivity() instanceof CameraListener) {
            ((CameraListener) getActivity()).onFrame(FrameFeed.nextFrame(previewWidth, previewHeight));
        }
        if (running) {
            handler.postDelayed(frameTask, FRAME_INTERVAL_MS);
        }
    }

    public void setFrameCallbackEnabled(boolean enabled) {
        frameCallbackEnabled = enabled;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setBufferCount(int count) {
        bufferCount = count;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getViewWidth() {
        return getView() != null ? getView().getWidth() : 0;
    }

    public int getViewHeight() {
        return getView() != null ? getView().getHeight() : 0;
    }

    /** The frame as a buffer the detector reads, or null when it is not a whole NV21 frame of the preview size. */
    public ByteBuffer toFrameBuffer(byte[] data) {
        if (data == null || data.length != previewWidth * previewHeight * 3 / 2) {
            return null;
        }
        return ByteBuffer.wrap(data);
    }

    private Camera.CameraInfo cameraInfo() {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    /** Camera.CameraInfo's facing: 1 front (also when the camera is unknown), 0 back. */
    public int getCameraFacing() {
        Camera.CameraInfo info = cameraInfo();
        return info != null ? info.facing : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Degrees the sensor image is turned against the screen; 0 when the camera is unknown. */
    public int getSensorOrientation() {
        Camera.CameraInfo info = cameraInfo();
        return info != null ? info.orientation : 0;
    }

    public boolean isFlashAvailable() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            Boolean flash = manager.getCameraCharacteristics(String.valueOf(cameraId)).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            return flash != null && flash;
        } catch (Exception e) {
            return false;
        }
    }

    /** The torch only lights when the camera has a flash. */
    public void setTorchEnabled(boolean enabled) {
        torchEnabled = enabled && isFlashAvailable();
    }

    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    public void switchCamera(int newCameraId) {
        cameraId = newCameraId;
        torchEnabled = false;
        DeviceUtils.currentCameraId = String.valueOf(newCameraId);
    }

    public Float getExposureTime() {
        return FrameFeed.exposureTime();
    }

    public Integer getIso() {
        return FrameFeed.iso();
    }

    public Float getAperture() {
        return FrameFeed.aperture();
    }

    /** The camera as it is set now, as JSON. */
    public String getCameraSettings() {
        JSONObject settings = new JSONObject();
        try {
            settings.put("cameraId", cameraId);
            settings.put("previewWidth", previewWidth);
            settings.put("previewHeight", previewHeight);
            settings.put("bufferCount", bufferCount);
            settings.put("torch", torchEnabled);
        } catch (JSONException e) {
            return null;
        }
        return settings.toString();
    }

    /** What the camera can do, as JSON. */
    public String getCameraCapabilities() {
        JSONObject capabilities = new JSONObject();
        try {
            capabilities.put("facing", getCameraFacing());
            capabilities.put("orientation", getSensorOrientation());
            capabilities.put("flash", isFlashAvailable());
        } catch (JSONException e) {
            return null;
        }
        return capabilities.toString();
    }
}
