package android.support.v7.d.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b {
    /**
     * One TypedValue per thread, so concurrent lookups never share or overwrite the same scratch
     * object.
     */
    private static final ThreadLocal<TypedValue> a_4 = new ThreadLocal();
    /**
     * Weak keys let a Context be collected while it still has cached lists; all access goes
     * through the lock object c.
     */
    private static final WeakHashMap<Context, SparseArray<a>> b = new WeakHashMap(0);
    private static final Object c = new Object();

    private static class a {
        final ColorStateList a;
        final Configuration b;

        a(ColorStateList csl, Configuration config) {
            this.a = csl;
            this.b = config;
        }
    }

    /**
     * Returns null both for plain color values and when XML inflation throws, so the caller can
     * fall back to the framework.
     */
    private static ColorStateList c(Context resources, int id) {
        if (e(resources, id)) {
            return null;
        }
        Resources r = resources.getResources();
        XmlResourceParser xml = r.getXml(id);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, xml, resources.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    private static TypedValue a() {
        TypedValue tv = (TypedValue) a_4.get();
        if (tv != null) {
            return tv;
        }
        tv = new TypedValue();
        a_4.set(tv);
        return tv;
    }

    // Plain color values (TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT) are not inflated from XML.
    private static boolean e(Context resources, int id) {
        Resources r = resources.getResources();
        TypedValue value = a();
        r.getValue(id, value, true);
        return value.type >= 28 && value.type <= 31;
    }

    public static ColorStateList a(Context context, int i) {
        // From API 23 the framework resolves themed color state lists itself, so the cache is
        // bypassed.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(i);
        }
        ColorStateList cached = d(context, i);
        if (cached != null) {
            return cached;
        }
        cached = c(context, i);
        if (cached != null) {
            a(context, i, cached);
            return cached;
        }
        // Reached for plain color values and for XML that failed to inflate here.
        return ContextCompat.getColorStateList(context, i);
    }

    public static Drawable b(Context context, int i) {
        return AppCompatDrawableManager.get().getDrawable(context, i);
    }

    private static void a(Context context, int i, ColorStateList colorStateList) {
        Object obj = c;
        synchronized (obj) {
            SparseArray sparseArray = (SparseArray) b.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray();
                b.put(context, sparseArray);
            }
            // The configuration is stored with the list so a later lookup can reject it once the
            // configuration changes.
            sparseArray.append(i, new a(colorStateList, context.getResources().getConfiguration()));
        }
    }

    // Returns the cached list only while the configuration it was inflated for is still current.
    private static ColorStateList d(Context context, int i) {
        Object obj = c;
        synchronized (obj) {
            SparseArray sparseArray = (SparseArray) b.get(context);
            if (sparseArray != null && sparseArray.size() > 0) {
                a cachedColorStateList = (a) sparseArray.get(i);
                if (cachedColorStateList != null) {
                    if (cachedColorStateList.b.equals(context.getResources().getConfiguration())) {
                        return cachedColorStateList.a;
                    }
                    // The stale entry is dropped so the next call inflates again for the new
                    // configuration.
                    sparseArray.remove(i);
                }
            }
        }
        return null;
    }
}
