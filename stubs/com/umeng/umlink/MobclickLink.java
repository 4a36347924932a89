// Stand-in for Umeng's MobclickLink (install attribution): the install link is the link the user
// copied before installing, read from the clipboard (none: no link, text that is no link: an error);
// the answer comes later on the main looper.
package com.umeng.umlink;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MobclickLink {
    public static void getInstallParams(Context context, boolean clearClipboard, UMLinkListener listener) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        Uri uri = text == null ? null : Uri.parse(text.toString().trim());
        Handler main = new Handler(Looper.getMainLooper());
        if (uri == null) {
            // nothing copied: an install without link parameters
            main.post(() -> listener.onInstall(new HashMap<>(), null));
            return;
        }
        if (uri.getScheme() == null || uri.getHost() == null) {
            main.post(() -> listener.onError("no install link"));
            return;
        }
        if (clearClipboard) {
            clipboard.clearPrimaryClip();
        }
        HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        main.post(() -> listener.onInstall(params, uri));
    }
}
