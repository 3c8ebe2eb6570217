/*
 * On a background thread, builds the command that carries the date and the reader's ksn in one
 * block. The text is joined, prefixed with eight zero bytes, ended with byte 128 and padded to a
 * multiple of eight. It then gets a five-byte header, is encoded by CodecUtil and is handed to
 * exchangeApdu under key 0xFF.
 */
package com.brimenex.kafubao;

import com.midario.client.frame.util.CodecUtil;
import com.unionpay.kalefu.ui.util.SkinHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Vector;

final class KsnRequestThread extends Thread {
    final CardSwipeActivity activity;

    KsnRequestThread(CardSwipeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Step 3 tells SwiperStateListener to take the next batch reply as the final packed result
        // and submit the transaction.
        this.activity.stepState = 3;
        Vector fields = new Vector();
        fields.add(String.valueOf(this.activity.dateTime));
        // Without a ksn nothing is sent, and stepState stays at 3.
        if(CardSwipeActivity.ksn != null) {
            fields.add(String.valueOf(CardSwipeActivity.ksn).toUpperCase());
            this.activity.packedChars = SkinHelper.toCharArray(CardSwipeActivity.joinWithSpaces(fields));
            try {
                this.activity.outputBuffer = new ByteArrayOutputStream();
                byte[] padding = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                this.activity.outputBuffer.write(padding);
                this.activity.outputBuffer.write(String.valueOf(this.activity.packedChars).getBytes());
                this.activity.outputBuffer.write(128);
                // Example: a 20-byte text gives 8 + 20 + 1 = 29 bytes, and three zeros bring it to
                // 32.
                while(this.activity.outputBuffer.size() % 8 != 0) {
                    this.activity.outputBuffer.write(0);
                }

                ByteArrayOutputStream command = new ByteArrayOutputStream();
                command.write(128);
                command.write(250);
                command.write(5);
                command.write(0);
                // A single length byte is written, taken from the padded size.
                command.write(this.activity.outputBuffer.size());
                command.write(this.activity.outputBuffer.toByteArray());
                HashMap request = new HashMap();
                String encoded = CodecUtil.encode(command.toByteArray());
                request.put(Integer.valueOf(0xFF), new String[]{"15", String.valueOf(this.activity.dateTime), encoded});
                CardSwipeActivity.exchangeApdu(this.activity, request);
            }
            catch(Exception e) {
            }
        }
    }
}
