package com.vivo.adloadsdk.activity.base;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.adloadsdk.LogUtil;
import com.vivo.adloadsdk.loader.PluginClassLoader;

import java.lang.reflect.Constructor;

/**
 * A factory implementation that can look up and use classes in plugin.
 * PluginContext sets this as the Factory2 of its layout inflater.
 */
public class PluginInflaterFactory2 implements LayoutInflater.Factory2 {

    private static final String TAG = "PluginInflater";
    /**
     * Constructor signature for views, as demanded by LayoutInflater.createView(...)
     */
    private static final Class<?>[] sConstructorSignature = new Class[]{Context.class, AttributeSet.class};
    /**
     * Prefixes to try with {@link #createViewByPrefix}
     */
    private static final String[] sClassPrefixList = {"android.widget.", "android.view.", "android.webkit."};
    /**
     * Shared by all instances and keyed by the bare tag name without prefix. The first constructor
     * found for a name is reused for later lookups, whatever their prefix or class loader.
     */
    private static final SimpleArrayMap<String, Constructor<? extends View>> sConstructorMap = new SimpleArrayMap<String, Constructor<? extends View>>();
    /**
     * Filled only for the span of one createViewFromTag call and cleared in its finally block.
     */
    private final Object[] mConstructorArgs = new Object[2];

    /**
     * Equivalent of LayoutInflater.createViewByPrefix that circumvents the private
     * status of the method.
     *
     * @param context    context whose class loader is used
     * @param name       class name
     * @param prefix     the prefix to try, or null
     * @return the created view, or null if it could not be created
     */
    private View createViewByPrefix(Context context, String name, String prefix)
            throws ClassNotFoundException, InflateException {
        Constructor<? extends View> constructor = sConstructorMap.get(name);
        try {
            if (constructor == null) {
                // Class not found in the cache, see if it's real, and try to add it
                Class<? extends View> clazz = Class.forName(prefix != null ? (prefix + name) : name,
                        false, context.getClassLoader()).asSubclass(View.class);
                constructor = clazz.getConstructor(sConstructorSignature);
                sConstructorMap.put(name, constructor);
            }
            // A missing constructor, or one that throws, yields null so the next prefix or the
            // regular inflater can try.
            constructor.setAccessible(true);
            return constructor.newInstance(mConstructorArgs);
        } catch (Exception e) {
            return null;
        }
    }

    private View createViewFromTag(Context context, String tag, AttributeSet attrs) {
        if (tag.equals("view")) {
            // A <view> tag names its real class in the class attribute.
            tag = attrs.getAttributeValue(null, "class");
        }

        try {
            mConstructorArgs[0] = context;
            mConstructorArgs[1] = attrs;

            // Names without a dot are tried with each framework prefix in order, and the first hit
            // wins. For example, "TextView" is tried as "android.widget.TextView" first.
            if (-1 == tag.indexOf('.')) {
                for (int i = 0; i < sClassPrefixList.length; i++) {
                    final View view = createViewByPrefix(context, tag, sClassPrefixList[i]);
                    if (view != null) {
                        return view;
                    }
                }
                return null;
            } else {
                return createViewByPrefix(context, tag, null);
            }
        } catch (Exception e) {
            // Return null and let the actual LayoutInflater try
            return null;
        } finally {
            // Don't retain references on context.
            mConstructorArgs[0] = null;
            mConstructorArgs[1] = null;
        }
    }

    final View createView(View parent, final String name, Context context, AttributeSet attrs) {
        // Only classes that the plugin loader reports as plugin classes are built here. Returning
        // null hands every other tag back to LayoutInflater's normal path.
        if (context.getClassLoader() instanceof PluginClassLoader) {
            if (((PluginClassLoader) context.getClassLoader()).isPluginClass(name)) {
                View view = createViewFromTag(context, name, attrs);
                LogUtil.debug(TAG, "createViewFromTag " + name + ", and view " + view);
                return view;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return createView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return createView(null, name, context, attrs);
    }
}
