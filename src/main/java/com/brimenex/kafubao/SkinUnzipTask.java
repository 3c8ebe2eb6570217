/*
 * Installs the bundled skin. It saves the skin key, extracts skin_zs.zip from assets into skin,
 * and stores whether the extraction worked.
 */
package com.brimenex.kafubao;

import com.unionpay.kalefu.ui.util.SkinHelper;

final class SkinUnzipTask implements Runnable {
    final MainMenu menu;

    SkinUnzipTask(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void run() {
      // saveSkinKey
      SkinHelper.saveSkinKey(this.menu, "skin/zs/");

      // unzip skin
      boolean unzipSuccess = SkinHelper.extractAssetZip(this.menu, "skin_zs.zip", "skin");

      SkinHelper.setZsSkinSuccess(this.menu, unzipSuccess);

      // Message 1000 is sent even when extraction fails; the stored flag carries the outcome.
      this.menu.welcomeHandler.sendEmptyMessage(1000);
    }
  }
