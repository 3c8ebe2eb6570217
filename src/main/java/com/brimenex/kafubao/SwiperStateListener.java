/*
 * Receives the card reader's callbacks and drives a step-based exchange held in the activity's
 * stepState. After a swipe, the batch reply at step 1 is split into fields and packed with the
 * date, track data and ksn. The packet is padded and sent back in one command (step 3) or in two
 * (step 2, then step 128). The reader's final reply becomes packedChars, and submitTransaction
 * checks the fields before choosing a balance, bill or normal request from currentType. Error,
 * timeout and decode callbacks retry, report progress or fail the device, with the error count
 * kept in swipeStep.
 */
package com.brimenex.kafubao;

import com.bbpos.cswiper.CSwiperController.CSwiperStateChangedListener;
import com.bbpos.cswiper.CSwiperController.DecodeResult;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.http.RequestHelper;
import com.midario.client.frame.util.CodecUtil;
import com.midario.client.frame.util.ServerHelper;
import com.unionpay.kalefu.data.PacketBuffers;
import com.unionpay.kalefu.connector.TransactionService;
import com.unionpay.kalefu.ui.util.SkinHelper;
import com.unionpay.kalefu.xml.unionpay.CupMobile;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

final class SwiperStateListener implements CSwiperStateChangedListener {
    /**
     * Hex fields cut from tag 88 of the step-1 reply, in order; the third is skipped for type 2
     * and the sixth is the last segment.
     */
    char[] firstPart;
    char[] secondPart;
    char[] thirdPart;
    char[] fourthPart;
    char[] fifthPart;
    char[] sixthPart;
    final CardSwipeActivity activity;

    private SwiperStateListener(CardSwipeActivity owner) {
        super();
        this.activity = owner;
        this.sixthPart = null;
    }

    /**
     * The byte argument only selects this constructor; its value is ignored.
     */
    SwiperStateListener(CardSwipeActivity owner, byte unused) {
        this(owner);
    }

    // Cuts the hex text of one field out of the response; each byte takes two hex characters.
    private static String extractSegment(String source, byte[] bytes, int offset) {
        // Example: with a 3-byte array and offset 10, it returns characters 10 to 15. A null array
        // gives null, so the caller leaves that field out and keeps its offset.
        return bytes != null ? source.substring(offset, bytes.length * 2 + offset) : null;
    }

    /**
     * Puts every collected field into PacketBuffers in a fixed order, then picks the request from
     * currentType. Type 8 sends a balance enquiry and types of 110 or more send a bill enquiry
     * without a field check. Any other type sends a transaction with onSwipeSuccess. Types 8 and
     * below 110 are sent only if isReadyForExchange passes.
     */
    private void submitTransaction() {
        // transactionEnded is set before any check or send, whatever the outcome below.
        CardSwipeActivity.markCancelled();
        CardSwipeActivity.transactionEnded = true;
        PacketBuffers buffers = new PacketBuffers();
        buffers.appendJournal(this.activity.expiryDate);
        buffers.appendStatement(this.activity.serviceCode);
        buffers.appendStatementExtra(this.activity.encTrack2);
        buffers.appendReceiptHeader(CardSwipeActivity.ksn);
        buffers.appendDisplayExtra(this.activity.randomNumber);
        buffers.appendErrorText(this.activity.packedChars);
        buffers.appendReceiptBody(this.firstPart);
        buffers.appendReceiptFooter(this.secondPart);
        buffers.appendSlipHeader(this.thirdPart);
        buffers.appendSlipBody(this.fourthPart);
        buffers.appendSlipFooter(this.fifthPart);
        buffers.appendJournalExtra(this.sixthPart);
        buffers.appendErrorExtra(this.activity.dateTime);
        // Only the note text is skipped when absent; the other fields are appended as they stand.
        if(this.activity.transNumber != null) {
            buffers.appendNoteText(this.activity.transNumber);
        }

        if(CardSwipeActivity.currentType == 8) {
            if(this.isReadyForExchange(CardSwipeActivity.currentType)) {
                TransactionService.getInstance().sendBalanceEnquiry(buffers);
            }

            return;
        }
        else if(CardSwipeActivity.currentType >= 110) {
            Object cardInfo = TransactionService.bankCardInfo;

            new TransactionService(this.activity, CardSwipeActivity.currentType).sendBillEnquiry(buffers);
            return;
        }
        else if(this.isReadyForExchange(CardSwipeActivity.currentType)) {
            TransactionService.getInstance().sendTransaction(buffers, this.activity.onSwipeSuccess);
            return;
        }
        else {
            return;
        }
    }

    /**
     * Returns true only when all seven activity and ksn fields are non-null and non-empty and, for
     * types other than 8, the second and fourth parts are too. On any gap it sends a response with
     * code FFC through sendResponse and returns false, so the caller sends nothing.
     */
    private boolean isReadyForExchange(int type) {
        boolean ready = false;
        CupMobile mobile = new CupMobile();
        mobile.getTransaction().setResponseCode("FFC");
        if(this.activity.expiryDate == null || this.activity.expiryDate.length == 0 || this.activity.serviceCode == null || this.activity.serviceCode.length == 0 || CardSwipeActivity.ksn == null || CardSwipeActivity.ksn.length == 0 || this.activity.dateTime == null || this.activity.dateTime.length == 0 || this.activity.randomNumber == null || this.activity.randomNumber.length == 0 || this.activity.packedChars == null || this.activity.packedChars.length == 0 || this.activity.encTrack2 == null || this.activity.encTrack2.length == 0) {
            CardSwipeActivity.sendResponse(mobile);
        }
        else if(type != 8 && (this.secondPart == null || this.secondPart.length == 0 || this.fourthPart == null || this.fourthPart.length == 0)) {
            CardSwipeActivity.sendResponse(mobile);
        }
        else {
            ready = true;
        }

        return ready;
    }

    /**
     * Handles single-APDU replies. A reply ending in 9000 loses those four characters and is
     * upper-cased. When stepState equals transType, the rest is taken as the ksn, encrypted and
     * posted to checkUpCsn.do.
     */
    @Override
    public final void onApduResponseReceived(String apduResponse) {
        // The raw reply is stored in errorMessage and read back from there in both branches below.
        this.activity.errorMessage = apduResponse;
        if(this.activity.stepState == CardSwipeActivity.transType) {
            if(this.activity.errorMessage.endsWith("9000")) {
                // Example: reply 0102A39000 leaves 0102A3 as the ksn.
                apduResponse = this.activity.errorMessage.substring(0, this.activity.errorMessage.length() - 4).toUpperCase();
                CardSwipeActivity.ksn = SkinHelper.toCharArray(apduResponse);
                Hashtable params = new Hashtable();
                // The ksn goes out encrypted by the helper named apppayserver, together with the
                // app code as channel.
                apduResponse = ServerHelper.forName("apppayserver").encrypt(String.valueOf(CardSwipeActivity.ksn), 1);
                params.put("csn", apduResponse);
                params.put("channel", ClientEngine.appCode);
                RequestHelper.sendAsync(ClientEngine.getInstance().getActivityRef(), MainMenu.baseUrl + "checkUpCsn.do", params);
            }
        }
        else if(this.activity.stepState == 128) {
            // Step 128 cuts the last four characters only when they are 9000; any other ending
            // sends nothing.
            if(this.activity.errorMessage.endsWith("9000")) {
                apduResponse = this.activity.errorMessage.substring(0, this.activity.errorMessage.length() - 4).toUpperCase();
                this.activity.packedChars = SkinHelper.toCharArray(apduResponse);
                this.submitTransaction();
            }
        }
    }

    /**
     * Handles batch replies keyed by integer tag, whose meaning depends on stepState. Any
     * exception here, including a missing 0xFF entry at step 2 or 3, sends a response with code
     * FFC through sendResponse.
     */
    @Override
    public final void onBatchApduResponseReceived(HashMap<Integer, String> tlv) {
        try {
            switch(this.activity.stepState) {
                case 1: {
                    // Step 1 first clears every parsed field, so values from an earlier card
                    // cannot enter this packet.
                    this.firstPart = null;
                    this.secondPart = null;
                    this.thirdPart = null;
                    this.fourthPart = null;
                    this.activity.expiryDate = null;
                    this.sixthPart = null;
                    this.activity.serviceCode = null;
                    this.fifthPart = null;
                    // Tags 16 and 27 give expiryDate and serviceCode; each is kept only if its
                    // reply ends in 9000, with those four characters removed.
                    String expiryResponse = tlv.get(Integer.valueOf(16));
                    if(expiryResponse != null && expiryResponse.endsWith("9000")) {
                        expiryResponse = expiryResponse.substring(0, expiryResponse.length() - 4).toUpperCase();
                        this.activity.expiryDate = SkinHelper.toCharArray(expiryResponse);
                    }

                    String response = tlv.get(Integer.valueOf(27));
                    if(response != null && response.endsWith("9000")) {
                        response = response.substring(0, response.length() - 4).toUpperCase();
                        this.activity.serviceCode = SkinHelper.toCharArray(response);
                    }

                    // Tag 88 holds several fields back to back. Each field is cut using the length
                    // of its byte array in the activity, and offset moves past it. Example: a
                    // 4-byte first field takes characters 0 to 8, so the second field starts at 8.
                    response = tlv.get(Integer.valueOf(88));
                    if(response != null && response.endsWith("9000")) {
                        response = response.substring(0, response.length() - 4).toUpperCase();
                        this.firstPart = SkinHelper.toCharArray(extractSegment(response, this.activity.cardholderBytes, 0));
                        int offset = 0;
                        if(this.firstPart != null) {
                            offset = 0 + String.valueOf(this.firstPart).length();
                        }

                        this.secondPart = SkinHelper.toCharArray(extractSegment(response, this.activity.amountBytes, offset));
                        if(this.secondPart != null) {
                            offset += String.valueOf(this.secondPart).length();
                        }

                        // Type 2 has no third field, so the fourth field starts right after the
                        // second.
                        if(CardSwipeActivity.currentType != 2) {
                            this.thirdPart = SkinHelper.toCharArray(extractSegment(response, this.activity.merchantBytes, offset));
                            if(this.thirdPart != null) {
                                offset += String.valueOf(this.thirdPart).length();
                            }
                        }

                        this.fourthPart = SkinHelper.toCharArray(extractSegment(response, this.activity.paaInfoBytes, offset));
                        if(this.fourthPart != null) {
                            offset += String.valueOf(this.fourthPart).length();
                        }

                        this.fifthPart = SkinHelper.toCharArray(extractSegment(response, this.activity.currencyBytes, offset));
                        if(this.fifthPart != null) {
                            offset += String.valueOf(this.fifthPart).length();
                        }

                        // When tag 88 is accepted, expiryDate is reassigned here, replacing any
                        // value taken from tag 16.
                        this.activity.expiryDate = SkinHelper.toCharArray(extractSegment(response, this.activity.terminalBytes, offset));
                        if(this.activity.expiryDate != null) {
                            offset += String.valueOf(this.activity.expiryDate).length();
                        }

                        this.sixthPart = SkinHelper.toCharArray(extractSegment(response, this.activity.extraBytes, offset));
                    }

                    // The packet text is the date, then whichever of the five parts, expiryDate
                    // and encTrack2 are present, then the ksn and the sixth part if present,
                    // joined by joinWithSpaces.
                    Vector fields = new Vector();
                    fields.add(String.valueOf(this.activity.dateTime));
                    if(this.firstPart != null) {
                        fields.add(String.valueOf(this.firstPart));
                    }

                    if(this.secondPart != null) {
                        fields.add(String.valueOf(this.secondPart));
                    }

                    if(this.thirdPart != null) {
                        fields.add(String.valueOf(this.thirdPart));
                    }

                    if(this.fourthPart != null) {
                        fields.add(String.valueOf(this.fourthPart));
                    }

                    if(this.fifthPart != null) {
                        fields.add(String.valueOf(this.fifthPart));
                    }

                    if(this.activity.expiryDate != null) {
                        fields.add(String.valueOf(this.activity.expiryDate));
                    }

                    if(this.activity.encTrack2 != null) {
                        fields.add(String.valueOf(this.activity.encTrack2));
                    }

                    fields.add(String.valueOf(CardSwipeActivity.ksn));
                    if(this.sixthPart != null) {
                        fields.add(String.valueOf(this.sixthPart));
                    }

                    CardSwipeActivity owner = this.activity;
                    owner.packedChars = CardSwipeActivity.joinWithSpaces(fields).toCharArray();
                    this.activity.outputBuffer = new ByteArrayOutputStream();
                    // Same framing as the ksn request: eight zero bytes, the text, byte 128, then
                    // zeros up to a multiple of eight.
                    byte[] padding = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                    this.activity.outputBuffer.write(padding);
                    this.activity.outputBuffer.write(String.valueOf(this.activity.packedChars).getBytes());
                    this.activity.outputBuffer.write(128);
                    while(this.activity.outputBuffer.size() % 8 != 0) {
                        this.activity.outputBuffer.write(0);
                    }

                    // Data longer than 128 bytes is sent in two commands.
                    if(this.activity.outputBuffer.size() > 128) {
                        // Step 2 waits for the reply to the first block. The fifth header byte is
                        // the block length, 128, and only the first 128 bytes go out now. Example:
                        // a 200-byte buffer sends 128 bytes here and 72 at step 2.
                        this.activity.stepState = 2;
                        ByteArrayOutputStream command = new ByteArrayOutputStream();
                        command.write(128);
                        command.write(250);
                        command.write(7);
                        command.write(0);
                        command.write(128);
                        byte[] buffered = this.activity.outputBuffer.toByteArray();
                        byte[] firstBlock = new byte[128];
                        System.arraycopy(buffered, 0, firstBlock, 0, firstBlock.length);
                        command.write(firstBlock);
                        HashMap request = new HashMap();
                        String encoded = CodecUtil.encode(command.toByteArray());
                        request.put(Integer.valueOf(0xFF), new String[]{"15", String.valueOf(this.activity.dateTime), encoded});
                        this.activity.swiper.batchExchangeAPDU(request);
                    }
                    else {
                        // Up to 128 bytes fit one command, sent with 5 as the third header byte
                        // where the split sends use 7 and then 1; step 3 takes the reply as the
                        // final result.
                        this.activity.stepState = 3;
                        ByteArrayOutputStream command = new ByteArrayOutputStream();
                        command.write(128);
                        command.write(250);
                        command.write(5);
                        command.write(0);
                        command.write(this.activity.outputBuffer.size());
                        command.write(this.activity.outputBuffer.toByteArray());
                        HashMap request = new HashMap();
                        String encoded = CodecUtil.encode(command.toByteArray());
                        request.put(Integer.valueOf(0xFF), new String[]{"15", String.valueOf(this.activity.dateTime), encoded});
                        this.activity.swiper.batchExchangeAPDU(request);
                    }

                    break;
                }
                case 2: {
                    // The exchange continues only if the first block's reply ends in 9000; any
                    // other reply leaves it stopped at step 2.
                    if(tlv.get(Integer.valueOf(0xFF)).endsWith("9000")) {
                        // Step 128 is handled only in onApduResponseReceived, where the reply to
                        // this second block is expected.
                        this.activity.stepState = 128;
                        int remaining = this.activity.outputBuffer.size() - 128;
                        byte[] buffered = this.activity.outputBuffer.toByteArray();
                        byte[] rest = new byte[remaining];
                        System.arraycopy(buffered, 128, rest, 0, rest.length);
                        ByteArrayOutputStream command = new ByteArrayOutputStream();
                        command.write(128);
                        command.write(250);
                        command.write(1);
                        command.write(0);
                        command.write(remaining);
                        command.write(rest);
                        String encoded = CodecUtil.encode(command.toByteArray());
                        CardSwipeActivity.postApdu(this.activity, encoded);
                    }
                    break;
                }
                case 3: {
                    // At step 3 the reply minus 9000 becomes packedChars, which submitTransaction
                    // sends; a reply without 9000 ends the exchange with nothing sent.
                    String response = tlv.get(Integer.valueOf(0xFF));
                    if(response.endsWith("9000")) {
                        String packed = response.substring(0, response.length() - 4).toUpperCase();
                        this.activity.packedChars = SkinHelper.toCharArray(packed);
                        this.submitTransaction();
                    }

                    break;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            // A failure reports code FFC, the same code isReadyForExchange uses for missing
            // fields.
            CupMobile mobile = new CupMobile();
            mobile.getTransaction().setResponseCode("FFC");
            CardSwipeActivity.sendResponse(mobile);
        }
    }

    @Override
    public final void onCardSwipeDetected() {
    }

    @Override
    public final void onDecodeCompleted(HashMap<String, String> decodeData) {
        CardSwipeActivity.onDecodeCompleted(this.activity, decodeData);
    }

    @Override
    public final void onDecodeError(DecodeResult decodeError) {
        // Swipe and CRC failures report -1 as progress, and a communication error is passed on by
        // name. Any other result is reported as unknown, and a new read starts with
        // startCardRead(1).
        if(decodeError == DecodeResult.DECODE_SWIPE_FAIL) {
            CardSwipeActivity.notifyProgress(-1);
        }
        else if(decodeError == DecodeResult.DECODE_CRC_ERROR) {
            CardSwipeActivity.notifyProgress(-1);
        }
        else if(decodeError == DecodeResult.DECODE_COMM_ERROR) {
            CardSwipeActivity.onDecodeError(this.activity, "DECODE_COMM_ERROR");
        }
        else {
            CardSwipeActivity.onDecodeError(this.activity, "UnknownDecodeError");
            this.activity.startCardRead(1);
        }
    }

    @Override
    public final void onDevicePlugged() {
    }

    @Override
    public final void onDeviceUnplugged() {
    }

    @Override
    public final void onError(int errorState, String errorMessage) {
        // swipeStep counts errors, and each call adds one. For error -3 and for unnamed codes, a
        // count above 4 fails the device instead of retrying. Example: a count of 4 becomes 5, so
        // onDeviceFailed runs.
        CardSwipeActivity.swipeStep++;
        String error = "";
        if(errorState == -1) {
            error = "ERROR";
        }
        else if(errorState == -2) {
            error = "ERROR_FAIL_TO_START";
            // A start failure closes the service and does not retry.
            this.activity.closeService();
        }
        else if(errorState == -3) {
            error = "ERROR_FAIL_TO_GET_KSN";
            if(CardSwipeActivity.swipeStep > 4) {
                this.activity.onDeviceFailed();
            }
            else {
                this.activity.startCardRead(1);
            }
        }
        else if(errorState == -4) {
            error = "ERROR_FAIL_TO_GET_FIRMWARE_VERSION";
        }
        else if(errorState == -5) {
            error = "ERROR_FAIL_TO_GET_BATTERY_VOLTAGE";
        }
        else if(errorState == -9) {
            error = "ERROR_FAIL_TO_SET_MASTER_KEY";
        }
        else {
            // An unnamed code is logged as its number: -7 becomes the text -7.
            error = error + errorState;
            if(CardSwipeActivity.swipeStep > 4) {
                this.activity.onDeviceFailed();
            }
            else {
                this.activity.startCardRead(1);
            }
        }

        // Every error, named or not, is logged with the reader's message after a space.
        CardSwipeActivity.logSwiperError(error + " " + errorMessage);
    }

    @Override
    public final void onGetKsnCompleted(String ksn) {
        SkinHelper.logMessage("onGetKsnCompleted---", ksn);
        // Completion of the ksn read is handled as a successful swipe.
        this.activity.onSwipeSuccess();
    }

    @Override
    public final void onInterrupted() {
    }

    @Override
    public final void onNoDeviceDetected() {
        SkinHelper.logMessage("onNoDeviceDetected---", "onNoDeviceDetected");
        // When no reader is found, this is handled as the device being removed.
        this.activity.onDeviceRemoved();
    }

    @Override
    public final void onTimeout() {
        SkinHelper.logMessage("lihua---", "onTimeout");
        // A timeout reports -2 as progress, separate from the -1 used for failed swipes.
        CardSwipeActivity.notifyProgress(-2);
    }

    @Override
    public final void onWaitingForCardSwipe() {
        SkinHelper.logMessage("onWaitingForCardSwipe---", "onWaitingForCardSwipe");
    }

    @Override
    public final void onWaitingForDevice() {
        SkinHelper.logMessage("onWaitingForDevice---", "onWaitingForDevice");
    }
}
