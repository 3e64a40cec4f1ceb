package com.quasavel.whocalledme.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quasavel.whocalledme.bean.SMSBean;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.util.DateUtil;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.Utils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RexseeSMS {

	private static final String                 CONTENT_URI_SMS_CONVERSATIONS   = "content://sms/conversations";
	private static final String                 CONTENT_URI_SMS_INBOX           = "content://sms/inbox";
	private static final String                 CONTENT_URI_SMS_SENT            = "content://sms/sent";
	private static final String                 CONTENT_URI_SMS 				= "content://sms";

	/**
	 * Column order matters: getThreads passes indexes 0 to 2 to the SMSBean constructor, and
	 * getSmsThreadId reads index 0 as the thread id.
	 */
	public static String[] THREAD_COLUMNS = new String[]{"thread_id", "msg_count", "snippet"};
	/**
	 * getData and getThreadsNum read these by position, for example index 2 as the address and
	 * index 4 as the date.
	 */
	public static String[] SMS_COLUMNS = new String[]{"_id", "thread_id", "address", "person", "date", "body", "read", "type", "service_center"};


	private Context mContext;

	public RexseeSMS(Context context) {
		this.mContext = context;
	}

	public String get(int maxResults) {
		return getData(null, maxResults);
	}

	public String getByThread(int threadId) {
		// A maxResults of 0 means no limit, so every message in the thread is returned.
		return getData("thread_id=" + threadId, 0);
	}

	/**
	 * Returns a fixed JSON object that maps the names sms, inbox, sent and conversations to their
	 * provider URIs.
	 */
	public String getContentUris(){
		String s = "{";
		s += "\"sms\":\"" + CONTENT_URI_SMS + "\"";
		s += ",\"inbox\":\"" + CONTENT_URI_SMS_INBOX + "\"";
		s += ",\"sent\":\"" + CONTENT_URI_SMS_SENT + "\"";
		s += ",\"conversations\":\"" + CONTENT_URI_SMS_CONVERSATIONS + "\"";
		s += "}";
		return s;
	}

	public String getData(String selection, int maxResults) {
		ContentResolver cr = mContext.getContentResolver();

		String json = "[]";
		try {
			Cursor cursor = null;
			// The limit is appended to the sort clause. With maxResults 20 the order becomes "date
			// desc limit 20", while 0 or less returns all rows.
			if (maxResults > 0)
				cursor = cr.query(Uri.parse(CONTENT_URI_SMS), SMS_COLUMNS, selection, null, "date desc limit " + maxResults);
			else
				cursor = cr.query(Uri.parse(CONTENT_URI_SMS), SMS_COLUMNS, selection, null, "date desc");
			if (cursor == null || cursor.getCount() == 0) {
				json = "[]";
			} else {
				json = "";
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					
					if (i > 0) json += ",";
					json = json + "{";
					// _id, thread_id, date, type and service_center go in unquoted as the
					// provider's text. A null service center therefore becomes a JSON null.
					json = json + "\"_id\":" + cursor.getString(0);
					json = json + ",\"thread_id\":" + cursor.getString(1);
					// escapeJson returns null for a null address or body, which string
					// concatenation turns into the quoted text null.
					json = json + ",\"address\":\"" + escapeJson(cursor.getString(2)) + "\"";
					
					String person = cursor.getString(3);
					if (person == null) person = "";
					json = json + ",\"person\":\"" + escapeJson(person) + "\"";
					json = json + ",\"date\":" + cursor.getString(4);
					json = json + ",\"body\":\"" + escapeJson(cursor.getString(5)) + "\"";
					// Only a read value of exactly 1 gives true; every other value gives false.
					String read = (cursor.getInt(6) == 1) ? "true":"false";
					json = json + ",\"read\":" + read;
					json = json + ",\"type\":" + cursor.getString(7);				
					json = json + ",\"service_center\":" + cursor.getString(8);
					json = json + "}";

				}
				cursor.close();

				json = "[" + json + "]";
			}
		} catch (Exception e) {
		}

		return json;
	}
	
	public String getInbox(int maxResults) {
		// Type 1 selects received messages and type 2 selects sent ones; getRead and getUnread add
		// a filter on the read flag.
		return getData("type=1", maxResults);
	}

	public String getRead(int maxResults) {
		return getData("type=1 AND read=1", maxResults);
	}

	public String getSent(int maxResults) {
		return getData("type=2", maxResults);
	}
	/**
	 * Returns the thread id of the first conversation row whose address matches. It returns ""
	 * when there is no match or the query throws.
	 */
	public String getSmsThreadId(String address) {

		ContentResolver cr = mContext.getContentResolver();
		String threadId = "";
		try {
			Cursor cursor;

			cursor = cr.query(Uri.parse("content://sms/conversations"), THREAD_COLUMNS, "address = ? ", new String[]{address}, null);
			if (cursor != null && cursor.moveToFirst()) {
				threadId = cursor.getString(0);
			} else {
				threadId = "";
			}
			if (cursor != null) cursor.close();
		} catch (Exception e) {
			e.getMessage();
		}

		return threadId;
	}
	
	/**
	 * Builds one SMSBean per conversation row with only the three thread columns filled; any
	 * exception returns the beans collected so far.
	 */
	public List<SMSBean> getThreads(int maxResults) {

		ContentResolver cr = mContext.getContentResolver();
		List<SMSBean> smsBeanList = new ArrayList<>();
		try {
			Cursor cursor;
			// A positive limit sorts by thread_id descending, and no limit sorts by date
			// descending, so the two modes can order threads differently.
			if (maxResults > 0)
				cursor = cr.query(Uri.parse("content://sms/conversations"), THREAD_COLUMNS, null, null, "thread_id desc limit " + maxResults);
			else
				cursor = cr.query(Uri.parse("content://sms/conversations"), THREAD_COLUMNS, null, null, "date desc");
			if (cursor != null && cursor.getCount() != 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					SMSBean smsBean = new SMSBean(cursor.getString(0), cursor.getString(1), cursor.getString(2));

					smsBeanList.add(smsBean);
				}
			}
			if (cursor != null) cursor.close();
		} catch (Exception e) {
		}
		
		return smsBeanList;
	}

	/**
	 * Fills the beans passed in, in place, and returns only those whose thread still has at least
	 * one message. Each bean costs one provider query, plus contact or database lookups.
	 */
	public List<SMSBean> getThreadsNum(List<SMSBean> smsBeanList) {

		Cursor cursor = null;
		ContentResolver cr = mContext.getContentResolver();

		List<SMSBean> smsBeanNumList = new ArrayList<>();

		LogE.e("tony", "getThreadsNum:" + DateUtil.formatDateTime(System.currentTimeMillis()));
		try {
			for (SMSBean smsBean : smsBeanList) {
				cursor = cr.query(Uri.parse(CONTENT_URI_SMS), SMS_COLUMNS, "thread_id = " + smsBean.getThread_id(), null, null);
				if (cursor == null || cursor.getCount() == 0) {
					if (cursor != null) cursor.close();
					continue;
				} else {
					// No sort order is given, so the address, date and read flag come from
					// whichever message the provider returns first.
					cursor.moveToFirst();
					String number = cursor.getString(2);
					smsBean.setAddress(cursor.getString(2));
					smsBean.setDate(cursor.getLong(4));
					smsBean.setRead(cursor.getString(6));
					smsBean.setShow_time(DateUtil.formatSmsDate(new Date(smsBean.getDate())));
					String contact_name = Utils.getContactName(EZCallApplication.getInstance(), cursor.getString(2));
					// A non-empty device contact name marks the bean as a contact and also sets
					// its raw contact id and photo flag.
					if (contact_name != null && !"".equals(contact_name)) {
						smsBean.setName(contact_name);
						smsBean.setIs_contacts(true);
						smsBean.setRaw_contact_id(Utils.get_id(mContext, smsBean.getAddress()));
						if (Utils.get_people_image(mContext, number) != null) {
							smsBean.setExistPhoto(true);
						}
					}
					// Senders with no contact name are looked up in the history database under the
					// raw number or the matchSmsNumber form. The displayed label is set only when
					// the stored label is non-empty.
					if (smsBean.getName() == null) {
						EZSearchContacts ezSearchContacts = EZCallApplication.dbUtilshis.findFirst(Selector.from(EZSearchContacts.class).where("old_tel_number", "=", number).or("old_tel_number", "=", Utils.matchSmsNumber(mContext, number)));
						if (ezSearchContacts != null) {
							smsBean.setSearched(true);
							smsBean.setType_label(ezSearchContacts.getType_label());
							if (ezSearchContacts.getType_label() != null && !"".equals(ezSearchContacts.getType_label())) {
								smsBean.setType_label_show(Utils.getLabel(mContext, ezSearchContacts.getType_label()));
							}
							smsBean.setReport_count(ezSearchContacts.getReport_count());
							smsBean.setSearch_name(ezSearchContacts.getName());
							smsBean.setAvatar(ezSearchContacts.getAvatar());
						}
					}


					smsBeanNumList.add(smsBean);
					cursor.close();
				}
			}
			LogE.e("tony", "getThreadsNum_end:" + DateUtil.formatDateTime(System.currentTimeMillis()));
			if (cursor != null) cursor.close();
		} catch (Exception e) {
			e.getMessage();
		}

		return smsBeanNumList;
	}

	public String getUnread(int maxResults) {
		return getData("type=1 AND read=0", maxResults);
	}

	private static String escapeJson(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.toString();
	}

}
