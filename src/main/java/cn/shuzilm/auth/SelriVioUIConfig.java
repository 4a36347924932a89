/*
 * Holds every appearance setting of the auth page and its privacy alert in one mutable object.
 * Each private field starts at a default, and public getters read it back. The nested Builder
 * writes a chosen subset of fields directly into the single instance it owns, and create() returns
 * that same instance, so the Builder and the returned config share state. privacyState is the one
 * field changed after building, through a package-private setter, so only code in cn.shuzilm.auth
 * can change it.
 */
package cn.shuzilm.auth;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;

/**
 * Look of the auth page that DuActivity builds. Made by {@link Builder}; every value the Builder
 * does not set keeps the plain default given here (0 offsets and sizes mean "use the page's own
 * default", null texts and images likewise).
 */
public class SelriVioUIConfig {
	/**
	 * Colour fields here and below are packed ARGB ints as used by android.graphics.Color. No
	 * Builder method here writes bottomNavBarColor, so a built config reports black.
	 */
	private int bottomNavBarColor = Color.BLACK;
	/**
	 * The checkbox defaults to 18 by 18 with no top margin, and none of the three checkbox fields
	 * has a Builder setter here, so these numbers reach every built config.
	 */
	private int checkBoxHeight = 18;
	private int checkBoxMarginTop = 0;
	private int checkBoxWidth = 18;
	/**
	 * All four dialog fields stay 0, which the class comment treats as "use the page default",
	 * because the Builder here never writes them.
	 */
	private int dialogHeight = 0;
	private int dialogOffsetX = 0;
	private int dialogOffsetY = 0;
	private int dialogWidth = 0;
	/**
	 * Of the logBtn geometry fields, only height, width and logBtnOffsetY have Builder setters.
	 * logBtnOffsetX, logBtnOffsetY_B and logBtnLayoutGravity keep their defaults of 0, 0 and
	 * Gravity.CENTER_HORIZONTAL.
	 */
	private int logBtnHeight = 0;
	private int logBtnLayoutGravity = Gravity.CENTER_HORIZONTAL;
	private int logBtnOffsetX = 0;
	private int logBtnOffsetY = 0;
	/**
	 * Each _B offset is a separate int with its own default of 0 and is not derived from its twin.
	 * For example, setLogBtnOffsetY(120) leaves logBtnOffsetY_B at 0, and the same holds for the
	 * logo, number, slogan, switch and privacy pairs.
	 */
	private int logBtnOffsetY_B = 0;
	private int logBtnTextColor = Color.WHITE;
	/**
	 * The value from setLogBtnTextSizeDp is kept exactly as given, and nothing in this class
	 * converts units. A call with 20 stores 20, and the default 0 stays 0.
	 */
	private int logBtnTextSize = 0;
	private int logBtnWidth = 0;
	/**
	 * The logo is 90 by 90 unless setLogoHeight or setLogoWidth change it. Because the default is
	 * not 0, the class comment's "0 means page default" rule applies here only if 0 is set
	 * explicitly.
	 */
	private int logoHeight = 90;
	private int logoWidth = 90;
	private int logoOffsetY = 0;
	private int logoOffsetY_B = 0;
	/**
	 * This default value is shared with statusBarColor, switchAccTextColor,
	 * privacyAlertContentColor and protocolOne/Two/ThreeColor. Each is a separate int, so changing
	 * one leaves the others as they are.
	 */
	private int navColor = 0xFF3971FE;
	/**
	 * The navReturnImg box defaults to 48 wide by 24 high, the only non-square default image size
	 * in this class. No Builder setter here changes it.
	 */
	private int navReturnImgHeight = 24;
	private int navReturnImgWidth = 48;
	private int navTextColor = Color.WHITE;
	private int navTextSize = 0;
	/**
	 * setNumFieldOffsetY writes only this field. numberFieldOffsetX, despite its similar name, and
	 * numFieldOffsetY_B have no setter here.
	 */
	private int numFieldOffsetY = 0;
	private int numFieldOffsetY_B = 0;
	private int numberColor = Color.BLACK;
	private int numberFieldOffsetX = 0;
	private int numberLayoutGravity = Gravity.CENTER_HORIZONTAL;
	/**
	 * Like the other *SizeDp setters, setNumberSizeDp stores its argument unchanged into this
	 * plain int.
	 */
	private int numberSize = 0;
	/**
	 * Holds android.view.Gravity flags, which are combined with bitwise OR.
	 * setPrivacyAlertAlignment stores any int without checking that it is a valid gravity.
	 */
	private int privacyAlertAlignment = Gravity.CENTER;
	private int privacyAlertBackgroundColor = Color.WHITE;
	private int privacyAlertBtnTextColor = Color.WHITE;
	/**
	 * The alert button text size (16) and the alert title text size (18) are the only text sizes
	 * with a non-zero default. Every other text size starts at 0.
	 */
	private int privacyAlertBtnTextSize = 16;
	/**
	 * setPrivacyAlertBtnWidth and setPrivacyAlertBtnHeigth write these two fields, and the height
	 * keeps the field's own spelling in both the setter and the getter.
	 */
	private int privacyAlertBtnWidth = 0;
	private int privacyAlertBtnHeigth = 0;
	private int privacyAlertCloseImgHeight = 16;
	private int privacyAlertCloseImgWidth = 16;
	/**
	 * Starts at 0, which equals Gravity.NO_GRAVITY, unlike privacyAlertAlignment, which starts at
	 * Gravity.CENTER.
	 */
	private int privacyAlertContentAlignment = 0;
	private int privacyAlertContentBackgroundColor = Color.WHITE;
	/**
	 * The base colour and the content colour have independent setters, so setting one never
	 * touches the other.
	 */
	private int privacyAlertContentBaseColor = Color.GRAY;
	private int privacyAlertContentColor = 0xFF3971FE;
	private int privacyAlertContentHorizontalMargin = 0;
	private int privacyAlertContentVerticalMargin = 0;
	private int privacyAlertContentTextSize = 0;
	/**
	 * The alert size stays 0 in each dimension until setPrivacyAlertWidth or setPrivacyAlertHeight
	 * is called.
	 */
	private int privacyAlertHeight = 0;
	private int privacyAlertWidth = 0;
	/**
	 * No setter here writes the mask colour, so the mask is always built from black together with
	 * the 0.3 alpha below.
	 */
	private int privacyAlertMaskColor = Color.BLACK;
	private int privacyAlertOffsetX = 0;
	private int privacyAlertOffsetY = 0;
	/**
	 * 0 is also a valid colour int (fully transparent), so reading 0 here cannot tell "unset" from
	 * "transparent". setPrivacyOperatorColor does not write this field; it writes
	 * protocolOneColor.
	 */
	private int privacyAlertOperatorColor = 0;
	private int privacyAlertOwnOneColor = 0;
	private int privacyAlertOwnTwoColor = 0;
	private int privacyAlertOwnThreeColor = 0;
	/**
	 * -1 is a default no Builder method here can change; the value is passed on to readers
	 * unchanged.
	 */
	private int privacyAlertTitleAlignment = -1;
	private int privacyAlertTitleBackgroundColor = Color.WHITE;
	private int privacyAlertTitleColor = Color.BLACK;
	private int privacyAlertTitleOffsetX = 0;
	private int privacyAlertTitleOffsetY = 0;
	private int privacyAlertTitleTextSize = 18;
	/**
	 * The privacy margin and the X and Y offsets default to 0 and have no Builder setters here.
	 */
	private int privacyMargin = 0;
	private int privacyOffsetX = 0;
	private int privacyOffsetY = 0;
	private int privacyOffsetY_B = 0;
	private int privacyTextSize = 0;
	private int protocolColor = Color.GRAY;
	/**
	 * Both protocol gravities start at 0 (Gravity.NO_GRAVITY), while the logBtn and number layout
	 * gravities start at Gravity.CENTER_HORIZONTAL.
	 */
	private int protocolGravity = 0;
	private int protocolLayoutGravity = 0;
	/**
	 * Written only by setPrivacyOperatorColor. protocolTwoColor and protocolThreeColor have no
	 * setter here and keep the shared default below.
	 */
	private int protocolOneColor = 0xFF3971FE;
	/**
	 * setPrivacyOneColor writes protocolOwnOneColor and setPrivacyTwoColor writes
	 * protocolOwnTwoColor. protocolOwnColor and protocolOwnThreeColor stay 0.
	 */
	private int protocolOwnColor = 0;
	private int protocolOwnOneColor = 0;
	private int protocolOwnTwoColor = 0;
	private int protocolOwnThreeColor = 0;
	private int protocolTwoColor = 0xFF3971FE;
	private int protocolThreeColor = 0xFF3971FE;
	/**
	 * SCREEN_ORIENTATION_UNSPECIFIED leaves the orientation to the system, and no setter here
	 * overrides it.
	 */
	private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private int sloganOffsetY = 0;
	private int sloganOffsetY_B = 0;
	private int sloganTextColor = Color.GRAY;
	private int sloganTextSize = 0;
	private int statusBarColor = 0xFF3971FE;
	/**
	 * A raw flag set in which 0 means no flags. setStatusBarUIFlag stores any int as is, so
	 * combine flags with bitwise OR before passing them.
	 */
	private int statusBarUIFlag = 0;
	private int switchAccTextColor = 0xFF3971FE;
	private int switchAccTextSize = 0;
	private int switchOffsetY = 0;
	private int switchOffsetY_B = 0;
	/**
	 * Nothing clamps this float, so a value outside 0..1 would be stored as given. With no setter
	 * here, it stays 0.3 together with the black mask colour.
	 */
	private float privacyAlertMaskAlpha = 0.3f;
	/**
	 * The arrays are held by reference. setPrivacyAlertCornerRadiusArray stores the caller's array
	 * and the getter returns that same array, so editing it later changes what readers see. All
	 * three arrays start null.
	 */
	private int[] privacyAlertBtnGrivaty = null;
	private int[] privacyAlertCornerRadiusArray = null;
	private String[] privacyConectTexts = null;
	/**
	 * These two are the only Strings with a non-null default; every String, Drawable, Typeface and
	 * ScaleType field below starts null.
	 */
	private String vendorPrivacyPrefix = "《";
	private String vendorPrivacySuffix = "》";
	private String checkedImgPath = null;
	private String logBtnBackgroundPath = null;
	private String logBtnFontName = null;
	private String logBtnText = null;
	private String logoImgPath = null;
	private String loadingBackgroundPath = null;
	private String loadingImgPath = null;
	private String navFontName = null;
	private String navReturnImgPath = null;
	private String navText = null;
	private String numberFontName = null;
	private String packageName = null;
	private String pageBackgroundPath = null;
	/**
	 * privacyAlertBefore/privacyAlertEnd and privacyBefore/privacyEnd are separate fields.
	 * setPrivacyBefore writes only privacyBefore, so the alert texts stay null.
	 */
	private String privacyAlertBefore = null;
	private String privacyAlertBtnBackgroundImgPath = null;
	private String privacyAlertBtnFontName = null;
	private String privacyAlertBtnText = null;
	private String privacyAlertBtnTextColorPath = null;
	private String privacyAlertCloseImagPath = null;
	private String privacyAlertContentTextFontName = null;
	private String privacyAlertEnd = null;
	private String privacyAlertTitleText = null;
	private String privacyAlertTitleTextFontName = null;
	private String privacyBefore = null;
	private String privacyEnd = null;
	/**
	 * The protocol action has no setter here and stays null.
	 */
	private String protocolAction = null;
	private String protocolFontName = null;
	/**
	 * Each name and URL pair is written together by setAppPrivacyOne or setAppPrivacyTwo, and
	 * neither value is checked for null. The third pair has no setter here and stays null.
	 */
	private String protocolOneName = null;
	private String protocolOneURL = null;
	private String protocolTwoName = null;
	private String protocolTwoURL = null;
	private String protocolThreeName = null;
	private String protocolThreeURL = null;
	private String sloganFontName = null;
	private String sloganText = null;
	private String switchAccText = null;
	/**
	 * Keeps the swtich spelling, which is used consistently by swtichTypeface, swtichUseFont and
	 * their getters.
	 */
	private String swtichFontName = null;
	private String uncheckedImgPath = null;
	/**
	 * Drawables sit beside the matching *Path Strings, and this class never chooses between the
	 * two. Only logBtnBackgroundDrawable and privacyAlertBtnBackgroundImgDrawable have Builder
	 * setters here.
	 */
	private Drawable checkedImgDrawable = null;
	private Drawable loadingBackgroundDrawable = null;
	private Drawable loadingImgDrawable = null;
	private Drawable logBtnBackgroundDrawable = null;
	private Drawable logBtnBgStateListDrawable = null;
	private Drawable logoImgDrawable = null;
	private Drawable navReturnImgDrawable = null;
	private Drawable pageBackgroundDrawable = null;
	private Drawable privacyAlertBtnBackgroundImgDrawable = null;
	private Drawable privacyAlertBtnBgStateListDrawable = null;
	private Drawable privacyAlertCloseImagDrawable = null;
	private Drawable uncheckedImgDrawable = null;
	/**
	 * This ColorStateList is independent of privacyAlertBtnTextColor and
	 * privacyAlertBtnTextColorPath, so setting the int colour does not clear it.
	 */
	private ColorStateList privacyAlertBtnTextColorStateList = null;
	/**
	 * Typefaces sit beside the *FontName Strings and *UseFont flags. None of the three groups is
	 * written by the Builder here, so all stay null or false.
	 */
	private Typeface logBtnTypeface = null;
	private Typeface navTypeFace = null;
	private Typeface numberTypeface = null;
	private Typeface privacyAlertBtnTypeface = null;
	private Typeface privacyAlertContentTypeface = null;
	private Typeface protocolTypeface = null;
	private Typeface sloganTypeface = null;
	private Typeface swtichTypeface = null;
	private ImageView.ScaleType logoScaleType = null;
	private ImageView.ScaleType navReturnScaleType = null;
	private ImageView.ScaleType privacyAlertCloseScaleType = null;
	/**
	 * Every boolean starts false except privacyAlertCloseBtnShow, privacyAlertMaskIsNeedShow and
	 * tapPrivacyAlertMaskCloseAlert, which start true. Of those three, only the mask flag has a
	 * Builder setter.
	 */
	private boolean checkboxHidden = false;
	private boolean dialogBottom = false;
	private boolean hiddenLoading = false;
	private boolean lightColor = false;
	private boolean logBtnToastHidden = false;
	private boolean logBtnUseFont = false;
	private boolean logoHidden = false;
	private boolean navHidden = false;
	private boolean navReturnHidden = false;
	private boolean navUseFont = false;
	private boolean numberUseFont = false;
	private boolean privacyAlertBtnUseFont = false;
	private boolean privacyAlertCloseBtnShow = true;
	private boolean privacyAlertContentTextUseFont = false;
	/**
	 * Auto-login and show for the alert are independent flags. Setting
	 * setPrivacyAlertIsNeedAutoLogin(true) leaves privacyAlertIsNeedShow false unless it is set
	 * too.
	 */
	private boolean privacyAlertIsNeedAutoLogin = false;
	private boolean privacyAlertIsNeedShow = false;
	private boolean privacyAlertMaskIsNeedShow = true;
	private boolean privacyAlertProtocolNameUseUnderLine = false;
	private boolean privacyAlertTitleTextUseFont = false;
	/**
	 * Not reachable from the Builder; only the package-private setPrivacyState changes it, so a
	 * fresh config reports false.
	 */
	private boolean privacyState = false;
	private boolean protocolNameUseUnderLine = false;
	private boolean protocolUseFont = false;
	private boolean sloganHidden = false;
	private boolean sloganUseFont = false;
	private boolean statusBarHidden = false;
	private boolean switchAccHidden = false;
	private boolean swtichUseFont = false;
	private boolean tapAuthPageMaskClosePage = false;
	private boolean tapPrivacyAlertMaskCloseAlert = true;

	/**
	 * Getters only read the field and never compute or copy anything. Each returns whatever is
	 * stored at call time, including changes made through a Builder after create().
	 */
	public int getBottomNavBarColor() { return bottomNavBarColor; }
	public int getCheckBoxHeight() { return checkBoxHeight; }
	public int getCheckBoxMarginTop() { return checkBoxMarginTop; }
	public int getCheckBoxWidth() { return checkBoxWidth; }
	public int getDialogHeight() { return dialogHeight; }
	public int getDialogOffsetX() { return dialogOffsetX; }
	public int getDialogOffsetY() { return dialogOffsetY; }
	public int getDialogWidth() { return dialogWidth; }
	public int getLogBtnHeight() { return logBtnHeight; }
	public int getLogBtnLayoutGravity() { return logBtnLayoutGravity; }
	public int getLogBtnOffsetX() { return logBtnOffsetX; }
	public int getLogBtnOffsetY() { return logBtnOffsetY; }
	public int getLogBtnOffsetY_B() { return logBtnOffsetY_B; }
	public int getLogBtnTextColor() { return logBtnTextColor; }
	public int getLogBtnTextSize() { return logBtnTextSize; }
	public int getLogBtnWidth() { return logBtnWidth; }
	public int getLogoHeight() { return logoHeight; }
	public int getLogoWidth() { return logoWidth; }
	public int getLogoOffsetY() { return logoOffsetY; }
	public int getLogoOffsetY_B() { return logoOffsetY_B; }
	public int getNavColor() { return navColor; }
	public int getNavReturnImgHeight() { return navReturnImgHeight; }
	public int getNavReturnImgWidth() { return navReturnImgWidth; }
	public int getNavTextColor() { return navTextColor; }
	public int getNavTextSize() { return navTextSize; }
	public int getNumFieldOffsetY() { return numFieldOffsetY; }
	public int getNumFieldOffsetY_B() { return numFieldOffsetY_B; }
	public int getNumberColor() { return numberColor; }
	public int getNumberFieldOffsetX() { return numberFieldOffsetX; }
	public int getNumberLayoutGravity() { return numberLayoutGravity; }
	public int getNumberSize() { return numberSize; }
	public int getPrivacyAlertAlignment() { return privacyAlertAlignment; }
	public int getPrivacyAlertBackgroundColor() { return privacyAlertBackgroundColor; }
	public int getPrivacyAlertBtnTextColor() { return privacyAlertBtnTextColor; }
	public int getPrivacyAlertBtnTextSize() { return privacyAlertBtnTextSize; }
	public int getPrivacyAlertBtnWidth() { return privacyAlertBtnWidth; }
	public int getPrivacyAlertBtnHeigth() { return privacyAlertBtnHeigth; }
	public int getPrivacyAlertCloseImgHeight() { return privacyAlertCloseImgHeight; }
	public int getPrivacyAlertCloseImgWidth() { return privacyAlertCloseImgWidth; }
	public int getPrivacyAlertContentAlignment() { return privacyAlertContentAlignment; }
	public int getPrivacyAlertContentBackgroundColor() { return privacyAlertContentBackgroundColor; }
	public int getPrivacyAlertContentBaseColor() { return privacyAlertContentBaseColor; }
	public int getPrivacyAlertContentColor() { return privacyAlertContentColor; }
	public int getPrivacyAlertContentHorizontalMargin() { return privacyAlertContentHorizontalMargin; }
	public int getPrivacyAlertContentVerticalMargin() { return privacyAlertContentVerticalMargin; }
	public int getPrivacyAlertContentTextSize() { return privacyAlertContentTextSize; }
	public int getPrivacyAlertHeight() { return privacyAlertHeight; }
	public int getPrivacyAlertWidth() { return privacyAlertWidth; }
	public int getPrivacyAlertMaskColor() { return privacyAlertMaskColor; }
	public int getPrivacyAlertOffsetX() { return privacyAlertOffsetX; }
	public int getPrivacyAlertOffsetY() { return privacyAlertOffsetY; }
	public int getPrivacyAlertOperatorColor() { return privacyAlertOperatorColor; }
	public int getPrivacyAlertOwnOneColor() { return privacyAlertOwnOneColor; }
	public int getPrivacyAlertOwnTwoColor() { return privacyAlertOwnTwoColor; }
	public int getPrivacyAlertOwnThreeColor() { return privacyAlertOwnThreeColor; }
	public int getPrivacyAlertTitleAlignment() { return privacyAlertTitleAlignment; }
	public int getPrivacyAlertTitleBackgroundColor() { return privacyAlertTitleBackgroundColor; }
	public int getPrivacyAlertTitleColor() { return privacyAlertTitleColor; }
	public int getPrivacyAlertTitleOffsetX() { return privacyAlertTitleOffsetX; }
	public int getPrivacyAlertTitleOffsetY() { return privacyAlertTitleOffsetY; }
	public int getPrivacyAlertTitleTextSize() { return privacyAlertTitleTextSize; }
	public int getPrivacyMargin() { return privacyMargin; }
	public int getPrivacyOffsetX() { return privacyOffsetX; }
	public int getPrivacyOffsetY() { return privacyOffsetY; }
	public int getPrivacyOffsetY_B() { return privacyOffsetY_B; }
	public int getPrivacyTextSize() { return privacyTextSize; }
	public int getProtocolColor() { return protocolColor; }
	public int getProtocolGravity() { return protocolGravity; }
	public int getProtocolLayoutGravity() { return protocolLayoutGravity; }
	public int getProtocolOneColor() { return protocolOneColor; }
	public int getProtocolOwnColor() { return protocolOwnColor; }
	public int getProtocolOwnOneColor() { return protocolOwnOneColor; }
	public int getProtocolOwnTwoColor() { return protocolOwnTwoColor; }
	public int getProtocolOwnThreeColor() { return protocolOwnThreeColor; }
	public int getProtocolTwoColor() { return protocolTwoColor; }
	public int getProtocolThreeColor() { return protocolThreeColor; }
	public int getScreenOrientation() { return screenOrientation; }
	public int getSloganOffsetY() { return sloganOffsetY; }
	public int getSloganOffsetY_B() { return sloganOffsetY_B; }
	public int getSloganTextColor() { return sloganTextColor; }
	public int getSloganTextSize() { return sloganTextSize; }
	public int getStatusBarColor() { return statusBarColor; }
	public int getStatusBarUIFlag() { return statusBarUIFlag; }
	public int getSwitchAccTextColor() { return switchAccTextColor; }
	public int getSwitchAccTextSize() { return switchAccTextSize; }
	public int getSwitchOffsetY() { return switchOffsetY; }
	public int getSwitchOffsetY_B() { return switchOffsetY_B; }
	/**
	 * Returns the stored alpha with no range check, which is 0.3 in every config built here.
	 */
	public float getPrivacyAlertMaskAlpha() { return privacyAlertMaskAlpha; }
	/**
	 * Returns null unless an array was stored, so callers must check for null before indexing.
	 */
	public int[] getPrivacyAlertBtnGrivaty() { return privacyAlertBtnGrivaty; }
	public int[] getPrivacyAlertCornerRadiusArray() { return privacyAlertCornerRadiusArray; }
	/**
	 * The connecting texts are never set by the Builder here, so this returns null.
	 */
	public String[] getPrivacyConectTexts() { return privacyConectTexts; }
	/**
	 * Together with getVendorPrivacySuffix, this is the only String getter that returns non-null
	 * text on a freshly built config.
	 */
	public String getVendorPrivacyPrefix() { return vendorPrivacyPrefix; }
	public String getVendorPrivacySuffix() { return vendorPrivacySuffix; }
	public String getCheckedImgPath() { return checkedImgPath; }
	public String getLogBtnBackgroundPath() { return logBtnBackgroundPath; }
	public String getLogBtnFontName() { return logBtnFontName; }
	public String getLogBtnText() { return logBtnText; }
	public String getLogoImgPath() { return logoImgPath; }
	public String getLoadingBackgroundPath() { return loadingBackgroundPath; }
	public String getLoadingImgPath() { return loadingImgPath; }
	public String getNavFontName() { return navFontName; }
	public String getNavReturnImgPath() { return navReturnImgPath; }
	public String getNavText() { return navText; }
	public String getNumberFontName() { return numberFontName; }
	/**
	 * No setter here fills packageName, so a built config returns null.
	 */
	public String getPackageName() { return packageName; }
	public String getPageBackgroundPath() { return pageBackgroundPath; }
	public String getPrivacyAlertBefore() { return privacyAlertBefore; }
	public String getPrivacyAlertBtnBackgroundImgPath() { return privacyAlertBtnBackgroundImgPath; }
	public String getPrivacyAlertBtnFontName() { return privacyAlertBtnFontName; }
	public String getPrivacyAlertBtnText() { return privacyAlertBtnText; }
	public String getPrivacyAlertBtnTextColorPath() { return privacyAlertBtnTextColorPath; }
	public String getPrivacyAlertCloseImagPath() { return privacyAlertCloseImagPath; }
	public String getPrivacyAlertContentTextFontName() { return privacyAlertContentTextFontName; }
	public String getPrivacyAlertEnd() { return privacyAlertEnd; }
	public String getPrivacyAlertTitleText() { return privacyAlertTitleText; }
	public String getPrivacyAlertTitleTextFontName() { return privacyAlertTitleTextFontName; }
	public String getPrivacyBefore() { return privacyBefore; }
	public String getPrivacyEnd() { return privacyEnd; }
	public String getProtocolAction() { return protocolAction; }
	public String getProtocolFontName() { return protocolFontName; }
	public String getProtocolOneName() { return protocolOneName; }
	public String getProtocolOneURL() { return protocolOneURL; }
	public String getProtocolTwoName() { return protocolTwoName; }
	public String getProtocolTwoURL() { return protocolTwoURL; }
	public String getProtocolThreeName() { return protocolThreeName; }
	public String getProtocolThreeURL() { return protocolThreeURL; }
	public String getSloganFontName() { return sloganFontName; }
	public String getSloganText() { return sloganText; }
	public String getSwitchAccText() { return switchAccText; }
	public String getSwtichFontName() { return swtichFontName; }
	public String getUncheckedImgPath() { return uncheckedImgPath; }
	public Drawable getCheckedImgDrawable() { return checkedImgDrawable; }
	public Drawable getLoadingBackgroundDrawable() { return loadingBackgroundDrawable; }
	public Drawable getLoadingImgDrawable() { return loadingImgDrawable; }
	public Drawable getLogBtnBackgroundDrawable() { return logBtnBackgroundDrawable; }
	public Drawable getLogBtnBgStateListDrawable() { return logBtnBgStateListDrawable; }
	public Drawable getLogoImgDrawable() { return logoImgDrawable; }
	public Drawable getNavReturnImgDrawable() { return navReturnImgDrawable; }
	public Drawable getPageBackgroundDrawable() { return pageBackgroundDrawable; }
	public Drawable getPrivacyAlertBtnBackgroundImgDrawable() { return privacyAlertBtnBackgroundImgDrawable; }
	public Drawable getPrivacyAlertBtnBgStateListDrawable() { return privacyAlertBtnBgStateListDrawable; }
	public Drawable getPrivacyAlertCloseImagDrawable() { return privacyAlertCloseImagDrawable; }
	public Drawable getUncheckedImgDrawable() { return uncheckedImgDrawable; }
	public ColorStateList getPrivacyAlertBtnTextColorStateList() { return privacyAlertBtnTextColorStateList; }
	public Typeface getLogBtnTypeface() { return logBtnTypeface; }
	public Typeface getNavTypeFace() { return navTypeFace; }
	public Typeface getNumberTypeface() { return numberTypeface; }
	public Typeface getPrivacyAlertBtnTypeface() { return privacyAlertBtnTypeface; }
	public Typeface getPrivacyAlertContentTypeface() { return privacyAlertContentTypeface; }
	public Typeface getProtocolTypeface() { return protocolTypeface; }
	public Typeface getSloganTypeface() { return sloganTypeface; }
	public Typeface getSwtichTypeface() { return swtichTypeface; }
	public ImageView.ScaleType getLogoScaleType() { return logoScaleType; }
	public ImageView.ScaleType getNavReturnScaleType() { return navReturnScaleType; }
	public ImageView.ScaleType getPrivacyAlertCloseScaleType() { return privacyAlertCloseScaleType; }
	/**
	 * The boolean getters follow the defaults above: false for all but the three true-by-default
	 * alert flags.
	 */
	public boolean isCheckboxHidden() { return checkboxHidden; }
	public boolean isDialogBottom() { return dialogBottom; }
	public boolean isHiddenLoading() { return hiddenLoading; }
	public boolean isLightColor() { return lightColor; }
	public boolean isLogBtnToastHidden() { return logBtnToastHidden; }
	public boolean isLogBtnUseFont() { return logBtnUseFont; }
	public boolean isLogoHidden() { return logoHidden; }
	public boolean isNavHidden() { return navHidden; }
	public boolean isNavReturnHidden() { return navReturnHidden; }
	public boolean isNavUseFont() { return navUseFont; }
	public boolean isNumberUseFont() { return numberUseFont; }
	public boolean isPrivacyAlertBtnUseFont() { return privacyAlertBtnUseFont; }
	public boolean isPrivacyAlertCloseBtnShow() { return privacyAlertCloseBtnShow; }
	public boolean isPrivacyAlertContentTextUseFont() { return privacyAlertContentTextUseFont; }
	/**
	 * The "is" prefix is doubled because the field name already starts with privacyAlertIs.
	 */
	public boolean isPrivacyAlertIsNeedAutoLogin() { return privacyAlertIsNeedAutoLogin; }
	public boolean isPrivacyAlertIsNeedShow() { return privacyAlertIsNeedShow; }
	public boolean isPrivacyAlertMaskIsNeedShow() { return privacyAlertMaskIsNeedShow; }
	public boolean isPrivacyAlertProtocolNameUseUnderLine() { return privacyAlertProtocolNameUseUnderLine; }
	public boolean isPrivacyAlertTitleTextUseFont() { return privacyAlertTitleTextUseFont; }
	/**
	 * Reflects the last setPrivacyState call made from the package, or false if there was none.
	 */
	public boolean isPrivacyState() { return privacyState; }
	public boolean isProtocolNameUseUnderLine() { return protocolNameUseUnderLine; }
	public boolean isProtocolUseFont() { return protocolUseFont; }
	public boolean isSloganHidden() { return sloganHidden; }
	public boolean isSloganUseFont() { return sloganUseFont; }
	public boolean isStatusBarHidden() { return statusBarHidden; }
	public boolean isSwitchAccHidden() { return switchAccHidden; }
	public boolean isSwtichUseFont() { return swtichUseFont; }
	public boolean isTapAuthPageMaskClosePage() { return tapAuthPageMaskClosePage; }
	public boolean isTapPrivacyAlertMaskCloseAlert() { return tapPrivacyAlertMaskCloseAlert; }

	/** Set by SelriVioMain.setProtocolChecked: whether the privacy checkbox starts checked. */
	void setPrivacyState(boolean privacyState) { this.privacyState = privacyState; }

	/**
	 * Every setter writes one field of the wrapped config directly and returns this, so calls
	 * chain in any order. A later call for the same field wins: setLogoHeight(60) followed by
	 * setLogoHeight(80) leaves 80.
	 */
	public static class Builder {
		/**
		 * Created once per Builder and never replaced, so repeated create() calls return this one
		 * object.
		 */
		private final SelriVioUIConfig config = new SelriVioUIConfig();

		/**
		 * The four status bar setters store their values unchecked. Hiding the bar and setting its
		 * colour are separate fields, so both can be set at the same time.
		 */
		public Builder setStatusBarHidden(boolean statusBarHidden) { config.statusBarHidden = statusBarHidden; return this; }
		public Builder setStatusBarUIFlag(int statusBarUIFlag) { config.statusBarUIFlag = statusBarUIFlag; return this; }
		public Builder setStatusBarColor(int statusBarColor) { config.statusBarColor = statusBarColor; return this; }
		public Builder setLightColor(boolean lightColor) { config.lightColor = lightColor; return this; }
		public Builder setNavHidden(boolean navHidden) { config.navHidden = navHidden; return this; }
		public Builder setLogoHidden(boolean logoHidden) { config.logoHidden = logoHidden; return this; }
		/**
		 * Stores only the path String; logoImgDrawable and logoScaleType have no setter and remain
		 * null.
		 */
		public Builder setLogoImgPath(String logoImgPath) { config.logoImgPath = logoImgPath; return this; }
		public Builder setLogoOffsetY(int logoOffsetY) { config.logoOffsetY = logoOffsetY; return this; }
		public Builder setLogoHeight(int logoHeight) { config.logoHeight = logoHeight; return this; }
		public Builder setLogoWidth(int logoWidth) { config.logoWidth = logoWidth; return this; }
		/**
		 * Writes the page background path only; pageBackgroundDrawable is untouched.
		 */
		public Builder setPageBackgroundPath(String pageBackgroundPath) { config.pageBackgroundPath = pageBackgroundPath; return this; }
		public Builder setLogBtnText(String logBtnText) { config.logBtnText = logBtnText; return this; }
		public Builder setLogBtnTextColor(int logBtnTextColor) { config.logBtnTextColor = logBtnTextColor; return this; }
		/**
		 * The Dp in the name is not applied as a conversion. The int goes straight into
		 * logBtnTextSize.
		 */
		public Builder setLogBtnTextSizeDp(int logBtnTextSize) { config.logBtnTextSize = logBtnTextSize; return this; }
		/**
		 * Does not clear logBtnBackgroundPath or logBtnBgStateListDrawable, so both a path and a
		 * drawable can end up set.
		 */
		public Builder setLogBtnBackgroundDrawable(Drawable logBtnBackgroundDrawable) { config.logBtnBackgroundDrawable = logBtnBackgroundDrawable; return this; }
		/**
		 * Changes only logBtnOffsetY; logBtnOffsetY_B stays at 0.
		 */
		public Builder setLogBtnOffsetY(int logBtnOffsetY) { config.logBtnOffsetY = logBtnOffsetY; return this; }
		public Builder setLogBtnHeight(int logBtnHeight) { config.logBtnHeight = logBtnHeight; return this; }
		public Builder setLogBtnWidth(int logBtnWidth) { config.logBtnWidth = logBtnWidth; return this; }
		/**
		 * The switchAcc setters cover hidden, text, colour, size and the Y offset. switchOffsetY_B
		 * and the font fields stay at their defaults.
		 */
		public Builder setSwitchAccHidden(boolean switchAccHidden) { config.switchAccHidden = switchAccHidden; return this; }
		public Builder setSwitchAccText(String switchAccText) { config.switchAccText = switchAccText; return this; }
		public Builder setSwitchAccTextColor(int switchAccTextColor) { config.switchAccTextColor = switchAccTextColor; return this; }
		public Builder setSwitchAccTextSizeDp(int switchAccTextSize) { config.switchAccTextSize = switchAccTextSize; return this; }
		public Builder setSwitchOffsetY(int switchOffsetY) { config.switchOffsetY = switchOffsetY; return this; }
		/**
		 * The slogan setters cover hidden, colour, size and offset. sloganText itself has no
		 * setter here and stays null.
		 */
		public Builder setSloganHidden(boolean sloganHidden) { config.sloganHidden = sloganHidden; return this; }
		public Builder setSloganTextColor(int sloganTextColor) { config.sloganTextColor = sloganTextColor; return this; }
		public Builder setSloganTextSizeDp(int sloganTextSize) { config.sloganTextSize = sloganTextSize; return this; }
		public Builder setSloganOffsetY(int sloganOffsetY) { config.sloganOffsetY = sloganOffsetY; return this; }
		/**
		 * The number setters cover colour, size and Y offset. numberLayoutGravity and
		 * numberFieldOffsetX keep their defaults.
		 */
		public Builder setNumberColor(int numberColor) { config.numberColor = numberColor; return this; }
		public Builder setNumberSizeDp(int numberSize) { config.numberSize = numberSize; return this; }
		public Builder setNumFieldOffsetY(int numFieldOffsetY) { config.numFieldOffsetY = numFieldOffsetY; return this; }
		/**
		 * Writes only privacyBefore; privacyEnd has no setter here.
		 */
		public Builder setPrivacyBefore(String privacyBefore) { config.privacyBefore = privacyBefore; return this; }
		/**
		 * Despite its name, this stores the colour into protocolOneColor, replacing that field's
		 * default.
		 */
		public Builder setPrivacyOperatorColor(int protocolOneColor) { config.protocolOneColor = protocolOneColor; return this; }
		/**
		 * Sets the name and URL in one call, so passing (null, null) clears both.
		 */
		public Builder setAppPrivacyOne(String protocolOneName, String protocolOneURL) { config.protocolOneName = protocolOneName; config.protocolOneURL = protocolOneURL; return this; }
		/**
		 * Writes protocolOwnOneColor, while setPrivacyOperatorColor writes protocolOneColor. These
		 * are two different fields.
		 */
		public Builder setPrivacyOneColor(int protocolOwnOneColor) { config.protocolOwnOneColor = protocolOwnOneColor; return this; }
		public Builder setAppPrivacyTwo(String protocolTwoName, String protocolTwoURL) { config.protocolTwoName = protocolTwoName; config.protocolTwoURL = protocolTwoURL; return this; }
		/**
		 * Writes protocolOwnTwoColor, leaving protocolTwoColor at its default.
		 */
		public Builder setPrivacyTwoColor(int protocolOwnTwoColor) { config.protocolOwnTwoColor = protocolOwnTwoColor; return this; }
		public Builder setLogBtnToastHidden(boolean logBtnToastHidden) { config.logBtnToastHidden = logBtnToastHidden; return this; }
		/**
		 * Turns only the show flag on or off. The auto-login flag on the next line must be set
		 * separately.
		 */
		public Builder setPrivacyAlertIsNeedShow(boolean privacyAlertIsNeedShow) { config.privacyAlertIsNeedShow = privacyAlertIsNeedShow; return this; }
		public Builder setPrivacyAlertIsNeedAutoLogin(boolean privacyAlertIsNeedAutoLogin) { config.privacyAlertIsNeedAutoLogin = privacyAlertIsNeedAutoLogin; return this; }
		/**
		 * Alert width and height are plain ints with no range check; 0 keeps the page default.
		 */
		public Builder setPrivacyAlertWidth(int privacyAlertWidth) { config.privacyAlertWidth = privacyAlertWidth; return this; }
		public Builder setPrivacyAlertHeight(int privacyAlertHeight) { config.privacyAlertHeight = privacyAlertHeight; return this; }
		/**
		 * Keeps the caller's array itself, not a copy, and does not check its length.
		 */
		public Builder setPrivacyAlertCornerRadiusArray(int[] privacyAlertCornerRadiusArray) { config.privacyAlertCornerRadiusArray = privacyAlertCornerRadiusArray; return this; }
		/**
		 * Defaults to true, so calling this is needed only to turn the mask off.
		 */
		public Builder setPrivacyAlertMaskIsNeedShow(boolean privacyAlertMaskIsNeedShow) { config.privacyAlertMaskIsNeedShow = privacyAlertMaskIsNeedShow; return this; }
		public Builder setPrivacyAlertAlignment(int privacyAlertAlignment) { config.privacyAlertAlignment = privacyAlertAlignment; return this; }
		/**
		 * The horizontal and vertical content margins are stored as given, and negative values are
		 * not rejected.
		 */
		public Builder setPrivacyAlertContentHorizontalMargin(int privacyAlertContentHorizontalMargin) { config.privacyAlertContentHorizontalMargin = privacyAlertContentHorizontalMargin; return this; }
		public Builder setPrivacyAlertContentVerticalMargin(int privacyAlertContentVerticalMargin) { config.privacyAlertContentVerticalMargin = privacyAlertContentVerticalMargin; return this; }
		public Builder setPrivacyAlertContentAlignment(int privacyAlertContentAlignment) { config.privacyAlertContentAlignment = privacyAlertContentAlignment; return this; }
		/**
		 * Close image width and height replace the 16 by 16 default independently.
		 */
		public Builder setPrivacyAlertCloseImgWidth(int privacyAlertCloseImgWidth) { config.privacyAlertCloseImgWidth = privacyAlertCloseImgWidth; return this; }
		public Builder setPrivacyAlertCloseImgHeight(int privacyAlertCloseImgHeight) { config.privacyAlertCloseImgHeight = privacyAlertCloseImgHeight; return this; }
		public Builder setPrivacyAlertContentBaseColor(int privacyAlertContentBaseColor) { config.privacyAlertContentBaseColor = privacyAlertContentBaseColor; return this; }
		public Builder setPrivacyAlertContentColor(int privacyAlertContentColor) { config.privacyAlertContentColor = privacyAlertContentColor; return this; }
		/**
		 * Button width and height start at 0; setting only one leaves the other at 0.
		 */
		public Builder setPrivacyAlertBtnWidth(int privacyAlertBtnWidth) { config.privacyAlertBtnWidth = privacyAlertBtnWidth; return this; }
		public Builder setPrivacyAlertBtnHeigth(int privacyAlertBtnHeigth) { config.privacyAlertBtnHeigth = privacyAlertBtnHeigth; return this; }
		/**
		 * Sets the int colour only; privacyAlertBtnTextColorStateList keeps its null default.
		 */
		public Builder setPrivacyAlertBtnTextColor(int privacyAlertBtnTextColor) { config.privacyAlertBtnTextColor = privacyAlertBtnTextColor; return this; }
		/**
		 * Does not clear privacyAlertBtnBackgroundImgPath or privacyAlertBtnBgStateListDrawable.
		 */
		public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable privacyAlertBtnBackgroundImgDrawable) { config.privacyAlertBtnBackgroundImgDrawable = privacyAlertBtnBackgroundImgDrawable; return this; }

		/**
		 * Performs no validation or copying and hands out the live object. b.create() ==
		 * b.create() is true, and setters called afterwards still change the returned config.
		 */
		public SelriVioUIConfig create() {
			return config;
		}
	}
}
