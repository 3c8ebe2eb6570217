/*
 * Turns a transaction reply into one call of the script callback held in VposModule.callback. The
 * payload is first decoded with Decoder, and each reply shape leads to its own callback: a plain
 * "FFF" result, a "0|code|hexMessage" reply, or a reply whose second field is hex cipher text.
 * Every callback gets five arguments: a numeric status (1.0 only for a completed transaction, 0.0
 * otherwise), the PIN from the result holder, a response code, a message and an empty string.
 * Exceptions inside the try block are reported as an "FFD" callback.
 */
package com.unionpay.kalefu.transaction;

import com.brimenex.kafubao.MainMenu;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.DialogManager;
import com.midario.client.frame.util.Logger;
import com.unionpay.kalefu.data.TransactionFields;
import com.unionpay.kalefu.scripting.VposModule;
import com.unionpay.kalefu.ui.util.ResponseCodeMessages;

/**
 * Decodes the transaction result, decrypts it with the session key where needed,
 * reads the result fields from the XML and reports them through the registered callback.
 */
final class TransactionResponseTask implements Runnable {
	
	/**
	 * Raw reply text; Decoder.decode turns it into the pipe-separated form parsed in run.
	 */
	final String encryptedPayload;
    /**
     * Only read for its PIN, which is passed back in every callback.
     */
    final TransactionFields resultHolder;
    /**
     * Key for CipherUtil.decrypt, used only when the first field of the reply is not "0".
     */
    final byte[] sessionKey;
    
    TransactionResponseTask(String payload, TransactionFields result, byte[] key) {
        this.encryptedPayload = payload;
        this.resultHolder = result;
        this.sessionKey = key;
    }

	@Override
	public final void run() {
		new Decoder();
		// This decode and the "FFF" check sit outside the try block, so a failure here produces no
		// FFD callback.
		String str = Decoder.decode(encryptedPayload, "utf-8", MainMenu.transactionUrl);
        if (str.equals("FFF")) {
        	ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{
        			0.0, 	// code
                    resultHolder.getPin(), 	// pin
                    "FFF", 	// response code
                    ResponseCodeMessages.lookupMessage("FFF"),	// message
                    ""
                    });
        } else {
            // split takes a regex, so the pipe is escaped. A reply with too few fields throws
            // ArrayIndexOutOfBoundsException, which the catch below reports as FFD.
            String parts[] = str.split("\\|");
            try {
                // First field "0": the reply carries the code and a hex-encoded UTF-8 message in
                // clear, so no key is needed.
                if (parts[0].equals("0")) {
                    if (DialogManager.getCurrent() != null) {
                        DialogManager.getCurrent().dismiss();
                    }
                    ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{
                    		0.0, 	// code
                            resultHolder.getPin(), 	// pin
                            parts[1],// response code
                            new String(HexCodec.decode(parts[2]), "utf-8"),	// message
                            ""
                            });
                } else {
                    byte plain[] = CipherUtil.decrypt(HexCodec.decode(parts[1]), sessionKey);
                    String response = new String(plain, "utf-8");
                    Logger.debug("SuperTrans", response);
                    // Each value is cut out by skipping its opening tag's length: "<respCode>" and
                    // "<respDesc>" are 10 characters, "<transStatus>" is 13. When a closing tag is
                    // missing, its index is -1 and substring throws, so the catch reports FFD.
                    String respCode = response.substring(10 + response.indexOf("<respCode>"), response.indexOf("</respCode>"));
                    String respDesc = response.substring(10 + response.indexOf("<respDesc>"), response.indexOf("</respDesc>"));
                    String transStatus = response.substring(13 + response.indexOf("<transStatus>"), response.indexOf("</transStatus>"));
                    if (respCode != null) {
                        // The first two characters are dropped before comparing, e.g. "AB00"
                        // becomes "00" and "AB51" becomes "51". A respCode shorter than two
                        // characters throws and ends in FFD.
                        String code = respCode.substring(2);
                        // Code 00 counts as success only when transStatus is not "2"; status "2"
                        // is reported as FFA with status 0.0.
                        if (code.equalsIgnoreCase("00") && transStatus != null) {
                        	if(transStatus.equalsIgnoreCase("2")){
                        		ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{
                                		0.0, 	// code
                                        resultHolder.getPin(), 	// pin
                                        "FFA",	// response code
                                        ResponseCodeMessages.lookupMessage("FFA"),// message
                                        ""
                                        });
                        	}else{
                        		// The only path that reports status 1.0, with response code "00"
                        		// and an empty message.
                        		ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{
                                		1.0, 	// code
                                        resultHolder.getPin(), 	// pin
                                        "00",	// response code
                                        "",// message
                                        ""
                                        });
                        	}
                        }else{
                            // For any code other than 00, status "3" replaces the code with FF9.
                            // Otherwise the stripped code and its looked-up message are passed on.
                            if (transStatus != null && transStatus.equalsIgnoreCase("3")){
                            	ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{
                                		0.0, 	// code
                                        resultHolder.getPin(), 	// pin
                                        "FF9",	// response code
                                        ResponseCodeMessages.lookupMessage("FF9"),// message
                                        ""
                                        });
                            }else{
                            	ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{
                                		0.0, 	// code
                                        resultHolder.getPin(), 	// pin
                                        code,	// response code
                                        ResponseCodeMessages.lookupMessage(code),// message
                                        ""
                                        });
                            }
                        }
                    }else{
                    	ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{
                        		0.0, 	// code
                                resultHolder.getPin(), 	// pin
                                respCode,	// response code
                                respDesc,// message
                                ""
                                });
                    }
                    // Cleared only after a reply with an encrypted second field has been reported.
                    // The FFF and "0" branches and the catch leave the callback set.
                    VposModule.callback = null;
                }
            } catch (Exception e) {
                // As in the "0" branch, an open dialog is dismissed before the FFD error is
                // reported.
                if (DialogManager.getCurrent() != null) {
                    DialogManager.getCurrent().dismiss();
                }
                e.printStackTrace();
                ClientEngine.getInstance().invokeWithArgs(VposModule.callback, new Object[]{
                		0.0, 	// code
                        resultHolder.getPin(), 	// pin
                        "FFD",	// response code
                        ResponseCodeMessages.lookupMessage("FFD"),// message
                        ""
                        });
            }
        }
	}

}
