/*
 * Loads skin resources from the app's private files directory and pushes a new skin to the views
 * that registered for it. Every skin file path is built as the root directory, then the stored
 * skin key, then a name relative to the skin. Loaders decode images or read JSON text from that
 * path, and some of them record results in two static caches keyed by the path without its first
 * segment. applySkin stores a new key first and then walks MainMenu.pendingItems, calling each
 * item's own refresh method. Preference-backed success flags, asset zip extraction and a few
 * string and view helpers complete the class.
 */
package com.unionpay.kalefu.ui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.model.SkinColor;
import com.midario.client.frame.util.Logger;
import com.unionpay.kalefu.ui.Adavice;
import com.unionpay.kalefu.ui.HPZaker;
import com.unionpay.kalefu.ui.MainImageButton;
import com.unionpay.kalefu.ui.MenuLeftThemeButtin;
import com.unionpay.kalefu.ui.MenuLeftThemeRelativeLayout;
import com.unionpay.kalefu.ui.RightSimple;
import com.unionpay.kalefu.ui.SkinImageView;
import com.unionpay.kalefu.ui.SkinLeftRelativeLayout;
import com.unionpay.kalefu.ui.SkinLeftTextViewColor;
import com.unionpay.kalefu.ui.SkinMainButton;
import com.unionpay.kalefu.ui.SkinMainImageView;
import com.unionpay.kalefu.ui.SkinMainLinearLayout;
import com.unionpay.kalefu.ui.SkinMainRelativeLayout;
import com.unionpay.kalefu.ui.SkinMainTextView;
import com.unionpay.kalefu.ui.SkinRelativeLayout;
import com.unionpay.kalefu.ui.SkinScrollView;
import com.unionpay.kalefu.ui.SkinTextViewColor;
import com.unionpay.kalefu.ui.TYTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class SkinHelper
{
    public static boolean skinEnabled;
    /**
     * Decoded skin bitmaps keyed by toCacheKey of the skin-relative path and filled by loadBitmap;
     * a failed decode stores null under its key. clearBitmapCache recycles every entry, so bitmaps
     * taken from here must not be drawn after that call.
     */
    private static HashMap<String, Bitmap> bitmapCache;
    /**
     * Drawables keyed the same way, filled by loadDrawable and loadSkinDrawable through
     * cacheDrawable. Loading the same path again replaces the earlier entry, and
     * clearDrawableCache detaches their callbacks.
     */
    private static HashMap<String, Drawable> drawableCache;
    /**
     * Found lazily by getZaker and kept once found; only getZaker writes it.
     */
    private static HPZaker zaker;

    /**
     * Both caches exist before any loader runs, so the loaders and clear methods never check them
     * for null.
     */
    static
    {
        skinEnabled = false;
        drawableCache = new HashMap<>();
        bitmapCache = new HashMap<>();
    }

    // Crops the bitmap to a 2:3 aspect ratio and scales it to fit 320x480.
    private static Bitmap cropAndScale(Bitmap paramBitmap)
    {
        Bitmap localBitmap;
        try
        {
            int i = paramBitmap.getWidth();
            int j = paramBitmap.getHeight();
            Rect localRect2;
            // A frame wider than 2:3 keeps its full height and trims equal strips from left and
            // right; otherwise it keeps the full width and trims top and bottom. For 500x500: i2 =
            // 333, i3 = 83, crop rect (83, 0, 416, 500).
            if ((float) i / j > 0.6666667F)
            {
                int i2 = (int)(j * 0.6666667F);
                int i3 = (i - i2) / 2;
                localRect2 = new Rect(i3, 0, i2 + i3, j);
            }
            else
            {
                int i4 = (int)(i / 0.6666667F);
                int i5 = (j - i4) / 2;
                localRect2 = new Rect(0, i5, i, i4 + i5);
            }
            // The target size uses the ratio of the cropped rect, so the 2:3 crop is scaled to
            // about 320x480 without stretching.
            float f3 = (float) localRect2.width() / localRect2.height();
            Rect localRect1;
            // Integer truncation can leave the crop just under 2:3 (333/500 = 0.666), so the else
            // branch runs and the 500x500 example ends up as a 319x480 target.
            if (f3 > 0.6666667F)
                localRect1 = new Rect(0, 0, 320, (int)(320.0F / f3));
            else
                localRect1 = new Rect(0, 0, (int)(f3 * 480.0F), 480);
            localBitmap = Bitmap.createBitmap(localRect1.width(), localRect1.height(), Bitmap.Config.ARGB_8888);
            // Bitmap filtering smooths the downscale; the source bitmap is only read and is not
            // recycled here.
            new Canvas(localBitmap).drawBitmap(paramBitmap, localRect2, localRect1, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        catch (OutOfMemoryError | Exception localException)
        {
            // A null source, which decodeSampledBitmap returns when decoding fails, or a failed
            // allocation ends here and yields null, which loadScaledDrawable checks.
            localBitmap = null;
        }
        return localBitmap;
    }

    /**
     * Resolves root path + skin key + name and decodes the file with a declared source density of
     * 320 so the resources scale it to the device density. It records the result in bitmapCache
     * and returns null when the file is absent or any Exception occurs, including a decoded
     * drawable that is not a BitmapDrawable.
     */
    public static Bitmap loadBitmap(String paramString, Context paramContext)
    {
        Bitmap localBitmap;
        String str1 = getSkinKey(paramContext);
        if (str1 == null)
        {
            localBitmap = null;
        }
        else
        {
            String str2 = str1 + paramString;
            FileInputStream localFileInputStream = null;
            try
            {
                String str3 = getSkinRootPath(paramContext) + str2;
                File localFile = new File(str3);
                // An absent file returns before the cache is touched, so only attempted decodes
                // leave entries.
                if (!localFile.exists())
                    return null;
                localFileInputStream = new FileInputStream(localFile);
                BitmapFactory.Options localOptions = new BitmapFactory.Options();
                localOptions.inDensity = 320;
                BitmapDrawable localDrawable = (BitmapDrawable) Drawable.createFromResourceStream(paramContext.getResources(), null, localFileInputStream, paramString, localOptions);
                if (localDrawable != null)
                    localBitmap = localDrawable.getBitmap();
                else
                    localBitmap = null;
                // With key "skin/zs/" and name "bg.png" the cache key is "/zs/bg.png".
                String str4 = toCacheKey(str2);
                Log.i("putBitmap", str4);
                bitmapCache.put(str4, localBitmap);
            }
            catch (Exception localException1)
            {
                return null;
            }
            finally
            {
                // Runs on every exit, including the early returns, and swallows close failures so
                // they cannot replace the result.
                if (localFileInputStream != null)
                    try
                    {
                        localFileInputStream.close();
                    }
                    catch (Exception localException2)
                    {
                    }
            }
        }
        return localBitmap;
    }

    // Strips spaces and dashes, then drops leading characters until only digits remain.
    public static String extractDigits(String paramString)
    {
        String str;
        try
        {
            // Each pass drops the first character until TextUtils.isDigitsOnly accepts the rest:
            // "ab 12-34" becomes "ab1234", then "b1234", then "1234". The empty string counts as
            // digits-only, so "12a" shrinks through "2a" and "a" to "".
            for (str = paramString.replace(" ", "").replace("-", ""); !TextUtils.isDigitsOnly(str); str = str.substring(1))
            {
            }
        }
        catch (Exception localException)
        {
            // Reached for null input, which fails on replace; the caller gets this fixed fallback
            // instead of an exception.
            str = "10000 00000";
        }
        return str;
    }

    /**
     * Reads a whole skin-relative text file, parses it as a JSON object and returns the string
     * stored under paramString2. Returns null when there is no skin key, no file, or any failure,
     * which is only logged.
     */
    public static String getSkinString(String paramString1, String paramString2, Context paramContext)
    {
        String str1 = null;
        String str2 = getSkinKey(paramContext);
        if (str2 != null)
        {
            InputStream localInputStream = null;
            try
            {
                String str3 = str2 + paramString1;
                File localFile = new File(getSkinRootPath(paramContext) + str3);
                if (!localFile.exists())
                    return str1;
                localInputStream = new FileInputStream(localFile);
                // available() on a file stream gives the remaining byte count, so one buffer is
                // sized for the whole file; the bytes are decoded with the platform default
                // charset.
                byte[] arrayOfByte = new byte[localInputStream.available()];
                localInputStream.read(arrayOfByte);
                String str4 = new String(arrayOfByte, 0, arrayOfByte.length);
                // The substring test is a pre-filter: text that lacks the key anywhere skips JSON
                // parsing and returns null. A key that appears only inside a value still reaches
                // getString, which throws and is logged.
                if (str4.contains(paramString2))
                    str1 = new JSONObject(str4).getString(paramString2);
            }
            catch (Exception localException)
            {
                Log.e("Test", localException.getMessage());
            }
            finally
            {
                if (localInputStream != null)
                    try
                    {
                        localInputStream.close();
                    }
                    catch (IOException localIOException)
                    {
                        localIOException.printStackTrace();
                    }
            }
        }
        return str1;
    }

    /**
     * Recycles each non-null cached bitmap and empties the map; call it only once no view still
     * draws one of these bitmaps, because drawing a recycled bitmap throws.
     */
    public static void clearBitmapCache()
    {
        for (Map.Entry<String, Bitmap> localEntry : bitmapCache.entrySet())
        {
            if (localEntry.getValue() != null)
                localEntry.getValue().recycle();
        }
        bitmapCache.clear();
    }

    /**
     * Detaches each cached drawable from its callback before the map is dropped, so the removed
     * drawables no longer hold references to views.
     */
    public static void clearDrawableCache()
    {
        for (Map.Entry<String, Drawable> localEntry : drawableCache.entrySet())
        {
            if (localEntry.getValue() != null)
                localEntry.getValue().setCallback(null);
        }
        drawableCache.clear();
    }

    /**
     * Unpacks the asset zip named paramString1 into the skin root plus paramString2. Returns true
     * only when unzip finished without throwing; files written before a failure stay on disk.
     */
    public static boolean extractAssetZip(Context paramContext, String paramString1, String paramString2)
    {
        boolean bool = false;
        try
        {
            unzip(paramContext.getAssets().open(paramString1), getSkinRootPath(paramContext) + paramString2);
            bool = true;
        }
        catch (Exception localException)
        {
        }
        return bool;
    }

    /**
     * Finds the first running process whose name equals the package name and reports true only
     * when its importance is 400, the value of RunningAppProcessInfo.IMPORTANCE_BACKGROUND. No
     * match, a null process list or any exception gives false.
     */
    public static boolean isAppInBackground(Context paramContext)
    {
        boolean bool = false;
        try
        {
            Iterator<ActivityManager.RunningAppProcessInfo> localIterator = ((ActivityManager)paramContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
            ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo;
            do
            {
                if (!localIterator.hasNext())
                    return false;
                localRunningAppProcessInfo = localIterator.next();
            }
            while (!localRunningAppProcessInfo.processName.equals(paramContext.getPackageName()));
            if (localRunningAppProcessInfo.importance == 400)
            {
                logMessage("Background App:", localRunningAppProcessInfo.processName);
                return true;
            }
            logMessage("Foreground App:", localRunningAppProcessInfo.processName);
            bool = false;
        }
        catch (Exception localException)
        {
        }
        return bool;
    }

    /**
     * Each of the three success flags lives in its own preferences file under the same "success"
     * key and reads false until the matching setter stores a value.
     */
    public static boolean isSkinSuccess(Context paramContext)
    {
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("skin_successed", 0);
        return localSharedPreferences.getBoolean("success", false);
    }

    public static boolean isWqbSkinSuccess(Context paramContext)
    {
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("skin_wqb_successed", 0);
        return localSharedPreferences.getBoolean("success", false);
    }

    public static boolean isZsSkinSuccess(Context paramContext)
    {
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("skin_zs_successed", 0);
        return localSharedPreferences.getBoolean("success", false);
    }

    /**
     * Uses the same path resolution and 320 source density as loadBitmap, but stores the result in
     * drawableCache. Only OutOfMemoryError and FileNotFoundException are caught here; other
     * exceptions, such as a failing BitmapDrawable cast, reach the caller.
     */
    public static Drawable loadDrawable(String paramString, Context paramContext)
    {
        FileInputStream localFileInputStream = null;
        try
        {
            String str1 = getSkinKey(paramContext);
            if (str1 == null)
                return null;
            String str2 = str1 + paramString;
            String str3 = getSkinRootPath(paramContext) + str2;
            File localFile = new File(str3);
            if (!localFile.exists())
                return null;
            localFileInputStream = new FileInputStream(localFile);
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            localOptions.inDensity = 320;
            BitmapDrawable localDrawable1 = (BitmapDrawable) Drawable.createFromResourceStream(paramContext.getResources(), null, localFileInputStream, paramString, localOptions);
            // A null result from createFromResourceStream is cached under its key and returned as
            // null.
            cacheDrawable(str2, localDrawable1);
            return localDrawable1;
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
            return null;
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
            return null;
        }
        finally
        {
            if (localFileInputStream != null)
                try
                {
                    localFileInputStream.close();
                }
                catch (IOException localIOException)
                {
                }
        }
    }

    /**
     * Samples the file down while decoding, crops it to 2:3 and scales it to about 320x480.
     * Nothing is cached, and a missing or undecodable file yields null because cropAndScale turns
     * a null bitmap into null.
     */
    public static Drawable loadScaledDrawable(String paramString, Context paramContext)
    {
        BitmapDrawable localBitmapDrawable = null;
        String str1 = getSkinKey(paramContext);
        if (str1 != null)
        {
            String str2 = str1 + paramString;
            Bitmap localBitmap = cropAndScale(decodeSampledBitmap(getSkinRootPath(paramContext) + str2));
            if (localBitmap != null)
                localBitmapDrawable = new BitmapDrawable(localBitmap);
        }
        return localBitmapDrawable;
    }

    /**
     * Decodes with BitmapFactory.decodeFile and a declared density of 240 instead of the stream
     * path and 320 used by loadDrawable. It swallows every Exception and OutOfMemoryError, so
     * callers see either a drawable or null.
     */
    public static Drawable loadSkinDrawable(String paramString, Context paramContext)
    {
        BitmapDrawable localDrawable1 = null;
        try
        {
            String str1 = getSkinKey(paramContext);
            if (str1 != null)
            {
                String str2 = str1 + paramString;
                String str3 = getSkinRootPath(paramContext) + str2;
                if (new File(str3).exists())
                {
                    BitmapFactory.Options localOptions = new BitmapFactory.Options();
                    localOptions.inDensity = 240;
                    Bitmap localBitmap = BitmapFactory.decodeFile(str3, localOptions);
                    BitmapDrawable localBitmapDrawable;
                    if (localBitmap != null)
                        localBitmapDrawable = new BitmapDrawable(localBitmap);
                    else
                        localBitmapDrawable = null;
                    // A failed decode still caches null under the path's key.
                    cacheDrawable(str2, localBitmapDrawable);
                    localDrawable1 = localBitmapDrawable;
                }
            }
        }
        catch (OutOfMemoryError | Exception localException)
        {
        }
        return localDrawable1;
    }

    /**
     * Uses paramString1 both as the tag and as the start of the message: ("A", "b") logs
     * "A-------------------b" under tag "A".
     */
    public static void logMessage(String paramString1, String paramString2)
    {
        Logger.log(paramString1, paramString1 + "-------------------" + paramString2);
    }

    private static Bitmap decodeSampledBitmap(String paramString)
    {
        Bitmap localBitmap = null;
        try
        {
            BitmapFactory.Options localOptions = new BitmapFactory.Options();
            localOptions.inJustDecodeBounds = true;
            // For a missing or unreadable file outWidth and outHeight come back as -1, the sample
            // size works out to 0, and the second decode returns null.
            BitmapFactory.decodeFile(paramString, localOptions);
            localOptions.inJustDecodeBounds = false;
            int i = localOptions.outWidth;
            int j = localOptions.outHeight;
            // The sample size targets the 320x480 box on the limiting side. For 1000x1000 the
            // image is wider than 2:3, so 1000/320 = 3; the decoder rounds this down to a power of
            // two, 2, and gives 500x500. Sources smaller than the box get 0, which decodes at full
            // size.
            localOptions.inSampleSize = (float) i / j > 0.6666667F ? i / 320 : j / 480;
            localBitmap = BitmapFactory.decodeFile(paramString, localOptions);
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
        }
        return localBitmap;
    }

    /**
     * Passes null through instead of throwing.
     */
    public static char[] toCharArray(String paramString)
    {
        return paramString == null ? null : paramString.toCharArray();
    }

    /**
     * Keeps everything from the first '/' on. The second substring starts at index 0 of a string
     * that begins with '/', so it returns that string unchanged: "skin/zs/bg.png" becomes
     * "/zs/bg.png". A path with no '/' makes substring(-1) throw.
     */
    private static String toCacheKey(String paramString)
    {
        String str1 = paramString.substring(paramString.indexOf("/"));
        return str1.substring(str1.indexOf("/"));
    }

    /**
     * Streams each zip entry into a file under paramString in 1 KB chunks. Directory entries are
     * created with mkdirs after their trailing '/' is dropped, but file entries get no parent
     * creation. A file whose folder is neither listed earlier nor already on disk makes
     * createNewFile throw, which stops the extraction.
     */
    private static void unzip(InputStream paramInputStream, String paramString)
        throws IOException
    {
        ZipInputStream localZipInputStream = new ZipInputStream(paramInputStream);
        int i = 0;
        while (true)
        {
            ZipEntry localZipEntry = localZipInputStream.getNextEntry();
            if (localZipEntry == null)
                break;
            String str1 = localZipEntry.getName();
            Log.d("Test", "unzipping file: " + str1);
            if (localZipEntry.isDirectory())
            {
                Log.d("Test", str1 + "is a folder");
                String str4 = str1.substring(0, str1.length() - 1);
                File localFile1 = new File(paramString + File.separator + str4);
                localFile1.mkdirs();
                if (i == 0)
                    localFile1.toString();
                i++;
                continue;
            }
            // An existing file is overwritten, because FileOutputStream truncates it.
            File localFile2 = new File(paramString + File.separator + str1);
            localFile2.createNewFile();
            FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);
            byte[] arrayOfByte = new byte[1024];
            while (true)
            {
                int j = localZipInputStream.read(arrayOfByte);
                if (j == -1)
                    break;
                localFileOutputStream.write(arrayOfByte, 0, j);
                localFileOutputStream.flush();
            }
            localFileOutputStream.close();
        }
        // Closing the ZipInputStream also closes the asset stream it wraps.
        localZipInputStream.close();
    }

    private static HPZaker getZaker()
    {
        // Looks the view up by id inside the first page of the engine's view pager; a null result
        // leaves the field null, so the next call retries the lookup.
        if (zaker == null)
            zaker = (HPZaker)((RelativeLayout)ClientEngine.getInstance().getViewPager().getChildAt(0)).findViewById(R.id.hpZaker);
        return zaker;
    }

    /**
     * Builds the app's private files directory as a literal path from the package name read back
     * through PackageManager. Returns null only when that package lookup fails.
     */
    private static String getSkinRootPath(Context paramContext)
    {
        String str1;
        try
        {
            str1 = "/data/data/" + paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).packageName + "/files/";
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            localNameNotFoundException.printStackTrace();
            str1 = null;
        }
        return str1;
    }

    /**
     * The key is prepended verbatim to relative names, so a stored key needs a trailing '/', as
     * the default has. With nothing saved, the default is returned rather than null.
     */
    public static String getSkinKey(Context paramContext)
    {
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("skin_pre", 0);
        return localSharedPreferences.getString("skin_key", "skin/zs/");
    }

    /**
     * Writes the same preference as applySkin but refreshes no views; commit writes synchronously
     * before returning.
     */
    public static void saveSkinKey(Context paramContext, String paramString)
    {
        SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("skin_pre", 0).edit();
        localEditor.putString("skin_key", paramString);
        localEditor.commit();
    }

    /**
     * Checks the same file the loaders would open for this relative name under the current skin
     * key.
     */
    public static boolean skinFileExists(Context paramContext, String paramString)
    {
        return new File(getSkinRootPath(paramContext) + getSkinKey(paramContext) + paramString).exists();
    }

    /**
     * mutate() gives this view's drawable its own state before tiling, so other drawables loaded
     * from the same resource keep their mode. Null backgrounds and those that are not a
     * BitmapDrawable are left alone.
     */
    public static void setRepeatXYBackground(View paramView)
    {
        Drawable localDrawable = paramView.getBackground();
        if ((localDrawable != null) && ((localDrawable instanceof BitmapDrawable)))
        {
            BitmapDrawable localBitmapDrawable = (BitmapDrawable)localDrawable;
            localBitmapDrawable.mutate();
            localBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    public static void setRepeatYBackground(View paramView)
    {
        Drawable localDrawable = paramView.getBackground();
        if ((localDrawable != null) && ((localDrawable instanceof BitmapDrawable)))
        {
            BitmapDrawable localBitmapDrawable = (BitmapDrawable)localDrawable;
            localBitmapDrawable.mutate();
            // The null X mode leaves the horizontal direction untiled, so only the vertical axis
            // repeats.
            localBitmapDrawable.setTileModeXY(null, Shader.TileMode.REPEAT);
        }
    }

    /**
     * Commits synchronously, so a later isSkinSuccess call sees the new value; the two setters
     * below work the same way for their own files.
     */
    public static void setSkinSuccess(Context paramContext, boolean paramBoolean)
    {
        SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("skin_successed", 0).edit();
        localEditor.putBoolean("success", paramBoolean);
        localEditor.commit();
    }

    public static void setWqbSkinSuccess(Context paramContext, boolean paramBoolean)
    {
        SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("skin_wqb_successed", 0).edit();
        localEditor.putBoolean("success", paramBoolean);
        localEditor.commit();
    }

    public static void setZsSkinSuccess(Context paramContext, boolean paramBoolean)
    {
        SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("skin_zs_successed", 0).edit();
        localEditor.putBoolean("success", paramBoolean);
        localEditor.commit();
    }

    private static void cacheDrawable(String paramString, Drawable paramDrawable)
    {
        // Keys from different skins differ in their second path segment. Reloading the same file
        // replaces the earlier entry without detaching its callback.
        String str = toCacheKey(paramString);
        Log.i("putDrawable", str);
        drawableCache.put(str, paramDrawable);
    }

    // Stores the new skin key and re-applies the skin to every registered view.
    public static void applySkin(Context paramContext, String paramString)
    {
        List<Bitmap> localArrayList = new ArrayList<>();
        // The key is committed before any view is refreshed, so a view that reads it through
        // getSkinKey during the refresh resolves files from the new skin.
        SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("skin_pre", 0).edit();
        localEditor.putString("skin_key", paramString);
        localEditor.commit();
        MainImageButton.clearCache();
        // getZaker keeps its lookup in a field, so the second call does not search the views
        // again.
        if (getZaker() != null)
            getZaker().refreshGrid();
        // Each non-null pending item is tested against the chain below and refreshed only by the
        // first type it matches. A subclass of a type listed earlier gets only that earlier
        // branch, so adding types requires care with the order.
        if ((MainMenu.pendingItems != null) && (MainMenu.pendingItems.size() > 0))
        {
            for (Object localObject : MainMenu.pendingItems)
            {
                if (localObject == null)
                    continue;
                if ((localObject instanceof SkinMainButton))
                {
                    ((SkinMainButton)localObject).applyTag();
                    continue;
                }
                if ((localObject instanceof Adavice))
                {
                    Adavice localAdavice = (Adavice)localObject;
                    Drawable localDrawable = localAdavice.loadAdDrawable();
                    // When the current skin provides no ad drawable, the bundled R.drawable.ad
                    // resource is shown instead.
                    if (localDrawable != null)
                    {
                        localAdavice.setBackgroundDrawable(localDrawable);
                        continue;
                    }
                    localAdavice.setBackgroundResource(R.drawable.ad);
                    continue;
                }
                if ((localObject instanceof SkinMainRelativeLayout))
                {
                    ((SkinMainRelativeLayout)localObject).setSkin(paramContext);
                    continue;
                }
                if ((localObject instanceof SkinScrollView))
                {
                    ((SkinScrollView)localObject).applySkin(paramContext);
                    continue;
                }
                if ((localObject instanceof SkinMainTextView))
                {
                    ((SkinMainTextView)localObject).applySkin(paramContext);
                    continue;
                }
                if ((localObject instanceof SkinMainImageView))
                {
                    ((SkinMainImageView)localObject).applyTag();
                    continue;
                }
                if ((localObject instanceof MenuLeftThemeButtin))
                {
                    ((MenuLeftThemeButtin)localObject).loadThemeFromTag();
                    continue;
                }
                if ((localObject instanceof SkinMainLinearLayout))
                {
                    ((SkinMainLinearLayout)localObject).refreshSkin(paramContext);
                    continue;
                }
                if ((localObject instanceof TYTextView))
                {
                    ((TYTextView)localObject).applyTagBackground(paramContext);
                    continue;
                }
                if ((localObject instanceof SkinRelativeLayout))
                {
                    ((SkinRelativeLayout)localObject).applySkin(paramContext);
                    continue;
                }
                if ((localObject instanceof SkinImageView))
                {
                    ((SkinImageView)localObject).init();
                    continue;
                }
                if ((localObject instanceof SkinTextViewColor))
                {
                    ((SkinTextViewColor)localObject).applyColorSkin(paramContext);
                    continue;
                }
                if ((localObject instanceof SkinLeftRelativeLayout))
                {
                    ((SkinLeftRelativeLayout)localObject).setSkin(paramContext);
                    continue;
                }
                if ((localObject instanceof SkinLeftTextViewColor))
                {
                    ((SkinLeftTextViewColor)localObject).applyTextColor(paramContext);
                    continue;
                }
                if ((localObject instanceof RightSimple))
                {
                    RightSimple localRightSimple = (RightSimple)localObject;
                    if (localRightSimple != null)
                        localRightSimple.refresh();
                    continue;
                }
                if ((localObject instanceof MenuLeftThemeRelativeLayout))
                {
                    ((MenuLeftThemeRelativeLayout)localObject).loadThemeDrawables(paramContext);
                }
            }
        }
        for (Bitmap localBitmap2 : localArrayList)
        {
            if ((localBitmap2 != null) && (!localBitmap2.isRecycled()))
                localBitmap2.recycle();
        }
    }

    // Reads "<prefix>/<prefix>_color.txt" from the current skin and parses the entry for the given key.
    public static SkinColor getSkinColor(String paramString, Context paramContext)
    {
        SkinColor localSkinColor = null;
        String str1 = getSkinKey(paramContext);
        if (str1 != null)
        {
            // Only the part before the first '_' picks the file: "main_title" reads
            // "main/main_color.txt" under the current skin, and the whole key "main_title" is then
            // looked up in that JSON. A key with no '_' uses itself as the prefix.
            String[] arrayOfString = paramString.split("_");
            String str2 = arrayOfString[0] + "/" + arrayOfString[0] + "_color.txt";
            InputStream localInputStream = null;
            try
            {
                String str3 = str1 + str2;
                File localFile = new File(getSkinRootPath(paramContext) + str3);
                if (!localFile.exists())
                    return localSkinColor;
                localInputStream = new FileInputStream(localFile);
                byte[] arrayOfByte = new byte[localInputStream.available()];
                localInputStream.read(arrayOfByte);
                String str4 = new String(arrayOfByte, 0, arrayOfByte.length);
                JSONObject localJSONObject = new JSONObject(str4);
                SkinColor localParsedColor = new SkinColor();
                // A key missing from the JSON makes getString throw JSONException, which is logged
                // and leaves the result null.
                localParsedColor.parse(localJSONObject.getString(paramString));
                localSkinColor = localParsedColor;
            }
            catch (Exception localException)
            {
                Logger.log("Test", localException.getMessage());
            }
            finally
            {
                if (localInputStream != null)
                    try
                    {
                        localInputStream.close();
                    }
                    catch (IOException localIOException)
                    {
                    }
            }
        }
        return localSkinColor;
    }

    public static void printIfDebug(Exception paramException)
    {
        // The stack trace is printed only while ClientEngine.initialized is true; otherwise the
        // exception is dropped without output.
        if (ClientEngine.initialized)
            paramException.printStackTrace();
    }
}
