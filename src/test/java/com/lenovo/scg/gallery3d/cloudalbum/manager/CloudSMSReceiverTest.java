package com.lenovo.scg.gallery3d.cloudalbum.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/**
 * A received SMS with a cloud share link puts up a notification that opens the cloud album on
 * that link; other messages are left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSMSReceiverTest {

    @Test
    public void sharedLinkInSmsOpensTheCloudAlbum() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        receive(context, "See you tomorrow");
        assertNull(shadowOf(nm).getNotification(18));

        receive(context, "My trip: http://pim.cloud.example/p/k12 enjoy");
        Notification shown = shadowOf(nm).getNotification(18);
        assertNotNull(shown);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CloudActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://pim.cloud.example/p/k12", open.getStringExtra("Sms receicer shared url key"));
    }

    private static void receive(Context context, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .setPackage(context.getPackageName())
                .putExtra("pdus", new Object[] {deliverPdu("10086", text)});
        context.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS-DELIVER PDU (no service centre, GSM 7-bit text) as a phone hands it to apps. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(from.length());
        pdu.write(0x81); // unknown numbering plan
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write((Character.digit(digits.charAt(i + 1), 16) << 4) | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit alphabet
        byte[] time = {0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00}; // 2026-12-16 10:00:00
        pdu.write(time, 0, time.length);
        pdu.write(text.length());
        int bits = 0;
        int acc = 0;
        for (int i = 0; i < text.length(); i++) {
            acc |= (text.charAt(i) & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc & 0xff);
        }
        return pdu.toByteArray();
    }
}
