/*
 * When the bridge initializes a data record, fills it with fixed key and server-name pairs. Each
 * value is its key in lower case, except turnpenaltyServerForm, which keeps its capital F.
 */
package com.brimenex.kafubao;

import script.engine.core.data.DataRecord;
import com.midario.client.frame.jsbridge.RecordInitializer;

final class ServerNameRegistrar implements RecordInitializer {
   final MainMenu menu;

   ServerNameRegistrar(MainMenu menu) {
      this.menu = menu;
   }

   @Override
   public final void initialize(DataRecord data) {
      data.put("mallServer", "mallserver");
      data.put("vposCommodity", "vposcommodity");
      data.put("turnpenaltyServer", "turnpenaltyserver");
      // The value keeps "Form" capitalized, unlike the other entries.
      data.put("turnpenaltyServerForm", "turnpenaltyserverForm");
      data.put("airticketServer", "airticketserver");
      data.put("hotelServer", "hotelserver");
      data.put("sceneryServer", "sceneryserver");
      data.put("filmServer", "filmserver");
      data.put("appPayServer", "apppayserver");
      data.put("appPayServer", "apppayserver");
      data.put("trainticketserver", "trainticketserver");
   }
}
