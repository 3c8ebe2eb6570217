/*
 * Captures the start parameters at construction but reads amount, currency and transaction type
 * from the controller at run time. The remote path fills a table for sendParams. The device path
 * writes a header and option byte, then picks a layout by comparing responseData with three
 * thresholds. It sends command -122 (0x86) when no TLV data is given and -121 (0x87) when it is,
 * except that the lowest band always uses -122. A refused send ends in DEVICE_BUSY.
 */
package com.bbpos.controller;

import com.bbpos.channel.EmvOption;
import com.bbpos.channel.TransactionTypeValue;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

// START / START_WITH_FORCE_ONLINE: starts the EMV flow through the remote reader,
// or builds the start command for the device according to its reported version.
final class StartTransactionTask implements Runnable {
    /**
     * Null strings are skipped, except emvOption, which run compares with equals and so must be
     * non-null.
     */
    StartTransactionTask(DeviceController parent, String emvOption,
            String terminalTime, String checkCardTimeout, String setAmountTimeout,
            String selectApplicationTimeout, String finalConfirmTimeout, String onlineProcessTimeout,
            String orderId, String randomNumber, byte[] tlvData,
            int type3, int type5, int type6, int type7, int type9) {
        controller = parent;
        this.emvOption = emvOption;
        this.terminalTime = terminalTime;
        this.checkCardTimeout = checkCardTimeout;
        this.setAmountTimeout = setAmountTimeout;
        this.selectApplicationTimeout = selectApplicationTimeout;
        this.finalConfirmTimeout = finalConfirmTimeout;
        this.onlineProcessTimeout = onlineProcessTimeout;
        this.orderIdRaw = orderId;
        this.randomNumberRaw = randomNumber;
        tlvDataRaw = tlvData;
        typeTag3 = type3;
        typeTag5 = type5;
        typeTag6 = type6;
        typeTag7 = type7;
        typeTag9 = type9;
    }

    public final void run() {
        // Nothing is sent and no error is raised while not ready.
        if (!controller.isReady())
            return;

        if (DeviceController.useRemoteReader) {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            // Any other option value, such as an unknown string, leaves emvOption out of the table
            // instead of failing.
            if (emvOption.equals("") || emvOption.equals("START")) {
                params.put("emvOption", EmvOption.START);
            } else if (emvOption.equals("START_WITH_FORCE_ONLINE")) {
                params.put("emvOption", EmvOption.START_WITH_FORCE_ONLINE);
            }

            // Each timeout, the order ID and the random number are added only when non-null, so
            // the table holds only the values given.
            if (terminalTime != null)
                params.put("terminalTime", terminalTime);
            if (checkCardTimeout != null)
                params.put("checkCardTimeout", checkCardTimeout);
            if (setAmountTimeout != null)
                params.put("setAmountTimeout", setAmountTimeout);
            if (selectApplicationTimeout != null)
                params.put("selectApplicationTimeout", selectApplicationTimeout);
            if (finalConfirmTimeout != null)
                params.put("finalConfirmTimeout", finalConfirmTimeout);
            if (onlineProcessTimeout != null)
                params.put("onlineProcessTimeout", onlineProcessTimeout);
            if (orderIdRaw != null)
                params.put("orderID", orderIdRaw);
            if (randomNumberRaw != null)
                params.put("randomNumber", randomNumberRaw);

            // The amount fields go in only when a transaction type is set, and if TlvParser cannot
            // map it, INPUT_INVALID is reported and sendParams is never called.
            if (controller.transactionType != null) {
                TransactionTypeValue transactionType = TlvParser.toTransactionTypeValue(controller.transactionType);
                if (transactionType == null) {
                    controller.reportError(ErrorCode.INPUT_INVALID);
                    return;
                }
                // Currency and amounts are taken from the controller as they stand at run time.
                params.put("transactionType", transactionType);
                params.put("currencyCode", controller.currencyCode);
                params.put("amount", controller.amountText);
                params.put("cashbackAmount", controller.cashbackText);
            }

            // The remote path returns here, so none of the device layout below runs.
            DeviceController.remoteReader.sendParams(params);
            return;
        }

        DeviceController.commandBuffer.clear();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Constants.PACKET_HEADER);
        // The option byte is 0 for "START" or an empty option, as on the remote path.
        if (emvOption.equals("") || emvOption.equals("START")) {
            out.write(0);
        } else {
            // Any option other than empty or START, including unknown strings, writes 1.
            out.write(1);
        }

        boolean sent;

        // The bands are half-open: below 070963, then 070963 up to but not including 070B61, then
        // 070B61 up to but not including 070B63, then 070B63 and above. A responseData equal to
        // 070B61 falls in the third band.
        if (DeviceController.compareVersion(DeviceController.responseData, HexUtil.toBytes("070963")) < 0) {
            // responseData below 070963
            DeviceController.resetTransactionData();
            // In the lowest band the packet is only the header and option byte. TLV data, tags,
            // order ID and random number are ignored, and resetTransactionData runs first.
            sent = controller.sendPacket(new Packet((byte) (-122), out.toByteArray()));
        } else if ((DeviceController.compareVersion(DeviceController.responseData, HexUtil.toBytes("070963")) >= 0)
                && (DeviceController.compareVersion(DeviceController.responseData, HexUtil.toBytes("070B61")) < 0)) {
            // responseData from 070963 up to 070B61
            if (tlvDataRaw == null) {
                // Without TLV data this band sends the same two-byte packet as the lowest band but
                // does not call resetTransactionData.
                sent = controller.sendPacket(new Packet((byte) (-122), out.toByteArray()));
            } else {
                out.write(tlvDataRaw, 0, tlvDataRaw.length);
                if (controller.transactionType != null) {
                    // Flag 1 marks an amount block built by buildAmountData, and without a
                    // transaction type a single 0 flag is written instead.
                    out.write(1);
                    byte[] transactionData = controller.buildAmountData();
                    out.write(transactionData, 0, transactionData.length);
                    // Once written into this packet, amount and cashback are set to "0", currency
                    // to empty, and transaction type and terminal time are reset, all before
                    // sendPacket runs, so they stay so even if the send is refused.
                    controller.amountText = "0";
                    controller.cashbackText = "0";
                    DeviceController.resetTransactionType(controller);
                    controller.currencyCode = "";
                    DeviceController.resetTerminalTime(controller);
                } else {
                    out.write(0);
                }

                // In this band the packet ends after the amount block, with no tags, order ID or
                // random number.
                sent = controller.sendPacket(new Packet((byte) (-121), out.toByteArray()));
            }
        } else if ((DeviceController.compareVersion(DeviceController.responseData, HexUtil.toBytes("070B61")) >= 0)
                && (DeviceController.compareVersion(DeviceController.responseData, HexUtil.toBytes("070B63")) < 0)) {
            // responseData from 070B61 up to 070B63
            if (tlvDataRaw == null) {
                // With no TLV data this band sends only the header and option byte, after
                // resetTransactionData.
                DeviceController.resetTransactionData();
                sent = controller.sendPacket(new Packet((byte) (-122), out.toByteArray()));
            } else {
                out.write(tlvDataRaw, 0, tlvDataRaw.length);
                if (controller.transactionType != null) {
                    out.write(1);
                    byte[] transactionData = controller.buildAmountData();
                    out.write(transactionData, 0, transactionData.length);
                    controller.amountText = "0";
                    controller.cashbackText = "0";
                    DeviceController.resetTransactionType(controller);
                    controller.currencyCode = "";
                    DeviceController.resetTerminalTime(controller);
                } else {
                    out.write(0);
                }

                // A negative type3 skips all five tags. Otherwise type3, type5, type6, type7 and
                // type9 are each written as two bytes, high first, so a type3 of 300 gives 0x01
                // then 0x2C, and values above 65535 lose their upper bits.
                if (typeTag3 >= 0) {
                    out.write((typeTag3 >> 8) & (0xFF));
                    out.write(typeTag3 & (0xFF));
                    out.write((typeTag5 >> 8) & (0xFF));
                    out.write(typeTag5 & (0xFF));
                    out.write((typeTag6 >> 8) & (0xFF));
                    out.write(typeTag6 & (0xFF));
                    out.write((typeTag7 >> 8) & (0xFF));
                    out.write(typeTag7 & (0xFF));
                    out.write((typeTag9 >> 8) & (0xFF));
                    out.write(typeTag9 & (0xFF));
                }

                // This band adds the tags after the amount block but has no order ID or random
                // number.
                sent = controller.sendPacket(new Packet((byte) (-121), out.toByteArray()));
            }
        } else if (DeviceController.compareVersion(DeviceController.responseData, HexUtil.toBytes("070B63")) >= 0) {
            // responseData 070B63 or above
            if (tlvDataRaw == null) {
                // In the top band even a start without TLV data carries the tags, order ID and
                // random number after the option byte.
                DeviceController.resetTransactionData();

                if (typeTag3 >= 0) {
                    out.write((typeTag3 >> 8) & (0xFF));
                    out.write(typeTag3 & (0xFF));
                    out.write((typeTag5 >> 8) & (0xFF));
                    out.write(typeTag5 & (0xFF));
                    out.write((typeTag6 >> 8) & (0xFF));
                    out.write(typeTag6 & (0xFF));
                    out.write((typeTag7 >> 8) & (0xFF));
                    out.write(typeTag7 & (0xFF));
                    out.write((typeTag9 >> 8) & (0xFF));
                    out.write(typeTag9 & (0xFF));
                }

                // Order ID and random number each become a one-byte length then their bytes, or a
                // single 0 when null, so a 3-byte order ID writes 0x03 and its three bytes.
                if (orderIdRaw != null) {
                    byte[] b = HexUtil.toBytes(orderIdRaw);
                    out.write(b.length);
                    out.write(b, 0, b.length);
                } else {
                    out.write(0);
                }

                if (randomNumberRaw != null) {
                    byte[] b = HexUtil.toBytes(randomNumberRaw);
                    out.write(b.length);
                    out.write(b, 0, b.length);
                } else {
                    out.write(0);
                }

                sent = controller.sendPacket(new Packet((byte) (-122), out.toByteArray()));
            } else {
                // TLV data, then the optional transaction data
                out.write(tlvDataRaw, 0, tlvDataRaw.length);
                if (controller.transactionType != null) {
                    out.write(1);
                    byte[] transactionData = controller.buildAmountData();
                    out.write(transactionData, 0, transactionData.length);
                    controller.amountText = "0";
                    controller.cashbackText = "0";
                    DeviceController.resetTransactionType(controller);
                    controller.currencyCode = "";
                    DeviceController.resetTerminalTime(controller);
                } else {
                    out.write(0);
                }
                // Only this band writes one more 0 byte after the amount block, before the tags.
                out.write(0);
                if (typeTag3 >= 0) {
                    out.write((typeTag3 >> 8) & (0xFF));
                    out.write(typeTag3 & (0xFF));
                    out.write((typeTag5 >> 8) & (0xFF));
                    out.write(typeTag5 & (0xFF));
                    out.write((typeTag6 >> 8) & (0xFF));
                    out.write(typeTag6 & (0xFF));
                    out.write((typeTag7 >> 8) & (0xFF));
                    out.write(typeTag7 & (0xFF));
                    out.write((typeTag9 >> 8) & (0xFF));
                    out.write(typeTag9 & (0xFF));
                }

                // The fields end the same way as in the no-TLV branch of this band.
                if (orderIdRaw != null) {
                    byte[] b = HexUtil.toBytes(orderIdRaw);
                    out.write(b.length);
                    out.write(b, 0, b.length);
                } else {
                    out.write(0);
                }

                if (randomNumberRaw != null) {
                    byte[] b = HexUtil.toBytes(randomNumberRaw);
                    out.write(b.length);
                    out.write(b, 0, b.length);
                } else {
                    out.write(0);
                }

                sent = controller.sendPacket(new Packet((byte) (-121), out.toByteArray()));
            }
        } else {
            // Reached only when none of the four comparisons holds, and then nothing is sent.
            controller.reportError(ErrorCode.UNKNOWN);
            return;
        }

        if (!sent)
            controller.reportError(ErrorCode.DEVICE_BUSY);
    }

    private DeviceController controller;
    private final String emvOption;
    private final String terminalTime;
    private final String checkCardTimeout;
    private final String setAmountTimeout;
    private final String selectApplicationTimeout;
    private final String finalConfirmTimeout;
    private final String onlineProcessTimeout;
    private final String orderIdRaw;
    private final String randomNumberRaw;
    /**
     * A null value selects command -122 in every band.
     */
    private final byte[] tlvDataRaw;
    private final int typeTag3;
    private final int typeTag5;
    private final int typeTag6;
    private final int typeTag7;
    private final int typeTag9;
}
