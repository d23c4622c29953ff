/*
 * Robolectric tests of two sharing flows, run against the fake server inherited from JobTest. The
 * first holds the record button so its captured audio is uploaded as driver feedback. The second
 * has the invite screen send one download message three ways: to a typed number by SMS, through
 * the chat SDK, and to contacts picked from a stubbed address book. The row and checked helpers
 * build list rows straight from the adapter. PhoneContacts answers the contacts queries once it is
 * registered, before the contacts screen opens.
 */
package com.lornera.wuliubaodriver.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.view.MotionEvent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lornera.wuliubaodriver.JobTest;
import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.custom.RecordButton;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class ShareTest extends JobTest {

    @Test
    public void recordedVoiceFeedbackIsUploadedAndSent() throws Exception {
        login();
        ContactCustomerActivity2 feedback = launch(ContactCustomerActivity2.class, null);
        // An ACTION_DOWN event starts the hold; the matching ACTION_UP further down ends it.
        RecordButton record = (RecordButton) feedback.findViewById(R.id.complaint_record_up);
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // what the microphone records into the button's file while it is held for over a second
        Field path = RecordButton.class.getDeclaredField("totlaPath");
        path.setAccessible(true);
        FileOutputStream voice = new FileOutputStream((String) path.get(record));
        voice.write(new byte[]{7, 7, 7, 7});
        voice.close();
        // The wait runs on wall-clock time rather than the Robolectric clock, so the hold lasts at
        // least 1100 ms, 100 ms more than one second.
        final long down = System.currentTimeMillis();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() - down > 1100;
            }
        });
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        untilToast("谢谢您的建议！");
        // Only the newest feedback entry is checked, so entries already in the fake database do
        // not affect the result.
        JsonArray sent = server.db().getAsJsonArray("feedback");
        JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals(DRIVER, last.get("driver").getAsString());
        // The server-side attachment must hold exactly the four bytes written before release.
        assertEquals(4, server.file(last.get("attachmentFile1").getAsString()).length);
    }

    @Test
    public void inviteByTypedNumberSmsScreenOrWechat() {
        FriendShareActivity invite = launch(FriendShareActivity.class, null);
        // With the number field empty, the screen only shows a toast and starts no SMS.
        click(invite, R.id.btn_share_phonenum);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(invite, R.id.et_share_phonenum, "13911112222");
        click(invite, R.id.btn_share_phonenum);
        // getNextStartedActivity takes the intent off the application's queue, so a later call
        // sees only activities started after this one.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13911112222", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("下载安装"));

        click(invite, R.id.btn_share_weixin);
        // The cast assumes the chat SDK's last request is a SendMessageToWX.Req carrying a text
        // object. Its text must equal the SMS body, so both channels share one message.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(sms.getStringExtra("sms_body"), ((WXTextObject) req.message.mediaObject).text);

        click(invite, R.id.btn_share_sms);
        // The provider is registered under ContactsContract.AUTHORITY before the contacts screen
        // starts, so every contacts query that screen makes reaches PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        SMSShareActivity contacts = next(invite, SMSShareActivity.class);
        final ListView list = (ListView) contacts.findViewById(R.id.user_address_book_list_backup);
        // The adapter may not exist yet when the screen opens, so the check guards against null
        // before it counts the two contacts.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // Row 0 shows the contact with id 2, although PhoneContacts returns it second. Its number
        // 13711110002 comes from the digit 2 in the phone query's selection.
        assertEquals("李师傅", text(row(list, 0), R.id.user_address_book_name_text));
        assertEquals("13711110002", text(row(list, 0), R.id.user_address_book_phone_text));
        click(contacts, R.id.user_address_book_all_select);
        assertTrue(checked(list, 0) && checked(list, 1));
        click(contacts, R.id.user_address_book_selected_backup);
        Intent sent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The recipients are joined with ';' in list order: row 0's 13711110002 first, then row
        // 1's 13711110001.
        assertEquals("smsto:13711110002;13711110001", sent.getDataString());
        // The contacts path must send the same body as the typed-number path.
        assertEquals(sms.getStringExtra("sms_body"), sent.getStringExtra("sms_body"));
        click(contacts, R.id.user_address_book_all_unselect);
        assertFalse(checked(list, 0) || checked(list, 1));
    }

    /**
     * Passing a null convertView makes the adapter build a new row on each call, so what the row
     * shows comes from the adapter's data and not from a recycled view.
     */
    private View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Because row builds a new view each time, this reads the selection state the adapter keeps,
     * not state left on an earlier view.
     */
    private boolean checked(ListView list, int i) {
        return ((CheckBox) row(list, i).findViewById(R.id.user_address_book_phone_checkbox)).isChecked();
    }

    /** The phone's address book: two contacts with a number each. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The contacts URI gets both people with HAS_PHONE_NUMBER set to "1". Any other URI is
            // treated as a phone-number lookup.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{"1", "王师傅", "1"});
                c.addRow(new Object[]{"2", "李师傅", "1"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The number is "1371111000" followed by the selection's digits. For example, a
            // selection naming contact 2 keeps only "2" and yields 13711110002. The selection must
            // not be null.
            c.addRow(new Object[]{"1371111000" + selection.replaceAll("\\D", "")});
            return c;
        }

        /**
         * Returning true lets the provider load. Writes and type lookups are no-ops, because the
         * screens only query.
         */
        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
