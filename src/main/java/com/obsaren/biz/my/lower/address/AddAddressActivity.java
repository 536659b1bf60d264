/*
 * Form for adding or editing one consignee. When the launching intent carries an Address under
 * "_object", the form is titled for editing and prefilled with it. Otherwise it starts empty as a
 * new entry. The title-bar "完成" button runs addAction. It validates the fields in a fixed order
 * and posts them to SaveConsignee. saveAddressCallBackMethod then shows the reply's message and
 * closes the screen.
 */
package com.obsaren.biz.my.lower.address;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obsaren.base.BaseActivity;
import com.obsaren.biz.entity.Address;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 编辑收货人信息
 * 
 */
public class AddAddressActivity extends BaseActivity {
	private EditText ed_name, ed_phone, ed_email, ed_postNumber, ed_address;
	private String addressId = "", nameString = "", phoneString = "",
			emailString = "", postString = "", addresString = "";
	/**
	 * Null means a new entry; it decides both the title and whether the fields are prefilled.
	 */
	private Address address = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_activity);
		setRightText("完成");
		address = getIntent().getParcelableExtra("_object");
		if (address == null) {
			setThisTitle("新增地址");
			// An empty id is what gets posted for a new entry; an edit posts the stored id
			// instead.
			addressId = "";
		} else {
			setThisTitle("修改地址");
			addressId = address.getId();
		}
		initView();
	}

	private void initView() {
		ed_name = (EditText) findViewById(R.id.add_address_name);
		ed_phone = (EditText) findViewById(R.id.add_address_phone);
		ed_email = (EditText) findViewById(R.id.add_address_email);
		ed_postNumber = (EditText) findViewById(R.id.add_address_postnumber);
		ed_address = (EditText) findViewById(R.id.add_address_address);
		// Prefill only in edit mode, after all five fields have been looked up above.
		if (address != null) {
			ed_name.setText(address.getRealName());
			ed_phone.setText(address.getPhone());
			ed_email.setText(address.getEmail());
			ed_postNumber.setText(address.getPostCode());
			ed_address.setText(address.getAddress());
		}
	}

	@Override
	public void onClickTitleRight(View view) {
		super.onClickTitleRight(view);
		addAction();
	}

	/**
	 * Checks run in order and stop at the first failure, which shows a message and focuses that
	 * field. For example, an empty name with a bad phone reports only the name. Postcode is never
	 * checked, so an empty one is posted as "".
	 */
	private void addAction() {
		// ----------------------------获得数据------------------------------
		nameString = ed_name.getText().toString().trim();
		phoneString = ed_phone.getText().toString().trim();
		emailString = ed_email.getText().toString().trim();
		postString = ed_postNumber.getText().toString().trim();
		addresString = ed_address.getText().toString().trim();

		if (StringUtils.isEmpty(nameString)) {
			showMessage("收货人姓名不能为空");
			ed_name.requestFocus();
		} else if (StringUtils.resultsPhone(phoneString)) {
			showMessage("手机号码格式不正确");
			ed_phone.requestFocus();
		} else if (StringUtils.resultsEmail(emailString)) {
			showMessage("请填写正确邮箱地址");
			ed_email.requestFocus();
		} else if (StringUtils.isEmpty(addresString)) {
			showMessage("收货地址不能为空");
			ed_address.requestFocus();
		} else {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The account comes from getToken, the same value AddressActivity sends when listing
			// addresses.
			pairs.add(new BasicNameValuePair("accountId", getToken()));
			pairs.add(new BasicNameValuePair("companyId", "39"));
			pairs.add(new BasicNameValuePair("id", addressId));
			pairs.add(new BasicNameValuePair("realName", nameString));
			pairs.add(new BasicNameValuePair("address", addresString));
			pairs.add(new BasicNameValuePair("phone", phoneString));
			pairs.add(new BasicNameValuePair("email", emailString));
			pairs.add(new BasicNameValuePair("postCode", postString));
			// The last argument names saveAddressCallBackMethod as a string, so renaming that
			// method means changing this string too.
			HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/SaveConsignee", pairs,
					this, true, "saveAddressCallBackMethod");
		}
	}

	/**
	 * Any reply that parses as JSON with a "message" closes the form. AddressActivity reloads its
	 * list in onResume when shown again. If parsing fails, the form stays open with its input
	 * intact.
	 */
	public void saveAddressCallBackMethod(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			showToast2(jsonObject.getString("message"));
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
