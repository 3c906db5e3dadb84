/*
 * Shows the signed-in user's messages as a paged list, using the paging state it inherits from
 * OrderBaseFragment (currentPage, isRefresh, isNextPage, pageSize). Pull-to-refresh and footer
 * loading go through refreshTask or loadMoreTask into refreshData. refreshData asks
 * UURemoteApi.messageList for currentPage and merges the parsed page into the messages list. The
 * adapter holds that same list reference, so later state changes and removals only need
 * notifyDataSetChanged. A tap marks an unread message read on the server and then opens a detail
 * screen chosen by message type. A long press opens a reused confirm dialog that deletes the
 * message on the server and then drops its row.
 */
package com.alvivo.uu.frament;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.OrderDetailActivity;
import com.alvivo.uu.entity.Message;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and long-click listener for the list rows, so both handlers index into the
 * same messages list that backs the adapter.
 */
public class MessageListFragment extends OrderBaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private MessageListAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter through setData; refreshes clear and refill it in place
	 * rather than replacing it.
	 */
	private List<Message> messages = new ArrayList<Message>();
	/**
	 * Stays 0 unless onCreate finds one of the two matching user_type and apply-status pairs;
	 * showMessageDetail reads it for type 41 messages.
	 */
	private int userType;
	/**
	 * Row index saved by the last long press and read by DeleteMessage when the user confirms.
	 */
	private int currentPosition;
	/**
	 * Built on the first long press and reused for later ones.
	 */
	private Dialog auditDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: user_type 2 with apply status 2 gives userType 2; user_type 1 with apply status
		// 1 matches neither branch, so userType keeps its default of 0.
		int user_Type = mUserController.getUserInfo().getUser_type();
		int user_apply_status = mUserController.getUserInfo().getUser_apply_status();
		if (user_Type == 1 && user_apply_status == 2) {
			userType = 1;
		} else if (user_Type == 2 && user_apply_status == 2) {
			userType = 2;
		}
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mAdapter = new MessageListAdapter(getActivity());
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
		myList.setOnItemLongClickListener(this);
	}

	@Override
	public void onResume() {
		// Each return to the fragment reloads from page 1 with isRefresh set, so the response
		// clears the old rows before adding the new ones instead of appending duplicates.
		showLoading(VIEW_LOADING);
		currentPage = 1;
		isRefresh = true;
		refreshData();
		super.onResume();
	}

	@Override
	public void initData() {
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	@Override
	public void loadMoreTask() {
		// isNextPage is only set true after a full page arrives, so the page number is advanced
		// only when more data can exist; otherwise the footer spinner is just closed.
		if (isNextPage) {
			currentPage += 1;
			refreshData();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}

	}

	@Override
	public void refreshTask() {
		// defParams from the base class runs before the reload that a pull-down triggers.
		defParams();
		refreshData();
	}

	@Override
	public void refreshData() {
		boolean hasconnection = TDevice.hasInternet();
		// Without a connection no request is sent; the failure view and a toast are shown instead.
		if (!hasconnection) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);

		} else {
			int userid = mUserController.getUserInfo().getUser_id();
			UURemoteApi.messageList(userid, currentPage,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Either gesture may have started this request, so both the header and
							// the footer spinners are finished.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();

							String json = new String(responseBody);
							// An empty body on page 1 shows the no-data view; on a later page the
							// rows already shown stay and only a toast appears.
							if (StringUtils.isEmpty(json)) {
								if (currentPage == 1) {
									showLoading(VIEW_NODATA);
								} else {
									HelperUi.showToastShort(getActivity(),
											"请求消息列表信息失败！");
								}

							} else {
								List<Message> list = Message.parse(json);
								if (list != null) {
									// Example with pageSize 10: 7 items ends paging with a "no
									// more" footer and the 7 are still appended; 0 items shows the
									// no-data view on page 1 or during a refresh, sets the empty
									// footer and returns before the list is touched or isRefresh
									// is cleared; 10 items re-enables load-more.
									if (list.size() < pageSize) {
										isNextPage = false;
										mAbPullToRefreshView
												.setLoadMoreEnable(false);
										if (list.size() == 0) {
											if (currentPage == 1 || isRefresh) {
												showLoading(VIEW_NODATA);
											}
											mAbPullToRefreshView
													.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
											return;
										} else {
											mAbPullToRefreshView
													.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
										}

									} else {
										mAbPullToRefreshView
												.setLoadMoreEnable(true);
										isNextPage = true;
									}
									// Clearing happens only once the response has rows, so a
									// refresh that comes back empty or fails keeps the current
									// rows visible.
									if (isRefresh) {
										messages.clear();
										isRefresh = false;
									}
									messages.addAll(list);
									showLoading(VIEW_LIST);
									mAdapter.setData(messages);

								} else {
									// A body that parses to null is treated like no data.
									showLoading(VIEW_NODATA);
								}

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							showLoading(VIEW_LOADFAILURE);
							// currentPage is stepped back when a load-more page fails.
							if (currentPage > 1) {
								currentPage -= 1;
							}
						}
					});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// An unread message (state 0) is marked read on the server first. Only a body of exactly
		// "1" updates the local state, refreshes the list to hide the unread dot and opens the
		// detail. Any other body does nothing.
		if (messages.get(position).getMsg_state() == 0) {
			UURemoteApi.changeMessageState(messages.get(position).getMid(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							if (result.equals("1")) {
								messages.get(position).setMsg_state(1);
								mAdapter.notifyDataSetChanged();
								showMessageDetail(messages.get(position));
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							HelperUi.showToastShort(getActivity(), "读取消息详情失败！");
						}
					});
		} else {
			// A message already read opens its detail directly with no server call.
			showMessageDetail(messages.get(position));
		}

	}

	/**
	 * 根据msg_type打开对应的详情
	 * 
	 * @param msg
	 */
	private void showMessageDetail(Message msg) {
		// Picks the detail target from msg_type; a type without a case, such as 41 for a user
		// whose userType is 1 or 2, does nothing.
		switch (msg.getMsg_type()) {
		case 41:
			// For type 41, a user whose userType is neither 1 nor 2 is logged out: the app session
			// ends, the logout action is broadcast and the hosting activity finishes.
			if (userType != 1 && userType != 2) {
				app.LogOut();
				Intent intent = new Intent();
				intent.setAction("com.huiyou.uu.action.LOGOUT");
				getActivity().sendBroadcast(intent);
				getActivity().finish();
			}
			break;
		case 31:
			Bundle bundle31 = new Bundle();
			// Type 31 always opens the order detail with order type 31, whatever the message's own
			// order type is.
			bundle31.putString(OrderDetailActivity.ORDER_ID, msg.getOrder_id());
			bundle31.putInt(OrderDetailActivity.ORDER_TYPE, 31);
			HelperUi.startActivity(getActivity(), OrderDetailActivity.class,
					bundle31);
			break;
		case 11:
			Bundle bundle = new Bundle();
			// Types 11 and 12 pass the message's own order type through to the detail screen.
			bundle.putString(OrderDetailActivity.ORDER_ID, msg.getOrder_id());
			bundle.putInt(OrderDetailActivity.ORDER_TYPE, msg.getOrder_type());
			HelperUi.startActivity(getActivity(), OrderDetailActivity.class,
					bundle);
			break;
		case 12:
			Bundle bundle1 = new Bundle();
			bundle1.putString(OrderDetailActivity.ORDER_ID, msg.getOrder_id());
			bundle1.putInt(OrderDetailActivity.ORDER_TYPE, msg.getOrder_type());
			HelperUi.startActivity(getActivity(), OrderDetailActivity.class,
					bundle1);
			break;
		case 111:
			Bundle upBundle = new Bundle();
			// Types 111, 112 and 121 all open the order detail with the fixed order type 14.
			upBundle.putString(OrderDetailActivity.ORDER_ID, msg.getOrder_id());
			upBundle.putInt(OrderDetailActivity.ORDER_TYPE, 14);
			HelperUi.startActivity(getActivity(), OrderDetailActivity.class,
					upBundle);
			break;
		case 112:
			Bundle healthBundle = new Bundle();
			healthBundle.putString(OrderDetailActivity.ORDER_ID,
					msg.getOrder_id());
			healthBundle.putInt(OrderDetailActivity.ORDER_TYPE, 14);
			HelperUi.startActivity(getActivity(), OrderDetailActivity.class,
					healthBundle);
			break;
		case 121:
			Bundle composeBundle = new Bundle();
			composeBundle.putString(OrderDetailActivity.ORDER_ID,
					msg.getOrder_id());
			composeBundle.putInt(OrderDetailActivity.ORDER_TYPE, 14);
			HelperUi.startActivity(getActivity(), OrderDetailActivity.class,
					composeBundle);
			break;
		}

	}

	/**
	 * 判断是否有正在招募的宝宝，有的话就显示招募列表
	 */
	private void getBabyJoinTeamState() {
		int uid = mUserController.getUserInfo().getUser_id();
		UURemoteApi.getBabyJoinTeamState(uid, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					if (code == 0) {
						HelperUi.showSimpleBack(getActivity(),
								SimpleBackPage.BABLY_RECRUIT_LIST);
					} else {
						HelperUi.showToastShort(getActivity(),
								obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HelperUi.showToastShort(getActivity(), "读取消息详情失败！");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HelperUi.showToastShort(getActivity(), "读取消息详情失败！");
			}
		});
	}

	/**
	 * 获取审核结果
	 * 
	 * @param userType
	 *            1为教练,2为宝宝
	 */
	private void getApplyResult(final int userType) {
		boolean hasconnection = TDevice.hasInternet();
		if (!hasconnection) {
			HelperUi.showToastShort(getActivity(), R.string.tip_network_error);
		} else {
			int uid = mUserController.getUserInfo().getUser_id();
			UURemoteApi.getApplyResult(uid, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					try {
						JSONObject object = new JSONObject(result);
						if (StringUtils.isEmpty(object.getString("code"))) {
							HelperUi.showToastShort(getActivity(), "获取审核结果失败！");

						} else {
							int code = object.getInt("code");
							if (code == -1) {
								String msg = object.getString("msg");
								if (userType == 1) {
									/**
									 * 教练
									 */
									Bundle bundle = new Bundle();
									bundle.putString(
											ApplyNoPassFragment.REASON, msg);
									bundle.putInt(ApplyNoPassFragment.TYPE,
											ApplyNoPassFragment.COACH);
									HelperUi.showSimpleBack(getActivity(),
											SimpleBackPage.APPLY_NO_PASS,
											bundle);
								} else {
									/**
									 * 宝宝
									 */
									Bundle bundle = new Bundle();
									bundle.putString(
											ApplyNoPassFragment.REASON, msg);
									bundle.putInt(ApplyNoPassFragment.TYPE,
											ApplyNoPassFragment.BABY);
									HelperUi.showSimpleBack(getActivity(),
											SimpleBackPage.APPLY_NO_PASS,
											bundle);
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					HelperUi.showToastShort(getActivity(), "获取审核结果失败！请重试！");
				}
			});
		}

	}

	/**
	 * Adapter rows read from a list reference set through setData; it starts with its own empty
	 * list so getCount is 0 before the first load.
	 */
	public class MessageListAdapter extends BaseAdapter {

		private List<Message> messageItems;
		private final Activity context;

		public MessageListAdapter(Activity context) {
			super();
			this.context = context;
			messageItems = new ArrayList<Message>();
		}

		public void setData(List<Message> messageItems) {
			this.messageItems = messageItems;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return messageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; no stable id comes from the message.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when there is none to recycle, and its views are looked
			// up once and kept in a holder stored as the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_message, null);
				Hodle hodle = new Hodle();
				hodle.message_title = (TextView) convertView
						.findViewById(R.id.message_title);
				hodle.message_body = (TextView) convertView
						.findViewById(R.id.message_body);
				hodle.is_look = (ImageView) convertView
						.findViewById(R.id.is_look);
				convertView.setTag(hodle);
			}
			// Recycled rows get their holder back from the tag, so every row, new or reused, is
			// rebound with this position's data.
			Hodle hodle = (Hodle) convertView.getTag();
			Message data = (Message) getItem(position);
			hodle.message_body.setText(data.getContent());
			hodle.message_title.setText(data.getTitle());
			// The unread marker shows only for state 0; INVISIBLE rather than GONE keeps the row
			// layout the same either way.
			if (data.getMsg_state() == 0) {
				hodle.is_look.setVisibility(View.VISIBLE);
			} else {
				hodle.is_look.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Holds the row views and is stored as the row's tag.
		 */
		class Hodle {
			TextView message_body;
			TextView message_title;
			ImageView is_look;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so the click handler does not also fire for the
		// same touch.
		currentPosition = position;
		deleteMessageDialog();
		return true;
	}

	/**
	 * 删除消息dialog
	 */
	private void deleteMessageDialog() {
		// The dialog and its listeners are created once; later long presses just show it again,
		// and the delete reads currentPosition when confirmed.
		if (auditDialog == null) {
			auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
			// 给对话框定制布局
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_call_up, null);
			auditDialog.setContentView(view);

			// 找到对应控件，设置监听
			TextView center = (TextView) view.findViewById(R.id.phone_number);
			Button left = (Button) view.findViewById(R.id.no);
			Button right = (Button) view.findViewById(R.id.yes);
			center.setText("是否删除该消息？");
			left.setText("否");
			right.setText("是");
			Window dialogWindow = auditDialog.getWindow();
			// The dialog sits at the bottom of the screen at full width and content height.
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					auditDialog.dismiss();
				}
			});

			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete request is sent before the dialog closes; the row is removed only
					// when the server replies.
					DeleteMessage();
					auditDialog.dismiss();
				}
			});
		}
		auditDialog.show();
	}

	/**
	 * 删除消息
	 */
	private void DeleteMessage() {
		boolean hasConnection = TDevice.hasInternet();
		if (!hasConnection) {
			HelperUi.showToastShort(getActivity(), R.string.tip_network_error);
		} else {
			// currentPosition is read once when the request is sent, and the response removes that
			// same message. Only a body of "1" removes the row.
			final Message message = messages.get(currentPosition);
			UURemoteApi.getDeleteMessage(message.getMid(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							if (result.equals("1")) {
								// Removing by object rather than by index drops the intended
								// message even if rows shift before the reply arrives.
								messages.remove(message);
								mAdapter.notifyDataSetChanged();
							} else {
								HelperUi.showToastShort(getActivity(), "删除消息失败！请重试！");
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							HelperUi.showToastShort(getActivity(), "删除消息失败！请重试！");
						}
					});

		}
	}
}
