/*
 * Collects a vendor enrollment form, validates it and posts it to the server together with fixed
 * applicationId and companyId values. A click runs checkSubmitInfo, which both validates the input
 * and copies the trimmed text into the String fields. The request is built from those fields and
 * sent through HttpManager with this activity and the name of saveEnrollCallBack. That callback
 * shows the server's message and closes the screen.
 */
package com.obsaren.biz.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangshangActivity extends BaseActivity {
	
	private EditText ed_companyName,ed_productName,ed_realName,ed_Phone,ed_Email,ed_Address,ed_Comment;
	/**
	 * Filled only as a side effect of checkSubmitInfo, so they hold current trimmed values only
	 * after a validation run.
	 */
	private String companyName,productName,realName,phone,email,address,comment;
	private TextView Submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changshangruhzu_activity);
        setThisTitle("厂商入驻");
        initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		ed_companyName = (EditText) findViewById(R.id.changshang_company_name);
		ed_productName = (EditText) findViewById(R.id.changshang_product_name);
		ed_realName = (EditText) findViewById(R.id.changshang_real_name);
		ed_Phone = (EditText) findViewById(R.id.changshang_phone_name);
		ed_Email = (EditText) findViewById(R.id.changshang_email_name);
		ed_Address = (EditText) findViewById(R.id.changshang_address_name);
		ed_Comment = (EditText) findViewById(R.id.changshang_comment);
		Submit = (TextView)findViewById(R.id.changshang_submit);
		Submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation must run first, because it is what copies the field text into the
				// Strings sent below.
				if (checkSubmitInfo()) {
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("companyName", companyName));
					nvps.add(new BasicNameValuePair("mainProduct", productName));
					nvps.add(new BasicNameValuePair("realName", realName));
					nvps.add(new BasicNameValuePair("phone", phone));
					nvps.add(new BasicNameValuePair("email", email));
					nvps.add(new BasicNameValuePair("address", address));
					nvps.add(new BasicNameValuePair("note", comment));
					nvps.add(new BasicNameValuePair("applicationId", "37"));
					nvps.add(new BasicNameValuePair("companyId", "39"));
					// The callback is passed as a method name string, so this string and
					// saveEnrollCallBack's name must stay in step.
					HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/SaveEnroll", nvps, ChangshangActivity.this, true,
							"saveEnrollCallBack");
				}
					
			}
		});

	}
	
	/**
	 * If the body is not JSON or lacks "message", getString throws. The exception is only printed,
	 * finish is skipped, and the form stays open for another try.
	 */
	public void saveEnrollCallBack(String result){
		try {
			JSONObject body = new JSONObject(result);
			showMessage(body.getString("message"));
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private boolean checkSubmitInfo(){
		// Checks run in form order and stop at the first failure, which shows its message and
		// focuses that field. Email, address and comment are never checked and may be sent empty.
		boolean isOk=false;
		// Trimming first means a field holding only spaces counts as empty.
		companyName = ed_companyName.getText().toString().trim();
		productName = ed_productName.getText().toString().trim();
		realName = ed_realName.getText().toString().trim();
		phone = ed_Phone.getText().toString().trim();
		email = ed_Email.getText().toString().trim();
		address = ed_Address.getText().toString().trim();
		comment = ed_Comment.getText().toString().trim();
		if (StringUtils.isEmpty(companyName)) {
			showMessage("公司名称不能为空");
			ed_companyName.requestFocus();
			return isOk;
		}
		if (StringUtils.isEmpty(productName)) {
			showMessage("主营产品不能为空");
			ed_productName.requestFocus();
		return isOk;
		}
		if (StringUtils.isEmpty(realName)) {
			showMessage("请输入真实姓名");
			ed_realName.requestFocus();
			return isOk;
		}
		// 2 to 6 CJK ideographs
		if (!realName.matches("^[\u4e00-\u9fa5\uf900-\ufa2d]{2,6}$")) {
			showMessage("姓名请输入2到6个汉字");
			ed_realName.requestFocus();
			return isOk;
		}
		// A true result from resultsPhone is treated as a malformed number; only a false result
		// sets isOk to true.
		if (StringUtils.resultsPhone(phone)) {
			showMessage("手机号码格式不正确");
			ed_Phone.requestFocus();
		} else {
			isOk = true;
		}
	
		// Reached only after every earlier check passed, so false here always means the phone
		// check failed.
		return isOk;
		
	}
	

}
