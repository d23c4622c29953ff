/*
 * Loads the phone's contacts on a background thread and lists every phone number with a checkbox.
 * It then opens the SMS app addressed to the ticked numbers, with the "sms_body" text taken from
 * the launching intent. getColumnData fills list off the main thread and signals handler, which
 * sorts the list and installs a Madapter on the main thread. Tick state lives in map, keyed by the
 * row position as a string. It is written by row taps, checkbox clicks and the select-all and
 * select-none buttons, and getView reads it back when rows are recycled.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.domain.UserAddressBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSShareActivity extends BaseActivity {
	private ListView listView;
	private Button allSelect, allUnselect, backupButton;
	/**
	 * Filled by the loader thread through a local reference and read on the main thread only after
	 * the handler message arrives.
	 */
	private List<UserAddressBook> list;
	/**
	 * Keys are positions in the sorted list ("0", "1", ...) and values are Boolean; lookups unbox
	 * them, so every position needs an entry.
	 */
	private Map<String, Object> map;

	/**
	 * A tap anywhere on a row flips that row's checkbox and records the new state under the row's
	 * position.
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
								long id) {
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.user_address_book_phone_checkbox);
			checkBox.setChecked(!checkBox.isChecked());
			map.put(position + "", checkBox.isChecked());
		}
	};

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both fields are null after onDestroy, so a message that arrives late does nothing.
			if (list == null || map == null) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				map.put(i + "", false);
			}
			// Sorting uses UserAddressBook's natural ordering and happens before the adapter is
			// built, so map keys follow the sorted order.
			Collections.sort(list);
			listView.setAdapter(new Madapter());
			// Closes the dialog opened in initData once the list is shown.
			dismissProgressDialog();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.user_address_book_backup);
		list = new ArrayList<>();
		map = new HashMap<>();
		listView = (ListView) findViewById(R.id.user_address_book_list_backup);
		allSelect = (Button) findViewById(R.id.user_address_book_all_select);
		allUnselect = (Button) findViewById(R.id.user_address_book_all_unselect);
		backupButton = (Button) findViewById(R.id.user_address_book_selected_backup);
		allSelect.setOnClickListener(this);
		allUnselect.setOnClickListener(this);
		backupButton.setOnClickListener(this);
		listView.setOnItemClickListener(itemListener);

	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle("短信分享");
		showProgressDialog();
		Thread thread = new Thread(new loadAddressBookFromlocal());
		thread.start();
	}

	@Override
	protected void onDestroy() {
		map = null;
		list = null;
		super.onDestroy();
	}

	class Madapter extends BaseAdapter {

		/**
		 * Replaces map with a fresh all-false entry for every row, so the adapter always starts
		 * with nothing ticked.
		 */
		public Madapter() {
			map = new HashMap<>();
			for (int i = 0; i < list.size(); i++) {
				map.put(i + "", false);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				view = LayoutInflater.from(SMSShareActivity.this).inflate(
						R.layout.user_address_book_backup_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.user_address_book_phone_checkbox);
				viewHolder.nameText = (TextView) view
						.findViewById(R.id.user_address_book_name_text);
				viewHolder.phoneText = (TextView) view
						.findViewById(R.id.user_address_book_phone_text);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			UserAddressBook addressBook = list.get(position);
			viewHolder.nameText.setText(addressBook.getCn());
			viewHolder.phoneText.setText(addressBook.getNo());
			// Recycled rows take their state from map rather than from the reused checkbox.
			viewHolder.checkBox.setChecked((Boolean) map.get(position + ""));
			final int rowPosition = position;
			// The listener is set again on every bind, so a reused checkbox writes to its current
			// row and not to the row it was first created for.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					map.put(rowPosition + "", cb.isChecked());
				}
			});
			return view;
		}

		class ViewHolder {
			private CheckBox checkBox;
			private TextView nameText;
			private TextView phoneText;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_address_book_all_select:
				// Every position gets true, because listView.getCount() equals list.size() through
				// the adapter.
				map = new HashMap<>();
				for (int i = 0; i < listView.getCount(); i++) {
					map.put(i + "", true);
				}
				// Only rows on screen exist as child views; rows scrolled off pick up the new
				// value from map in getView.
				for (int i = 0; i < listView.getChildCount(); i++) {
					LinearLayout layout = (LinearLayout) listView.getChildAt(i);
					CheckBox checkBox = (CheckBox) layout
							.findViewById(R.id.user_address_book_phone_checkbox);
					checkBox.setChecked(true);
				}
				break;
			case R.id.user_address_book_all_unselect:
				map = new HashMap<>();
				for (int i = 0; i < listView.getCount(); i++) {
					map.put(i + "", false);
				}
				for (int i = 0; i < listView.getChildCount(); i++) {
					LinearLayout layout = (LinearLayout) listView.getChildAt(i);
					CheckBox checkBox = (CheckBox) layout
							.findViewById(R.id.user_address_book_phone_checkbox);
					checkBox.setChecked(false);
				}
				break;
			case R.id.user_address_book_selected_backup:
				// The ticked numbers, joined by ";", get the invite text FriendShareActivity hands on.
				StringBuilder numbers = new StringBuilder();
				// For example, ticking rows 0 and 2 with numbers 111 and 333 builds "111;333";
				// ticking none leaves the smsto: address empty.
				for (int i = 0; i < list.size(); i++) {
					if ((Boolean) map.get(i + "")) {
						numbers.append(numbers.length() > 0 ? ";" : "").append(list.get(i).getNo());
					}
				}
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
				// The message text is passed through unchanged from the intent that started this
				// activity.
				intent.putExtra("sms_body", getIntent().getStringExtra("sms_body"));
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	// 内部类实现Runnable接口
	private class loadAddressBookFromlocal implements Runnable {
		public void run() {
			getColumnData();
		}
	}

	// 得到手机通讯录联系人信息
	private void getColumnData() {
		String phoneNumber;// 电话号码
		String phoneName;// 联系人名称

		// 得到ContentResolver对象
		ContentResolver cr = getContentResolver();
		// The loop appends through this local, so clearing the field in onDestroy does not
		// interrupt the loop.
		final List<UserAddressBook> target = list;

		// 取得所有联系人的光标
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String contactID = cursor.getString(cursor
					.getColumnIndex(android.provider.ContactsContract.Contacts._ID));
			phoneName = cursor
					.getString(cursor
							.getColumnIndex(android.provider.ContactsContract.Contacts.DISPLAY_NAME));
			// HAS_PHONE_NUMBER is read as text and parsed; any value above zero means the contact
			// has at least one number.
			int phoneCount = Integer
					.parseInt(cursor
							.getString(cursor
									.getColumnIndex(android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER)));
			// 判断是否有手机号
			if (phoneCount > 0) {
				// The contact ID is placed straight into the selection string, which matches that
				// contact's phone rows only.
				Cursor phones = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactID, null,
								null);
				// Each phone number becomes its own entry, so a contact with two numbers appears
				// as two rows with the same name.
				while (phones.moveToNext()) {
					UserAddressBook addressBook = new UserAddressBook();
					// 电话姓名
					addressBook.setCn(phoneName);// 获取之后移动到UserAddressBook类中
					// 电话号码
					phoneNumber = phones
							.getString(phones
									.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
					addressBook.setNo(phoneNumber);
					target.add(addressBook);
				}
				phones.close();
			}
		}
		// The handler was created with the activity on the main thread, so the list is sorted and
		// shown there rather than on this thread.
		handler.sendEmptyMessage(1);
		cursor.close();
	}

}
