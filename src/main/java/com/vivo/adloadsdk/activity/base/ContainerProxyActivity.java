/*
 * Hosts a plugin page inside a real Android activity: onCreate reads the plugin id and page name
 * from the intent extras, and initPlugin resolves the plugin, builds or reuses its class loader,
 * creates the page and applies the page's window, orientation and config-change settings. Once the
 * page exists, touch dispatch, class loader, resources, application context and activity launches
 * go to it, with the host as fallback. Any failure during creation reports the error, finishes the
 * activity and calls the plugin's error callback. Later configuration changes are handled in place
 * or cause the page to be recreated, depending on the mask built in initPlugin.
 */
package com.vivo.adloadsdk.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.adloadsdk.LightApp;
import com.vivo.adloadsdk.LogUtil;
import com.vivo.adloadsdk.activity.PluginActivity;
import com.vivo.adloadsdk.activity.PluginApplication;
import com.vivo.adloadsdk.datareporter.ErrorReporter;
import com.vivo.adloadsdk.loader.ActivityLoader;
import com.vivo.adloadsdk.loader.ActivityLoaderFactory;
import com.vivo.adloadsdk.loader.ActivityThemeInfo;
import com.vivo.adloadsdk.loader.PluginClassLoader;
import com.vivo.adloadsdk.loader.PluginInfo;
import com.vivo.adloadsdk.manager.PluginManager;

import java.util.Arrays;

/**
 * 插件容器代理类
 */
public class ContainerProxyActivity extends LightProxyActivity{

	private static final String TAG = "ProxyActivity";

	/**
	 * Read from the "plugin_id" extra; used to look up the plugin info, its PluginApplication and
	 * its error callback.
	 */
	private int mPluginId;

	/**
	 * Baseline that onConfigurationChanged diffs against; it is seeded from the plugin page's
	 * resources and replaced only when a change is handled in place.
	 */
	private Configuration mConfiguration;
	
	/**
	 * Bitmask of change types the plugin handles itself; it stays 0 when the page has no theme
	 * info, so any nonzero change then recreates the page.
	 */
	private int mPluginConfiguration;

	private String mPage;

	/**
	 * On any failure this returns with mPluginActivity still null, which onCreate treats as an
	 * init failure.
	 */
	private void initPlugin(Bundle bundle) {
		long start = System.currentTimeMillis();
		mPluginId = bundle.getInt("plugin_id");

		PluginInfo pluginInfo = LightApp.getInstance().findPluginById(mPluginId);
		if (null == pluginInfo) {
			LogUtil.error(TAG, "containerActivity init failed pluginInfo null");
			return;
		}

		String pluginPath = pluginInfo.getApkPath();

		mPage = bundle.getString("plugin_page");

		if (!TextUtils.isEmpty(pluginPath) && !TextUtils.isEmpty(mPage)) {
			PluginClassLoader pluginClassLoader = pluginInfo.classLoader;
			if (null == pluginClassLoader) { // 首次加载时创建并缓存到插件信息中
				// super.getClassLoader() gives the host loader as parent, because this class's own
				// override would defer to mPluginActivity.
				pluginClassLoader = new PluginClassLoader(pluginPath,  pluginInfo.optimizedDirectory,
						                  pluginInfo.libraryPath, super.getClassLoader());
				LogUtil.debug("PluginClassLoader",  "PluginClassLoader create " + pluginInfo.pluginName);
				pluginInfo.classLoader = pluginClassLoader;
			}
			// Dependencies are set on every init, even when the cached loader is reused.
			if (null != pluginInfo.dependencies) {
				pluginClassLoader.setDependencies(Arrays.asList(pluginInfo.dependencies));
			}

			mPluginActivity = loadPage(pluginInfo, mPage);
			if (null != mPluginActivity) {
				// The proxy is attached before init so the page can reach this activity during its
				// own setup.
				mPluginActivity.setProxyActivity(this);
				mPluginActivity.init(pluginInfo, this, pluginClassLoader);
				mConfiguration = mPluginActivity.getResources().getConfiguration();
				ActivityThemeInfo themeInfo = pluginInfo.getActivityInfo(mPage);
				if (null != themeInfo) {
					LogUtil.debug(TAG, "load ActivityInfo " + themeInfo.toString());
					// Example: configChanges of CONFIG_ORIENTATION (0x80) becomes 0x80 | 0x400 |
					// 0x800 plus the fixed bit, so a rotation that changes orientation and screen
					// size is handled without recreation.
					mPluginConfiguration = themeInfo.configChanges 
							| ActivityInfo.CONFIG_SCREEN_SIZE
							| ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE 
							| 0x20000000;
					Window window = getWindow();
					if (null != window) {
						window.setSoftInputMode(themeInfo.softInputMode);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
                            // Hardware acceleration is only turned on here when declared; it is
                            // never cleared.
                            if ((themeInfo.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0) {
                                window
                                        .setFlags(
                                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                            }
                        }
					}
					
					setRequestedOrientation(themeInfo.screenOrientation);
					
					LogUtil.info(TAG,
							"initPlugin success and cost "
									+ (System.currentTimeMillis() - start)
									+ ",set "
									+ " configuration = " + mPluginConfiguration 
									+ " softInputMode = " + themeInfo.softInputMode 
									+ " screenOrientation = " + themeInfo.screenOrientation
									+ " theme = " + themeInfo.theme 
									+ " launchMode = " + themeInfo.launchMode
									+ " flags = " + themeInfo.flags);
				}
			}
		} else {
			LogUtil.warn(TAG, "proxyActivity initPlugin null");
		}
	}
	
	/**
	 * errCall is passed through to the callback as given in the intent, and may be null.
	 */
	private void notifyError(Bundle bundle , String errCall,  Exception e) {
		ErrorReporter.report(bundle, e, -1);
    	finish();
    	LightApp.ActivityErrorCallBack listener = LightApp.getInstance().getActivityErrorCallBack(mPluginId);
        if (listener != null) {
        	LogUtil.error(TAG, "ActivityErrorCallBack call");
        	listener.onError(mPluginId, mPage, errCall);
        }
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a page is loaded, its result is returned and the host's dispatch is skipped.
		if (null != mPluginActivity) {
			return mPluginActivity.dispatchTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public Context getApplicationContext() {
		// Falls back to the host application context when no PluginApplication is registered for
		// mPluginId.
		PluginApplication appCtx = PluginManager.getInstance().getApplication(mPluginId);
		if (null != appCtx) {
			return appCtx;
		}
		return super.getApplicationContext();
	}

	@Override
	public ClassLoader getClassLoader() {
		ClassLoader c = null;
		// Until initPlugin creates the page, this and getResources return the host's objects.
		if (null != mPluginActivity) {
			c = mPluginActivity.getClassLoader();
		}

		if (null == c) {
			return super.getClassLoader();
		}

		return c;
	}

	@Override
	public Resources getResources() {
		Resources r = null;
		if (null != mPluginActivity) {
			r = mPluginActivity.getResources();
		}

		if (null == r) {
			return super.getResources();
		}

		return r;
	}

	/**
	 * Any exception, including a ClassCastException when the class is not a PluginActivity, is
	 * logged and yields null.
	 */
	PluginActivity loadPage(PluginInfo plugin, String page) {
		try {
			ActivityLoader loader = ActivityLoaderFactory.create(244);
			Class<?> cls = loader.loadActivityClass( this, null, plugin, page);
			return (PluginActivity) cls.newInstance();
		} catch (Exception e) {
			LogUtil.error(TAG, "loadpage err", e);
		}
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.debug(TAG, "onConfigurationChanged " + newConfig);
		int configchange = newConfig.diff(mConfiguration);
		// Example: a rotation gives configchange 0x80|0x400; if both bits are in
		// mPluginConfiguration the masked value is unchanged and the change is handled in place,
		// otherwise the page is recreated and mConfiguration keeps its old value.
		if (configchange != (configchange & mPluginConfiguration)) {
			// 插件未声明处理的配置变化，重建插件页面
			superOnConfigurationChanged(newConfig);
		
			if (null != mPluginActivity) {
				LogUtil.info(TAG, "onConfigurationChanged recreate");
				mPluginActivity.recreate();
			}
		} else {
			super.onConfigurationChanged(newConfig);
			// A copy is kept so later diffs compare against this state.
			mConfiguration = new Configuration(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String errCall = intent.getStringExtra("errCall");
		Bundle bundle = intent.getExtras();
		if ( null != bundle) {
			initPlugin(bundle);
			if (null != mPluginActivity) {
				LogUtil.debug(TAG, "PluginActivity onCreate");
				// Set before super.onCreate so extras holding plugin classes can be unmarshalled
				// with the plugin's loader.
				intent.setExtrasClassLoader(mPluginActivity.getClassLoader());
				try {
					super.onCreate(savedInstanceState);
					// The report is sent only when super.onCreate returns without throwing.
					ErrorReporter.report(bundle, null, 1);
				} catch (Exception e) {
					LogUtil.error(TAG , "proxyActivity onCreate err", e);
					// 创建失败则上报错误并关闭界面
					notifyError(bundle, errCall, e);
					superOnCreate(savedInstanceState);
				}
			} else {
				LogUtil.error(TAG, "proxyActivity init null");
				superOnCreate(savedInstanceState);
				notifyError(bundle, errCall, new Exception("proxyActivity init null"));
			}
		} else {
			LogUtil.error(TAG, "proxyActivity params null");
			superOnCreate(savedInstanceState);
			notifyError(bundle, errCall, new Exception("proxyActivity params null"));
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Calls the superclass directly without the routing done in the two-argument variant.
		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		// 带标记的 intent 去掉标记后直接由父类启动
		boolean P_A_S_flag = intent.getBooleanExtra("P_A_S_flag",
				false);
		// Flagged intents skip plugin routing; the extra is removed so the started activity does
		// not receive it.
		if (P_A_S_flag) {
			intent.removeExtra("P_A_S_flag");
			super.startActivity(intent, options);
		} else {
			if (null != mPluginActivity) {
				mPluginActivity.startActivity(intent, options);
			} else {
				super.startActivity(intent, options);
			}
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Delegates with null options so both variants share one routing path.
		startActivityForResult(intent, requestCode, null);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		if (null != mPluginActivity) {
			// The host launches the intent only when the page reports it did not handle it.
			if (!mPluginActivity.startPluginActivityForResult(intent,
					requestCode)) {
				super.startActivityForResult(intent, requestCode, options);
			}
		} else {
			super.startActivityForResult(intent, requestCode, options);
		}
	}
}
