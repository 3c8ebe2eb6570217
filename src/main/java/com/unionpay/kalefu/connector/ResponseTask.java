/*
 * Runs on its own thread to send one serialised request, parse the reply and pass the outcome to
 * the script callback held in VposModule.callback. XmlBinder parses the reply into a key map, and
 * five known keys are copied into a fresh CupMobile transaction. The result is then dispatched on
 * the response code and the shared TransactionService.channelType. Success calls the callback with
 * 1.0 first, in a layout that depends on the channel. Failures on channels 111 and 9 go through
 * TransactionService.reportError, and all other failures go to CardSwipeActivity.sendResponse.
 */
package com.unionpay.kalefu.connector;

import android.R;
import android.util.Log;

import com.brimenex.kafubao.CardSwipeActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.util.Logger;
import com.unionpay.kalefu.scripting.VposModule;
import com.unionpay.kalefu.ui.util.ResponseCodeMessages;
import com.unionpay.kalefu.xml.XmlBinder;
import com.unionpay.kalefu.xml.unionpay.CupMobile;

import script.engine.core.data.DataRecord;
import script.engine.core.data.DataRecordImpl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseTask implements Runnable {
    String responseXml;
    final TransactionService service;

    public ResponseTask(TransactionService service, String responseXml) {
        this.responseXml = null;
        this.service = service;
        this.responseXml = responseXml;
    }

    @Override
    public final void run() {
        CupMobile mobile = new CupMobile();
        // The poster receives the channel type along with the request text. The reply text it
        // returns is parsed into keys and, on channel 111, also cut apart by tag directly.
        String payload = new HttpPoster(this.responseXml, TransactionService.channelType).execute();
        Logger.debug("TAG", payload);
        CardSwipeActivity.transactionEnded = false;
        XmlBinder binder = new XmlBinder();
        HashMap<String, String> dict = binder.parse(payload);
        // A null parse result is replaced by an empty map, so the key checks below find nothing
        // and control falls through to the failure branches.
        if (dict == null) {
            dict = new HashMap<String, String>();
        }
        for (String key : dict.keySet()) {
            Log.e(key, dict.get(key));
        }
        if (dict.containsKey("responseCode")) {
            mobile.transaction.setResponseCode(dict.get("responseCode"));
        }
        if (dict.containsKey("transSerialNumber")) {
            mobile.transaction.setTransSerialNumber(dict.get("transSerialNumber"));
        }
        if (dict.containsKey("accountBalance")) {
            mobile.transaction.setAccountBalance(dict.get("accountBalance"));
        }
        if (dict.containsKey("settleDate")) {
            mobile.transaction.setSettleDate(dict.get("settleDate"));
        }
        if (dict.containsKey("serviceInfo")) {
            mobile.transaction.setServiceInfo(dict.get("serviceInfo"));
        }
        Object[] args;
        if (mobile.transaction.getResponseCode() != null && mobile.transaction.getResponseCode().equals("00")) {
            if (TransactionService.channelType == 8) {
                // Channel 8 treats the balance as a count of hundredths: "12345" becomes 123.45
                // and "12300" becomes 123, and the US locale forces a dot as the separator.
                DecimalFormat balanceFmt = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{1.0, balanceFmt.format(Double.parseDouble(mobile.transaction.getAccountBalance()) / 100.0), null, null, mobile.transaction.getTransSerialNumber()});
            } else if (TransactionService.channelType == 114 || TransactionService.channelType == 110) {
                DataRecord items = parseItemList(mobile.transaction.getServiceInfo());
                args = new Object[]{1.0, items};
                ClientEngine.getInstance().invokeWithArgs(VposModule.callback, args);
                // Clearing the callback leaves the field null for any later reply. The channel 8
                // and 111 branches do not clear it.
                VposModule.callback = null;
            } else if (TransactionService.channelType == 111) {
                mobile.transaction.setServiceInfo(payload.substring(payload.indexOf("<serviceInfo>") + "<serviceInfo>".length(), payload.indexOf("</serviceInfo>")));
                String xml = payload.substring(payload.indexOf("<serviceInfo>") + "<serviceInfo>".length(), payload.indexOf("</serviceInfo>"));
                // Keeps the text from the first "{" up to three characters before the end of the
                // service info, dropping a fixed three-character tail, and parses that JSON into a
                // record.
                String json = xml.substring(xml.indexOf("{"), xml.length() - 3);
                mobile.transaction.setServiceInfo(json);
                DataRecord items = parseJson(mobile.transaction.getServiceInfo());
                ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{1.0, mobile.transaction.getTransSerialNumber(), items, null, null});
            } else {
                ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{1.0, mobile.transaction.getTransSerialNumber(), "00", "", mobile.transaction.getSettleDate()});
                VposModule.callback = null;
            }
        } else if (TransactionService.channelType == 111 || TransactionService.channelType == 9) {
            if (payload == null) {
                TransactionService.reportError(TransactionService.channelType, "FFD", ResponseCodeMessages.lookupMessage("FFD"));
                return;
            }
            int start = payload.indexOf("<serviceInfo>");
            int end = payload.indexOf("</serviceInfo>");
            if (start == -1 || end == -1) {
                TransactionService.reportError(TransactionService.channelType, "FFD", ResponseCodeMessages.lookupMessage("FFD"));
                return;
            }
            // The detail starts 22 characters after the opening tag's index: the 13-character tag
            // plus 9 more. With the tag at index 100 it starts at 122 and ends 3 characters before
            // the closing tag. These checks report FFD when that slice would be empty or reversed.
            if (payload.length() < "<serviceInfo>".length() + 9 + start) {
                TransactionService.reportError(TransactionService.channelType, "FFD", ResponseCodeMessages.lookupMessage("FFD"));
                return;
            }
            int firstCopyEnd = end - 3;
            if (firstCopyEnd <= "<serviceInfo>".length() + 9 + start) {
                TransactionService.reportError(TransactionService.channelType, "FFD", ResponseCodeMessages.lookupMessage("FFD"));
                return;
            }
            mobile.transaction.setServiceInfo(payload.substring("<serviceInfo>".length() + 9 + start, firstCopyEnd));
            if (mobile.transaction.getServiceInfo() == null) {
                TransactionService.reportError(TransactionService.channelType, mobile.transaction.getResponseCode(), ResponseCodeMessages.lookupMessage(mobile.transaction.getResponseCode()));
                return;
            }
            String detail;
            try {
                // Only the first element of the "form" array is read. It must have type "string",
                // and its label and value become the message sent with the reply's own response
                // code.
                JSONObject obj = new JSONObject(mobile.transaction.getServiceInfo()).getJSONArray("form").getJSONObject(0);
                if (!obj.getString("type").equals("string")) {
                    TransactionService.reportError(TransactionService.channelType, mobile.transaction.getResponseCode(), ResponseCodeMessages.lookupMessage("FFD"));
                    return;
                }
                detail = obj.getString("label") + ":" + obj.getString("value");
            } catch (JSONException err) {
                TransactionService.reportError(TransactionService.channelType, "FFD", ResponseCodeMessages.lookupMessage("FFD"));
                err.printStackTrace();
                return;
            }
            // A detail that parses correctly is still delivered through reportError, so on these
            // channels a code other than "00" always reaches the callback with 0.0 first.
            TransactionService.reportError(TransactionService.channelType, mobile.getTransaction().getResponseCode(), detail);
        } else {
            CardSwipeActivity app = this.service.app;
            CardSwipeActivity.sendResponse(mobile);
        }
    }
    /**
     * Reads a two-digit item count at offsets 4 and 5, then that many 20-character slots starting
     * at offset 6. Each slot is trimmed and stored at indices 1 to count; a count of "02" reads
     * [6,26) and [26,46).
     */
    private static DataRecord parseItemList(String data) {
        DataRecord itemList = new DataRecordImpl((byte) 0);
        String substring;
        if (data != null && data.length() > 4) {
            int count = Integer.parseInt(data.substring(4, 6));
            for (int i = 0; i < count; i++) {
                substring = data.substring((i * 20) + 6, ((i + 1) * 20) + 6);
                itemList.setIndex(i + 1, substring.trim());
            }
        }
        return itemList;
    }
    /**
     * Each top-level key becomes a named field. Any parse exception is printed, and the record
     * built so far is returned.
     */
    private DataRecord parseJson(String data) {
        DataRecordImpl record = new DataRecordImpl((byte) 0);
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> i = json.keys(); i.hasNext(); ) {
                String keytag = i.next().toString();
                putJsonValue(json.get(keytag), record, keytag, 0);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return record;
    }

    /**
     * Strings and numbers are stored as text, arrays become nested records indexed from 1, and
     * objects become nested records with named fields. Other values, such as booleans, are not
     * stored. A null key marks an array element stored at index count, so {"a":[1,"x"]} gives
     * field a holding "1" at index 1 and "x" at index 2.
     */
    private void putJsonValue(Object value, DataRecord record, String key, int count) throws JSONException {
        Object itemValue = null;
        if (value instanceof String) {
            itemValue = value.toString();
        } else if (value instanceof Number) {
            itemValue = value.toString();
        } else if (value instanceof JSONArray) {
            DataRecordImpl item = new DataRecordImpl((byte) 0);
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                putJsonValue(array.get(i), item, null, i + 1);
            }
            itemValue = item;
        } else if (value instanceof JSONObject) {
            DataRecordImpl item = new DataRecordImpl((byte) 0);
            JSONObject obj = (JSONObject) value;
            for (Iterator<String> j = obj.keys(); j.hasNext(); ) {
                String jkey = j.next().toString();
                putJsonValue(obj.get(jkey), item, jkey, 0);
            }
            itemValue = item;
        }
        if (itemValue != null) {
            if (key == null) {
                record.setIndex(count, itemValue);
            } else {
                record.setField(key, itemValue);
            }
        }
    }
}
