package cn.shuzilm.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import style.DuStyleRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Authorization page. Reads its UI config from the shared AuthEventRecorder, builds every view in
 * code, and reports results through notifyListener.
 */
public class DuActivity extends Activity  {
	
	SelriVioUIConfig config;
	Context context;
	DuActivity activity;

	int screenWidth;
	int screenHeight;

	ImageButton checkBox = null;
	/**
	 * Gate for login: set from config, toggled by the checkbox, and forced true by the alert
	 * button when auto-login is off.
	 */
	boolean privacyChecked = false;


	String phoneNumber;
	String operatorType;

	private int requestCode = 4001;
	String token;

	/**
	 * Limits the page-shown result to the first onResume.
	 */
	int resumeCount = 0;
	
	/**
	 * Layouts of the most recently shown privacy alert, passed to dismissPrivacyAlert.
	 */
	FrameLayout privacyBgLayout = null;
	FrameLayout privacyContentLayout = null;
	FrameLayout privacyTitleLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Config comes from AuthEventRecorder; the intent supplies only the number and the
		// operator code.
		config = AuthEventRecorder.getInstance().getUIConfig();
		activity =  this;
		context = getApplication().getApplicationContext();

		// Resolved by name; 0 means the layout is missing, and the page is aborted below.
		int layoutId = AuthUtils.getIdentifier(context, "activity_temp", "layout");
		
		//参数检测
		try {
			Intent intent = getIntent();
			phoneNumber = intent.getStringExtra("num");
			operatorType = intent.getStringExtra("opt");
			
			// A missing number, operator or layout aborts the page: the failure is reported with
			// action 1 and the activity finishes. token is still unassigned at this point, so the
			// result carries null.
			if(AuthUtils.isEmpty(phoneNumber) || AuthUtils.isEmpty(operatorType) || layoutId == 0) {
				try {
					String res = AuthUtils.buildResult("600002", "唤起授权页失败null", "0", 0, token, "");
					notifyListener(context, res, requestCode, 1);
				} catch (Throwable e) {
					AuthUtils.logException(e);
				}
				// After finish() in onCreate the activity goes straight to onDestroy, so onResume
				// never reports the page-shown result. The return keeps the layout code below from
				// running.
				activity.finish();
				return;
			}
			
			token = AuthUtils.getToken(operatorType);

			setRequestedOrientation(config.getScreenOrientation());

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Read once here. These values are the fallback sizes for the login button, the
			// privacy block and the checkbox gap.
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			AuthEventRecorder.getInstance().setActivity(activity);

			if (AuthEventRecorder.getInstance().isResetNightMode()) {
				UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
				if (null != uiModeManager) {
					uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
				}
			}
		} catch (Throwable e) {
			// Any failure here is only logged; the layout block below still runs.
			AuthUtils.logException(e);
		}

		try {
			int dialogWidth = config.getDialogWidth();
			int dialogHeight = config.getDialogHeight();
			
			//弹窗模式
			if(dialogWidth >0 || dialogHeight >0) {
				int width = AuthUtils.dp2px(context, dialogWidth);
				int height = AuthUtils.dp2px(context, dialogHeight);
				
				// This content is replaced when buildPageLayout calls setContentView(pageLayout).
				activity.setContentView(layoutId);
				applyWindowStyle(activity, context, width, height);
				buildPageLayout(activity, width, height);
			}
			//全屏
			else {
				// The theme is set before setContentView, because a theme applied after views
				// exist does not restyle them. Only full-screen mode sets it.
				activity.setTheme(DuStyleRes.AUTH_THEME);
				activity.setContentView(layoutId);
				applyWindowStyle(activity, context, 0, 0);
				buildPageLayout(activity, 0, 0);			
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}	
		
		resumeCount =0;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume reports the page-shown result. Coming back from an agreement page
		// resumes again without a second report.
		if (resumeCount == 0) {
			try {
				String res = AuthUtils.buildResult("600001", "唤醒授权页成功", "0", 0, token, "");
				notifyListener(context, res, requestCode, 0);
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
			resumeCount++;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		try {
			// Interception takes precedence: the UI listener gets the back event and the page
			// stays open, with no cancel result. Otherwise, unless back is disabled, the cancel is
			// reported as the nav back button reports it and default back handling closes the page.
			if (AuthEventRecorder.getInstance().isInterceptBack()) {
				SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
				if(clickListener != null) {
					clickListener.onClick("700010", getApplicationContext(), null);
				}
				return;
			}

			if (AuthEventRecorder.getInstance().isBackDisabled()) {
				return;
			}
			notifyListener(this.context, AuthUtils.buildResult("700000", "用户取消登录", "0", 0, token, ""), requestCode, 1);
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}

		super.onBackPressed();
	}

	//登录结果异步回调
	private void notifyListener(Context context, String res , int requestCode, int action) {
		// Does nothing when no auth listener is registered. In this class, action 1 goes with
		// results after which the page closes or fails. Action 0 goes with the page-shown and
		// token results.
		try {	
			SelriVioListener authListener = AuthEventRecorder.getInstance().getAuthListener();
			if (authListener != null) {
				SelriVioMain.getInstance(context).reportResult(res, authListener, requestCode, action);
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
	}
	
	/**
	 * 1.授权页面样式设置
	 */	
	private void applyWindowStyle(Activity activity, Context context, int width, int height) {
		Window window = activity.getWindow();
		
		//设置页面背景
		try {
			// Background precedence: the explicit drawable, then the named drawable resource, then
			// plain white.
			Drawable pageBackgroundDrawable = config.getPageBackgroundDrawable();
			if(pageBackgroundDrawable == null) {
				String pageBackgroundPath = config.getPageBackgroundPath();
				int id = 0;
				if(!AuthUtils.isEmpty(pageBackgroundPath)) {
					id = AuthUtils.getResId(context, pageBackgroundPath, "drawable");
				}
				if(id != 0) {
					window.setBackgroundDrawableResource(id);
				}
				else {
					ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
					window.setBackgroundDrawable(colorDrawable);
				}
			}
			else {
				window.setBackgroundDrawable(pageBackgroundDrawable);
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}		
		
		//调整弹窗宽高
		try {
			WindowManager.LayoutParams wlp = window.getAttributes();
			// Sizing, offsets and tap-outside closing apply only in dialog mode. Full-screen
			// windows keep their attributes.
			if (width > 0 || height > 0) {
				wlp.width = width;
				wlp.height = height;
				
				//弹窗中心点位置设置
				if(config.isDialogBottom()) {
					wlp.gravity = Gravity.BOTTOM;
				}
				else {
					int offsetY = config.getDialogOffsetY();
					if(offsetY > 0) {
						wlp.y = AuthUtils.dp2px(context, offsetY);
					}
				}
				int offsetX = config.getDialogOffsetX();
				if(offsetX > 0) {
					wlp.x = AuthUtils.dp2px(context, offsetX);
				}
				
				window.setAttributes(wlp);
				
				// Only in dialog mode can a tap outside the window finish the page, and only when
				// configured.
				setFinishOnTouchOutside(config.isTapAuthPageMaskClosePage());	
			}
		} catch (Exception e) {
			AuthUtils.logException(e);
		}

		//状态栏和导航栏颜色
		try {
			window.setStatusBarColor(config.getStatusBarColor());
			window.setNavigationBarColor(config.getBottomNavBarColor());	
			//状态栏颜色设置
			boolean lightColor = config.isLightColor();
			View decorView = window.getDecorView();
			int systemUI = decorView.getSystemUiVisibility();
			// The light flag is only ever added. If it is already set, it stays even when
			// isLightColor is false.
			systemUI |= (lightColor) ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
			decorView.setSystemUiVisibility(systemUI);
			
			// This runs last, so whatever it sets on the system bars is applied after the colors
			// above.
			AuthUtils.applySystemBars(config, activity);
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
	}
	
	/**
	 * 2.授权页面布局设置
	 */
	private void buildPageLayout(Activity activity, int width, int height) {
		// Same rule as in onCreate: either dimension positive means dialog mode.
		boolean isDialog = (width >0 || height >0);
		
		Context context = activity.getApplicationContext();
		LinearLayout activityLayout = null;
		
		try {
			// The root of activity_temp must be a LinearLayout. The nav bar and the body are
			// stacked into it vertically, in that order.
			int layoutId = AuthUtils.getIdentifier(context, "activity_temp", "layout");
			if(layoutId != 0) {
				LayoutInflater inflater = LayoutInflater.from(activity);				
				activityLayout = (LinearLayout)inflater.inflate(layoutId, null);
			}
			if(activityLayout == null) {
				try {
					String res = AuthUtils.buildResult("600002", "唤起授权页失败", "0", 0, token, "");
					notifyListener(this.context, res, requestCode, 1);
				} catch (Throwable e) {
					AuthUtils.logException(e);
				}
				this.activity.finish();
				return ;
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		//标准page_layout
		FrameLayout pageLayout = new FrameLayout(context);		
		FrameLayout.LayoutParams pageFlp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		pageLayout.setLayoutParams(pageFlp);
		{
			//customLayout
			try {
				ViewGroup.LayoutParams params = activityLayout.getLayoutParams();
				if(params != null) {
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				else {
					params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
				}
				activityLayout.setLayoutParams(params);
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
			
			//NavBarLayout 顶部标题栏
			ViewGroup navBarLayout = new FrameLayout(context);
			RelativeLayout navBarView = buildNavBar(context);
			if (navBarView != null) {
				//对话框模式时不显示标题栏
				if(isDialog == false) {
					try {
						LinearLayout.LayoutParams navBarLp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						navBarLayout.addView(navBarView);
						activityLayout.addView(navBarLayout, navBarLp);
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}
				}
			}
			
			//bodyLayout
			FrameLayout bodyLayout = new FrameLayout(context);
			
			//Logo
			try {
				View logoView = buildLogo(context);
				if(logoView != null) {
					int logoWidth = config.getLogoWidth();
					int logoHeight = config.getLogoHeight();
					int logoWidthPx = AuthUtils.dp2px(context, logoWidth);
					int logoHeightPx = AuthUtils.dp2px(context, logoHeight);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							logoWidthPx, logoHeightPx);

					// Vertical placement rule for every body element: a positive top offset wins;
					// otherwise a positive bottom offset anchors to the bottom; otherwise a fixed
					// default top margin applies (50dp for the logo). Zero or negative values
					// count as unset.
					params.gravity = Gravity.CENTER_HORIZONTAL;
					int logoOffsetY = config.getLogoOffsetY();
					int logoOffsetY_B = config.getLogoOffsetY_B();
					if (logoOffsetY > 0) {
						int offsetYPx = AuthUtils.dp2px(context, logoOffsetY);
						params.topMargin = offsetYPx;
					} else if (logoOffsetY_B > 0) {
						int offsetYPx_B = AuthUtils.dp2px(context, logoOffsetY_B);
						params.gravity |= Gravity.BOTTOM;
						params.bottomMargin = offsetYPx_B;
					} else {
						int offsetYPx = AuthUtils.dp2px(context, 50.0F);
						params.topMargin = offsetYPx;
					}

					bodyLayout.addView(logoView, params);				
				}
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
			
			
			//Slogan
			try {
				View sloganView = buildSlogan(context);
				if(sloganView != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);

					params.gravity = Gravity.CENTER_HORIZONTAL;
					int sloganOffsetY = config.getSloganOffsetY();
					int sloganOffsetY_B = config.getSloganOffsetY_B();
					if (sloganOffsetY > 0) {
						int offsetYPx = AuthUtils.dp2px(context, sloganOffsetY);
						params.topMargin = offsetYPx;
					} else if (sloganOffsetY_B > 0) {
						int offsetYPx_B = AuthUtils.dp2px(context, sloganOffsetY_B);
						params.gravity |= Gravity.BOTTOM;
						params.bottomMargin = offsetYPx_B;
					} else {
						// Default slogan top margin is 170dp.
						int offsetYPx = AuthUtils.dp2px(context, 170.0F);
						params.topMargin = offsetYPx;
					}
					bodyLayout.addView(sloganView, params);				
					
				}
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}				
			
			
			//NumberLayout
			try {
				{
					FrameLayout numberView = buildNumberLayout(context);
				
					if(numberView != null) {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						
						int numberLayoutGravity = config.getNumberLayoutGravity();
						// Only the exact LEFT, CENTER_HORIZONTAL or RIGHT constants are accepted.
						// Combined values and Gravity.START, which is a different constant, fall
						// back to centered.
						if(numberLayoutGravity ==Gravity.LEFT ||
								numberLayoutGravity ==Gravity.CENTER_HORIZONTAL ||
								numberLayoutGravity ==Gravity.RIGHT ) {
							params.gravity = numberLayoutGravity;						
						}
						else {
							params.gravity = Gravity.CENTER_HORIZONTAL;
						}
						
						int offsetY = config.getNumFieldOffsetY();
						int offsetY_B = config.getNumFieldOffsetY_B();
						if(offsetY > 0) {
							int offsetYPx = AuthUtils.dp2px(context, offsetY);
							params.topMargin = offsetYPx;
						}
						else if(offsetY_B > 0) {
							int offsetYPx_b = AuthUtils.dp2px(context, offsetY_B);
							params.gravity |= Gravity.BOTTOM;
							params.bottomMargin = offsetYPx_b;
						}
						else {
							// Default number row top margin is 220dp.
							int offsetYPx = AuthUtils.dp2px(context, 220.0F);
							params.topMargin = offsetYPx;
						}
						bodyLayout.addView(numberView, params);
					}
				}
				
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
			
			
			//Login Button	认证按钮	
			try {
				View button = buildLoginButton(context);
				if(button != null) {
					int logBtnWidth = config.getLogBtnWidth();
					int logBtnHeight = config.getLogBtnHeight();
					
					// Default width is 4/5 of the screen, or of the dialog in dialog mode,
					// dividing first: 1080 px gives 216 × 4 = 864, and 1079 gives 860. Default
					// height is 1/15 of the screen height even in dialog mode, e.g. 156 px for
					// 2340. Positive dp values below replace either default.
					int buttonWidth = screenWidth / 5 * 4;
					if(width > 0) {
						buttonWidth = width / 5 * 4;
					}

					int buttonHeight = screenHeight / 15;
					
					if(logBtnWidth > 0) {
						buttonWidth = AuthUtils.dp2px(context, logBtnWidth);
					}
					if(logBtnHeight > 0) {
						buttonHeight = AuthUtils.dp2px(context, logBtnHeight);
					}
					
					int logBtnOffsetX = config.getLogBtnOffsetX();
					if(logBtnOffsetX > 0) {
						int offsetXPx = AuthUtils.dp2px(context, logBtnOffsetX);
						// Translation shifts only the drawing, not the layout position or the
						// space reserved for the button.
						button.setTranslationX(offsetXPx);
					}
					
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							buttonWidth, buttonHeight);
					
					int logBtnLayoutGravity = config.getLogBtnLayoutGravity();
					if(logBtnLayoutGravity ==Gravity.LEFT ||
							logBtnLayoutGravity ==Gravity.CENTER_HORIZONTAL ||
							logBtnLayoutGravity ==Gravity.RIGHT ) {
						params.gravity = logBtnLayoutGravity;						
					}
					else {
						params.gravity = Gravity.CENTER_HORIZONTAL;
					}
					
					int logBtnOffsetY = config.getLogBtnOffsetY();
					int logBtnOffsetY_B = config.getLogBtnOffsetY_B();
					if (logBtnOffsetY > 0) {
						int offsetYPx = AuthUtils.dp2px(context, logBtnOffsetY);
						params.topMargin = offsetYPx;
					} else if (logBtnOffsetY_B > 0) {
						int offsetYPx_b = AuthUtils.dp2px(context, logBtnOffsetY_B);
						params.gravity |= Gravity.BOTTOM;
						params.bottomMargin = offsetYPx_b;
					} else {
						// Default login button top margin is 280dp.
						int offsetYPx = AuthUtils.dp2px(context, 280.0F);
						params.topMargin = offsetYPx;
					}
					
					bodyLayout.addView(button, params);
				}
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
			
			
			//Switch 切换其他方式
			try {
				View switchAccount = buildSwitchAccountView(context);
				if(switchAccount != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					
					params.gravity = Gravity.CENTER_HORIZONTAL;
					int switchOffsetY = config.getSwitchOffsetY();
					int switchOffsetY_B = config.getSwitchOffsetY_B();
					if (switchOffsetY > 0) {
						int offsetYPx = AuthUtils.dp2px(context, switchOffsetY);
						params.topMargin = offsetYPx;
					} else if (switchOffsetY_B > 0) {
						int offsetYPx_b = AuthUtils.dp2px(context, switchOffsetY_B);
						params.gravity |= Gravity.BOTTOM;
						params.bottomMargin = offsetYPx_b;
					} else {
						// Default switch text top margin is 350dp.
						int offsetYPx = AuthUtils.dp2px(context, 350.0F);
						params.topMargin = offsetYPx;
					}
					
					bodyLayout.addView(switchAccount, params);
				}
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
			
			//自定义customLayout_xml
			try {
				ArrayList<SelriVioRegisterXmlConfig> xmlConfigArrayList = AuthEventRecorder.getInstance().getXmlConfigs();
				// Only entries that yield both an inflated view and a delegate are attached.
				// onViewCreated runs after the view is already in the hierarchy.
				if (xmlConfigArrayList != null && xmlConfigArrayList.size() > 0) {
					for (SelriVioRegisterXmlConfig xmlConfig : xmlConfigArrayList) {

						try {
							AbstractPnsViewDelegate xmlConfigViewDelegate = xmlConfig.getViewDelegate();
							int xmlLayoutId = xmlConfig.getLayoutResId();
							View xmlView = null;

							if (xmlLayoutId != 0) {
								LayoutInflater inflater = LayoutInflater.from(activity);
								// Inflating with a null root drops the layout_ attributes of the
								// XML root. The second attempt, with pageLayout as root, runs only
								// when the first returns null.
								xmlView = inflater.inflate(xmlLayoutId, null);

								if(xmlView == null) {
									LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									xmlView = viewInflater.inflate(xmlLayoutId, pageLayout, false);
								}
							}
							if (xmlView != null && xmlConfigViewDelegate != null) {
								// Views added to pageLayout here end up beneath activityLayout.
								// activityLayout is added last, at the end of this method, and is
								// therefore drawn on top of them.
								pageLayout.addView(xmlView);
								xmlConfigViewDelegate.onViewCreated(xmlView);
							}
						} catch (Throwable ee) {
							AuthUtils.logException(ee);
						}
					}
				}

			} catch (Throwable e) {
				AuthUtils.logException(e);
			}		
			
			
			//自定义customLayout_item
			try {
				LinkedHashMap<String, SelriVioRegisterViewConfig> customViewConfigLinkedHashMap = AuthEventRecorder.getInstance().getCustomViewConfigs();
				if (customViewConfigLinkedHashMap != null && customViewConfigLinkedHashMap.size() > 0) {
					for (Map.Entry<String, SelriVioRegisterViewConfig> entry : customViewConfigLinkedHashMap.entrySet()) {
						try {
							SelriVioRegisterViewConfig customViewConfig = entry.getValue();

							// Location 0 goes into the body and 1 into the nav bar. Location 2 is
							// handled in buildNumberLayout, which reads the same map. Each entry
							// matches one location only, so no view is given two parents; adding a
							// view to a second parent would throw.
							int location = customViewConfig.getRootViewId();
							CustomInterface ci = customViewConfig.getCustomInterface();
							View itemView = customViewConfig.getView();

							if (itemView != null && ci != null) {
								if (location == 0) {
									bodyLayout.addView(itemView);
									// ci.onClick runs once here, as soon as the view is attached,
									// not in response to a tap.
									ci.onClick(itemView.getContext());
								}
								if (location == 1 && navBarView != null) {
									navBarView.addView(itemView);
									ci.onClick(itemView.getContext());
								}
							}
						} catch (Throwable ex) {
							AuthUtils.logException(ex);
						}
					}
				}
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}	
			
			//隐私条款
			try {
				{
					FrameLayout privacyView = buildCheckboxLayout(context);					
					if(privacyView != null) {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.CENTER_HORIZONTAL;
						int offsetY = config.getPrivacyOffsetY();
						int offsetY_B = config.getPrivacyOffsetY_B();
						if(offsetY > 0) {
							int offsetYPx = AuthUtils.dp2px(context, offsetY);
							params.topMargin = offsetYPx;						
						}
						else if(offsetY_B > 0) {
							int offsetYPx_b = AuthUtils.dp2px(context, offsetY_B);
							params.gravity |= Gravity.BOTTOM;
							params.bottomMargin = offsetYPx_b;						
						}
						else {
							// Default privacy placement anchors to the bottom at 1/10 of the
							// screen height, e.g. 234 px for 2340.
							int offsetYPx_b = screenHeight/10;
							params.gravity |= Gravity.BOTTOM;
							params.bottomMargin = offsetYPx_b;	
						}
						
						//margin
						int margin = config.getPrivacyMargin();
						// Horizontal margins use the configured dp when positive, otherwise 1/8 of
						// the screen width per side, e.g. 135 px at 1080.
						if(margin > 0) {
							int marginPx = AuthUtils.dp2px(context, margin);
							params.setMargins(marginPx, params.topMargin, marginPx, params.bottomMargin);							
						}
						else {
							int marginPx = screenWidth/8;
							params.setMargins(marginPx, params.topMargin, marginPx, params.bottomMargin);							
						}	
						
						//gravity
						int protocolLayoutGravity = config.getProtocolLayoutGravity();
						// This gravity is OR'd onto the gravity chosen above rather than replacing
						// it.
						if(protocolLayoutGravity > 0) {
							params.gravity |= protocolLayoutGravity;						
						}
						
						
						bodyLayout.addView(privacyView, params);					
					}				
				}
				
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}			

			LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			
			try {
				activityLayout.addView(bodyLayout, bodyLp);
				// The empty listener makes activityLayout clickable, so touches on its empty areas
				// stop here. They do not reach the views stacked beneath it in pageLayout, such as
				// the registered XML views added earlier.
				activityLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				
				pageLayout.addView(activityLayout);
				activity.setContentView(pageLayout);
				
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}

		}
	}
	
	/**
	 * 2.1标题栏配置
	 */
	private RelativeLayout buildNavBar(Context context) {
		//隐藏标题栏
		try {
			// A hidden nav bar still returns an empty 50dp bar, so the body starts at the same
			// height and location-1 custom views still have a parent. null is returned only on
			// failure.
			boolean navHidden = config.isNavHidden();
			if(navHidden) {
				RelativeLayout emptyNavBar = new RelativeLayout(context);
				//顶部对齐父组件
				RelativeLayout.LayoutParams emptyNavBarLp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				emptyNavBarLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				emptyNavBar.setLayoutParams(emptyNavBarLp);
				
				//高度
				float navHeight = 50.0F;
				int navHeightPx = AuthUtils.dp2px(context, navHeight);
				emptyNavBar.getLayoutParams().height = navHeightPx;
				return emptyNavBar;
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
			return null;
	    }

		//标题栏layout
		RelativeLayout navBar = null;	
		try {
			navBar = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					AuthUtils.dp2px(context, 50.0F));
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			navBar.setLayoutParams(rlp);
			navBar.setBackgroundColor(config.getNavColor());
			
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		if(navBar == null) {
			return null;
		}
		
		//NavReturnBtn 标题栏返回按钮
		try {
			ImageButton navReturnBtn = new ImageButton(context);
			// Image precedence: the explicit drawable, then the configured resource, then
			// authsdk_return_bg. The button is built and wired even when hidden; it is just not
			// added.
			Drawable navReturnDrawable = config.getNavReturnImgDrawable();
			if(navReturnDrawable != null) {
				navReturnBtn.setImageDrawable(navReturnDrawable);
			}
			else {
				String navReturnImgPath = config.getNavReturnImgPath();
				
				int id = 0;
				if(!AuthUtils.isEmpty(navReturnImgPath)) {
					id = AuthUtils.getResId(context, navReturnImgPath, "drawable");
				}
				if(id == 0) {
					id = AuthUtils.getResId(context, "authsdk_return_bg", "drawable");
				}
				if(id != 0) {
					navReturnBtn.setImageResource(id);
				}	
			}
			
			
			int navReturnImgWidth = config.getNavReturnImgWidth();
			int navReturnImgHeight= config.getNavReturnImgHeight();
			int returnImgWidthPx = AuthUtils.dp2px(context, navReturnImgWidth);
			int returnImgHeightPx = AuthUtils.dp2px(context, navReturnImgHeight);
			//background transparent
			navReturnBtn.setBackgroundColor(Color.TRANSPARENT);
			navReturnBtn.setPadding(0, 0, 0, 0); // the replaced button background leaves its padding, shrinking the image to a dot
			RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(
					returnImgWidthPx, returnImgHeightPx);
			leftLp.addRule(RelativeLayout.CENTER_VERTICAL);
			leftLp.setMargins(AuthUtils.dp2px(context, 12.0F), 0, 0, 0);
			navReturnBtn.setLayoutParams(leftLp);
			
			ImageView.ScaleType scaleType = config.getNavReturnScaleType();
			if(scaleType != null) {
				navReturnBtn.setScaleType(scaleType);
			}
			else {
				navReturnBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			
			navReturnBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {	
						// With interception on, the UI listener is told and the page stays open
						// without a cancel result.
						if (AuthEventRecorder.getInstance().isInterceptBack()) {
							SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
							if(clickListener != null) {
								clickListener.onClick("700010", view.getContext(), null);
							}
							return;
						}
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}
					
					//return_image_action 用户取消登录
					try {
						// Otherwise cancellation is reported with action 1, the UI listener gets
						// the same code, and the page finishes.
						String res = AuthUtils.buildResult("700000", "用户取消登录", "0", 0, token, "");
						notifyListener(DuActivity.this.context, res, requestCode, 1);	
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}
					
					//onClick,返回标题栏按钮时，触发click监听扩展接口
					try{
						SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
						if(clickListener != null) {
							clickListener.onClick("700000", view.getContext(), null);
						}
						activity.finish();						
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}

				}
			});
			
			boolean navReturnHidden = config.isNavReturnHidden();
			if(!navReturnHidden) {
				navBar.addView(navReturnBtn);
			}
			
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		
		//NavTitle 标题栏标题
		TextView navTitle = null;
		try {
			navTitle = new TextView(context);
			String navText = config.getNavText();
			if(navText == null || navText.equals(AuthUtils.DEFAULT_NAV_TEXT)) {
				navText = AuthUtils.DEFAULT_NAV_TEXT;
			}
			
			navTitle.setText(navText);
			navTitle.setTextColor(config.getNavTextColor());
			
			// Non-positive sizes fall back to the default nav text size.
			int textSize = AuthUtils.toTextSize(config.getNavTextSize());
			if(textSize <=0) {
				textSize = AuthUtils.DEFAULT_NAV_TEXT_SIZE;
			}
			navTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
			
			//用户自定义字体对象
			Typeface customTypeface = config.getNavTypeFace();
			if(customTypeface != null) {
				navTitle.setTypeface(customTypeface);
			}
			
			// The asset font is applied after the Typeface object, so it wins when both are
			// configured. The slogan, login button, switch and number texts use the same order.
			if(config.isNavUseFont()) {
				try {
					String navFontName = config.getNavFontName();
					if(navFontName != null && !navFontName.isEmpty())
					{
						Typeface typeface = Typeface.createFromAsset(getAssets(), navFontName);
						if(typeface != null) {
							navTitle.setTypeface(typeface);
						}
					}
				} catch (Exception e) {
					AuthUtils.logException(e);
				}
			}
			
			//set layout
			RelativeLayout.LayoutParams navTextLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			navTextLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			navTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			navTitle.setLayoutParams(navTextLp);
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		if(navTitle != null) {
			navBar.addView(navTitle);
		}
		
		return navBar;		
	}

	/**
	 * 2.2 Logo
	 */	
	private View buildLogo(Context context) {
		//隐藏Logo
		boolean hidden = config.isLogoHidden();
		// Returning null makes buildPageLayout skip the logo entirely.
		if (hidden) {
			return null;
		}
		
		ImageView logoView = null;
		try {	
			logoView = new ImageView(context);
			
			// Image precedence: the explicit drawable, then the configured resource, then
			// authsdk_logo_image; the scale type defaults to CENTER_CROP.
			Drawable logoDrawable = config.getLogoImgDrawable();
			if(logoDrawable != null) {
				logoView.setImageDrawable(logoDrawable);
			}
			else {
				String logoImgPath = config.getLogoImgPath();
				int id = 0;
				if(!AuthUtils.isEmpty(logoImgPath)) {
					id = AuthUtils.getResId(context, logoImgPath, "drawable");
				}
				if(id == 0) {
					id = AuthUtils.getResId(context, "authsdk_logo_image", "drawable");
				}	
				
				if(id != 0) {
					logoView.setImageResource(id);
				}						
			}

			ImageView.ScaleType scaleType = config.getLogoScaleType();
			if(scaleType != null) {
				logoView.setScaleType(scaleType);
			}
			else {
				logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}	
		return logoView;
	}		
	
	/**
	 * 2.3 Slogan
	 */
	private View buildSlogan(Context context) {
		//隐藏slogan
		boolean hidden = config.isSloganHidden();
		if(hidden) {
			return null;
		}
		
		TextView sloganView = null;
		try {
			sloganView = new TextView(context);
			String sloganText = config.getSloganText();
			if(sloganText == null) {
				// operatorType is non-empty here, because onCreate finishes before building when
				// it is empty. Codes 1, 2, and 3 or 4 get fixed slogans; any other code gets the
				// default.
				if (operatorType.equals("1")){
					sloganText = "中国移动提供认证服务";
				} else if (operatorType.equals("2")) {
					sloganText = "中国联通提供认证服务";
				} else if (!operatorType.equals("3") && !operatorType.equals("4")) {
					sloganText = AuthUtils.DEFAULT_SLOGAN_TEXT;
				} else {
					sloganText = "中国电信提供认证服务";
				}
			}
			sloganView.setText(sloganText);
			sloganView.setTextColor(config.getSloganTextColor());
			
			int textSize = AuthUtils.toTextSize(config.getSloganTextSize());
			if(textSize <=0) {
				textSize = AuthUtils.DEFAULT_SMALL_TEXT_SIZE;
			}
			sloganView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
			
			LinearLayout.LayoutParams sloganLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			sloganLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			sloganView.setLayoutParams(sloganLp);

			//用户自定义字体对象
			Typeface customTypeface = config.getSloganTypeface();
			if(customTypeface != null) {
				sloganView.setTypeface(customTypeface);
			}
			
			if(config.isSloganUseFont()) {
				try {
					String sloganFontName = config.getSloganFontName();
					if(!AuthUtils.isEmpty(sloganFontName))
					{
						Typeface typeface = Typeface.createFromAsset(getAssets(), sloganFontName);
						if(typeface != null) {
							sloganView.setTypeface(typeface);
						}
					}
				} catch (Exception e) {
					AuthUtils.logException(e);
				}
			}
			
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		return sloganView;
	}
	
	/**
	 * 2.5 LoginBtn
	 */
	private View buildLoginButton(Context context) {	
		//button
		Button loginBtn = null;
		
		try {
			loginBtn = new Button(context);
			
			//button text
			String btnText = config.getLogBtnText();
			if(btnText == null) {
				btnText = AuthUtils.DEFAULT_LOGIN_BTN_TEXT;
			}
			loginBtn.setText(btnText);
			loginBtn.setTextColor(config.getLogBtnTextColor());
			int textSize = AuthUtils.toTextSize(config.getLogBtnTextSize());
			if(textSize <=0) {
				textSize = AuthUtils.DEFAULT_LOGIN_BTN_TEXT_SIZE;
			}	
			// The one-argument setTextSize is in sp, so this text follows the user's font scale.
			// The nav, slogan, number, switch and protocol texts use dip instead.
			loginBtn.setTextSize(textSize);


			try {
				//button bg
				Drawable logBtnWithBgStateListDrawable = config.getLogBtnBgStateListDrawable();
				if(logBtnWithBgStateListDrawable != null) {
					loginBtn.setBackground(logBtnWithBgStateListDrawable);
				}
				else {
					Drawable logBtnBackgroundDrawable = config.getLogBtnBackgroundDrawable();
					if(logBtnBackgroundDrawable != null) {
						loginBtn.setBackground(logBtnBackgroundDrawable);
					}
					else {
						//button background image
						String logButtonBackgroundImgPath = config.getLogBtnBackgroundPath();

						int id = 0;
						if(!AuthUtils.isEmpty(logButtonBackgroundImgPath)) {
							id = AuthUtils.getResId(context, logButtonBackgroundImgPath, "drawable");				
						}
						if(id == 0) {
							id = AuthUtils.getResId(context, "authsdk_dialog_login_btn_bg", "drawable");
						}
						if(id != 0) {
							loginBtn.setBackgroundResource(id);
						}
					}
				}
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}	
			
			//用户自定义字体对象
			Typeface customTypeface = config.getLogBtnTypeface();
			if(customTypeface != null) {
				loginBtn.setTypeface(customTypeface);
			}
			
			if(config.isLogBtnUseFont()) {
				String logBtnFontName = config.getLogBtnFontName();
				if(logBtnFontName != null && !logBtnFontName.isEmpty())
				{
					Typeface typeface = Typeface.createFromAsset(getAssets(), logBtnFontName);
					if(typeface != null) {
						loginBtn.setTypeface(typeface);
					}
				}
			}
			
			
			loginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						//选择框选中状态时
						if(privacyChecked) {
							startLoading(context);							
						}
						else {
							//未勾选时
							boolean toastHidden = config.isLogBtnToastHidden();
							if(!toastHidden) {
								Toast.makeText(context, AuthUtils.PRIVACY_UNCHECKED_TOAST, Toast.LENGTH_SHORT).show();
							}	
							//提示对话框
							boolean isNeedShow = config.isPrivacyAlertIsNeedShow();
							if(isNeedShow) {
								showPrivacyAlert(context);
							}							
						}
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}
				}
			});
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}		
		return loginBtn;		
	}	
	
	/**
	 * 2.6 SwitchButton
	 */
	private View buildSwitchAccountView(Context context) {
		//隐藏切换其他账号
		boolean hidden = config.isSwitchAccHidden();
		if(hidden) {
			return null;
		}
		
		TextView switchBtn = null;
		try {
			switchBtn = new TextView(context);
			String switchAccText = config.getSwitchAccText();
			if(switchAccText == null) {
				switchAccText = AuthUtils.DEFAULT_SWITCH_TEXT;
			}
			switchBtn.setText(switchAccText);
			switchBtn.setTextColor(config.getSwitchAccTextColor());
			int textSize = AuthUtils.toTextSize(config.getSwitchAccTextSize());
			if(textSize <=0) {
				textSize = AuthUtils.DEFAULT_SMALL_TEXT_SIZE;
			}
			switchBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

			//用户自定义字体对象
			Typeface customTypeface = config.getSwtichTypeface();
			if(customTypeface != null) {
				switchBtn.setTypeface(customTypeface);
			}
			
			if(config.isSwtichUseFont()) {
				String switchFontName = config.getSwtichFontName();
				if(!AuthUtils.isEmpty(switchFontName))
				{
					Typeface typeface = Typeface.createFromAsset(getAssets(), switchFontName);
					if(typeface != null) {
						switchBtn.setTypeface(typeface);
					}
				}
			}
			
			switchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						//switch_Account_action 用户切换其他登录方式
						String res = AuthUtils.buildResult("700001", "用户切换其他登录方式", "0", 0, token, "");
							notifyListener(DuActivity.this.context, res, requestCode, 1);
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}
					
					//onClick 用户切换其他登录方式时,触发click监听扩展接口
					try {
						SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
						if(clickListener != null) {
							clickListener.onClick("700001", view.getContext(), null);
						}
						activity.finish();
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}

				}
			});
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}

		return switchBtn;		
	}	
	
	
	/**
	 * 2.7 NumberLayout
	 */
	private FrameLayout buildNumberLayout(Context context) {
		FrameLayout numberLayout = null;
		
		//numberLayout
		try {
			numberLayout = new FrameLayout(context);
			FrameLayout.LayoutParams numberLp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			numberLayout.setLayoutParams(numberLp);
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		//numberTex
		try {
			TextView numbTextView = new TextView(context);
			
			// The onCreate check guarantees phoneNumber is non-empty whenever this runs.
			if(!AuthUtils.isEmpty(phoneNumber)) {
				numbTextView.setText(phoneNumber);
			}

			numbTextView.setTextColor(config.getNumberColor());
			
			int textSize = AuthUtils.toTextSize(config.getNumberSize());
			if(textSize <=0) {
				textSize = AuthUtils.DEFAULT_NUMBER_TEXT_SIZE;
			}

			numbTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
			
			FrameLayout.LayoutParams numberTvlp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			int numberLayoutGravity = config.getNumberLayoutGravity();
			if(numberLayoutGravity ==Gravity.LEFT ||
     				numberLayoutGravity ==Gravity.CENTER_HORIZONTAL ||
     				numberLayoutGravity ==Gravity.RIGHT ) {
				numberTvlp.gravity = numberLayoutGravity;						
			}
			else {
				numberTvlp.gravity = Gravity.CENTER_HORIZONTAL;
			}
			
			// CENTER_VERTICAL is added on top of the horizontal choice.
			numberTvlp.gravity |= Gravity.CENTER_VERTICAL;
			
			numbTextView.setLayoutParams(numberTvlp);
			
			int numberFieldOffsetX = config.getNumberFieldOffsetX();
			if(numberFieldOffsetX > 0) {
				int offsetXPx = AuthUtils.dp2px(context, numberFieldOffsetX);
				numbTextView.setTranslationX(offsetXPx);
			}		
			
			//用户自定义字体对象
			Typeface customTypeface = config.getNumberTypeface();
			if(customTypeface != null) {
				numbTextView.setTypeface(customTypeface);
			}
			
			if(config.isNumberUseFont()) {
				String numberFontName = config.getNumberFontName();
				if(numberFontName != null && !numberFontName.isEmpty())
				{
					Typeface typeface = Typeface.createFromAsset(getAssets(), numberFontName);
					if(typeface != null) {
						numbTextView.setTypeface(typeface);
					}
				}
			}			
			
			
			numberLayout.addView(numbTextView,numberTvlp);
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		//自定义customLayout_item
		try {
			LinkedHashMap<String, SelriVioRegisterViewConfig> customViewConfigLinkedHashMap = AuthEventRecorder.getInstance().getCustomViewConfigs();
			if (customViewConfigLinkedHashMap != null && customViewConfigLinkedHashMap.size() > 0) {
				for (Map.Entry<String, SelriVioRegisterViewConfig> entry : customViewConfigLinkedHashMap.entrySet()) {
					try {
						SelriVioRegisterViewConfig customViewConfig = entry.getValue();

						int location = customViewConfig.getRootViewId();
						CustomInterface ci = customViewConfig.getCustomInterface();
						View itemView = customViewConfig.getView();

						if (itemView != null && ci != null) {
							// Only location 2 is placed in the number row, and ci.onClick runs at
							// attach time.
							if (location == 2) {
								numberLayout.addView(itemView);
								ci.onClick(itemView.getContext());
							}
						}
					} catch (Throwable ex) {
						AuthUtils.logException(ex);
					}
				}
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		return numberLayout;
	}	

	/**
	 * 2.8 已读选择框
	 */
	private FrameLayout buildCheckboxLayout(Context context) {
		
		FrameLayout privacyViewLayout = null;
		try {
			privacyViewLayout = new FrameLayout(context);
			FrameLayout.LayoutParams privacyViewLp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			privacyViewLayout.setLayoutParams(privacyViewLp);
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		TextView protocolTextView = buildProtocolText(context, false);
		int checkBoxHeight;
		int checkBoxWidth;
		try {
			// The ImageButton is created once and reused. privacyChecked is reset to the
			// configured default on every build.
			if(checkBox == null) {
				checkBox = new ImageButton(context);
			}
			
			int checkBoxHeightDp = config.getCheckBoxHeight();
			int checkBoxWidthDp = config.getCheckBoxWidth();
			checkBoxHeight = AuthUtils.dp2px(context, checkBoxHeightDp);
			checkBoxWidth = AuthUtils.dp2px(context, checkBoxWidthDp);

			//configure checkbox,checkbox默认值
			privacyChecked = config.isPrivacyState();
		} catch (Throwable e) {
			AuthUtils.logException(e);
			return privacyViewLayout;
		}

		try {
			int resId = 0;
			// Image precedence mirrors the click listener below: the explicit drawable, the
			// configured resource, then the built-in checked or unchecked image.
			if(privacyChecked) {
				{
					Drawable checkedDrawable = config.getCheckedImgDrawable();
					if(checkedDrawable == null) {
						String imgPath = config.getCheckedImgPath();
						if(!AuthUtils.isEmpty(imgPath)) {
							resId = AuthUtils.getResId(context, imgPath, "drawable");		
						}
						if(resId == 0) {
							resId = AuthUtils.getResId(context, "authsdk_checkbox_checked_bg", "drawable");				
						}
						if(resId != 0) {
							checkBox.setImageResource(resId);
						}						
					}
					else {
						checkBox.setImageDrawable(checkedDrawable);
					}
				}			
			}
			else {
				{
					Drawable uncheckedDrawable = config.getUncheckedImgDrawable();
					if(uncheckedDrawable == null) {
						String imgPath = config.getUncheckedImgPath();
						if(!AuthUtils.isEmpty(imgPath)) {
							resId = AuthUtils.getResId(context, imgPath, "drawable");		
						}
						if(resId == 0) {
							resId = AuthUtils.getResId(context, "authsdk_checkbox_uncheck_bg", "drawable");
						}
						if(resId != 0) {
							checkBox.setImageResource(resId);	
						}						
					}
					else {
						checkBox.setImageDrawable(uncheckedDrawable);
					}
				}
			}
			
			checkBox.setBackgroundColor(Color.TRANSPARENT);
			checkBox.setPadding(0, 0, 0, 0); // the replaced button background leaves its padding, shrinking the image to a dot
			checkBox.setScaleType(ImageView.ScaleType.CENTER_CROP);		
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}

		try {
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				try {
					int resId = 0;
					// Toggle first, then show the matching image and report the new state with
					// 700003.
					privacyChecked = !privacyChecked;
					if(privacyChecked) {
						{
							Drawable checkedDrawable = config.getCheckedImgDrawable();
							if(checkedDrawable == null) {
								String imgPath = config.getCheckedImgPath();
								if(!AuthUtils.isEmpty(imgPath)) {
									resId = AuthUtils.getResId(context, imgPath, "drawable");		
								}
								if(resId == 0) {
									resId = AuthUtils.getResId(context, "authsdk_checkbox_checked_bg", "drawable");				
								}
								if(resId != 0) {
									checkBox.setImageResource(resId);
								}						
							}
							else {
								checkBox.setImageDrawable(checkedDrawable);
							}
						}			
					}
					else {
						{
							Drawable uncheckedDrawable = config.getUncheckedImgDrawable();
							if(uncheckedDrawable == null) {
								String imgPath = config.getUncheckedImgPath();
								if(!AuthUtils.isEmpty(imgPath)) {
									resId = AuthUtils.getResId(context, imgPath, "drawable");		
								}
								if(resId == 0) {
									resId = AuthUtils.getResId(context, "authsdk_checkbox_uncheck_bg", "drawable");
								}
								if(resId != 0) {
									checkBox.setImageResource(resId);	
								}						
							}
							else {
								checkBox.setImageDrawable(uncheckedDrawable);
							}
						}
					}
					
					//protoc_check_action 用户切换隐私协议选中状态，触发click监听扩展接口
					try{
						SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
						if(clickListener != null) {
							clickListener.onClick("700003", view.getContext(), AuthUtils.toCheckedInfo(privacyChecked));
						}
					}catch (Throwable e) {
						AuthUtils.logException(e);
					}
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}
				}
			});
			
			// A hidden checkbox is still built, and privacyChecked keeps its configured default,
			// so the login button still depends on that default.
			boolean isHidden = config.isCheckboxHidden();
			
			LinearLayout layout = new LinearLayout(context);		
			try {
				layout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				layout.setLayoutParams(llp);
				if(isHidden == false) {
					RelativeLayout.LayoutParams  checkBoxLp= new RelativeLayout.LayoutParams(
							 checkBoxWidth,
							 checkBoxHeight);
					checkBoxLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					checkBoxLp.addRule(RelativeLayout.CENTER_VERTICAL);
					
					int protocolOffsetY_B = config.getPrivacyOffsetY_B();
					if(protocolOffsetY_B > 0 ) {
						checkBoxLp.bottomMargin = AuthUtils.dp2px(context, protocolOffsetY_B);
					}
					
					checkBox.setLayoutParams(checkBoxLp);				
					layout.addView(checkBox);					
				}

				LinearLayout.LayoutParams protocolLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				protocolLp.gravity = Gravity.CENTER_HORIZONTAL;
				
				int protocolGravity = config.getProtocolGravity();
				if(protocolGravity > 0) {
					protocolLp.gravity = protocolGravity;
				}
				
				// Despite the field's name, the value becomes a bottom margin with BOTTOM gravity.
				int checkBoxMarginTop = config.getCheckBoxMarginTop();
				if(checkBoxMarginTop > 0) {
					int checkBoxMarginTopPx = AuthUtils.dp2px(context, checkBoxMarginTop);
					protocolLp.gravity |= Gravity.BOTTOM;
					protocolLp.bottomMargin = checkBoxMarginTopPx;
				}
				
				
				layout.setBackgroundColor(Color.TRANSPARENT);
				if (isHidden == false && protocolTextView != null) {
					// The gap between box and text is 1/54 of the screen width, 20 px at 1080. It
					// applies only when the box is shown.
					protocolTextView.setPadding(screenWidth/54, 0, 0, 0);
				}
				
				if(protocolTextView != null) {
					layout.addView(protocolTextView, protocolLp);
				}
				
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
			
			privacyViewLayout.addView(layout);
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		return privacyViewLayout;
	}

	/**
	 * 2.9 带有书名号的协议文字
	 */
	private TextView buildProtocolText(Context context, boolean isDialogAlert) {
		TextView textView = null;
		try {
			String protocolOneName = config.getProtocolOneName();
			String protocolOneURL = config.getProtocolOneURL();
			String protocolTwoName = config.getProtocolTwoName();
			String protocolTwoURL = config.getProtocolTwoURL();
			String protocolThreeName = config.getProtocolThreeName();
			String protocolThreeURL = config.getProtocolThreeURL();
			
			int protocolColor = config.getProtocolColor();
			int protocolOwnColor = config.getProtocolOwnColor();
			int protocolOneColor = config.getProtocolOneColor();
			int protocolTwoColor = config.getProtocolTwoColor();
			int protocolThreeColor = config.getProtocolThreeColor();
			int protocolOwnOneColor = config.getProtocolOwnOneColor();
			int protocolOwnTwoColor = config.getProtocolOwnTwoColor();	
			int protocolOwnThreeColor = config.getProtocolOwnThreeColor();

			int privacyAlertOperatorColor = config.getPrivacyAlertOperatorColor();
			int privacyAlertOwnOneColor = config.getPrivacyAlertOwnOneColor();
			int privacyAlertOwnTwoColor = config.getPrivacyAlertOwnTwoColor();
			int privacyAlertOwnThreeColor = config.getPrivacyAlertOwnThreeColor();

			// A zero own color counts as unset and falls back to protocolColor, so a fully
			// transparent color cannot be chosen for the plain text.
			if(protocolOwnColor == 0) {
				protocolOwnColor = protocolColor;
			}
			
			//获取运营商授权页隐私标题	
			String subName = "";
			// Codes 1, 2, and 3 or 4 each select a fixed agreement name. Any other code leaves
			// subName empty, so only the prefix or suffix bracket, if any, appears.
			if(operatorType != null) {
				if(operatorType.equals("1")) {
					subName = AuthUtils.MOBILE_PROTOCOL_NAME ;
				}
				if(operatorType.equals("2")) {
					subName = AuthUtils.UNICOM_PROTOCOL_NAME;
				}
				if(operatorType.equals("3") || operatorType.equals("4")) {
					subName = AuthUtils.TELECOM_PROTOCOL_NAME;
				}
			}
			
			String bracket = config.getVendorPrivacyPrefix();
			if (!AuthUtils.isEmpty(bracket)) {
				// Only a single bracket character from this list is accepted as prefix or suffix;
				// longer strings and other characters are ignored. For example, prefix "《" and
				// suffix "》" wrap the operator agreement name.
				if (bracket.length() == 1 &&
						"<>()《》【】『』[]（）".contains(bracket)) {
					subName = bracket + subName;
				}
			}
			bracket = config.getVendorPrivacySuffix();
			if (!AuthUtils.isEmpty(bracket)) {
				if (bracket.length() == 1 &&
						"<>()《》【】『』[]（）".contains(bracket)) {
					subName = subName + bracket;
				}
			}
	
			// subName is reassigned above, so it is not effectively final and the anonymous
			// ClickableSpan below cannot capture it. operatorProtocolName is the final copy the span
			// uses for the page title and for the click report.
			String operatorProtocolName = subName;
			
			//分隔符 顿号
			String splitStr = "、";	
			// Only the first connector text is used, and that same separator goes between every
			// pair.
			String[] connectTexts = config.getPrivacyConectTexts();
			if(connectTexts != null && connectTexts.length >0) {
				splitStr = connectTexts[0];
			}
			
			//协议部分文字
			SpannableStringBuilder protocolText = new SpannableStringBuilder();
			try {				
				String privacyBefore = AuthUtils.DEFAULT_PRIVACY_BEFORE;
				String tempStr = config.getPrivacyBefore();
				if(!AuthUtils.isEmpty(tempStr)) {
					privacyBefore = tempStr;
				}

				if(isDialogAlert) {
					tempStr = config.getPrivacyAlertBefore();
					if(!AuthUtils.isEmpty(tempStr)) {
						privacyBefore = tempStr;
					}					
				}
				
				// The text is assembled as: prefix, operator agreement name, up to three custom
				// agreements with separators, then the end text. Example with only agreements one
				// and three valid and the default separator: prefix + operator name + "、" + one +
				// "、" + three + end.
				SpannableString spannableString = AuthUtils.createSpan(privacyBefore, protocolOwnColor, null);
				AuthUtils.appendSpan(protocolText, spannableString);
				
				//协议前文本 -> 认证协议（色）
				ClickableSpan subNameClick = new ClickableSpan() {
					@Override
					public void onClick(View view) {
						try {
							String clickUrl = "";
							if(operatorType != null) {
								if(operatorType.equals("1")) {
									clickUrl = AuthUtils.MOBILE_PROTOCOL_URL;
								}
								if(operatorType.equals("2")) {
									clickUrl = AuthUtils.UNICOM_PROTOCOL_URL;
								}
								if(operatorType.equals("3") || operatorType.equals("4")) {
									clickUrl = AuthUtils.TELECOM_PROTOCOL_URL;
								}
							}
							
							openProtocolPage(context, clickUrl, operatorProtocolName);
							
							//open_operator_protocol_action 打开运营商协议
							try{
								SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
								if(clickListener != null) {
									clickListener.onClick("700004",view.getContext(), AuthUtils.toProtocolInfo(operatorProtocolName, clickUrl));
								}
							}catch (Throwable e) {
								AuthUtils.logException(e);
							}
							
						} catch (Throwable e) {
							AuthUtils.logException(e);
						}
					}
					
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						try {
							boolean underLine = config.isProtocolNameUseUnderLine();
							boolean alertUnderLine = config.isPrivacyAlertProtocolNameUseUnderLine();
							// updateDrawState runs on every draw, so underline and color follow
							// the config at draw time. The page and the alert read separate
							// underline flags.
							ds.setUnderlineText(isDialogAlert?alertUnderLine:underLine);
							
							int tempColor = protocolOneColor;
							if(isDialogAlert) {
								tempColor = (privacyAlertOperatorColor !=0)?privacyAlertOperatorColor:protocolOneColor;
							}
							ds.setColor(tempColor);
						} catch (Throwable e) {
							AuthUtils.logException(e);
						}
					}
				};

				int color = protocolOneColor;
				if(isDialogAlert) {
					if(privacyAlertOperatorColor != 0) {
						color = privacyAlertOperatorColor;
					}
					SpannableString subNameSpan = AuthUtils.createSpan(subName, color, subNameClick);
					AuthUtils.appendSpan(protocolText, subNameSpan);						
				}
				else {
					SpannableString subNameSpan = AuthUtils.createSpan(subName, color, subNameClick);
					AuthUtils.appendSpan(protocolText, subNameSpan);
				}
				
				// A custom agreement is shown only when both its name and its URL are non-empty. A
				// name without a URL is dropped entirely.
				boolean protocolThreeNameValid = (!AuthUtils.isEmpty(protocolThreeName) && !AuthUtils.isEmpty(protocolThreeURL));
				boolean protocolTwoNameValid = (!AuthUtils.isEmpty(protocolTwoName) && !AuthUtils.isEmpty(protocolTwoURL));
				boolean protocolOneNameValid = (!AuthUtils.isEmpty(protocolOneName) && !AuthUtils.isEmpty(protocolOneURL));
				// One separator follows the operator name as soon as any custom agreement is
				// valid. The blocks below add one more only between two valid agreements, so the
				// text never ends with a separator.
				if(protocolThreeNameValid || protocolTwoNameValid || protocolOneNameValid){
					SpannableString splitSpan = AuthUtils.createSpan(splitStr,protocolOwnColor,null);
					AuthUtils.appendSpan(protocolText, splitSpan);
				}

				//协议1.1
				if(!AuthUtils.isEmpty(protocolOneName) && !AuthUtils.isEmpty(protocolOneURL)) {
					ClickableSpan protocolOneClick = new ClickableSpan() {
						
						@Override
						public void onClick(View view) {
							openProtocolPage(context, protocolOneURL, protocolOneName);
							try{
								SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
								if(clickListener != null) {
									clickListener.onClick("700004",view.getContext(), AuthUtils.toProtocolInfo(protocolOneName, protocolOneURL));
								}
							}catch (Throwable e) {
								AuthUtils.logException(e);
							}
						}
						
						@Override
						public void updateDrawState(TextPaint ds) {
							try {
								super.updateDrawState(ds);
								boolean underLine = config.isProtocolNameUseUnderLine();
								boolean alertUnderLine = config.isPrivacyAlertProtocolNameUseUnderLine();
								ds.setUnderlineText(isDialogAlert?alertUnderLine:underLine);
								
								// Zero means unset throughout. The per-agreement own color falls
								// back to the agreement color, and in the alert a nonzero alert
								// color overrides both.
								int tempColor = (protocolOwnOneColor != 0)?protocolOwnOneColor:protocolOneColor;
								if(isDialogAlert && privacyAlertOwnOneColor != 0) {
									tempColor = privacyAlertOwnOneColor;
								}
								ds.setColor(tempColor);
							} catch (Throwable e) {
								AuthUtils.logException(e);
							}
						}
					};
					
					int oneColor = protocolOneColor;
					if(isDialogAlert) {
						if(privacyAlertOwnOneColor != 0) {
							oneColor = privacyAlertOwnOneColor;
						}
						SpannableString protocolOneSpan = AuthUtils.createSpan(protocolOneName, oneColor, protocolOneClick);
						AuthUtils.appendSpan(protocolText, protocolOneSpan);	
					}
					else {
						SpannableString protocolOneSpan = AuthUtils.createSpan(protocolOneName, protocolOneColor, protocolOneClick);
						AuthUtils.appendSpan(protocolText, protocolOneSpan);	
					}
					
					//协议1.1与协议1.2间分隔符
					if(protocolTwoNameValid || protocolThreeNameValid) {
						SpannableString splitSpan = AuthUtils.createSpan(splitStr,protocolOwnColor,null);
						AuthUtils.appendSpan(protocolText, splitSpan);
					}				
				}
	
				//协议1.2
				if(!AuthUtils.isEmpty(protocolTwoName) && !AuthUtils.isEmpty(protocolTwoURL)) {
					ClickableSpan protocolTwoClick = new ClickableSpan() {				
						@Override
						public void onClick(View view) {
							openProtocolPage(context, protocolTwoURL, protocolTwoName);
							try{
								SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
								if(clickListener != null) {
									clickListener.onClick("700004",view.getContext(), AuthUtils.toProtocolInfo(protocolTwoName, protocolTwoURL));
								}
							}catch (Throwable e) {
								AuthUtils.logException(e);
							}
						}
						@Override
						public void updateDrawState(TextPaint ds) {
							try {
								super.updateDrawState(ds);
								boolean underLine = config.isProtocolNameUseUnderLine();
								boolean alertUnderLine = config.isPrivacyAlertProtocolNameUseUnderLine();
								ds.setUnderlineText(isDialogAlert?alertUnderLine:underLine);
								
								int tempColor = (protocolOwnTwoColor !=0)?protocolOwnTwoColor:protocolTwoColor;
								if(isDialogAlert && privacyAlertOwnTwoColor != 0) {
									tempColor = privacyAlertOwnTwoColor;
								}
								ds.setColor(tempColor);
							} catch (Throwable e) {
								AuthUtils.logException(e);
							}
						}
					};
					
					int twoColor = protocolTwoColor;
					if(isDialogAlert) {
						if(privacyAlertOwnTwoColor != 0) {
							twoColor = privacyAlertOwnTwoColor;
						}
						SpannableString protocolTwoSpan = AuthUtils.createSpan(protocolTwoName, twoColor, protocolTwoClick);
						AuthUtils.appendSpan(protocolText, protocolTwoSpan);
					}
					else {
						SpannableString protocolTwoSpan = AuthUtils.createSpan(protocolTwoName, protocolTwoColor, protocolTwoClick);
						AuthUtils.appendSpan(protocolText, protocolTwoSpan);
					}
					
					//协议1.2与协议1.3间分隔符
					if(protocolThreeNameValid) {
						SpannableString splitSpan = AuthUtils.createSpan(splitStr,protocolOwnColor,null);
						AuthUtils.appendSpan(protocolText, splitSpan);
					}
				}		

				//协议1.3
				if(!AuthUtils.isEmpty(protocolThreeName) && !AuthUtils.isEmpty(protocolThreeURL)) {
					ClickableSpan protocolThreeClick = new ClickableSpan() {					
						@Override
						public void onClick(View view) {
							openProtocolPage(context, protocolThreeURL, protocolThreeName);
							try{
								SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
								if(clickListener != null) {
									clickListener.onClick("700004",view.getContext(), AuthUtils.toProtocolInfo(protocolThreeName, protocolThreeURL));
								}
							}catch (Throwable e) {
								AuthUtils.logException(e);
							}
						}
						
						@Override
						public void updateDrawState(TextPaint ds) {
							try {
								super.updateDrawState(ds);
								boolean underLine = config.isProtocolNameUseUnderLine();
								boolean alertUnderLine = config.isPrivacyAlertProtocolNameUseUnderLine();
								ds.setUnderlineText(isDialogAlert?alertUnderLine:underLine);
								
								int tempColor = (protocolOwnThreeColor !=0)?protocolOwnThreeColor:protocolThreeColor;
								if(isDialogAlert && privacyAlertOwnThreeColor != 0) {
									tempColor = privacyAlertOwnThreeColor;
								}
								ds.setColor(tempColor);
							} catch (Throwable e) {
								AuthUtils.logException(e);
							}
						}
					};

					int threeColor = protocolThreeColor;
					if(isDialogAlert) {
						if(privacyAlertOwnThreeColor != 0) {
							threeColor = privacyAlertOwnThreeColor;
						}
						SpannableString protocol3Span = AuthUtils.createSpan(protocolThreeName, threeColor, protocolThreeClick);
						AuthUtils.appendSpan(protocolText, protocol3Span);
					}
					else {
						SpannableString protocol3Span = AuthUtils.createSpan(protocolThreeName, protocolThreeColor, protocolThreeClick);
						AuthUtils.appendSpan(protocolText, protocol3Span);
					}
				}				
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
	
			//协议后续文字	
			{		
				String privacyEnd = config.getPrivacyEnd();			
				if(isDialogAlert) {
					String tempStr = config.getPrivacyAlertEnd();
					if(!AuthUtils.isEmpty(tempStr)) {
						privacyEnd = tempStr;
					}					
				}
				if(!AuthUtils.isEmpty(privacyEnd) && protocolText != null) {					
					SpannableString spannableString = AuthUtils.createSpan(privacyEnd, protocolOwnColor, null);
					AuthUtils.appendSpan(protocolText, spannableString);		
				}
			}
			
			//ProtocolTextView 协议TextView
			textView = new TextView(context);
			try {
				if(protocolText != null) {
					textView.setText(protocolText);
				}
				
				textView.setBackgroundColor(Color.TRANSPARENT);
				// LinkMovementMethod routes taps on the ClickableSpans to their onClick; without
				// it the agreement names are not clickable.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				int textSize = AuthUtils.toTextSize(config.getPrivacyTextSize());
				if(textSize <= 0) {
					textSize = AuthUtils.DEFAULT_PRIVACY_TEXT_SIZE;
				}

				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

				int offsetX = config.getPrivacyOffsetX();
				if(offsetX > 0) {
					int xPx = AuthUtils.dp2px(context, offsetX);
					textView.setTranslationX(xPx);
				}
				
				if(isDialogAlert) {

						if(config.isPrivacyAlertContentTextUseFont()) {
							String fontName = config.getPrivacyAlertContentTextFontName();
							if(!AuthUtils.isEmpty(fontName))
							{
								Typeface typeface = Typeface.createFromAsset(getAssets(), fontName);
								if(typeface != null) {
									textView.setTypeface(typeface);
								}
							}
						}
					
				}
				else {
					if(config.isProtocolUseFont()) {
						String protocolFontName = config.getProtocolFontName();
						if(!AuthUtils.isEmpty(protocolFontName))
						{
			                   Typeface typeface = Typeface.createFromAsset(getAssets(), protocolFontName);
							if(typeface != null) {
								textView.setTypeface(typeface);
							}
						}
					}
				}
				
				// Here the order is reversed: the Typeface object is set after the asset font and
				// wins when both are configured. The privacy alert button does the same.
				if(isDialogAlert) {
					Typeface customTypeface = config.getPrivacyAlertContentTypeface();
					if(customTypeface != null) {
						textView.setTypeface(customTypeface);
					}
				}
				else {
					Typeface customTypeface = config.getProtocolTypeface();
					if(customTypeface != null) {
						textView.setTypeface(customTypeface);
					}
				}
				
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}		
		
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		return textView;
	}
	
	/**
	 * 2.10 协议页面
	 */
	private void openProtocolPage(Context context, String protocolURL, String protocolName) {
		try {
			int orientation = config.getScreenOrientation();
			Intent protocolIntent;
			
			// A configured action sends an implicit intent, limited to packageName when that is
			// set. Otherwise the built-in DuWebViewActivity opens. Both paths carry the same url,
			// name and orientation extras.
			String protocolAction= config.getProtocolAction();
			if(!AuthUtils.isEmpty(protocolAction))
			{
				protocolIntent = new Intent();
				protocolIntent.setAction(protocolAction);
				String packageName= config.getPackageName();
				if(!AuthUtils.isEmpty(packageName))
				{
					protocolIntent.setPackage(packageName);
				}
				protocolIntent.putExtra("url", protocolURL);
				protocolIntent.putExtra("name", protocolName);
				protocolIntent.putExtra("orientation", orientation);
			}
			else
			{
				protocolIntent = new Intent(context, DuWebViewActivity.class);
				protocolIntent.putExtra("url", protocolURL);
				protocolIntent.putExtra("name", protocolName);
				protocolIntent.putExtra("orientation", orientation);
			}
			// The page is started from the activity rather than the passed application context, so
			// no new-task flag is needed. If nothing handles a custom action, the exception is
			// caught and logged.
			activity.startActivity(protocolIntent);

		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
	}
	
	/**
	 * 2.11 过度动画
	 */
	private void startLoading(Context context) {
		// Hiding the loading view skips only the dialog; the token result below is reported either
		// way.
		boolean isHidden = config.isHiddenLoading();
		if (isHidden == false) {
			FrameLayout.LayoutParams lpBg = null;
			FrameLayout.LayoutParams lpImg = null;
			
			ImageView backGroundIV = null;
			try {
				backGroundIV = new ImageView(context);
				Drawable bgDrawable = config.getLoadingBackgroundDrawable();
				if(bgDrawable != null) {
					backGroundIV.setBackgroundDrawable(bgDrawable);
				}
				else {
					int resID = 0;
					String imgPath = config.getLoadingBackgroundPath();
					if(!AuthUtils.isEmpty(imgPath)) {
						resID = AuthUtils.getResId(context, imgPath, "drawable");
					}
					if(resID != 0) {
						backGroundIV.setBackgroundResource(resID);
					}
					else {
						backGroundIV.setBackgroundColor(Color.BLACK);
					}				
				}

				lpBg = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				
				lpBg.gravity = Gravity.CENTER;
				backGroundIV.setLayoutParams(lpBg);
				backGroundIV.setScaleType(ImageView.ScaleType.FIT_XY);
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
			
			//旋转的小圆圈
			ImageView rotateIV = null;
			try {
				rotateIV = new ImageView(context);
				Drawable imgDrawable = config.getLoadingImgDrawable();
				if(imgDrawable != null) {
					rotateIV.setImageDrawable(imgDrawable);
				}
				else {
					String logoImgPath = config.getLoadingImgPath();
					int id = 0;
					if(!AuthUtils.isEmpty(logoImgPath)) {
						id = AuthUtils.getResId(context, logoImgPath, "drawable");
					}
					if(id == 0) {
						id = AuthUtils.getResId(context, "authsdk_waiting_icon", "drawable");
					}
					if(id != 0) {
						rotateIV.setImageResource(id);
					}
				}
					
				lpImg = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				lpImg.gravity = Gravity.CENTER;
				rotateIV.setLayoutParams(lpImg);
				
				int resID = AuthUtils.getResId(context, "authsdk_anim_loading", "anim");
				if(resID != 0) {
					Animation anim = AnimationUtils.loadAnimation(context, resID);
					if(anim !=null) {
						rotateIV.setAnimation(anim);
					}
				}
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}

			try {
				Dialog loadingDialog = new Dialog(activity);
				// The dialog is not cancelable, so back cannot dismiss it. This class never
				// dismisses it; it is handed to AuthEventRecorder.
				loadingDialog.setCancelable(false);

				if(backGroundIV != null && lpBg != null) {
					loadingDialog.addContentView(backGroundIV, lpBg);
				}
				
				if(rotateIV != null && lpImg != null) {
					loadingDialog.addContentView(rotateIV, lpImg);
				}
				
				Window dialogWindow = loadingDialog.getWindow();
	            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	            // No dim is drawn behind the 60dp square window.
	            lp.dimAmount = 0.0f;
	            lp.width = AuthUtils.dp2px(context, 60.0F);
	            lp.height = AuthUtils.dp2px(context, 60.0F);
	            dialogWindow.setAttributes(lp);
	            
	    		float[] radiusArray = new float[8];
	    		// The eight values are the x and y radii of the four corners. 30 is in px, not dp,
	    		// so the rounding looks smaller on dense screens.
	    		Arrays.fill(radiusArray,30.0F);
	    		RoundRectShape roundRect = new RoundRectShape(radiusArray, null, null);
	    		ShapeDrawable dialogShape = new ShapeDrawable(roundRect);
	    		dialogWindow.setBackgroundDrawable(dialogShape);
	    		
	            loadingDialog.show();
	            AuthEventRecorder.getInstance().setLoadingDialog(loadingDialog);
			} catch (Throwable e) {
				AuthUtils.logException(e);
			}
		}
		
		try {
			// Reported with action 0; the page stays open.
			String res = AuthUtils.buildResult("600000", "获取token成功", "0", 0, token, "DT");
			notifyListener(this.context, res, requestCode, 0);
		} catch (Throwable ee) {
			AuthUtils.logException(ee);
		}
	}
	
	/**
	 * 2.12 隐私条款alert弹窗
	 */
	private void showPrivacyAlert(Context context) {
		// The alert stacks title, content and button row in a vertical LinearLayout. Custom views
		// are placed by location, and registered XML views go into an overlay container.
		Dialog dialog = new Dialog(activity);
		
		//titleLayout
		FrameLayout titleLayout =buildPrivacyAlertTitle(context, dialog);
		
		//LinearLayout
		LinearLayout verticalLayout = null;
		FrameLayout.LayoutParams vLp = null;
		try {
			verticalLayout = new LinearLayout(context);
			vLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			verticalLayout.setOrientation(LinearLayout.VERTICAL);
		} catch (Throwable e) {
			AuthUtils.logException(e);
		} 
		
		//ContentLayout
		FrameLayout contentLayout = buildPrivacyAlertContent(context);		
		
		//ButtonLayout
		FrameLayout buttonLayout = null;
		FrameLayout.LayoutParams bLp = null;
		try {
			buttonLayout = new FrameLayout(context);
			bLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			int color = config.getPrivacyAlertBackgroundColor();
			if(color != Color.WHITE) {
				buttonLayout.setBackgroundColor(color);
			}
			else {
				buttonLayout.setBackgroundColor(Color.WHITE);
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		try {
			View alertBtnView = buildPrivacyAlertButton(context, dialog);	
			if(alertBtnView != null) {
				buttonLayout.addView(alertBtnView);
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}

		//privacy_btn_view
		try {
			LinkedHashMap<String, SelriVioRegisterViewConfig> customViewConfigLinkedHashMap = AuthEventRecorder.getInstance().getPrivacyAlertViewConfigs();

			if (customViewConfigLinkedHashMap != null && customViewConfigLinkedHashMap.size() > 0) {
				for (Map.Entry<String, SelriVioRegisterViewConfig> entry : customViewConfigLinkedHashMap.entrySet()) {
					try {
						SelriVioRegisterViewConfig customViewConfig = entry.getValue();

						int location = customViewConfig.getRootViewId();
						CustomInterface ci = customViewConfig.getCustomInterface();
						View itemView = customViewConfig.getView();

						if (itemView != null && ci != null) {
							// In the alert the locations mean something else: 0 is the content
							// area, 1 the title and 2 the button row. As on the main page,
							// ci.onClick runs at attach time.
							if (location == 0 && contentLayout != null) {
								contentLayout.addView(itemView);
								ci.onClick(itemView.getContext());
							}
							else if (location == 1 && titleLayout != null) {
								titleLayout.addView(itemView);
								ci.onClick(itemView.getContext());
							}
							else if (location == 2 && buttonLayout != null) {
								buttonLayout.addView(itemView);
								ci.onClick(itemView.getContext());
							}
						}
					} catch (Throwable ex) {
						AuthUtils.logException(ex);
					}
				}				
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}		
		
		//dialogView addview
		try {
			if(verticalLayout != null) {
				if(titleLayout != null) {
		 			verticalLayout.addView(titleLayout);
				}
				if(contentLayout != null) {
					verticalLayout.addView(contentLayout);
				}
				if(buttonLayout != null && bLp != null) {
					verticalLayout.addView(buttonLayout, bLp);
				}
			}
			
			if(verticalLayout != null && vLp != null) {
				dialog.addContentView(verticalLayout, vLp);
			}
			
			// Kept in fields so that the close button, the cancel listener and the alert button
			// pass the latest alert's layouts to dismissPrivacyAlert.
			privacyBgLayout = buttonLayout;
			privacyContentLayout = contentLayout;
			privacyTitleLayout = titleLayout;
			
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		//自定义customLayout_xml
		try {
			ArrayList<SelriVioRegisterXmlConfig> xmlConfigArrayList = AuthEventRecorder.getInstance().getPrivacyAlertXmlConfigs();
			if (xmlConfigArrayList != null && xmlConfigArrayList.size() > 0) {
				int addViewCount = 0;
				FrameLayout customContainer = new FrameLayout(context);
				FrameLayout.LayoutParams customLayoutLp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, 
						FrameLayout.LayoutParams.MATCH_PARENT);
				
				for (SelriVioRegisterXmlConfig xmlConfig : xmlConfigArrayList) {
					AbstractPnsViewDelegate xmlConfigViewDelegate = null;
					try {
						xmlConfigViewDelegate = xmlConfig.getViewDelegate();
						int xmlLayoutId = xmlConfig.getLayoutResId();
						View xmlView = null;

						if (xmlLayoutId != 0) {
							LayoutInflater inflater = LayoutInflater.from(context);
							xmlView = inflater.inflate(xmlLayoutId, null);
							
							if(xmlView == null) {
								LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								xmlView = viewInflater.inflate(xmlLayoutId, customContainer, false);	
							}
						}
						if (xmlView != null && xmlConfigViewDelegate != null) {
							customContainer.addView(xmlView);
							addViewCount++;
							
							xmlConfigViewDelegate.onViewCreated(xmlView);
						}
					} catch (Throwable ee) {
						AuthUtils.logException(ee);
					}
				}
				
				// The XML container is added as a second content view over the main one, and only
				// when at least one view was attached.
				if(addViewCount>0) {
					dialog.addContentView(customContainer, customLayoutLp);
				}
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		//圆角设置
		try {
			int[] cornerRadiusArray = config.getPrivacyAlertCornerRadiusArray();
			// Exactly four dp radii are required; any other length leaves the window background
			// untouched.
			if(cornerRadiusArray != null && cornerRadiusArray.length == 4) {
				int topLeftRadius = AuthUtils.dp2px(context, cornerRadiusArray[0]);
				int topRightRadius = AuthUtils.dp2px(context, cornerRadiusArray[1]);
				int bottomLeftRadius = AuthUtils.dp2px(context, cornerRadiusArray[2]);
				int bottomRightRadius = AuthUtils.dp2px(context, cornerRadiusArray[3]);
				
				float[] radiusArray = new float[8];
				radiusArray[0] = radiusArray[1] = topLeftRadius;
				radiusArray[2] = radiusArray[3] = topRightRadius;
				radiusArray[4] = radiusArray[5] = bottomLeftRadius;
				radiusArray[6] = radiusArray[7] = bottomRightRadius;
				
		        GradientDrawable roundedBackground = new GradientDrawable();
		        roundedBackground.setShape(GradientDrawable.RECTANGLE);
		        roundedBackground.setCornerRadii(radiusArray);
		        dialog.getWindow().setBackgroundDrawable(roundedBackground);
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		//WindowManager
		try {
			WindowManager.LayoutParams windowlp = dialog.getWindow().getAttributes();

			int dialogWidthDp = config.getPrivacyAlertWidth();
			int dialogHeightDp = config.getPrivacyAlertHeight();

			int width = AuthUtils.dp2px(context, dialogWidthDp);
			int height = AuthUtils.dp2px(context, dialogHeightDp);

			// Zero or negative sizes keep the window's default size.
			if(width > 0) {
				windowlp.width = width;
			}
			if(height > 0) {
				windowlp.height = height;
			}

			int gravity = config.getPrivacyAlertAlignment();
			// Any alignment other than -1 positions the alert by gravity alone and ignores the
			// offsets. -1 places it from the top-left at the dp offsets.
			if(gravity !=-1) {
				windowlp.gravity = gravity;
			}
			else {
				windowlp.gravity = Gravity.LEFT | Gravity.TOP;
				//坐标设置
				int dialogOffsetX = config.getPrivacyAlertOffsetX();
				int dialogOffsetY = config.getPrivacyAlertOffsetY();
				if(dialogOffsetX > 0) {
					windowlp.x = AuthUtils.dp2px(context, dialogOffsetX);
				}
				if(dialogOffsetY > 0) {
					windowlp.y = AuthUtils.dp2px(context, dialogOffsetY);
				}
			}

			boolean privacyAlertIsNeedShowMask = config.isPrivacyAlertMaskIsNeedShow();
			if(privacyAlertIsNeedShowMask) {
				float mask = config.getPrivacyAlertMaskAlpha();
				// Mask alpha is applied only within (0.2, 1.0]; outside that range the window's
				// default dim stays. With the mask off, the dim is 0.
				if(mask > 0.2 && mask <=1.0f) {
					windowlp.dimAmount = mask;
				}
			}
			else {
				windowlp.dimAmount = 0.0f;
			}
			dialog.getWindow().setAttributes(windowlp);
			
			boolean tapClose = config.isTapPrivacyAlertMaskCloseAlert();
			dialog.setCanceledOnTouchOutside(tapClose);			
			if(tapClose == true) {
				// Outside taps then go through dismissPrivacyAlert instead of a plain cancel.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						AuthUtils.dismissPrivacyAlert(dialogInterface, privacyContentLayout, privacyBgLayout, privacyTitleLayout);
					}
				});
			}
			
			// Registered before show(), so the dialog is known to AuthEventRecorder by the time it
			// appears.
			AuthEventRecorder.getInstance().setPrivacyAlertDialog(dialog);
			dialog.show();
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}		
	}
	
	/**
	 * 2.12.1 主协议TitleView
	 */
	private FrameLayout buildPrivacyAlertTitle(Context context, Dialog dialog) {
		FrameLayout titleLayout = null;
		try {
			titleLayout = new FrameLayout(context);
			FrameLayout.LayoutParams titleFrameLp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);

			TextView privacyTitleTextView = new TextView(context);
			String title = config.getPrivacyAlertTitleText();
			privacyTitleTextView.setText(AuthUtils.isEmpty(title) ? AuthUtils.DEFAULT_PRIVACY_ALERT_TITLE : title);
			// The one-argument setTextSize is in sp, and there is no fallback here: whatever
			// toTextSize returns is applied as is.
			privacyTitleTextView.setTextSize(AuthUtils.toTextSize(config.getPrivacyAlertTitleTextSize()));
			privacyTitleTextView.setTextColor(config.getPrivacyAlertTitleColor());
			
			if(config.isPrivacyAlertTitleTextUseFont()) {
				String fontName = config.getPrivacyAlertTitleTextFontName();
				if(!AuthUtils.isEmpty(fontName))
				{				
	                   Typeface typeface = Typeface.createFromAsset(getAssets(), fontName);
					if(typeface != null) {
						privacyTitleTextView.setTypeface(typeface);
					}
				}
			}
			
			FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);	
			//根据参数配置进行动态调整
			{
				int offsetX = config.getPrivacyAlertTitleOffsetX();
				int offsetY = config.getPrivacyAlertTitleOffsetY();

				if(offsetX > 0) {
					int offsetxPx = AuthUtils.dp2px(context, offsetX);
					titleLp.leftMargin = offsetxPx;
				}

				if(offsetY > 0) {
					int offsetyPx = AuthUtils.dp2px(context, offsetY);
					titleLp.topMargin = offsetyPx;	
				}			
			}
			
			int titleAlignment = config.getPrivacyAlertTitleAlignment();
			
			// CENTER_VERTICAL is always set. The configured alignment is OR'd onto it, and the
			// default adds CENTER_HORIZONTAL.
			titleLp.gravity = Gravity.CENTER_VERTICAL;

			if(titleAlignment !=-1) {
				titleLp.gravity |=titleAlignment;					
			}
			else {
				titleLp.gravity |=(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);	
			}
			
			ImageButton closeBtn = new ImageButton(context);
			int width = config.getPrivacyAlertCloseImgWidth();
			int height = config.getPrivacyAlertCloseImgHeight();
			int widthPx = AuthUtils.dp2px(context, width);
			int heightPx = AuthUtils.dp2px(context, height);
			FrameLayout.LayoutParams closeBtnFrameLp = new FrameLayout.LayoutParams(widthPx, heightPx);
			// The close button is pinned right with an 8dp margin and is added only when
			// configured.
			closeBtnFrameLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			{
				closeBtnFrameLp.setMargins(0, 0, AuthUtils.dp2px(context, 8.0F), 0);
			}

			Drawable closeDrawable = config.getPrivacyAlertCloseImagDrawable();
			if(closeDrawable != null) {
				closeBtn.setImageDrawable(closeDrawable);
			}
			else {
				String imgPath = config.getPrivacyAlertCloseImagPath();
				closeBtn.setImageResource(!AuthUtils.isEmpty(imgPath)
						? AuthUtils.getIdentifier(context, imgPath, "drawable")
						: AuthUtils.getIdentifier(context, "authsdk_privacyclose_bg", "drawable"));
			}

			
	    	closeBtn.setBackgroundColor(Color.TRANSPARENT);
	    	closeBtn.setPadding(0, 0, 0, 0); // the replaced button background leaves its padding, shrinking the image to a dot
			ImageView.ScaleType closeScaleType = config.getPrivacyAlertCloseScaleType();
			if(closeScaleType != null) {
				closeBtn.setScaleType(closeScaleType);
			}
			else {
				closeBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
					closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
		        		AuthUtils.dismissPrivacyAlert(dialog, privacyContentLayout, privacyBgLayout, privacyTitleLayout);
		        		try{
							SelriVioUIClickListener clickListener = AuthEventRecorder.getInstance().getUIClickListener();
							if(clickListener != null) {
								clickListener.onClick("700007",view.getContext(), null);
							}
						}catch (Throwable e) {
							AuthUtils.logException(e);
						}
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}
				}
			});

			titleFrameLp.gravity = Gravity.TOP;

			int color = config.getPrivacyAlertTitleBackgroundColor();
			if(color != Color.WHITE) {
				titleLayout.setBackgroundColor(color);
			}	
			else {
				titleLayout.setBackgroundColor(Color.WHITE);
			}			
			
			titleLayout.addView(privacyTitleTextView, titleLp);
			
			if(config.isPrivacyAlertCloseBtnShow()) {
				titleLayout.addView(closeBtn, closeBtnFrameLp);
			}
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		return titleLayout;
	}
	
	/**
	 * 2.12.2 主协议ContentView
	 */
	private FrameLayout buildPrivacyAlertContent(Context context) {

		FrameLayout contentLayout = null;
		try {
			contentLayout = new FrameLayout(context);

			
			TextView textView = buildProtocolText(context, true);
			FrameLayout.LayoutParams textViewLp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			
			{
				int gravity = config.getPrivacyAlertContentAlignment();
				// Only a positive alignment is applied. The margins below become padding inside
				// the text view.
				if(gravity > 0) {
					textViewLp.gravity = gravity;
				}
			}
			
			int verticalMarginDp = config.getPrivacyAlertContentVerticalMargin();
			int horizontalMarginDp = config.getPrivacyAlertContentHorizontalMargin();
			if(horizontalMarginDp > 0 || verticalMarginDp > 0) {
				int vMargin = AuthUtils.dp2px(context, verticalMarginDp);
				int hMargin = AuthUtils.dp2px(context, horizontalMarginDp);
				textView.setPadding(hMargin, vMargin, hMargin, vMargin);
			}

			int color = config.getPrivacyAlertContentBackgroundColor();
			if(color != Color.WHITE) {
				textView.setBackgroundColor(color);
			}	
			else {
				textView.setBackgroundColor(Color.WHITE);
			}

			int textSize = AuthUtils.toTextSize(config.getPrivacyAlertContentTextSize());
			if(textSize >0) {
				textView.setTextSize(textSize);
			}
			
			contentLayout.addView(textView, textViewLp);	
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		return contentLayout;

	}
	
	/**
	 * 2.12.3 主协议alert弹窗Button
	 */
	private View buildPrivacyAlertButton(Context context, Dialog dialog) {
		Button alertBtn = new Button(context);
		try {
			int width = config.getPrivacyAlertBtnWidth();
			int height = config.getPrivacyAlertBtnHeigth();
			// Zero sizes default to 80 × 60 dp.
			if(height ==0) {
				height = 60;
			}
			if(width == 0) {
				width = 80;
			}
			int widthPx = AuthUtils.dp2px(context, width);
			int heightPx = AuthUtils.dp2px(context, height);
			FrameLayout.LayoutParams layoutParams =  new FrameLayout.LayoutParams(widthPx, heightPx);

			int[] alertBtnGravity = config.getPrivacyAlertBtnGrivaty();
			
			// A null, empty or single-element array, or a first element of 13, centers the button.
			// Otherwise every entry is OR'd together.
			if(alertBtnGravity == null || alertBtnGravity.length<=0 
					|| alertBtnGravity[0] == 13
					|| alertBtnGravity.length == 1){
				layoutParams.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
			else {
				for(int i= 0; i < alertBtnGravity.length ; i++) {
					layoutParams.gravity = layoutParams.gravity | alertBtnGravity[i];
				}
			}
			
			{
				String btnText = config.getPrivacyAlertBtnText();
				alertBtn.setText(AuthUtils.isEmpty(btnText) ? AuthUtils.DEFAULT_PRIVACY_ALERT_BTN_TEXT : btnText);
				
				if(config.isPrivacyAlertBtnUseFont()) {
					String fontName = config.getPrivacyAlertBtnFontName();
					if(!AuthUtils.isEmpty(fontName))
					{				
		                   Typeface typeface = Typeface.createFromAsset(getAssets(), fontName);
						if(typeface != null) {
							alertBtn.setTypeface(typeface);
						}
					}
				}				
						
				Typeface customTypeface = config.getPrivacyAlertBtnTypeface();
				if(customTypeface != null) {
					alertBtn.setTypeface(customTypeface);
				}				
				
				//button bg
				Drawable alertBtnStateListDrawable = config.getPrivacyAlertBtnBgStateListDrawable();
				if(alertBtnStateListDrawable != null) {
					alertBtn.setBackground(alertBtnStateListDrawable);
				}
				else {
					//button bg drawable
					Drawable alertDrawable = config.getPrivacyAlertBtnBackgroundImgDrawable();
					if(alertDrawable != null) {
						alertBtn.setBackgroundDrawable(alertDrawable);
					}
					else {
						String imgPath = config.getPrivacyAlertBtnBackgroundImgPath();
						int id = 0;
						if(!AuthUtils.isEmpty(imgPath)) {
							id = AuthUtils.getResId(context, imgPath, "drawable");
							alertBtn.setBackgroundResource(AuthUtils.getResId(context, imgPath, "drawable"));
						}
						if(id == 0) {
							id = AuthUtils.getResId(context, "authsdk_privacy_btn", "drawable");
						}
						if(id != 0) {
							alertBtn.setBackgroundResource(id);
						}
					}
					
				}				

				alertBtn.setTextColor(config.getPrivacyAlertBtnTextColor());
				int textSize = AuthUtils.toTextSize(config.getPrivacyAlertBtnTextSize());
				alertBtn.setTextSize(textSize);
			}
			
			alertBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						//是否自动登录
						boolean needAutoLogin = config.isPrivacyAlertIsNeedAutoLogin();
						// Both branches dismiss the alert. Auto-login starts loading without
						// touching the checkbox. Otherwise the box is marked checked and login
						// still needs a tap on the login button.
						if(needAutoLogin) {
							AuthUtils.dismissPrivacyAlert(dialog, privacyContentLayout, privacyBgLayout, privacyTitleLayout);
							startLoading(context);
						}
						else {
							AuthUtils.dismissPrivacyAlert(dialog, privacyContentLayout, privacyBgLayout, privacyTitleLayout);
							privacyChecked = true;
							Drawable checkedDrawable = config.getCheckedImgDrawable();
							if(checkedDrawable != null) {
								checkBox.setImageDrawable(checkedDrawable);
							}
							else {
								int resId = 0;
								String imgPath = config.getCheckedImgPath();
								if(!AuthUtils.isEmpty(imgPath)) {
									resId = AuthUtils.getResId(context, imgPath, "drawable");	
								}
								if(resId == 0) {
									resId = AuthUtils.getResId(context, "authsdk_checkbox_checked_bg", "drawable");	
								}
								if(resId != 0) {
									checkBox.setImageResource(resId);		
								}
							}							
						}
						
						DuActivityResultListener resultListener = AuthEventRecorder.getInstance().getActivityResultListener();
						if(resultListener != null) {
							Intent resultIntent = new Intent();
							resultIntent.putExtra("vendor", "");	
							resultIntent.putExtra("msg", AuthUtils.PRIVACY_ALERT_AGREE_MSG);
							resultIntent.putExtra("code", "700007");
							// In the auto-login branch privacyChecked is left as it was, so
							// HasAgree carries its previous value.
							resultIntent.putExtra("HasAgree", privacyChecked);
							resultListener.onActivityResult(1, RESULT_OK, resultIntent);
						}
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}
				}
			});

			// Returning false lets the click listener still fire. Without a state list, the
			// pressed image is swapped in on DOWN and the normal background restored on UP or
			// CANCEL.
			alertBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {		
						//用户设置的STATE样式为高优先级
						Drawable alertBtnStateListDrawable = config.getPrivacyAlertBtnBgStateListDrawable();
						if(alertBtnStateListDrawable != null) {
							alertBtn.setBackground(alertBtnStateListDrawable);
						}
						
						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							if(alertBtnStateListDrawable == null) {
								int id = AuthUtils.getResId(context, "authsdk_privacy_btn_press", "drawable");
								if(id != 0) {
									alertBtn.setBackgroundResource(id);
								}
							}
						}
						else if(event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL)
						{
							if(alertBtnStateListDrawable == null) {
								Drawable alertDrawable = config.getPrivacyAlertBtnBackgroundImgDrawable();
								if(alertDrawable != null) {
									alertBtn.setBackgroundDrawable(alertDrawable);
								}
								else {
									String imgPath = config.getPrivacyAlertBtnBackgroundImgPath();
									
									int id = 0;
									if(!AuthUtils.isEmpty(imgPath)) {
										id = AuthUtils.getResId(context, imgPath, "drawable");
										alertBtn.setBackgroundResource(AuthUtils.getResId(context, imgPath, "drawable"));
									}
									if(id == 0) {
										id = AuthUtils.getResId(context, "authsdk_privacy_btn", "drawable");
									}
									
									if(id != 0) {
										alertBtn.setBackgroundResource(id);
									}
								}								
							}			
						}
					} catch (Throwable e) {
						AuthUtils.logException(e);
					}
					return false;
				}
			});
			
			alertBtn.setLayoutParams(layoutParams);
		} catch (Throwable e) {
			AuthUtils.logException(e);
		}
		
		return alertBtn;
	}
	
}
