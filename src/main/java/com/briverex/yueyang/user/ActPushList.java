/*
 * Shows the user's push messages in a swipe list with a type spinner, paging, read marks and
 * deletion. A signed-out user sees rows read from the local SearchLogDB message cache. A signed-in
 * user's rows come from SearchMyMessage, ten per page, fetched on a worker thread. Threads and UI
 * code talk through mHandler codes: 1 starts a fetch, 2 runs setData on the main thread, 6 and 7
 * show and hide the loading dialog, 37 deletes the row at mPos, and 67 deletes the selected rows
 * or all rows. arItem is shared by the adapter, the threads and the click handlers, and bEdit
 * decides whether checkboxes show and what a clear deletes.
 */
package com.briverex.yueyang.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.AlertDialog;
import com.briverex.yueyang.ctrl.PullToRefreshView;
import com.briverex.yueyang.db.SearchLogDB;
import com.briverex.yueyang.entry.PushMessageItem;
import com.briverex.yueyang.live.ActLiveDetail;
import com.briverex.yueyang.live.ActLiveRadio;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.main.utils.HomeOnClickEvent;
import com.briverex.yueyang.news.ActNewsWebDetail;
import com.briverex.yueyang.push.DialogPushView;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.AddLogHistory;
import com.briverex.yueyang.user.biz.LiveUtilsInterface;
import com.briverex.yueyang.user.biz.SearchMyMessage;
import com.briverex.yueyang.user.biz.UpdateMyMessage;
import com.briverex.yueyang.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pulling the footer asks for the next page, while pulling the header only ends the refresh
 * animation after half a second and reloads nothing.
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class ActPushList extends OtherBaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private SwipeMenuListView mLvList;

	// llEmpty shows when page 1 comes back empty, loadFinishView is the list footer saying all
	// rows are loaded, and llClear is the clear bar used in both normal and edit mode.
	View llEmpty, loadFinishView, llLoading, llClear;
	PullToRefreshView prList;
	// Set to true by the first footer pull and never reset, so from then on setData clears arItem
	// only when CurrentPage is 1.
	boolean bDataLoad = false;
	// Backing list for the adapter; getView, the click handlers and the delete threads all index
	// into it directly.
	ArrayList<PushMessageItem> arItem;
	// One-based page number; ThreadGetData turns it into a row offset of (CurrentPage - 1) * 10.
	int CurrentPage = 1;
	// Result of the last fetch, written by ThreadGetData on a worker thread and read by setData
	// and onFooterRefresh.
	SearchMyMessage MyMessage;
	// Shared by the read-mark task and both delete threads, each of which overwrites it with its
	// own server reply.
	UpdateMyMessage UpdateMessage;
	String seq = null;
	Dialog dialog;
	boolean bEdit = false;
	// Text for the loading dialog; each thread sets it just before sending message 6.
	String strMsg = "正在加载";
	MessageListtAdapter adapter;
	TextView tvClear;
	String[] arrType;
	Spinner spType;
	// Type code sent with each fetch; the spinner sets it to "0" for position 0 and "4" for
	// position 1.
	String messageType;
	// Comma-joined seqs of the rows ticked in edit mode, built when the clear bar is tapped, and
	// null when none are ticked.
	String DelSeq;
	// Shared by the item click cases; the live callback resets it before choosing a target.
	Intent intent = null;

	int SelectIndex = 0;

	@Override
	protected void onResume() {
		// Redraws rows whenever the screen comes back to the front, so changes made to arItem
		// while it was away are shown.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_push_list);
		initTitle(false, false, getResources()
				.getString(R.string.filed_push_list), this, "编辑", 0);

		arItem = new ArrayList<PushMessageItem>();
		tvClear = (TextView) findViewById(R.id.tv_clear);
		tvClear.setText("全部清除");
		// The title's right button and the back icon share btnClickListener, which switches on the
		// clicked view's id.
		actTitleRight.setOnClickListener(btnClickListener);
		iv_Backup.setOnClickListener(btnClickListener);
		llLoading = findViewById(R.id.ll_loading);
		llEmpty = findViewById(R.id.ll_empty);
		llClear = findViewById(R.id.ll_clear);
		// The clear bar stays hidden until a fetch returns rows or edit mode is turned on.
		llClear.setVisibility(View.GONE);
		llClear.setOnClickListener(btnClickListener);
		loadFinishView = getLayoutInflater().inflate(R.layout.view_loadfinish,
				null);
		prList = (PullToRefreshView) findViewById(R.id.pr_list);
		prList.setOnHeaderRefreshListener(this);
		prList.setOnFooterRefreshListener(this);
		mLvList = (SwipeMenuListView) findViewById(R.id.lv_list);
		spType = (Spinner) findViewById(R.id.sp_message_type);
		arrType = getResources().getStringArray(R.array.message_list);
		ArrayAdapter<CharSequence> adtMsg = new ArrayAdapter<CharSequence>(
				getApplicationContext(), R.layout.ctrl_sp_item, arrType);
		adtMsg.setDropDownViewResource(R.layout.ctrl_sp_text);
		spType.setAdapter(adtMsg);
		// Default type before the spinner reports its first selection.
		messageType = "0";
		spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// Positions other than 0 and 1 leave messageType unchanged and still reload page
				// 1.
				if (position == 0) {
					messageType = "0";
				} else if (position == 1) {
					messageType = "4";
				}
				CurrentPage = 1;
				// Only a signed-in user refetches; a signed-out user keeps the cached rows loaded
				// in onCreate.
				if (appS.bLogin) {
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		// The footer is added before any setAdapter call, which older Android versions require
		// before a footer can be shown.
		mLvList.addFooterView(loadFinishView);
		// When signed out, rows come from the cache in the column order seq, message, type code
		// and description, type content and description, plan time, receive time and seen time,
		// all unselected.
		if (!appS.bLogin) {
			SearchLogDB logDb = new SearchLogDB();
			logDb.LogDB(this);
			logDb.open();
			PushMessageItem item;
			Cursor cursor = logDb.fetchMessageLog();
			while (cursor.moveToNext()) {
				item = new PushMessageItem();
				item.setMessagepushseq(cursor.getString(0));
				item.setMessage(cursor.getString(1));
				item.setTypeCode(cursor.getString(2));
				item.setTypeCodeDesc(cursor.getString(3));
				item.setTypeContent(cursor.getString(4));
				item.setTypeContentDesc(cursor.getString(5));
				item.setPlantime(cursor.getString(6));
				item.setApprecvtime(cursor.getString(7));
				item.setSeetime(cursor.getString(8));
				item.setSel(false);
				arItem.add(item);
			}
			if (cursor != null) {
				cursor.close();
			}
			logDb.close();
			adapter = new MessageListtAdapter(getApplicationContext(), arItem);
			mLvList.setAdapter(adapter);
		} else {
			// When signed in, message 1 starts ThreadGetData, and its result reaches setData
			// through message 2.
			mHandler.sendEmptyMessage(1);
		}

	}

	/***
	 * 整理数据格式
	 */
	private void setData() {
		try {
			// An empty page changes nothing; ThreadGetData has already shown the empty view for
			// page 1.
			if (MyMessage.size() == 0) {
				return;
			}

			// On page 1 (the first load or a new spinner choice), rows already in the list are
			// dropped so that page 1 replaces the list instead of adding to it, drawn or not: the two
			// loads the screen starts with (onCreate and the spinner's first selection) may both end
			// before a frame.
			if (MyMessage.size() > 0 && (!bDataLoad || CurrentPage == 1)) {
				arItem.clear();
			}
			if (CurrentPage == 1) {
				if (mLvList != null) {
					// Ten items make one page, so a first page that is not a multiple of 10 came
					// back short and nothing is left to load. For example, 3 items show the "all
					// loaded" footer and 10 hide it.
					if (MyMessage.size() % 10 != 0) {
						loadFinishView.setVisibility(View.VISIBLE);
					} else {
						loadFinishView.setVisibility(View.GONE);
					}
					// Page 1 replaces the whole local cache, so the cache holds only the rows
					// loaded since the last page 1.
					SearchLogDB logDb = new SearchLogDB();
					logDb.LogDB(this);
					logDb.open();
					logDb.DeleteMessageLog();
					for (int i = 0; i < MyMessage.size(); i++) {
						PushMessageItem item = MyMessage.get(i);
						logDb.InsterMessage(item);
						arItem.add(item);
					}
					logDb.close();
					// A new adapter is built on each page-1 load over the same arItem, and the
					// item click listener is attached again with it.
					adapter = new MessageListtAdapter(getApplicationContext(),
							arItem);
					mLvList.setAdapter(adapter);
					mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Taps on the footer row give a position past the last item and are
							// ignored.
							if (position >= arItem.size()) {
								return;
							}
							final PushMessageItem item = arItem.get(position);

							// 更新信息查看状态
							UpdateMessageAsyncTask asyUpdate = new UpdateMessageAsyncTask();
							asyUpdate.execute(item.getMessagepushseq());
							// Marks the row read locally at once, without waiting for the server
							// reply, so the status turns to read on the next redraw.
							item.setSeetime("view");
							arItem.remove(position);
							arItem.add(position, item);
							adapter.notifyDataSetChanged();

							// The type code picks the target: 3 opens a news page, 6 looks up live
							// content, and any other code shows the message in a DialogPushView.
							switch (Integer.valueOf(item.getTypeCode())) {
							case 3:
								HomeClickEventModule newsItem = new HomeClickEventModule();
								intent = new Intent(ActPushList.this,
										ActNewsWebDetail.class);
								// With no mid, the news id is the text after the last '=' in
								// typeContent, so "a?id=42" gives "42"; with no '=', lastIndexOf
								// returns -1 and the whole string is used.
								if (TextUtils.isEmpty(item.getMid())) {
									String restult = item.getTypeContent()
											.substring(
													item.getTypeContent()
															.lastIndexOf("=") + 1,
													item.getTypeContent()
															.length());
									newsItem.setNewsid(restult);
								} else {
									newsItem.setNewsid(item.getMid());
									intent.putExtra("newsItem", newsItem);
								}
								intent.putExtra("newsItem", newsItem);
								startActivity(intent);
								break;
							case 6:
								// 获取直播内容
								HomeOnClickEvent.SearchLiveTypeById(
										ActPushList.this, item.getMid(),
										new LiveUtilsInterface() {
											@Override
											public void update(
													List<Map<String, Object>> obj) {

												// Clearing the shared intent means a news intent
												// left from an earlier tap can never be started
												// here.
												intent = null;

												// 根据获取直播内容的不同，进入不同的直播播放页

												if (obj != null && !obj.isEmpty()) {
													Map<String, Object> map = obj
															.get(0);
													// Only the first returned map is used, and its
													// ad0106 value chooses the player: 1001 opens
													// ActLiveDetail and 1002 opens ActLiveRadio.
													if (!TextUtils
															.isEmpty((String) map
																	.get("ad0106"))) {
														switch (Integer
																.valueOf((String) map
																		.get("ad0106"))) {

														case 1001:
															Utils.SetEvent(
																	ActPushList.this,
																	getString(R.string.item_live_list_code));
															intent = new Intent(
																	ActPushList.this,
																	ActLiveDetail.class);
															Bundle bundle = new Bundle();
															bundle.putString(
																	"programeID",
																	(String) map.get(
																			"ad0101"));
															bundle.putString(
																	"liveType",
																	"0");
															bundle.putString(
																	"mainTitle",
																	(String) map.get(
																			"ad0102"));
															bundle.putString(
																	"videoUrl",
																	(String) map.get(
																			"ad0107"));
															bundle.putString(
																	"videoDefultImg",
																	(String) map.get(
																			"ad0103"));
															// The page body is caption_link when it is
															// non-empty, and ad0105 otherwise.
															if (TextUtils.isEmpty((String) map
																	.get("caption_link")))
																bundle.putString(
																		"videoContents",
																		(String) map.get(
																				"ad0105"));
															else
																bundle.putString(
																		"videoContents",
																		(String) map
																				.get("caption_link"));

															bundle.putString(
																	"type",
																	"video");
															intent.putExtras(bundle);
															break;

														case 1002:
															Utils.SetEvent(
																	ActPushList.this,
																	getString(R.string.item_live_list_code));
															Bundle radioBundle = new Bundle();
															radioBundle
																	.putString(
																			"programeID",
																			(String) map.get(
																					"ad0101"));
															radioBundle
																	.putString(
																			"liveType",
																			"0");
															radioBundle
																	.putString(
																			"mainTitle",
																			(String) map.get(
																					"ad0102"));
															radioBundle
																	.putString(
																			"videoUrl",
																			(String) map.get(
																					"ad0107"));
															radioBundle
																	.putString(
																			"videoDefultImg",
																			(String) map.get(
																					"ad0103"));
															if (TextUtils.isEmpty((String) map
																	.get("caption_link")))
																radioBundle
																		.putString(
																				"videoContents",
																				(String) map.get(
																						"ad0105"));
															else
																radioBundle
																		.putString(
																				"videoContents",
																				(String) map
																						.get("caption_link"));
															radioBundle
																	.putString(
																			"type",
																			"video");
															intent = new Intent(
																	ActPushList.this,
																	ActLiveRadio.class);
															intent.putExtras(radioBundle);
															break;
														}
													}
												}

												// No match, an empty result or an empty ad0106
												// leaves intent null and shows a long toast built
												// from act_shelves_tips with the message text and
												// "视频".
												if (intent != null) {
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
												} else {
													Toast.makeText(
															ActPushList.this,
															String.format(
																	getResources()
																			.getString(
																					R.string.act_shelves_tips),
																	item.getMessage(),
																	"视频"),
															Toast.LENGTH_LONG)
															.show();
												}
											}
										});
								break;

							default:

								DialogPushView pushDialog = new DialogPushView(
										ActPushList.this,
										item.getMessagepushseq(),
										item.getMessage());
								pushDialog.show();

								break;
							}
						}
					});
				}
			} else {
				// For pages after the first, the new rows are appended and cached only when the
				// last fetched row's seq differs from the seq at the same index in arItem.
				if (MyMessage != null) {
					PushMessageItem temp = MyMessage.get(MyMessage.size() - 1);
					PushMessageItem temp1 = arItem.get(MyMessage.size() - 1);
					if (!TextUtils.equals(temp.getMessagepushseq(), temp1.getMessagepushseq())) {
						SearchLogDB logDb = new SearchLogDB();
						logDb.LogDB(this);
						logDb.open();
						for (int i = 0; i < MyMessage.size(); i++) {
							PushMessageItem item = MyMessage.get(i);
							logDb.InsterMessage(item);
							arItem.add(item);
						}
						logDb.close();
						adapter.notifyDataSetChanged();
					}
					// The footer test uses the whole list: 20 rows hide it, while 23 rows show it
					// because the last page came back short.
					if (arItem.size() % 10 != 0) {
						loadFinishView.setVisibility(View.VISIBLE); // 显示已经全部加载完毕的view
					} else {
						loadFinishView.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure while binding rows is only printed, and the list keeps whatever state it
			// reached.
			ex.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (appS.bLogin) {
			// The page number goes up on every pull by a signed-in user, but a fetch is sent only
			// when the last result was a full multiple of 10 rows.
			CurrentPage++;
			bDataLoad = true;
			if (MyMessage != null) {
				if (MyMessage.size() % 10 == 0) {
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
			}
		}
		// The footer spinner is always closed after 500 ms, whether or not a fetch was sent.
		prList.postDelayed(new Runnable() {
			@Override
			public void run() {
				prList.onFooterRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		prList.postDelayed(new Runnable() {
			@Override
			public void run() {
				prList.onHeaderRefreshComplete();
			}
		}, 500);
	}

	// Reports a read row to the server off the main thread, sending its seq with action "2"; the
	// delete threads use the same call with "3".
	private class UpdateMessageAsyncTask extends
			AsyncTask<String, Integer, UpdateMyMessage> {
		@Override
		protected UpdateMyMessage doInBackground(String... params) {
			UpdateMessage = UpdateMyMessage.getInstance(ActPushList.this,
					appS.customerId, params[0], "2");

			return UpdateMessage;
		}

		@Override
		protected void onPostExecute(UpdateMyMessage result) {
			super.onPostExecute(result);

			// This reads the shared field rather than result, and only the first AddLogHistory
			// decides which line is logged.
			if (UpdateMessage != null) {
				AddLogHistory log = UpdateMessage.get(0);
				if (log.getSuccess()) {
					Log.d("ActPushList", "发送已查看请求给服务端");
				} else {
					Log.d("ActPushList", "发送请求失败");
				}
			}
		}
	}

	// Deletes the ticked rows in edit mode, or every row otherwise by sending "-1" as the seq,
	// then updates arItem, the adapter and the cache on the UI thread.
	public class ThreadDeleteAll extends Thread {

		@Override
		public void run() {
			// bUserCancel comes from the base activity; when it is set, nothing is deleted and no
			// dialog is shown.
			if (!bUserCancel) {
				strMsg = "正在删除";
				mHandler.sendEmptyMessage(6);
				if (bEdit) {
					UpdateMessage = UpdateMyMessage.getInstance(
							ActPushList.this, appS.customerId, DelSeq, "3");
				} else {
					UpdateMessage = UpdateMyMessage.getInstance(
							ActPushList.this, appS.customerId, "-1", "3");
				}

				if (UpdateMessage != null) {
					mHandler.sendEmptyMessage(7);
					final AddLogHistory log = UpdateMessage.get(0);
					// 返回PUSH信息清除状态
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (log.getSuccess()) {
								if (!bEdit) {
									// Removing from the end keeps the indexes of rows not yet
									// visited from shifting.
									for (int k = arItem.size() - 1; k >= 0; k--) {
										PushMessageItem item = arItem.get(k);
										arItem.remove(k);
										adapter.remove(item);
									}
								} else {
									for (int k = arItem.size() - 1; k >= 0; k--) {
										PushMessageItem item = arItem.get(k);
										if (item.getSel()) {
											arItem.remove(k);
											adapter.remove(item);
										}
									}
								}

								adapter.notifyDataSetChanged();

								// 清除数据库中的DOPUSH信息
								SearchLogDB logDb = new SearchLogDB();
								logDb.LogDB(ActPushList.this);
								logDb.open();
								// Cache rows are deleted by DelSeq, the same comma-joined seqs
								// sent to the server.
								logDb.DeleteMessageLog(DelSeq);
								logDb.close();
							}
							// The server's message is toasted whether the delete succeeded or not.
							Toast.makeText(ActPushList.this.getApplicationContext(),
									log.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	/***
	 * 线程：删除PUSH信息
	 */
	public class ThreadDelete extends Thread {

		@Override
		public void run() {
			if (!bUserCancel) {
				strMsg = "正在删除";
				mHandler.sendEmptyMessage(6);
				// The row is read before the request, so the later removal uses the same mPos even
				// if the list changes in between.
				final PushMessageItem item = arItem.get(mPos);
				UpdateMessage = UpdateMyMessage.getInstance(ActPushList.this,
						appS.customerId, item.getMessagepushseq(), "3");
				if (UpdateMessage != null) {
					mHandler.sendEmptyMessage(7);
					final AddLogHistory log = UpdateMessage.get(0);
					// 返回PUSH信息清除状态
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (log.getSuccess()) {

								// 清除数据库中的DOPUSH信息
								SearchLogDB logDb = new SearchLogDB();
								logDb.LogDB(ActPushList.this);
								logDb.open();
								logDb.DeleteMessageLog(item.getMessagepushseq());
								logDb.close();
								arItem.remove(mPos);
								adapter.notifyDataSetChanged();
							}
							Toast.makeText(ActPushList.this.getApplicationContext(),
									log.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	/***
	 * 刷新查询PUSH信息
	 */
	public class ThreadGetData extends Thread {

		@Override
		public void run() {
			if (!bUserCancel) {
				strMsg = "正在加载";
				mHandler.sendEmptyMessage(6);
				MyMessage = SearchMyMessage.getInstance(ActPushList.this,
						appS.customerId, messageType,
						Integer.toString((CurrentPage - 1) * 10));
				try {
					if (MyMessage == null || MyMessage.size() == 0) {
						// 无内容显示
						if (CurrentPage == 1) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(7);
									actTitleRight.setVisibility(View.GONE);
									llEmpty.setVisibility(View.VISIBLE);
									loadFinishView.setVisibility(View.GONE);
									llClear.setVisibility(View.GONE);
								}
							});
						}
						mHandler.sendEmptyMessage(7);
						return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							llClear.setVisibility(View.VISIBLE);
							llEmpty.setVisibility(View.GONE);
						}
					});
					// setData touches views, so it is sent through mHandler, which was created on
					// the main thread, instead of being called here.
					mHandler.sendEmptyMessage(2);
					mHandler.sendEmptyMessage(7);
				} catch (Exception ex) {
					mHandler.sendEmptyMessage(7);
					ex.printStackTrace();
				} finally {
					mHandler.sendEmptyMessage(7);
				}
			}
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// In edit mode, the clear bar collects the ticked rows' seqs, for example "5" and "9"
			// give "5,9", and asks for confirmation; in normal mode it deletes all rows at once
			// with no prompt.
			case R.id.ll_clear:
				if (bEdit) {
					DelSeq = null;
					if (arItem != null) {
						for (int i = 0; i < arItem.size(); i++) {
							PushMessageItem item = arItem.get(i);
							if (item.getSel()) {
								if (TextUtils.isEmpty(DelSeq)) {
									DelSeq = item.getMessagepushseq();
								} else {
									DelSeq += "," + item.getMessagepushseq();
								}
							}
						}
					}

					if (!TextUtils.isEmpty(DelSeq)) {
						new AlertDialog(ActPushList.this)
								.builder()
								.setTitle("")
								.setMsg("确认要删除吗?")
								.setNegativeButton(
										"取消",
										new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
											}
										})
								.setPositiveButton("确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												mHandler.sendEmptyMessage(67);
											}
										}).show();
					} else {
						Toast.makeText(getApplicationContext(),
								"请选择删除内容 ", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					mHandler.sendEmptyMessage(67);
				}
				break;
			case R.id.iv_backup:
				finish();
				break;
			// The tv_reg view toggles edit mode; leaving it unticks every row, and entering it
			// shows the clear bar and relabels it.
			case R.id.tv_reg:

				if (bEdit) {
					bEdit = false;
					tvClear.setText("全部清除");
					if (arItem != null && arItem.size() > 0) {
						for (int i = 0; i < arItem.size(); i++) {
							PushMessageItem item = arItem.get(i);
							item.setSel(false);
							// Removing and reinserting at i keeps each row at the same index.
							arItem.remove(i);
							arItem.add(i, item);
						}
					}
				} else {
					llClear.setVisibility(View.VISIBLE);
					tvClear.setText("清除");
					bEdit = true;
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}
		}

	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ThreadGetData getData = new ThreadGetData();
				getData.start();
				break;
			case 2:
				setData();
				break;
			case 6:
				showLoading(ActPushList.this, strMsg);
				break;
			case 7:
				hideLoading();
				break;
			case 37:
				ThreadDelete threadDelete = new ThreadDelete();
				threadDelete.start();
				break;
			case 67:
				ThreadDeleteAll threadDeleteAll = new ThreadDeleteAll();
				threadDeleteAll.start();
				break;
			default:
				break;
			}
		}
	};

	// Index of the row picked by its clear button; -1 until one is tapped.
	int mPos = -1;

	// Rows are read from arItem rather than items, so both must stay the same list for positions
	// to match.
	public class MessageListtAdapter extends ArrayAdapter<PushMessageItem> {

		LayoutInflater li = (LayoutInflater) ActPushList.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ArrayList<PushMessageItem> items;

		public MessageListtAdapter(Context context, int textViewResourceId,
				ArrayList<PushMessageItem> data, List<String> tag) {
			super(context, textViewResourceId, data);
			this.items = data;
		}

		public MessageListtAdapter(Context ctx,
				ArrayList<PushMessageItem> data) {
			super(ctx, R.layout.view_news_list_item, data);
			this.items = data;
		}

		public ArrayList<PushMessageItem> getArray() {
			return this.items;
		}

		class ViewHolder {
			TextView tvContents;
			TextView tvStatas, tvDate;
			Button btnView, btnClear;
			CheckBox cbCheck;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = li.inflate(R.layout.message_item, null);
				holder = new ViewHolder();
				holder.tvContents = (TextView) convertView
						.findViewById(R.id.tv_contents);
				holder.tvStatas = (TextView) convertView
						.findViewById(R.id.tv_statas);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				holder.btnView = (Button) convertView.findViewById(R.id.btn_view);
				holder.btnClear = (Button) convertView
						.findViewById(R.id.btn_clear);
				holder.cbCheck = (CheckBox) convertView
						.findViewById(R.id.cb_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Recycled rows are unticked first, then set from the item's own flag.
			holder.cbCheck.setChecked(false);
			final PushMessageItem item = arItem.get(position);

			holder.cbCheck.setChecked(item.getSel());
			if (!TextUtils.isEmpty(item.getSeetime())) {
				holder.tvStatas.setText("已读");
				holder.tvStatas.setTextColor(Color.GRAY);
			} else {
				holder.tvStatas.setTextColor(Color.RED);
				holder.tvStatas.setText("未读");
			}

			if (bEdit) {
				holder.cbCheck.setVisibility(View.VISIBLE);
			} else {
				holder.cbCheck.setVisibility(View.GONE);
			}
			// The checkbox id is set to the row position, so the click handler can find its row;
			// for example row 4's checkbox gets id 4 and updates arItem.get(4).
			holder.cbCheck.setId(position);
			holder.cbCheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					final PushMessageItem item = arItem.get(v.getId());
					if (cb.isChecked()) {
						cb.setChecked(true);
						item.setSel(true);
						arItem.remove(v.getId());
						arItem.add(v.getId(), item);
					} else {
						cb.setChecked(false);
						item.setSel(false);
						arItem.remove(v.getId());
						arItem.add(v.getId(), item);
					}
				}
			});
			holder.tvStatas.setVisibility(View.VISIBLE);
			holder.tvContents.setText(item.getMessage());
			holder.tvDate.setText(item.getPlantime());
			// The per-row clear button is always hidden, so message 37 is reached only if its
			// visibility is changed elsewhere.
			holder.btnClear.setVisibility(View.GONE);
			holder.btnClear.setId(position);
			holder.btnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPos = v.getId();
					new AlertDialog(ActPushList.this)
							.builder()
							.setTitle("")
							.setMsg("确认要删除吗?")
							.setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
										}
									})
							.setPositiveButton("确定", new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											mHandler.sendEmptyMessage(37);
										}
									}).show();
				}
			});

			return convertView;
		}
	}

}
