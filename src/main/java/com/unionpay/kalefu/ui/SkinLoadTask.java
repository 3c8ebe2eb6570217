/*
 * Loads one of three skin archives off the UI thread and applies it. Its arguments are the asset
 * zip name and the target passed to SkinHelper.extractAssetZip; a stored per-skin success flag
 * skips extraction on later runs, and the result is the skin key path or null. onPostExecute
 * applies that key, reloads the layout's theme drawables, clears busy, makes the three theme
 * buttons clickable again and calls releaseResources.
 */
package com.unionpay.kalefu.ui;

import android.os.AsyncTask;

import com.unionpay.kalefu.ui.util.SkinHelper;

final class SkinLoadTask extends AsyncTask<String, Void, String> {
    final MenuLeftThemeRelativeLayout layout;

    SkinLoadTask(MenuLeftThemeRelativeLayout menuLeftThemeRelativeLayout) {
        this.layout = menuLeftThemeRelativeLayout;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
    }

    @Override // android.os.AsyncTask
    protected final String doInBackground(String[] strArr) {
        String[] strArr2 = strArr;
        // busy stays true until onPostExecute, so the delayed download tasks skip starting a
        // second load meanwhile.
        this.layout.busy = true;
        String str = null;
        // Archive to key: skin_jy.zip gives skin/jy/, skin_zs.zip gives skin/zs/, skin_wqb.zip
        // gives skin/wqb/; any other name returns null without extracting.
        if ("skin_jy.zip".equals(strArr2[0])) {
            if (SkinHelper.isSkinSuccess(this.layout.context)) {
                str = "skin/jy/";
            } else {
                // The extraction result is stored either way, so a failure records false and the
                // next run tries again.
                boolean extracted = SkinHelper.extractAssetZip(this.layout.context, strArr2[0], strArr2[1]);
                SkinHelper.setSkinSuccess(this.layout.context, extracted);
                if (extracted) {
                    str = "skin/jy/";
                }
            }
        } else if ("skin_zs.zip".equals(strArr2[0])) {
            if (SkinHelper.isZsSkinSuccess(this.layout.context)) {
                str = "skin/zs/";
            } else {
                boolean extracted = SkinHelper.extractAssetZip(this.layout.context, strArr2[0], strArr2[1]);
                SkinHelper.setZsSkinSuccess(this.layout.context, extracted);
                if (extracted) {
                    str = "skin/zs/";
                }
            }
        } else if ("skin_wqb.zip".equals(strArr2[0])) {
            if (SkinHelper.isWqbSkinSuccess(this.layout.context)) {
                str = "skin/wqb/";
            } else {
                boolean extracted = SkinHelper.extractAssetZip(this.layout.context, strArr2[0], strArr2[1]);
                SkinHelper.setWqbSkinSuccess(this.layout.context, extracted);
                if (extracted) {
                    str = "skin/wqb/";
                }
            }
        }
        // null means an unknown archive name or a failed extraction.
        return str;
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(String str) {
        String str2 = str;
        // A null result skips applying a skin, but the drawables are still reloaded and the
        // buttons made clickable again.
        if (str2 != null) {
            SkinHelper.applySkin(this.layout.context, str2);
        }
        MenuLeftThemeRelativeLayout menuLeftThemeRelativeLayout = this.layout;
        menuLeftThemeRelativeLayout.loadThemeDrawables(this.layout.context);
        this.layout.busy = false;
        this.layout.themeOneButton.setClickable(true);
        this.layout.themeTwoButton.setClickable(true);
        this.layout.themeThreeButton.setClickable(true);
        this.layout.releaseResources();
    }
}
