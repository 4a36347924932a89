/*
 * Every lookup reads the override object at the time of the call, so one theme object answers for
 * all items. If an item's key is absent, the item's default resource is used instead
 * (defaultColor, defaultDrawable or defaultSize). The apply methods resolve the item and set it on
 * the given view.
 */
package hf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import kf.ThemeColor;
import kf.ThemeDrawable;
import kf.ThemeText;

/**
 * Look of the liveness onboarding screen. Each entry of the overrides, keyed by the name of a ThemeColor
 * ("#RRGGBB"), ThemeDrawable (a drawable resource name) or ThemeText (a text size in sp), replaces that
 * item's default resource; everything else keeps its default.
 */
public final class OnboardingTheme {

    private final JSONObject overrides;

    public OnboardingTheme(JSONObject overrides) {
        // A null argument becomes an empty object, which means all defaults and spares every
        // lookup a null check.
        this.overrides = overrides != null ? overrides : new JSONObject();
    }

    public int getColor(ThemeColor item, Resources resources) {
        String value = overrides.optString(item.name(), null);
        // The value must be a colour string such as "#FF8040". A malformed value makes
        // Color.parseColor throw IllegalArgumentException.
        return value != null ? Color.parseColor(value) : resources.getColor(item.defaultColor, null);
    }

    public void applyBackgroundColor(View view, Resources resources, ThemeColor item) {
        // A tint keeps the view's own background shape and only changes its colour; pressed is darker.
        int color = getColor(item, resources);
        // Each channel is scaled to 70% with integer division. For #FF8040 the result is (178, 89,
        // 44). Color.rgb always gives an opaque colour.
        int pressed = Color.rgb(Color.red(color) * 7 / 10, Color.green(color) * 7 / 10, Color.blue(color) * 7 / 10);
        // The pressed state is listed first because the first matching state set wins, and the
        // empty set matches every state.
        view.setBackgroundTintList(new ColorStateList(
                new int[][] {{android.R.attr.state_pressed}, {}}, new int[] {pressed, color}));
    }

    public void applyButtonImage(ImageButton button, Resources resources, ThemeDrawable item) {
        button.setImageResource(drawableOf(item, resources));
    }

    public void applyImage(ImageView image, Resources resources, ThemeDrawable item) {
        image.setImageResource(drawableOf(item, resources));
    }

    public void applyButtonText(ThemeText item, Context context, TextView button) {
        // Buttons are sized exactly like labels.
        applyLabelText(item, context, button);
    }

    public void applyLabelText(ThemeText item, Context context, TextView label) {
        if (overrides.has(item.name())) {
            // An override is a size in sp, so 18 gives 18sp and follows the user's font scale.
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) overrides.optDouble(item.name()));
        } else {
            // getDimension already returns pixels scaled for the device, which is why the unit
            // here is PX.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(item.defaultSize));
        }
    }

    private int drawableOf(ThemeDrawable item, Resources resources) {
        String name = overrides.optString(item.name(), null);
        // getIdentifier returns 0 for an unknown name, so a misspelt override falls back to the
        // default drawable.
        int id = name != null ? resources.getIdentifier(name, "drawable", "com.zhoubianderen.zbapp") : 0;
        return id != 0 ? id : item.defaultDrawable;
    }
}
