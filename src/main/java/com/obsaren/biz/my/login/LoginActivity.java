/*
 * Login screen. The login button validates phone and password, then posts the username, the MD5
 * password digest and the application id. loginActionCallBackMethod saves ticket and userId
 * through UserSP, marks MyApplication as logged in, starts the login-state service and closes the
 * screen. The title's right button opens RegisterActivity for a result, and the returned username
 * and password are filled into the form. A Tencent instance created in onCreate serves the QQ
 * path, whose response goes to BaseUiListener.
 */
package com.obsaren.biz.my.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obsaren.base.BaseActivity;
import com.obsaren.base.MyApplication;
import com.obsaren.db.UserSP;
import com.obsaren.guohongshangcheng.R;
import com.obsaren.http.HttpManager;
import com.obsaren.utlis.PassWordMD5;
import com.obsaren.utlis.StringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText ed_username,ed_password;				//用户名，密码

    private String usernameString = "";	//用户名
    private String passwordString = "";		//密码

    /** QQ */
    private Tencent mTencent;				//qq登录用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setThisTitle("登录");
        setRightText("注册");
        // Created once here so loginAtQQ can call login on it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());		//QQ

        initView();
    }

    private void initView() {
        findViewById(R.id.login_action).setOnClickListener(this);	//登录

        findViewById(R.id.login_findpwd).setOnClickListener(this);		//忘记密码

        ed_username = (EditText) findViewById(R.id.login_username);		//用户名
        ed_password = (EditText) findViewById(R.id.login_password);	//密码

    }

    @Override
    public void onClickTitleRight(View v) {
        super.onClickTitleRight(v);
        //注册界面
        startActivityForResult(new Intent(this, RegisterActivity.class), RegForCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.login_findpwd:	//忘记密码
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.login_action:		//登录
                loginAction();
                break;

            default:
                break;
        }

    }
    // QQ login
    public void loginAtQQ()
    {

        IUiListener listener = new BaseUiListener(this);
        // BaseUiListener receives the SDK's onComplete, onError or onCancel for this login.
        mTencent.login(this, "all", listener);
    }
    //  login
    private void loginAction() {
        usernameString = ed_username.getText().toString().trim();	//用户名
        passwordString = ed_password.getText().toString().trim();		//密码

        // A true result from resultsPhone means a bad number. Checks stop at the first failure, so
        // an empty password reports "empty" rather than the length message.
        if (StringUtils.resultsPhone(usernameString))		//如果手机号格式不正确
        {
            showMessage("手机号码格式不正确");
        }
        else if (StringUtils.isEmpty(passwordString))	//密码
        {
            showMessage("密码不能为空");
        }
        else if (passwordString.length() < 6 || passwordString.length() > 18)
        {
            showMessage("密码长度6 - 18 位");
        }
        else
        {
            List<NameValuePair> kvs =  new ArrayList<NameValuePair>();
            System.out.println("userName=" + usernameString);
            System.out.println("applicationId=" + "37");
            kvs.add(new BasicNameValuePair("userName", usernameString));	//用户名
            // Only the 32-char MD5 digest is sent, and the same digest is stored through UserSP on
            // success.
            kvs.add(new BasicNameValuePair("passWord", PassWordMD5.getMD5Str32(passwordString)));		//密码
            kvs.add(new BasicNameValuePair("applicationId", "37"));

            HttpManager.requestPostParam("http://203.0.113.10:8080/Account/Login", kvs, this, true, "loginActionCallBackMethod");
        }
    }
    //login successfully  callback
    public void loginActionCallBackMethod(String result)	//登录回调
    {
        try
        {
            // The emptiness test is on the raw result, while the JSON parsed is datastring
            // returned by the inherited VerifyTheNetworkRequest.
            String datastring = VerifyTheNetworkRequest(result);

            if (!StringUtils.isEmpty(result))
            {
                JSONObject jsonObject = new JSONObject(datastring);

                // getString throws if ticket or userId is missing, which skips the saving, the
                // login flags, the service and finish().
                String ticket = jsonObject.getString("ticket");	//返回的 ticket
                String userId = jsonObject.getString("userId");		//返回的userId

                /**
                 * 保存登录信息：用户名、ticket、userId(密码不存)
                 */
                UserSP.getInstanse().insert(usernameString, PassWordMD5.getMD5Str32(passwordString), ticket, userId);
                /**
                 * 设置登陆状态   true	为已经登陆了
                 * 设置token值（userId）
                 */
                MyApplication.getInstanse().setLogin(true);
                // The token is the userId, the same value just saved through UserSP.
                MyApplication.getInstanse().setToken(userId);
                //开启验证登录状态的Service
                startService(new Intent("com.obsaren.guohongshangchengLongin"));
                // The screen finishes only on this path, so after any failure the form stays open
                // with its input.
                LoginActivity.this.finish();		//关闭界面
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //注册返回判断
    private final int RegForCode = 25257758;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data carries the extras RegisterActivity sets when its success dialog is closed; when
        // data is null the form is left untouched.
        if (requestCode == RegForCode)		//注册返回
        {
            if (data != null)
            {
                usernameString = data.getStringExtra("_username");		//用户名
                passwordString = data.getStringExtra("_password");		//密码
                // The plain password is filled into the password field, so the user can press
                // login straight away.
                ed_username.setText(usernameString);					//显示到EditText
                ed_password.setText(passwordString);
            }
        }
    }
}
