/*
 * Holds the shared channel state and builds and sends transaction requests, each on a new thread
 * running ResponseTask. The constructor sets channelType. ResponseTask reads it to choose the
 * reply layout, and reportError reads it to choose the callback layout. instance points to the
 * most recently constructed service. buildRequest copies fields from a script DataRecord into a
 * TransactionFields and stores it, so sendTransaction can fall back to it when called with null
 * fields.
 */
package com.unionpay.kalefu.connector;

import android.util.Log;

import com.brimenex.kafubao.CardSwipeActivity;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.data.PacketBuffers;
import com.unionpay.kalefu.data.TransactionFields;
import com.unionpay.kalefu.scripting.VposModule;
import com.unionpay.kalefu.ui.util.ResponseCodeMessages;
import com.unionpay.kalefu.ui.util.SkinHelper;
import com.unionpay.kalefu.transaction.VposUtil;
import com.unionpay.kalefu.xml.XmlBinder;
import com.unionpay.kalefu.xml.unionpay.CupMobile;
import com.unionpay.kalefu.xml.unionpay.UnionpayXmlHelper;

import script.engine.core.data.DataRecord;

public final class TransactionService {
    public static final char[] bankCardInfo = SkinHelper.toCharArray("BANK_CARD_INFO");
    private static char[] sharedBuffer = null;
    static int channelType = -1;
    private static TransactionService instance = null;
    private TransactionFields pendingRequest = null;
    private char[] spid = SkinHelper.toCharArray("0001");
    CardSwipeActivity app = null;

    public TransactionService(CardSwipeActivity app, int i) {
        this.app = app;
        instance = this;
        // Passing -1 leaves channelType unchanged, so a later service keeps the channel chosen
        // earlier.
        if (i != -1) {
            channelType = i;
        }
    }

    public final TransactionFields buildRequest(DataRecord data) {
        if (data == null) {
            return null;
        }
        TransactionFields info = new TransactionFields();
        info.pan = SkinHelper.toCharArray((String) data.getField("merchantId"));
        info.track2 = SkinHelper.toCharArray((String) data.getField("merchantName"));
        info.expiry = SkinHelper.toCharArray((String) data.getField("merchantCountry"));
        info.serviceCode = SkinHelper.toCharArray((String) data.getField("terminalId"));
        info.pin = SkinHelper.toCharArray((String) data.getField("orderId"));
        info.setAuthCode((String) data.getField("type"));
        info.merchantId = SkinHelper.toCharArray((String) data.getField("pSubTime"));
        info.localDate = SkinHelper.toCharArray("51");
        // spid is kept on the instance: once a request supplies it, later requests without one
        // reuse that value, and otherwise the initial "0001" is used.
        Object time = data.getField("spid");
        if (time != null) {
            this.spid = SkinHelper.toCharArray((String) time);
        }
        info.localTime = SkinHelper.toCharArray(String.valueOf(this.spid));
        info.setResponseCode((String) data.getField("sysProvide"));
        info.amount = SkinHelper.toCharArray((String) data.getField("transAmount"));
        info.batchNo = SkinHelper.toCharArray("156");
        // channelFlag, when present, must be a Double or the cast throws. Every non-null field
        // read here must be a String, and the optional fields below are set only when present.
        Object channel = data.getField("channelFlag");
        if (channel != null) {
            info.balance = (Double) channel;
        }
        if (data.getField("serviceInfo") != null) {
            info.setTraceNo((String) data.getField("serviceInfo"));
        }
        info.terminalId = SkinHelper.toCharArray((String) data.getField("account2"));
        if (data.getField("idNum") != null) {
            info.cardSeq = SkinHelper.toCharArray((String) data.getField("idNum"));
        }
        if (data.getField("mobileNum") != null) {
            info.pinBlock = SkinHelper.toCharArray((String) data.getField("mobileNum"));
        }
        if (data.getField("userName") != null) {
            info.msgType = SkinHelper.toCharArray((String) data.getField("userName"));
        }
        this.pendingRequest = info;
        return info;
    }

    static void reportError(int i, String code, String msg) {
        // Channel 111 puts the code and message at indices 3 and 4, and channel 9 at 2 and 3.
        // Channel 2 uses 2 and 3 and adds an empty string after them. Any other channel neither
        // logs nor calls back.
        Object[] params = null;
        if (i == 111) {
            params = new Object[]{0.0, null, null, code, msg};
        } else if (i == 9) {
            params = new Object[]{0.0, null, code, msg};
        } else if (i == 2) {
            params = new Object[]{0.0, null, code, msg, ""};
        }
        if (params != null) {
            Log.e("ErrorCode", "===========" + code);
            Log.e("errorMsg", "===========" + msg);
            ClientEngine.getInstance().invokeWithArgs(VposModule.callback, params);
        }
    }

    public static TransactionService getInstance() {
        return instance;
    }

    public final void sendBillEnquiry(PacketBuffers desc) {
        TransactionFields info = new TransactionFields();
        info.setAuthCode("BillEnquiry");
        info.setTraceNo(desc.getNoteText().toString());
        CupMobile req = UnionpayXmlHelper.packetUpObject(desc, info);
        try {
            String xml = XmlBinder.toXml(req);
            SkinHelper.logMessage("VposLib", "sendBillEnquiry, xml length " + xml.length());
            // A serialisation failure is only printed, so the caller gets no callback for that
            // enquiry.
            new Thread(new ResponseTask(this, xml)).start();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public final void sendBalanceEnquiry(PacketBuffers desc) {
        TransactionFields info = new TransactionFields();
        info.setAuthCode("BalanceEnquiry");
        CupMobile req = UnionpayXmlHelper.packetUpObject(desc, info);
        try {
            String xml = XmlBinder.toXml(req);
            new Thread(new ResponseTask(this, xml)).start();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public final void sendTransaction(PacketBuffers desc, TransactionFields info) {
        // Channel 2 skips the XML request and the reply task and submits directly. Any exception
        // there, including one from a null info, is reported as FFD.
        if (channelType == 2) {
            try {
                VposUtil.submit(desc, info, info.balance);
                return;
            } catch (Exception err) {
                reportError(channelType, "FFD", ResponseCodeMessages.lookupMessage("FFD"));
                err.printStackTrace();
                return;
            }
        }
        // Falls back to the request stored by buildRequest, and the next line throws if neither
        // exists. The fixed response code overwrites the sysProvide value, and a reused stored
        // request keeps that change.
        TransactionFields request = (info != null) ? info : this.pendingRequest;
        request.setResponseCode("10022900");
        CupMobile req = UnionpayXmlHelper.packetUpObject(desc, request);
        try {
            SkinHelper.logMessage("VposLib", "sendTransaction");
            new Thread(new ResponseTask(this, XmlBinder.toXml(req))).start();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
