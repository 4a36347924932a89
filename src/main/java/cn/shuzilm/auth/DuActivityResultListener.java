/*
 * Mirrors the signature of Activity.onActivityResult; AuthEventRecorder holds the instance the
 * auth page reads.
 */
package cn.shuzilm.auth;

import android.content.Intent;

/**
 * Told when the privacy alert's button is tapped on the auth page.
 */
public interface DuActivityResultListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
