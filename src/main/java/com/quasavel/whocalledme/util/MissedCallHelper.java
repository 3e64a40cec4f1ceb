/*
 * Handles unread missed calls, per-number lookups and block-list syncing. An asynchronous call-log
 * query for unread missed calls hands its cursor to buildMissedCallList. That method builds lookup
 * results for at most the two newest entries on a background thread and then opens one of two
 * missed-call screens. lookupNumber does a similar local lookup for one number and may open a
 * report screen after a server status check. syncBlockList chains three asynchronous steps: it
 * loads data, uploads it, and runs the block list syncer when the upload reply reports status 1.
 */
package com.quasavel.whocalledme.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;

import app.database.CountryAcDao;
import app.database.EzSearchContactsDao;

import com.quasavel.whocalledme.bean.CountryAC;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.mvc.controller.MissedCallActivity;
import com.quasavel.whocalledme.mvc.controller.MissedCallContactActivity;
import com.quasavel.whocalledme.mvc.controller.ReportContactActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.search.EZSearchResult;

import report.ReportStatusCallback;
import report.ReportStatusChecker;

import blocklist.BlockListSyncer;
import blocklist.BlockListUploader;
import blocklist.UploadCallback;

import serverdata.ServerDataCallback;
import serverdata.ServerDataLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissedCallHelper {

	/**
	 * 查询未读的未接来电
	 */
	public static void queryMissedCalls(final Context context, int unreadKey) {
		// The default sort order is newest first, which is why the two entries kept later are the
		// two most recent calls.
		final String order = CallLog.Calls.DEFAULT_SORT_ORDER;
		final String where = CallLog.Calls.TYPE + "=? and " + CallLog.Calls.NEW + "=?";
		// 3 is the value of CallLog.Calls.MISSED_TYPE, and NEW = 1 selects entries the user has
		// not yet seen.
		final String[] whereArgs = new String[]{"3", "1"};
		AsyncQueryHandler queryHandler;
		try {
			// AsyncQueryHandler delivers onQueryComplete on the thread that created it, so this
			// must be called from a thread with a Looper.
			queryHandler = new CallLogQueryHandler(context.getContentResolver());
			queryHandler.startQuery(0, null, CallLogUris.getCallLogUri(), null, where, whereArgs, order);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询当前号码的信息
	 */
	public static void lookupNumber(final Context context, final String number) {
		try {
			new AsyncTask<Void, Void, Void>() {

				public EZSearchResult searchResult;
				public EZSearchContacts contacts;

				@Override
				protected Void doInBackground(Void... voids) {
					try {
						// The local table is searched by the number exactly as passed in; a null
						// result still yields a searchResult holding just the number.
						contacts = EzSearchContactsDao.getInstance().findByOldTelNumber(number);

						searchResult = new EZSearchResult();

						searchResult.setNumber(number);

						if (contacts != null) {
							searchResult.setFailedErrorLog(contacts.getFaild_error_log());
							// Holds the report count and shadows the number parameter. An empty
							// string counts as zero. A null or non-numeric count makes parseInt
							// throw, and the catch below absorbs it, leaving searchResult set but
							// unmarked.
							int number;
							if ("".equals(contacts.getReport_count())) {
								number = 0;
								searchResult.setReportCount(0);
							} else {
								number = Integer.parseInt(contacts.getReport_count());
								searchResult.setReportCount(number);
							}

							// A number is marked unless its label is null, or its label is empty
							// and nobody reported it. For example, an empty label with a count of
							// 3 is marked, while an empty label with a count of 0 is not.
							if (contacts.getType_label() == null
									|| (number <= 0 && "".equals(contacts.getType_label()))) {
								searchResult.setMarked(false);
							} else {
								searchResult.setMarked(true);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);

					// searchResult is null only when the DAO call threw before it was created; an
					// unknown number still reaches the popup check.
					if (searchResult != null) {
						showReportPopup(context, searchResult);
					}

				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private static class CallLogQueryHandler extends AsyncQueryHandler {
		public CallLogQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, final Cursor resultCursor) {
			AppLog.logError("misscalllist", "查询成功onQueryComplete");
			// Uses the application context and direction 1, so every result is flagged as missed.
			// The cursor is handed on and closed by that task once it has shown results.
			buildMissedCallList(EZCallApplication.getInstance(), 1, resultCursor);
			super.onQueryComplete(token, cookie, resultCursor);
		}

	}

	/**
	 * 生成未接来电联系人列表，并打开展示页面
	 */
	public static void buildMissedCallList(final Context context, final int callDirection, final Cursor resultCursor) {

		// Each call creates a new cached thread pool to run this task.
		new AsyncTask<Void, Void, Void>() {

			public EZSearchResult searchResult;
			public EZSearchContacts contacts;
			private CountryAC country;
			private List<CallLogBean> callLogs = new ArrayList<>();
			private ArrayList<EZSearchResult> results = new ArrayList<>();

			@Override
			protected Void doInBackground(Void... voids) {

				AppLog.logError("misscalllist", "查询成功doInBackground");
				// 处理结果
				if (resultCursor != null && resultCursor.getCount() > 0) {
					AppLog.logError("misscalllist", "查询成功doInBackground" + resultCursor.getCount());
					resultCursor.moveToFirst();
					SimpleDateFormat simpleDateTableFormat = new SimpleDateFormat("MM-dd HH:mm");
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					// 得到数据库中所有未接来电
					int size = resultCursor.getCount();
					// Stops as soon as two entries are built. For example, with a count of 5, only
					// positions 0 and 1 are read, but the full count is still passed on later as
					// the unread total.
					for (int i = 0; i < size; i++) {
						resultCursor.moveToPosition(i);
						Date date = new Date(resultCursor.getLong(resultCursor.getColumnIndex(CallLog.Calls.DATE)));
						String number = resultCursor.getString(resultCursor.getColumnIndex(CallLog.Calls.NUMBER));
						int type = resultCursor.getInt(resultCursor.getColumnIndex(CallLog.Calls.TYPE));
						String call_date = "";

						call_date = DateFormatUtil.formatDate(date);

						// This "HH:mm" text, for example "14:05", becomes the result's call time,
						// while the call log bean gets its own date text.
						String formatter_num = formatter.format(date);

						String formatted_number = resultCursor.getString(resultCursor.getColumnIndex(CallLog.Calls.CACHED_FORMATTED_NUMBER));

						CallLogBean temp = new CallLogBean();
						temp.setNumber(number);// 记录号码
						temp.setFormattedNumber(formatted_number);
						temp.numberKey = (AppUtil.getNumberKey(number));
						temp.setType(type); // 设置记录类型：呼入呼出未接
						temp.setTime(DateFormatUtil.formatTime(date)); // 设置记录时间
						temp.setDate(date);
						temp.dateText = call_date;
						callLogs.add(temp);

						// 获取最近2次号码搜索详细信息，预存之
						addSearchResult(number, date, formatted_number, formatter_num);

						if (callLogs != null && callLogs.size() >= 2) {
							break;
						}

					}

				}

				return null;
			}

			// Reuses the task's contacts and searchResult fields, creating a new result per call
			// and appending it to results. Any exception skips the entry entirely.
			private void addSearchResult(final String phonenumber, final Date la_date, String formatted_number, String formatter_num) {
				try {
					contacts = EzSearchContactsDao.getInstance().findByOldTelNumber(phonenumber);

					searchResult = new EZSearchResult();

					searchResult.setNumber(phonenumber);
					searchResult.setCallTime(formatter_num);

					// get contact name from this device phone book
					String name = AppUtil.getContactName(context, phonenumber);
					if (name != null && !"".equals(name)) {
						searchResult.setName(name);
						searchResult.setContact(true);
					} else {
						searchResult.setName("");
					}

					if (contacts != null) {

						String type1;

						type1 = AppUtil.getTypeLabelName(EZCallApplication.getInstance(), contacts.getType_label());
						searchResult.setTypeLabel(type1);

						if (contacts.getName() != null && !contacts.getName().equals("") && !searchResult.isContact()) {
							searchResult.setName(contacts.getName());
						}

						String ezOldTel = contacts.getOld_tel_number();
						if (ezOldTel != null && !"".equals(ezOldTel)) {
							searchResult.setOldTelNumber(ezOldTel);
						}

						String ezformatTel = contacts.getFormat_tel_number();
						// The call log's cached formatted number takes priority over the stored
						// formatted number.
						if (null != formatted_number && !"".equals(formatted_number)) {
							searchResult.setFormatTelNumber(formatted_number);
						} else if (null != ezformatTel && !ezformatTel.equals("")) {
							searchResult.setFormatTelNumber(ezformatTel);
						}

						int report_count = 0;
						if ("".equals(contacts.getReport_count())) {
							report_count = 0;
							searchResult.setReportCount(0);
						} else {
							report_count = Integer.parseInt(contacts.getReport_count());
							searchResult.setReportCount(report_count);
						}

						if (contacts.getType_label() == null
								|| (report_count <= 0 && "".equals(contacts.getType_label()))) {
							searchResult.setMarked(false);
						} else {
							searchResult.setMarked(true);
						}

						// The direction passed in is always 1 via the query handler, so this
						// always sets 1 on that path.
						if (callDirection == 0) {
							searchResult.setMissed(0);
						} else {
							searchResult.setMissed(1);// 代表至少有一次未接
						}

						String ezoperator = contacts.getOperator();
						searchResult.setOperator(ezoperator);
						searchResult.setType(contacts.getType());

						String ezArea = (contacts.getBelong_area());

						searchResult.setBelongArea(ezArea);

						searchResult.setAddress(contacts.getAddress());

						searchResult.setAvatar(contacts.getAvatar());

						searchResult.setDate(la_date);
						searchResult.setTagMain(contacts.getTag_main());
						searchResult.setTagSub(contacts.getTag_sub());
						searchResult.setSoftComments(contacts.getSoft_comments());// 设置备注
						searchResult.setTp(contacts.getT_p()); // 设置TP

						String tel_number = contacts.getTel_number();
						searchResult.setTelNumber(tel_number);

					} else {
						String phone = phonenumber;

						// With no local record, only the area is resolved. CountryAcDao is asked
						// with i = 2, 3, … up to length − 1, and the first non-null match is kept.
						// For an 11-character number that means at most nine lookups.
						phone = AppUtil.normalizeNumber(context, phonenumber);

						int length = phone.length();
						for (int i = 2; i < length; i++) {
							country = CountryAcDao.getInstance().findCountry(phone, i);
							if (country != null) {
								break;
							}
						}

						if (callDirection == 0) {
							searchResult.setMissed(0);
						} else {
							searchResult.setMissed(1);// 代表至少有一次未接
						}
						if (country != null) {

							searchResult.setBelongArea(country.getBelong_area());

						} else {
							searchResult.setBelongArea("");
						}
					}
					results.add(searchResult);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				AppLog.logError("misscalllist", "查询成功onPostExecute");
				if (results != null && results.size() > 0) {

					// The third argument is the cursor's full count, not the size of results, so
					// the screen can show the total number of unread calls.
					startMissedCallActivity(context, results, resultCursor.getCount());
					if (resultCursor != null) {
						resultCursor.close();
					}

				}

			}
		}.executeOnExecutor(Executors.newCachedThreadPool());

	}

	// 弹出未接来电联系人列表页面
	private static void startMissedCallActivity(Context context, ArrayList<EZSearchResult> results, int unreadkey) {
		try {

			// Only the newest result decides the screen. A phone-book contact opens the contact
			// screen with that single result. Otherwise, the list screen gets every result plus
			// the unread count.
			if (results.get(0).isContact()) {// 如果是通讯录联系人
				Intent missed = new Intent(context, MissedCallContactActivity.class);
				Bundle bd = new Bundle();
				bd.putParcelable("misseddata", results.get(0));
				missed.putExtras(bd);
				// A new task is needed because the context here is the application, not an
				// activity.
				missed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(missed);

			} else {// 非通讯录联系人
				Intent misscall = new Intent(context, MissedCallActivity.class);
				Bundle bd = new Bundle();
				bd.putParcelableArrayList("contact_missed", results);
				bd.putInt("unreadkey", unreadkey);
				misscall.putExtras(bd);
				misscall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(misscall);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 满足条件时打开举报页面
	private static void showReportPopup(final Context context, final EZSearchResult searchResult) {

		AppLog.logError("testrecommend", "未接来电弹窗将要显示");
		// The popup needs the user setting enabled, and the number must be reportable or have a
		// report flag of 0.
		if (AppUtil.isReportPopupEnabled(context)) {
			// 如果开关打开
			if (searchResult.isReportable() || searchResult.getReportFlag() == 0) {
				// The server check answers asynchronously, and the report screen with the block
				// option opens only when it returns true.
				ReportStatusChecker.check(searchResult.getNumber(), new ReportStatusCallback() {
					@Override
					public void onResult(boolean status) {
						if (status) {
							Intent intent = new Intent(context, ReportContactActivity.class);
							intent.putExtra("report_number", searchResult.getNumber());
							// 显示拉黑选项
							intent.putExtra("isshowblock", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});

			}
		}

	}

	/**
	 * Called after the call log's first lookup pass: brings the block list in step with the server.
	 */
	public static void refresh(Context context) {
		// Only delegates to the block list sync.
		syncBlockList(context);
	}

	/**
	 * 进行黑名单数据的同步
	 */
	public static void syncBlockList(Context context) {
		try {
			// If syncing is not allowed, nothing is loaded and no callback runs.
			if (AppUtil.isSyncAllowed(context)) {
				// 获取同步数据
				ServerDataLoader.load(context, new ServerDataCallback() {
					@Override
					public void onLoaded(JSONArray serverData) {
						// A null or empty payload ends the chain before any upload.
						if (serverData != null && serverData.length() > 0) {
							// 上传同步数据到服务器
							BlockListUploader.upload(context, serverData, new UploadCallback() {
								@Override
								public void onResponse(String r) {
									if (r != null && !"".equals(r)) {
										try {
											JSONObject response = new JSONObject(r);
											// getInt throws JSONException when "status" is missing
											// or not a number, and the catch below absorbs it. Any
											// status other than 1 leaves the local block list
											// untouched.
											int resCode = response.getInt("status");
											if (resCode == 1) {
												BlockListSyncer.sync(context);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
