/*
 * Checks for an app update and tells the user through dialogs. checkUpdate optionally shows a wait
 * dialog, then asks UURemoteApi asynchronously; mCheckUpdateHandle parses the JSON reply into
 * mUpdate and calls onFinshCheck. onFinshCheck uses haveNew to compare the installed version code
 * with mUpdate and picks a dialog through showUpdateInfo. isShow decides whether the waiting,
 * failure and up-to-date messages appear, while a newer version is reported either way.
 */
package com.alvivo.uu;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.dialog.WaitDialog;
import com.alvivo.uu.entity.Update;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager
{
	private final Context mContext;
	private Update mUpdate;

	/**
	 * When false, the check runs silently unless a newer version is found.
	 */
	private boolean isShow = false;
	
	// 等待对话框
	private WaitDialog _waitDialog;
	
	public UpdateManager(Context context,boolean isShow) {
		this.mContext = context;
		this.isShow = isShow;
	}
	
	/**
	 * 是否有新版本
	 * @return
	 */
	public boolean haveNew() {
		// mUpdate stays null until a reply parses successfully, so no check yet means no new
		// version.
		if(mUpdate == null){
			return false;
		}else{
			boolean isNew = false;
			int curVersionCode = TDevice.getVersionCode(AppContext.getInstance().getPackageName());
			// Installed 12 and server 13 gives true; 13 against 13 or lower gives false.
			if(curVersionCode < mUpdate.getVersionCode()){
				isNew = true;
			}
			return isNew;
		}
	}
	
	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		if(isShow){
			showCheckDialog();
		}
		
		// Returns at once; the result arrives later in mCheckUpdateHandle.
		UURemoteApi.checkUpdate(mCheckUpdateHandle);
	}
	
	/**
	 * 检测更新结果
	 */
	private final AsyncHttpResponseHandler mCheckUpdateHandle = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(final int statusCode, final Header[] headers,
				final byte[] responseBody, final Throwable error) {
			// The wait dialog is dismissed first on every outcome.
			hideCheckDialog();
			
			if(isShow){
				showUpdateInfo("网络异常，无法获取新版本信息", 1);
			}
			
		}

		@Override
		public void onSuccess(final int statusCode, final Header[] headers,
				final byte[] responseBody) {
			hideCheckDialog();
			// An empty body skips parsing but still reaches onFinshCheck, where any mUpdate kept
			// from an earlier check decides the outcome.
			if (!StringUtils.isEmpty(new String(responseBody))) {
				try {
					
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					Update update = new Update();
					// Each of the four keys must be present with a matching type, or JSONException
					// leaves mUpdate unchanged.
					update.setVersionCode(jsonObject.getInt("versioncode"));
					update.setVersionName(jsonObject.getString("versionname"));
					update.setDownloadUrl(jsonObject.getString("url"));
					update.setUpdateLog(jsonObject.getString("updateLog"));
					mUpdate = update;
					
				} catch (JSONException e) {
					e.printStackTrace();
					if(isShow){
						showUpdateInfo("获取新版本信息失败", 1);
					}
					// Returning here stops onFinshCheck from showing a second dialog after the
					// failure message.
					return;
				}
			}
			onFinshCheck();
		}
	};
	
	/**
	 * 检查完成
	 */
	private void onFinshCheck(){
		if (haveNew()) {
			showUpdateInfo("发现新版本", 2);
		} else {
			if(isShow){
				showUpdateInfo("已经是最新版本了", 1);
			}
		}
	}
	
	/**
	 * 等待对话框
	 */
	private void showCheckDialog()
	{
		// The null check prevents stacking a second wait dialog when checkUpdate runs again before
		// a reply. A failure while creating the dialog is caught, so the check continues without
		// it.
		if (_waitDialog == null)
		{
			try
			{
				_waitDialog = new WaitDialog(mContext, R.style.dialog_waiting);
				_waitDialog.setMessage("正在获取新版本信息...");
				_waitDialog.show();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	private void hideCheckDialog()
	{
		if (_waitDialog != null)
		{
			_waitDialog.dismiss();
			// Clearing the field lets the next check create a fresh dialog.
			_waitDialog = null;
		}
	}
	
	/**
	 * 显示更新对话框
	 * @param message
	 * @param type
	 */
	private void showUpdateInfo(String message,int type){
		// Type 1 shows the message with one OK button; type 2 shows cancel and update buttons.
		final Dialog auditDialog = new Dialog(mContext,
				R.style.AlertDialogStyle);
		
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.apply_friends_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.message_text);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_add = (Button) view.findViewById(R.id.btn_add);
		LinearLayout dialog_add = (LinearLayout) view.findViewById(R.id.dialog_add);

		text.setText(message);
		
		btn_ok.setText("确定");
		btn_cancel.setText("取消");
		btn_add.setText("更新版本");
		
		
		auditDialog.setContentView(view);

		// Any other type keeps the layout's default visibility.
		if(type == 1){
			btn_ok.setVisibility(View.VISIBLE);
			dialog_add.setVisibility(View.GONE);
		}
		
		if(type == 2){
			btn_ok.setVisibility(View.GONE);
			dialog_add.setVisibility(View.VISIBLE);
			
			// The update log replaces the passed message when it is non-empty.
			if(mUpdate != null && !StringUtils.isEmpty(mUpdate.getUpdateLog())){
				text.setText(mUpdate.getUpdateLog());
			}
		}
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auditDialog.dismiss();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auditDialog.dismiss();
			}
		});
		
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the download service with the server URL and a display title, then closes
				// the dialog.
				HelperUi.openDownLoadService(mContext, mUpdate.getDownloadUrl(), "UU运动");
				
				auditDialog.dismiss();
			}
		});
		
		auditDialog.show();
	}
}
