/*
 * Collects feedback text, name, phone and sex, checks them in a fixed order and posts them to the
 * feedback endpoint. A text watcher keeps a remaining-character counter in step with the content.
 * The radio group stores the chosen sex in a field that both validation and the request read. The
 * callback closes the screen on success and otherwise shows the server's message.
 */
package com.obsaren.biz.more.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 描述:意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private EditText ed_text; // 反馈内容
	private TextView tv_number;// 数量

	private EditText ed_phone; // 手机号
	private EditText ed_realName;// 姓名

	private RadioGroup mRadioGroup;
	/**
	 * Null until a radio button is checked; validation refuses to submit while it is null or
	 * empty.
	 */
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		setThisTitle("意见反馈");
		initView();
	}

	private void initView() {
		ed_text = (EditText) findViewById(R.id.feedback_text);
		tv_number = (TextView) findViewById(R.id.feedback_number);
		ed_phone = (EditText) findViewById(R.id.feedback_phone);
		ed_realName = (EditText) findViewById(R.id.feedback_realName);
		mRadioGroup = (RadioGroup) findViewById(R.id.sex_group);

		ed_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows characters left out of 400; for example, 10 characters give "390/400".
				tv_number.setText(new StringBuilder().append(
						400 - (s.length())).append("/400").toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		findViewById(R.id.feedback_action).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						feedBackAction();
					}
				});

		
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only the two known ids set a value; any other id leaves sex unchanged.
						switch (checkedId) {
						case R.id.radioMan:
							sex = "1";
							break;
						case R.id.radioWoman:
							sex = "2";

							break;
						}
					}
				});
	}

	/**
	 * 功能描述:反馈事件处理
	 */
	private void feedBackAction() {
		String text = ed_text.getText().toString().trim();
		String phoneString = ed_phone.getText().toString().trim();
		String realName = ed_realName.getText().toString().trim();
		// Pattern.matches needs the whole name to match: 2 to 7 CJK ideographs or 3 to 10 Latin
		// letters. So "Tom" passes, while "Al", "Tom Li" or a mix of scripts fail.
		String regx = "(([\u4E00-\u9FA5]{2,7})|([a-zA-Z]{3,10}))"; // 姓名正则表达式
		// Checks run in this order, and only the first failing one is reported.
		if (!Pattern.matches(regx, realName)) {
			showMessage("请输入正确的姓名");
		} else if (text.length() < 7) {
			showMessage("反馈内容不能小于8个字符");
		} else if (StringUtils.resultsPhone(phoneString)) {
			showMessage("请正确输入手机号码");
		} else if (sex == null || sex.equals("")) {
			showMessage("请选择性别");
		} else {
			saveFeedBack(text, phoneString, realName);
		}
	}

	/**
	 * 功能描述:提交反馈
	 */
	private void saveFeedBack(String text, String phoneString, String realName) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("realName", realName));
		valuePairs.add(new BasicNameValuePair("sex", sex));
		valuePairs.add(new BasicNameValuePair("phone", phoneString));
		valuePairs.add(new BasicNameValuePair("content", text));
		// accountId and companyId are sent as fixed values, and note as an empty string.
		valuePairs.add(new BasicNameValuePair("accountId", "0"));
		valuePairs.add(new BasicNameValuePair("companyId", "39"));
		valuePairs.add(new BasicNameValuePair("note", ""));
		// The last argument names saveFeedBackCallBack, so the two must be renamed together.
		HttpManager.requestPostParam("http://203.0.113.10:8087/Api/Cloud/SaveFeedBack", valuePairs, this,
				true, "saveFeedBackCallBack");
	}

	public void saveFeedBackCallBack(String result) {
		try {
			JSONObject json = new JSONObject(result);
			boolean isOk = json.getBoolean("result");
			// On success the server message is shown and the screen closes; on failure it stays
			// open so the user can resubmit.
			if (isOk) {
				showMessage(json.getString("message"));
				finish();
			} else {
				showMessage(json.getString("message") + ",请监测网络后重试");
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}
