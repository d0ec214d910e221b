/*
 * Collects a consignee's name, phones, region, street address and postal code, then sends them as
 * query parameters to the b2c.member.save_address API to create or update a shipping address. In
 * edit mode the form is first filled from the Serializable "data" extra, and its ship_area is
 * split on ":" into region text and region code. Tapping the region field opens a popup with three
 * wheels built from area.json. initProvinceData sorts the records into province, city and district
 * lists and builds maps keyed by name, then updateCities, updateAreas and updateZipCode cascade so
 * each choice refreshes the next wheel and sets mCurrentZipCode. The confirm button writes the
 * chosen path into the region field, and a successful save sets result 1 and finishes.
 */
package com.lorberio.jiameilife.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.lorberio.jiameilife.AppActivityManager;
import com.lorberio.jiameilife.R;
import com.lorberio.jiameilife.bean.CityObj;
import com.lorberio.jiameilife.bean.DistrictModel;
import com.lorberio.jiameilife.bean.HttpCityData;
import com.lorberio.jiameilife.bean.HttpUserAddressData;
import com.lorberio.jiameilife.utils.DataUtils;
import com.lorberio.jiameilife.utils.HttpUtils;
import com.lorberio.jiameilife.utils.SendAPIRequestUtils;
import com.lorberio.jiameilife.utils.WindowsUtils;
import com.lorberio.kankan.wheel.widget.OnWheelChangedListener;
import com.lorberio.kankan.wheel.widget.WheelView;
import com.lorberio.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 创建收货地址
 */
public class CreateConsigneeActivity extends BaseActivity implements OnWheelChangedListener {
	// 收货人
	@BindView(id = R.id.consignee_name)
	private EditText mConsigneeNameEdt;
	// 手机
	@BindView(id = R.id.consignee_phone)
	private EditText mConsigneePhoneEdt;
	// 电话
	@BindView(id = R.id.consignee_tel) 
	private EditText mConsigneeTelEdt;
	// 收货人区域 123456:中国广东深圳南山
	@BindView(id = R.id.consignee_address_select, click = true)
	private TextView mConsigneeSelectTv;
	// 收货人详细地址
	@BindView(id = R.id.consignee_details_address) 
	private EditText mConsigneeDetailEdt;
	// 收货人邮政编码
	@BindView(id = R.id.consignee_zip_code) 
	private EditText mConsigneeZipCodeEdt;
	// 下次购物是否使用
	@BindView(id = R.id.is_setting_using)
	private Switch mIsSettingOftenUsedSt;
	// 保存
	@BindView(id = R.id.save_consignee_data, click = true)
	private Button mSaveConsigneeDataBtn;
	/**
	 * Holds the launching intent; its "isEdit" extra defaults to false, so a launch without it
	 * creates a new address.
	 */
	private Intent intent;
	private boolean isEdit;
	// 下次是否使用
	private String mIsSettingOftenUsed = "false";
	private Dialog progressDialog;
	private PopupWindow popupWindow;
	// 省
	protected String[] mProvinceDatas;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private Button mBtnConfirm;
	private WheelView mViewDistrict;
	/**
	 * Parsed area.json, kept after the first popup so later openings skip parsing and leave the
	 * three record lists unchanged.
	 */
	private CityObj cityObj;
	/** key - 省 value - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** key - 省/市 values - 区 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** key - 省/市/区 values - 邮编 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/** 当前省的名称 */
	protected String mCurrentProviceName;
	/** 当前市的名称 */
	protected String mCurrentCityName;

	/** 当前区的名称 */
	protected String mCurrentDistrictName = "";

	/** 当前区的邮政编码 */
	protected String mCurrentZipCode = "";
	private HttpUserAddressData httpUserAddressData;
	/**
	 * Stops a second popup from stacking on an open one; the popup's dismiss listener sets it back
	 * to false.
	 */
	private boolean isShow;

	/**
	 * The three lists hold area.json records by region_grade "1", "2" and "3", in file order, and
	 * the wheels and name maps are built from them.
	 */
	List<HttpCityData> provinceData = new ArrayList<HttpCityData>();
	List<HttpCityData> cityData = new ArrayList<HttpCityData>();
	List<HttpCityData> areaData = new ArrayList<HttpCityData>();
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_create_consignee);
		AppActivityManager.getAppActivityManager().addActivity(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		super.initData();
		intent = getIntent();
		isEdit = intent.getBooleanExtra("isEdit", false);
		if (isEdit) {
			// When isEdit is true, "data" must hold an HttpUserAddressData; its is_default string
			// goes through StringUtils.toBool to set the switch.
			httpUserAddressData = (HttpUserAddressData) intent.getSerializableExtra("data");
			mIsSettingOftenUsed = httpUserAddressData.getIs_default();
			mIsSettingOftenUsedSt.setChecked(StringUtils.toBool(mIsSettingOftenUsed));
			initWidgetData();
		}
		initTopBar();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The choice is kept as the string "true" or "false", and saveConsigneeData turns it back
		// into a boolean with StringUtils.toBool.
		mIsSettingOftenUsedSt.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				mIsSettingOftenUsed = "true";
			} else {
				mIsSettingOftenUsed = "false";
			}
		});
	}

	private void initTopBar() {
		goBackImageBtn(this, R.id.action_back_btn);
		if(isEdit){
			((TextView)findViewById(R.id.action_title)).setText("修改收货地址");
		}else
			((TextView)findViewById(R.id.action_title)).setText("创建收货地址");
	}

	/**
	 * Fills the form from the address being edited.
	 */
	private void initWidgetData() {
		mConsigneeNameEdt.setText(httpUserAddressData.getShip_name());
		mConsigneePhoneEdt.setText(httpUserAddressData.getShip_mobile());
		mConsigneeTelEdt.setText(httpUserAddressData.getShip_tel());
		mConsigneeDetailEdt.setText(httpUserAddressData.getShip_addr());
		// ship_area must have at least three ":"-separated parts. For example, "mainland:A/B/C:77"
		// shows "A/B/C" in the region field and keeps "77" as mCurrentZipCode, so saving without
		// reopening the popup sends the same code.
		mConsigneeSelectTv.setText(httpUserAddressData.getShip_area().split(":")[1]);
		mCurrentZipCode = httpUserAddressData.getShip_area().split(":")[2];
		// ship_zip is the postal code the user types, separate from the region code held in
		// mCurrentZipCode.
		mConsigneeZipCodeEdt.setText(httpUserAddressData.getShip_zip());
	}
	
	/**
	 * 保存收货人数据
	 */
	private void saveConsigneeData() {
		// Checks run in order and only the first failing one shows a toast; the telephone field is
		// not required. The region check passes once the field no longer reads 区域选择.
		if(StringUtils.isEmpty(getStr(mConsigneeNameEdt))){
			toast("请填写收货人");
		}else if(StringUtils.isEmpty(getStr(mConsigneePhoneEdt))){
			toast("请填写联系方式");
		}else if(StringUtils.isEmpty(getStr(mConsigneeDetailEdt))){
			toast("请填写收货人详细地址");
		}else if(mConsigneeSelectTv.getText().equals("区域选择")){
			toast("请选择区域");
		} else if (StringUtils.isEmpty(getStr(mConsigneeZipCodeEdt))) {
			toast("请填写收货人邮政编码");
		}else{
			// The dialog is dismissed in both onSuccess and onFailure.
			progressDialog = WindowsUtils.createLoadingDialog(this, this, "正在保存数据...");
			progressDialog.show();
			// 发送Api请求
			SendAPIRequestUtils.resetParams();
			SendAPIRequestUtils.params.put("method", "b2c.member.save_address");
			SendAPIRequestUtils.params.put("member_id", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
			SendAPIRequestUtils.params.put("accesstoken", PreferenceHelper.readString(this, "LoginAndUserData", "userToken"));
			// An edit sends ship_id and always sends is_default, as "1" or "false"; a new address
			// sends is_default only when the switch is on.
			if (isEdit) {
				SendAPIRequestUtils.params.put("ship_id", httpUserAddressData.getShip_id());
				if (StringUtils.toBool(mIsSettingOftenUsed)) {
					SendAPIRequestUtils.params.put("is_default", "1");
				} else{
					SendAPIRequestUtils.params.put("is_default", "false"); 
				}
			} else {
				if (StringUtils.toBool(mIsSettingOftenUsed)) {
					SendAPIRequestUtils.params.put("is_default", "1");
				}
			}
			// Rebuilds ship_area in the same three-part form initWidgetData splits. For example,
			// region text "A/B" with code "52" gives "mainland:A/B:52".
			SendAPIRequestUtils.params.put("ship_area", "mainland:"+mConsigneeSelectTv.getText()+":"+mCurrentZipCode);
			SendAPIRequestUtils.params.put("ship_name", getStr(mConsigneeNameEdt));
			SendAPIRequestUtils.params.put("ship_addr", getStr(mConsigneeDetailEdt));
			SendAPIRequestUtils.params.put("ship_zip", getStr(mConsigneeZipCodeEdt));
			SendAPIRequestUtils.params.put("ship_mobile", getStr(mConsigneePhoneEdt));
			SendAPIRequestUtils.params.put("ship_tel", getStr(mConsigneeTelEdt));
			Log.i("apis", PreferenceHelper.readString(this, "LoginAndUserData", "userId"));
			Log.i("apis", getStr(mConsigneeNameEdt));
			Log.i("apis", "mainland:"+mConsigneeSelectTv.getText());
			Log.i("apis", getStr(mConsigneeDetailEdt));
			Log.i("apis", getStr(mConsigneeZipCodeEdt));
			Log.i("apis", getStr(mConsigneePhoneEdt));
			Log.i("apis", getStr(mConsigneeTelEdt));
			Log.i("apis", mIsSettingOftenUsed);
			AsyncHttpClient client = new AsyncHttpClient();

			// The request URL is built from the parameter map and sent as a GET.
			client.get(SendAPIRequestUtils.getApi(SendAPIRequestUtils.params), new BaseJsonHttpResponseHandler<Object>() {

				@Override
				protected Object parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					// Returning null makes the response argument in onSuccess null, so onSuccess
					// parses rawJsonResponse itself.
					return null;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, Object response) {
					progressDialog.dismiss();
					try {
						// Expects a body like {"data":{"status":...,"message":...}}. If the JSON
						// is malformed, the stack trace is printed and the screen stays open with
						// the dialog already closed.
						JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data");
						// 请求接口获取的数据在data下面
						if(StringUtils.toBool(jsonObject.getString("status"))){
						 	toast("添加成功");
						 	// Result code 1 tells the caller that an address was saved.
						 	setResult(1);		
						 	finish();
						} else {
							toast(jsonObject.getString("message"));
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						Object errorResponse) {
					progressDialog.dismiss();
					toast("网络连接出现错误...");
				}
			});
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
		case R.id.consignee_address_select:
			toast("选择区域");
			// Only builds a new popup when none is showing.
			if (!isShow) {
				addPopupWindow();
				isShow = true;
			}
			break;
		case R.id.save_consignee_data:
			saveConsigneeData();
			break;
		// btn_confirm sits inside the popup, and getPopupView registers this activity as its click
		// listener.
		case R.id.btn_confirm:
			popupWindow.dismiss();
			if (StringUtils.isEmpty(mCurrentDistrictName)) {
				// The district part is left out when the chosen city has no districts, so the text
				// matches the slash-joined map keys.
				mConsigneeSelectTv.setText(mCurrentProviceName + "/" + mCurrentCityName);
			} else {
				mConsigneeSelectTv.setText(mCurrentProviceName + "/" + mCurrentCityName + "/" + mCurrentDistrictName);
			}

			break;
		}
	}

	private void addPopupWindow(){
		View contentView = getPopupView();
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// Width is 70% of the screen, divided first in integer math. For example, 1080 / 10 = 108,
		// and 108 * 7 = 756 pixels.
		popupWindow = new PopupWindow(contentView, WindowsUtils.screenWidth / 10 * 7, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// A ColorDrawable of 0x000000 has alpha 0, so the popup's background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		// 设置背景颜色变暗
		backgroundAlpha(0.4f);
		// Both the confirm button and the Back key end in this listener, which undims the screen
		// and lets the region field open the popup again.
		popupWindow.setOnDismissListener(() -> {
			// popupWindow隐藏时恢复屏幕正常透明度
			backgroundAlpha(1.0f);
			isShow = false;
		});
		// Returning false lets the key event carry on after the dismiss.
		contentView.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				popupWindow.dismiss();
			}
			return false;
		});
		View rootView = getWindow().getDecorView();
		popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Sets the alpha of the activity's own window: 0.4 dims it behind the popup, and 1.0 restores
	 * it.
	 */
	public void backgroundAlpha(float bgAlpha){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	protected void initProvinceData() {
		 // Parses and sorts area.json only on the first call; the name maps below are rebuilt on
		 // every call.
		 if (cityObj == null) {
			 cityObj = HttpUtils.fromJson(DataUtils.getJson(this, "area.json"), CityObj.class);
	        for (HttpCityData d : cityObj.getArea()) {
				if ("1".equals(d.getRegion_grade())) {
					provinceData.add(d);
				}else if ("2".equals(d.getRegion_grade())) {
					cityData.add(d);
				}else if ("3".equals(d.getRegion_grade())) {
					areaData.add(d);
				}
			}
		}
		// Picks starting names: the province with region_id "1", then the last city under it, then
		// the last district under that city. area.json must contain that province and at least one
		// city under it, since both are dereferenced. updateCities and updateAreas later replace
		// the province and city names from the wheels.
		HttpCityData defaultProvin=null;
			HttpCityData defaultCity=null;
			for (HttpCityData d:provinceData) {
				if ("1".equals(d.getRegion_id())) {
					 defaultProvin=d;
					mCurrentProviceName=d.getLocal_name();
				}
				
			}
			for (HttpCityData d:cityData) {
				if (defaultProvin.getRegion_id().equals(d.getP_region_id())) {
					defaultCity=d;
					mCurrentCityName=d.getLocal_name();
				}
				
			}
			for (HttpCityData d:areaData) {
				if (defaultCity.getRegion_id().equals(d.getP_region_id())) {
					mCurrentDistrictName=d.getLocal_name();
				}
				
			}
        
        // For each province, collects its cities in file order, and for each city its districts,
        // matching by p_region_id. The work scales as provinces × cities plus cities × districts.
        mProvinceDatas=new String[provinceData.size()];
        for (int i=0;i< provinceData.size();i++) {
            //遍历省
        	mProvinceDatas[i] = provinceData.get(i).getLocal_name();
            List<HttpCityData> citys=new ArrayList<HttpCityData>();
            for (HttpCityData c:cityData){
                 //城市循环
                if(provinceData.get(i).getRegion_id().equals(c.getP_region_id())){
                    citys.add(c);
                }
            }
            String[] cityNames =new String[citys.size()];
            for(int j = 0;j<citys.size();j++){
                //遍历省下面的 城市
            	cityNames[j] = citys.get(j).getLocal_name();
                List<HttpCityData> areas = new ArrayList<HttpCityData>();
                for (HttpCityData a:areaData) {
                   //地区 循环
                    if(citys.get(j).getRegion_id().equals(a.getP_region_id())){
                        areas.add(a);
                    }
                }
                String [] distrinctNameArray = new String[areas.size()];
                DistrictModel[] distrinctArray = new DistrictModel[areas.size()];
                for (int k=0;k<areas.size();k++) {
                	DistrictModel districtModel = new DistrictModel(areas.get(k).getLocal_name(),areas.get(k).getRegion_id());
                	// The "zip code" stored here is the district's region_id. The map is keyed by
                	// province, city and district name, so a district with the same name in another
                	// city keeps its own entry.
                	mZipcodeDatasMap.put(mProvinceDatas[i] + "/" + cityNames[j] + "/" + areas.get(k).getLocal_name(), areas.get(k).getRegion_id());
                    distrinctArray[k] = districtModel;
                    distrinctNameArray[k] = districtModel.getName();
                }
                // This map is keyed by province and city name, so cities that share a name across
                // provinces keep their own district arrays.
                mDistrictDatasMap.put(mProvinceDatas[i] + "/" + cityNames [j], distrinctNameArray);
            }
            // 省-市的数据，保存到mCitisDatasMap
            mCitisDatasMap.put(provinceData.get(i).getLocal_name(), cityNames);
        }
	}
	/**
	 * 获取到Popupwindow的布局引入
	 * @return
	 */
	private View getPopupView() {
		// The layout is inflated with no parent, so PopupWindow supplies its size.
		View contentView = LayoutInflater.from(CreateConsigneeActivity.this).inflate(R.layout.popup_window_area_select, null);
		mViewProvince = (WheelView) contentView.findViewById(R.id.id_province);
		mViewCity = (WheelView) contentView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) contentView.findViewById(R.id.id_district);
		mBtnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
		// The activity receives wheel changes through onChanged.
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		// 添加change事件
		mBtnConfirm.setOnClickListener(this);
		// 初始化省份信息
		initProvinceData();
		// 设置可见条目数量
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// Each wheel shows 7 rows.
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities sets the city wheel to row 0 and calls updateAreas itself, so the later
		// updateAreas repeats the same city and district lookup.
		updateCities();
		updateAreas();
		return contentView;
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// 获得省份码
		int pCurrent = mViewProvince.getCurrentItem();
		// 获得省份名词
		mCurrentProviceName = mProvinceDatas[pCurrent];
		// 获取对应省份的市
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);

		// A province with no city entry gets one blank row, so the adapter is never given a null
		// array.
		if (cities == null) {
			cities = new String[] { "" };
		}
		// 设置市模块适配器
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// 重置，其他模块偏移在0
		mViewCity.setCurrentItem(0);
		// 更新区模块
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		// 获取市码
		int pCurrent = mViewCity.getCurrentItem();
		// 获取市名称
		mCurrentCityName = (mCitisDatasMap.get(mCurrentProviceName))[pCurrent];
		// 获取当前市的所对应的所有区
		String[] areas = mDistrictDatasMap.get(mCurrentProviceName + "/" + mCurrentCityName);

		// The same blank-row rule applies to a city with no district entry.
		if (areas == null) {
			areas = new String[] { "" };
		}
		// 更新区模块适配器
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// 重置，其他模块偏移在0
		mViewDistrict.setCurrentItem(0);
		// 更新区模块
		updateZipCode();
	}

	/**
	 * 根据选定的区，更新邮编信息
	 */
	private void updateZipCode() {
		// 获取选定区的index
		int pCurrent = mViewDistrict.getCurrentItem();
		// 获取当前选定区的名称
		if ((mDistrictDatasMap.get(mCurrentProviceName + "/" + mCurrentCityName)).length == 0) {
			// For a city with no districts, the district name is cleared so confirm shows only
			// "province/city". The code becomes the region_id of the city record that has this
			// name and belongs to the selected province; for example, city region_id "52" gives
			// mCurrentZipCode "52".
			mCurrentDistrictName = "";
			for(HttpCityData d : cityData){
				if (mCurrentCityName.equals(d.getLocal_name()) && provinceData.get(mViewProvince.getCurrentItem()).getRegion_id().equals(d.getP_region_id())) {
					mCurrentZipCode = d.getRegion_id();

				}
			}
		}else{
		// Otherwise the district at the wheel's current row is used, and its code is the
		// district's region_id taken from mZipcodeDatasMap.
		mCurrentDistrictName = (mDistrictDatasMap.get(mCurrentProviceName + "/" + mCurrentCityName))[pCurrent];
		// 获取当前选定区的邮编值
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentProviceName + "/" + mCurrentCityName + "/" + mCurrentDistrictName);
		}
	}

	/**
	 * A province change cascades through cities, districts and code, a city change through
	 * districts and code, and a district change only resets the district name and code.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// This reads the district at newValue directly, without going through updateZipCode.
			// For a city with no districts, the array is empty and has no index 0.
			mCurrentDistrictName = (mDistrictDatasMap.get(mCurrentProviceName + "/" + mCurrentCityName))[newValue];
			// 获取当前选定区的邮编值
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentProviceName + "/" + mCurrentCityName + "/" + mCurrentDistrictName);
		}
	}

}
