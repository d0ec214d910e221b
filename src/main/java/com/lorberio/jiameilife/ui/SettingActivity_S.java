/*
 * Settings screen that binds its widgets through annotations, loads two toggle preferences, shows
 * the installed version code and the size of the image cache, and sends every click to one onClick
 * switch. Clearing the cache goes through a confirmation popup whose two buttons also call back
 * into onClick. Checking for updates asks the server for a version number and hands it to
 * UpdateManager. Logging out clears the stored login data, deletes the saved User rows on a
 * background thread and finishes with result code 1.
 */
package com.lorberio.jiameilife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.bean.User;
import com.lorberio.jiameilife.utils.DBUtils;
import com.lorberio.jiameilife.utils.FileUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.UpdateManager;
import com.lorberio.jiameilife.utils.WindowsUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class SettingActivity_S extends BaseActivity{
	@BindView(id = R.id.check_and_update, click = true)
	private LinearLayout checkAndUpdate;
	@BindView(id = R.id.auto_update_switch)
	private Switch autoUpdateSwitch;
	@BindView(id = R.id.receive_messages)
	private Switch receiveMessages;
	@BindView(id = R.id.clear_cache, click = true)
	private LinearLayout clearCache;
	@BindView(id = R.id.cancellation_btn, click = true)
	private Button mCancellation;
	@BindView(id = R.id.version_number)
	private TextView versionNumber;
	@BindView(id = R.id.cache_size)
	private TextView cacheSize;
	@BindView(id = R.id.contact_customer_service, click = true)
	private LinearLayout service;
	/**
	 * Loading dialog shown during the update request; it is dismissed on both success and failure.
	 */
	private Dialog progressDialog;
	/**
	 * Built each time ejectPrompt runs; the cancel and confirm branches in onClick dismiss
	 * whichever popup was built last.
	 */
	private PopupWindow mPopupWindow;
	private Intent mIntent;
	/**
	 * Relative folder name given to FileUtils.getSaveFolder, shared by the size check and the
	 * delete, so both act on the same directory.
	 */
	private String imageCachePath = "JiaMeiLife/image";

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_setting_s);
	}

	@Override
	public void initData() {
		super.initData();
		mIntent = getIntent();
		// Reads the preferences into the switches before the first cache-size check; the switches
		// are bound by the time initData runs.
		settingConfigure();
		initLocalVersion();
		((TextView) findViewById(R.id.action_title)).setText("设置");
		goBackImageBtn(this, R.id.action_back_btn);
		checkCacheSize();

	};

	@Override
	public void initWidget() {
		super.initWidget();

	};

	private void settingConfigure() {
		boolean update = PreferenceHelper.readBoolean(SettingActivity_S.this, "settingName", "autoUpdate", false);
		// The listener is attached only after setChecked, so loading the stored value does not
		// write it straight back.
		autoUpdateSwitch.setChecked(update);
		autoUpdateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			PreferenceHelper.write(this, "settingName", "autoUpdate", isChecked);
		});
		// Message receiving defaults to on and auto-update defaults to off when the preference
		// file has no value yet.
		boolean recvMsg = PreferenceHelper.readBoolean(SettingActivity_S.this, "settingName", "receiveMsg", true);
		receiveMessages.setChecked(recvMsg);
		receiveMessages.setOnCheckedChangeListener((buttonView, isChecked) -> {
			PreferenceHelper.write(this, "settingName", "receiveMsg", isChecked);
		});
	}

	// 用户注销
	private void cancellation() {
		// Login preferences are cleared at once, while the User rows are removed later by a
		// background thread; the activity finishes without waiting for that thread.
		PreferenceHelper.clean(SettingActivity_S.this, "LoginAndUserData");
		List<User> mUser = DBUtils.kjdb.findAll(User.class);
		new Thread(() -> {
			if (mUser.size() > 0)
				for (int i = 0; i < mUser.size(); i++) {
					DBUtils.kjdb.delete(mUser.get(i));
				}
		}).start();
		Intent intent = getIntent();
		// Result code 1 with the original intent lets the calling screen tell that the user logged
		// out.
		setResult(1, intent);
		finish();
	}

	// 检测缓存大小
	private void checkCacheSize() {
		// Size is measured in raw form, then formatted for display.
		String cacheSize = FileUtils.getFormatSize(FileUtils.getFolderSize(FileUtils.getSaveFolder(imageCachePath)));
		this.cacheSize.setText(cacheSize);
	}

	// 清除缓存
	private void deleteCache() {

		FileUtils.deleteFolderFile(FileUtils.getSaveFolder(imageCachePath).getPath(), true);
		toast("清除成功！");
		// Measures the folder again after deleting, so the label shows what is left.
		checkCacheSize();
	}

	/**
	 * 弹出窗口 popupwindow
	 */
	private void ejectPrompt() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_delete, null);
		Button cancel_btn = (Button) contentView.findViewById(R.id.cancel_btn);
		// Both popup buttons use the activity as their listener, so their clicks reach the
		// cancel_btn and sure_btn cases in onClick.
		cancel_btn.setOnClickListener(this);
		Button sure_btn = (Button) contentView.findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
		TextView content = (TextView) contentView.findViewById(R.id.dialog_content);
		title.setText("清除");
		content.setText("确定清除缓存图片吗?");
		// 让弹窗内容可获取焦点，以便响应返回键
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		// 设置弹出窗体的宽
		mPopupWindow = new PopupWindow(contentView, WindowsUtils.screenWidth / 10 * 7, LayoutParams.WRAP_CONTENT,
				true);

		// 设置弹出窗体外部不可点击、窗体可获取焦点
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);

		// 实例化一个透明的ColorDrawable
		ColorDrawable cd = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(cd);

		// Dims the whole activity window to 40% opacity while the popup is open; the dismiss
		// listener below restores it to 1.
		backgroundAlpha(0.4f);

		// 添加pop窗口关闭事件
		mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
		contentView.setOnKeyListener((v, keyCode, event) -> {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				mPopupWindow.dismiss();
			}
			// Returning false leaves the key event unconsumed after the popup is closed.
			return false;
		});

		View view = getWindow().getDecorView();
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha applies to the entire activity window, not just the area behind the popup.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	// 获取本地app版本
	private void initLocalVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.lorberio.jiameilife", 0);
			int versionCode = info.versionCode;
			// The version code is shown with ".0" added, so code 3 is displayed as "V 3.0".
			versionNumber.setText("V " + versionCode + ".0");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 与服务器进行版本更新
	private void initServiceVersion() {
		progressDialog = WindowsUtils.createLoadingDialog(SettingActivity_S.this,SettingActivity_S.this, "正在检查更新。。。");
		progressDialog.show();
		// The request parameters live in a shared static map. "method" must be set after
		// resetParams() and before getApi() builds the URL.
		SendAPIRequestUtils.resetParams();
		SendAPIRequestUtils.params.put("method", "mobileapp.setting.get_version");
		Log.i("sssss", SendAPIRequestUtils.getApi(SendAPIRequestUtils.params));
		HttpUtils.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);

					// An update check runs only when "rsp" equals "succ"; any other value closes
					// the dialog and does nothing more.
					if ("succ".equals(jsonObject.getString("rsp"))) {
						UpdateManager manager = new UpdateManager(SettingActivity_S.this);
						// The "data" field is read as a string and parsed to an int, which
						// UpdateManager compares with the installed version.
						manager.checkUpdate(Integer.parseInt(jsonObject.getString("data")));

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				progressDialog.dismiss();
				toast("请检查网络连接");
				super.onFailure(errorNo, strMsg);
			}

		});

	}

	@Override
	public void onClick(View v) {
		// Runs the base class click handling before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.check_and_update:
			initServiceVersion();
			break;
		case R.id.cancellation_btn:
			cancellation();
			break;
		case R.id.clear_cache:
			ejectPrompt();
			break;
		case R.id.contact_customer_service:
			// Opens the dialer with the number filled in rather than placing the call.
			mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
			startActivity(mIntent);
			break;
		case R.id.cancel_btn:
			mPopupWindow.dismiss();
			break;
		case R.id.sure_btn:
			// Deletes and refreshes the size label first, then closes the popup, whose dismiss
			// listener restores full window opacity.
			deleteCache();
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

}
