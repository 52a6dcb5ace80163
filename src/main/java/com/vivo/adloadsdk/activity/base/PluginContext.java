/*
 * Gives plugin code a Context whose classes come from the plugin class loader and whose resources
 * merge the plugin APK with the host's, and routes activity starts either to an activity loader or
 * to the normal system path. init must run first: it attaches the base context, stores the plugin
 * info and class loader, builds the merged Resources once and then applies a theme. getResources,
 * getAssets, getClassLoader and the layout inflater all read state that init sets, so getResources
 * and getClassLoader return null before it. Both start methods share one routing test, and intents
 * that take the system path get the "P_A_S_flag" extra.
 */
package com.vivo.adloadsdk.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.vivo.adloadsdk.LogUtil;
import com.vivo.adloadsdk.activity.ResourcesWrapper;
import com.vivo.adloadsdk.datareporter.ErrorReporter;
import com.vivo.adloadsdk.file.PluginFileUtil;
import com.vivo.adloadsdk.loader.ActivityLoader;
import com.vivo.adloadsdk.loader.ActivityLoaderFactory;
import com.vivo.adloadsdk.loader.ActivityThemeInfo;
import com.vivo.adloadsdk.loader.PluginInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class PluginContext extends ContextThemeWrapper {
    private static final String TAG = "PluginContext";
    /**
     * Set by init or setClassLoader; returned as is by getClassLoader and attached to intents
     * started through the loader.
     */
    private ClassLoader mPluginClassLoader;
    private LayoutInflater mInflater;
    private PluginInfo mPluginInfo;
    /**
     * Built at most once by init; stays null before init or when createResources fails, and
     * getResources returns it without fallback.
     */
    private Resources mPluginResource;
    private ActivityLoader mActivityLoader;
    /**
     * The raw context given to init, used as the launch context for the activity loader.
     */
    private Context mBaseContext;

    /**
     * On API 28 and later, clones the host ApplicationInfo with the plugin APK added to
     * sharedLibraryFiles and asks PackageManager for its resources. Earlier versions build an
     * AssetManager through reflective addAssetPath calls, plugin path first, then the host source
     * dir. Either result is wrapped together with the host resources in a ResourcesWrapper. Any
     * failure is reported through ErrorReporter and yields null.
     */
    private Resources createResources(String apkPath, Context ctx) {
        AssetManager asset = null;
        Resources superRes = null;
        Exception err = null;
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo info = new ApplicationInfo();
        ApplicationInfo baseInfo = ctx.getApplicationInfo();
        info.packageName = baseInfo.packageName;
        info.uid = baseInfo.uid;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.publicSourceDir = baseInfo.publicSourceDir;
            info.sourceDir = baseInfo.sourceDir;
            String[] si = baseInfo.sharedLibraryFiles; // 获取lib占用
            if (si == null) {
                info.sharedLibraryFiles = new String[]{apkPath};// lib为空，我们设置成加载自己resource库
            } else {
                // Appends rather than replaces: a host with two shared libraries gets a
                // three-element array with the plugin APK at index 2.
                String[] newSi = new String[si.length + 1];
                System.arraycopy(si, 0, newSi, 0, si.length);
                newSi[si.length] = apkPath; // 在原有lib基础上，增加我们自己用于加载resource的包
                info.sharedLibraryFiles = newSi;
            }
            try {
                superRes = pm.getResourcesForApplication(info);
            } catch (PackageManager.NameNotFoundException e) {
                err = e;
                LogUtil.error(TAG, "resource create err", err);
            }

        } else {
            try {
                asset = AssetManager.class.newInstance();
                Method method = asset.getClass().getMethod("addAssetPath", String.class);
                method.invoke(asset, apkPath); // 设置需要加载的资源路径
                method.invoke(asset, ctx.getApplicationContext().getApplicationInfo().sourceDir);
                superRes = new Resources(asset, ctx.getResources().getDisplayMetrics(),
                        ctx.getResources().getConfiguration());//拿到插件resource
            } catch (Exception e) {
                err = e;
                LogUtil.error(TAG, "resource create err", err);
            }
        }
        // Covers both a thrown exception and a null result; when nothing was thrown, a synthetic
        // "resource null" exception is reported instead.
        if (err != null || superRes == null) {
            LogUtil.error(TAG, "resource create err",err);
            ErrorReporter.report(mPluginInfo,getClass().getName(),err == null ? new Exception("resource null"):err);
            return null;
        }
        return new ResourcesWrapper(superRes, ctx.getResources());
    }

    /**
     * Class.forName uses the loader that defined PluginContext, so a class visible only to the
     * plugin loader is not found and counts as not an activity. A found class is walked up its
     * superclass chain until Object.
     */
    private boolean isActivity(String className) {
        Class newClass;
        try {
            newClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        Class superClass = newClass;
        while (superClass != Object.class) {
            if (superClass == Activity.class) {
                return true;
            }
            superClass = superClass.getSuperclass();
        }
        return false;
    }

    /**
     * True means the start goes through the system. A class found by isActivity goes out, as does
     * everything when no prefixes are configured. Otherwise a class stays in only if it matches a
     * prefix. Example: with prefixes {"com.x.p."}, "com.x.p.AdActivity" that isActivity does not
     * find returns false and goes to the loader.
     */
    private boolean isJumpOut(String className) {
        if (isActivity(className)) {
            LogUtil.info(TAG, "jump real activity");
            return true;
        }
        if (mPluginInfo.pluginPrefixes == null) return true;

        for (int i = 0; i < mPluginInfo.pluginPrefixes.length; i++) {
            if (className.startsWith(mPluginInfo.pluginPrefixes[i])) {
                return false;
            }
        }
        return true;
    }

    private void startPluginActivity(Intent intent, String className) {
        // The loader is created on first plugin start and reused for later starts.
        if (mActivityLoader == null) {
            mActivityLoader = ActivityLoaderFactory.create(241);
        }
        // 在startPluginActivity的情况下，将classLoader赋值为pluginClassLoader
        intent.setExtrasClassLoader(mPluginClassLoader);
        mActivityLoader.startActivity(mBaseContext, intent, mPluginInfo, className);
    }

    /**
     * An Application base gets the app theme. A host Activity other than LightProxyActivity gets
     * the theme of its own manifest entry, or the app theme when that entry's theme is 0, is
     * missing, or the lookup throws. Any other context uses the style named by getHostTheme, or,
     * when that is empty, the activityThemes entry for this runtime class.
     */
    public void applyThemeStyle(final Context baseContext) {
        if (baseContext instanceof Application) {
            setTheme(baseContext.getApplicationInfo().theme);
        } else if (baseContext instanceof Activity && !(baseContext instanceof LightProxyActivity)) {
            boolean mDidSet = false;
            try {
                PackageInfo pi = baseContext.getPackageManager().getPackageInfo(baseContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    for (ActivityInfo activityInfo : pi.activities) {
                        if (activityInfo.name.equals(baseContext.getClass().getName())) {
                            if (activityInfo.theme == 0) {
                                setTheme(baseContext.getApplicationInfo().theme);
                            } else {
                                LogUtil.debug(TAG, "set Theme same as " + activityInfo.name);
                                setTheme(activityInfo.theme);
                            }
                            mDidSet = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "theme parse err",e);
            }
            if (!mDidSet) {
                LogUtil.warn(TAG, "final set Theme for Applicaiton");
                setTheme(baseContext.getApplicationInfo().theme);
            }
        } else {
            String hostTheme = getHostTheme();
            if (!TextUtils.isEmpty(hostTheme)) {
                // getIdentifier returns 0 for an unknown name, in which case the theme is left as
                // it was.
                final int hostThemeId = baseContext.getResources().getIdentifier(hostTheme, "style",baseContext.getPackageName());
                if (hostThemeId > 0) {
                    setTheme(hostThemeId);
                }
            } else {
                int themeId = baseContext.getApplicationInfo().theme;
                List<ActivityThemeInfo> activityThemes = mPluginInfo.activityThemes;
                if (activityThemes != null && activityThemes.size() > 0) {
                    // getClass() yields the runtime subclass, so each subclass matches its own
                    // activityThemes entry. An entry with theme 0 keeps the app theme.
                    String className = getClass().getName();
                    for (ActivityThemeInfo activityThemeInfo : mPluginInfo.activityThemes) {
                        if (TextUtils.equals(className,activityThemeInfo.className)) {
                            if (activityThemeInfo.theme > 0) {
                                themeId = activityThemeInfo.theme;
                            }
                            LogUtil.debug(TAG,"get activityTheme:"+themeId);
                            break;
                        }
                    }
                }
                setTheme(themeId);
            }
        }
    }

    /**
     * Works on a copy so the base context's ApplicationInfo is not changed. Its native library
     * fields are pointed at the plugin's directories. If reflection fails, the error is logged and
     * the unmodified copy is returned.
     */
    @Override
    public ApplicationInfo getApplicationInfo() {
        if (mPluginInfo == null) {
            return super.getApplicationInfo();
        }
        ApplicationInfo applicationInfo = super.getApplicationInfo();
        ApplicationInfo changedApplicationInfo = new ApplicationInfo(applicationInfo);
        try {
            Field nativeLibraryDir = ApplicationInfo.class.getDeclaredField("nativeLibraryDir");
            Field nativeLibraryRootDir = ApplicationInfo.class.getDeclaredField("nativeLibraryRootDir");
            nativeLibraryDir.setAccessible(true);
            nativeLibraryRootDir.setAccessible(true);
            nativeLibraryDir.set(changedApplicationInfo, mPluginInfo.nativeLibDir);
            nativeLibraryRootDir.set(changedApplicationInfo, PluginFileUtil.getLibraryRootDir(this, mPluginInfo));
        } catch (Exception e) {
            LogUtil.error("L_L_", "get lib dir error" + e);
        }
        return changedApplicationInfo;
    }

    @Override
    public AssetManager getAssets() {
        // Falls back to the base assets while plugin resources are absent.
        return mPluginResource != null ? mPluginResource.getAssets() : super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPluginClassLoader;
    }

    public PluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    @Override
    public Resources getResources() {
        return mPluginResource;
    }

    @Override
    public Object getSystemService(String name) {
        // The inflater is built once and cached. A base inflater with no Factory2 gets the plugin
        // factory installed directly. Otherwise a clone bound to this context is used, since a
        // Factory2 can be set only once per inflater. Errors from setFactory2 are logged, and the
        // clone is still returned.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                LayoutInflater baseInflater = (LayoutInflater) super.getSystemService(name);
                if (baseInflater.getFactory2() == null) {
                    mInflater = baseInflater;
                    baseInflater.setFactory2(new PluginInflaterFactory2());
                } else {
                    mInflater = baseInflater.cloneInContext(this);
                    try {
                        mInflater.setFactory2(new PluginInflaterFactory2());
                    } catch (Throwable e) {
                        LogUtil.error(TAG,"setFactory2 err",e);
                    }

                }
            }
            return mInflater;
        } else {
            return super.getSystemService(name);
        }
    }

    /**
     * attachBaseContext runs only when no base is attached, since a ContextWrapper accepts a base
     * only once. A null info returns early with no resources or plugin class loader set. A null
     * classloader keeps the previous one. Resources are built only on the first successful call.
     */
    public void init(PluginInfo info, Context base, ClassLoader classloader) {
        LogUtil.debug(TAG, "init " + classloader);
        mBaseContext = base;
        if (getBaseContext() == null) {
            attachBaseContext(base);
        }
        if (info == null) {
            LogUtil.error(TAG, "plugin Info is null");
            return;
        }
        mPluginInfo = info;
        if (classloader != null) {
            mPluginClassLoader = classloader;
        }
        if (mPluginResource == null) {
            mPluginResource = createResources(info.getApkPath(), base);
        }
        applyThemeStyle(base);
    }

    public void setClassLoader(ClassLoader pluginClassLoader) {
        this.mPluginClassLoader = pluginClassLoader;
    }

    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    /**
     * Same routing as startActivity, but the caller does the system start itself. True means the
     * loader took it and "P_A_T_type" carries type. False for an outside target adds "P_A_S_flag",
     * but a null component returns false without it.
     */
    public boolean startPluginActivityForResult(Intent intent, int type) {
        ComponentName name = intent.getComponent();
        if (name != null) {
            String pluginPkg = name.getPackageName();
            String className = name.getClassName();
            if (TextUtils.equals(getPackageName(), pluginPkg) && !isJumpOut(className)) {
                LogUtil.info(TAG, "ActivityLoader start " + className);
                intent.putExtra("P_A_T_type", type);
                startPluginActivity(intent, className);
                return true;
            } else {
                LogUtil.info(TAG, "start out Activity");
                intent.putExtra("P_A_S_flag", true);
                return false;
            }
        } else {
            LogUtil.info(TAG, "componentName null start Activity");
            return false;
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        ComponentName name = intent.getComponent();
        if (name != null) {
            String pluginPkg = name.getPackageName();
            String className = name.getClassName();
            // Only an explicit component in this context's package that isJumpOut keeps inside
            // goes to the plugin loader.
            if (TextUtils.equals(getPackageName(), pluginPkg) && !isJumpOut(className)) {
                LogUtil.info(TAG, "ActivityLoader start " + className);
                startPluginActivity(intent, className);
            } else {
                LogUtil.info(TAG, "start out Activity");
                intent.putExtra("P_A_S_flag", true);
                super.startActivity(intent, options);
            }
        } else {
            // Implicit intents always take the system path.
            LogUtil.info(TAG, "componentName null start Activity");
            intent.putExtra("P_A_S_flag", true);
            super.startActivity(intent, options);
        }
    }

    /**
     * An empty result makes applyThemeStyle use the plugin's activityThemes. Subclasses may return
     * a host style name instead.
     */
    protected String getHostTheme() {
        return "";
    }
}
