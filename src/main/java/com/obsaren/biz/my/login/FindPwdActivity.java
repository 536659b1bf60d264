/*
 * Password-reset screen. One button posts the phone number to request an SMS code. Another
 * validates the phone, the new password entered twice and the code, then posts them with the
 * password as a 32-char MD5 digest. Each reply goes to a public callback that shows the reply's
 * message in a modal dialog through showMessage. When the user closes a dialog whose text equals
 * the reset-success message, the username and plain password are set as the activity result and
 * the activity finishes.
 */
package com.obsaren.biz.my.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obsaren.base.BaseActivity;
import com.obsaren.constant.LayoutValue;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.PassWordMD5;
import com.obsaren.utlis.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_imageCode;
    private EditText ed_imageCode,ed_username,ed_password1,ed_password2;
    /**
     * These strings are reloaded from the fields on each click. The dialog's close handler reads
     * usernameString and passwordString1, so they hold the values from the last submit.
     */
    private String imageCodeString = "";	//验证码
    private String usernameString = "";		//用户名
    private String passwordString1 = "";		//密码
    private String passwordString2 = "";		//确认密码

    /**
     * window and dialog belong to the dialog currently on screen. showMessage replaces both, and
     * the close button sets dialog back to null.
     */
    private Window window;
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpwd_activity);
        setThisTitle("密码服务");
        initView();
    }

    private void initView() {
        findViewById(R.id.register_action).setOnClickListener(this);		//提交

        btn_imageCode = (Button) findViewById(R.id.register_imageCode);		//发送验证码
        btn_imageCode.setOnClickListener(this);

        ed_imageCode = (EditText) findViewById(R.id.register_ed_imageCode);		//验证码

        ed_username = (EditText) findViewById(R.id.register_ed_username);
        ed_password1 = (EditText) findViewById(R.id.register_ed_password1);
        ed_password2 = (EditText) findViewById(R.id.register_ed_password2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.register_imageCode:		//验证码
                requestRegisterImageCode();
                break;
            case R.id.register_action:		//提交
                registerAction();
                break;

            default:
                break;
        }
    }
    //获取验证码
    private void requestRegisterImageCode() {
        usernameString = ed_username.getText().toString().trim();	//用户名(手机号)

        // A true result from StringUtils.resultsPhone is taken as a bad number, and no request is
        // sent.
        if (StringUtils.resultsPhone(usernameString))		//如果手机号格式不正确
        {
            showMessage("手机号填写不正确");
        }
        else
        {
            List<NameValuePair> kvs =  new ArrayList<NameValuePair>();
            kvs.add(new BasicNameValuePair("phone", usernameString));		//手机号
            kvs.add(new BasicNameValuePair("companyId", "39"));
            // The reply is delivered to requestRegisterImageCodeCallBackMethod, which is named
            // here as a string, so renaming that method means changing this argument too.
            HttpManager.requestPostParam("http://203.0.113.10:8080/Account/SendRetrieveSMSCode", kvs, this, true, "requestRegisterImageCodeCallBackMethod");
        }
    }

    //获取验证码回调
    public void requestRegisterImageCodeCallBackMethod(String result)
    {
        try
        {
            // A parse error or a missing message key is caught and only printed, so the user sees
            // no dialog in that case.
            JSONObject jsonObject = new JSONObject(result);
            showMessage(jsonObject.getString("message"));	//返回信息
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改密码
    private void registerAction()
    {
        usernameString = ed_username.getText().toString().trim();	//用户名(手机号)
        passwordString1 = ed_password1.getText().toString().trim();		//密码
        passwordString2 = ed_password2.getText().toString().trim();		//确认密码
        imageCodeString = ed_imageCode.getText().toString().trim();	//验证码

        // Checks run in a fixed order and only the first failure is reported, with focus moved to
        // that field. For example, a 5-char first password stops at the length check even if the
        // confirmation differs.
        if (StringUtils.resultsPhone(usernameString))		//如果手机号格式不正确
        {
            showMessage("手机号码格式不正确");
            ed_username.requestFocus();			//获取焦点
        }
        else if (StringUtils.isEmpty(passwordString1))	//密码
        {
            showMessage("请输入密码");
            ed_password1.requestFocus();			//获取焦点
        }
        else if (passwordString1.length() < 6 || passwordString1.length() > 18)
        {
            showMessage("密码长度应在6-18位");
            ed_password1.requestFocus();			//获取焦点
        }
        else if (StringUtils.isEmpty(passwordString2))	//确认密码
        {
            showMessage("请输入确认密码");
            ed_password2.requestFocus();			//获取焦点
        }
        else if (passwordString2.length() < 6 || passwordString2.length() > 18)
        {
            showMessage("确认密码长度应在6-18位");
            ed_password2.requestFocus();			//获取焦点
        }
        else if (!passwordString1.equals(passwordString2))
        {
            showMessage("两次密码输入不一致");
            ed_password2.requestFocus();			//获取焦点
        }
        else if (StringUtils.isEmpty(imageCodeString))	//验证码
        {
            showMessage("请输入验证码");
        }
        else
        {
            List<NameValuePair> kvs =  new ArrayList<NameValuePair>();
            kvs.add(new BasicNameValuePair("userName", usernameString));
            // Only the MD5 digest of the new password is sent; the plain text stays in
            // passwordString1 for the result intent.
            kvs.add(new BasicNameValuePair("newPassWord", PassWordMD5.getMD5Str32(passwordString1)));		//新密码
            kvs.add(new BasicNameValuePair("code", imageCodeString));		//验证码
            kvs.add(new BasicNameValuePair("applicationId", "37"));
            kvs.add(new BasicNameValuePair("companyId", "39"));
            HttpManager.requestPostParam("http://203.0.113.10:8080/Account/Retrieve", kvs, this, true, "registerActionCallBackMethod");
        }
    }

    //修改密码 回调
    public void registerActionCallBackMethod(String result)
    {
        try
        {
            // The text shown is exactly the server's message, which the dialog's close handler
            // later compares with the success string.
            JSONObject jsonObject = new JSONObject(result);
            showMessage(jsonObject.getString("message"));	//返回信息
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //弹出自定义messageBox
    @Override
    public void showMessage(final String message)
    {
        // Dismissing and clearing the previous dialog first keeps at most one message dialog open
        // at a time.
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(this , R.style.Theme_Dialog);
        // Because the dialog is not cancelable, Back and outside taps do not close it. Only the
        // button below does, so the success check always runs on close.
        dialog.setCancelable(false);
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_message);
        dialog.getWindow().setGravity(Gravity.CENTER);		//居中显示
        // Width is the stored screen width minus 30, so 1080 gives 1050; height wraps the content.
        dialog.getWindow().setLayout(LayoutValue.SCREEN_WIDTH - 30, LayoutParams.WRAP_CONTENT);

        TextView tv_text = (TextView) window.findViewById(R.id.dialog_message_text);		//内容提示
        tv_text.setText(message);

        window.findViewById(R.id.dialog_message_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
                // Success is detected only by an exact text match with the server message. Any
                // other text just closes the dialog and leaves the form as it is.
                if (message.equals("修改成功"))		//如果修改成功
                {
                    Intent intent = new Intent(FindPwdActivity.this, LoginActivity.class);
                    intent.putExtra("_username", usernameString);		//用户名
                    intent.putExtra("_password", passwordString1);		//密码
                    // The extras carry the username and the unhashed password under _username and
                    // _password, the same keys LoginActivity.onActivityResult reads.
                    setResult(RESULT_OK, intent);
                    FindPwdActivity.this.finish();
                }
            }
        });
    }
}
