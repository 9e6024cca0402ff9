/*
 * Registers an account with a phone number, a password and an SMS verification code. Tapping the
 * code button checks the number, starts a 60-second countdown on the TimeButton and requests the
 * code. Register validates every field, sends them, and on success saves the username and password
 * in preferences before closing.
 */
package com.pelvano.immanager.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvano.immanager.R;
import com.pelvano.immanager.callback.CallBackHandler;
import com.pelvano.immanager.dao.CollectionHelper;
import com.pelvano.immanager.utils.PreferenceUtil;
import com.pelvano.immanager.utils.SCToastUtil;
import com.pelvano.immanager.views.TimeButton;

@ContentView(R.layout.ac_register)
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.username)
	EditText name;
	@ViewInject(R.id.password)
	EditText password;
	@ViewInject(R.id.safe_code)
	EditText safeCode;
	@ViewInject(R.id.get_safe_code)
	TimeButton timeBtn;
	@ViewInject(R.id.title_name)
	TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("注册");
		// The button's own lifecycle hooks are called from the activity's onCreate and onDestroy.
		timeBtn.onCreate(savedInstanceState);
		// Countdown length in milliseconds, which is 60 seconds.
		timeBtn.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60*1000);
		timeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userName=name.getText().toString();
				if(userName.equals("")){
					SCToastUtil.showToast(context, "请填写用户名");
				}else if(!userName.matches("^1\\d{10}$")){
					SCToastUtil.showToast(context, "手机号格式错误");
				}else{
					// This listener replaces the button's own click handling, so the countdown is
					// started by hand here. The label first shows time/1000, which is 60, followed
					// by textafter, and the timer task then runs every 1000 ms starting now.
					timeBtn. initTimer();
					timeBtn. setText(timeBtn. time/1000+timeBtn.textafter);
					timeBtn. setEnabled(false);     
					timeBtn. t.schedule(timeBtn. tt, 0, 1000);  
					// The code is requested after the countdown starts, so the countdown runs even
					// if the request fails.
					getCode();
				}
				
			}
		});
	}
	
	@OnClick(R.id.title_back)
	void back(View view){
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		timeBtn.onDestroy();
	} 
	
	private void getCode(){
		CollectionHelper.getInstance().getUserDao().registCaptcha(name.getText().toString(), new CallBackHandler(RegisterActivity.this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					SCToastUtil.showToast(context, "发送成功，请注意查看短信！");
					break;
				}
			}
		});
	}
	@OnClick(R.id.btn_register)
	void registerBtn(View view){
		final String userName=name.getText().toString();
		final String passWord=password.getText().toString();
		String code=safeCode.getText().toString();
		// Checks run in order and stop at the first failure. Only passwords shorter than 6
		// characters are rejected here.
		if(userName.equals("")){
			SCToastUtil.showToast(context, "请填写用户名");
		}else if(!userName.matches("^1\\d{10}$")){
			SCToastUtil.showToast(context, "手机号格式错误");
		}else if(passWord.equals("")){
			SCToastUtil.showToast(context, "请填写密码");
		}else if(passWord.length()<6){
			SCToastUtil.showToast(context, "请填写6-20位密码");
		}else if(code.equals("")){
			SCToastUtil.showToast(context, "请填写验证码");
		}else {
			startProgress(this);
			CollectionHelper.getInstance().getUserDao().register(userName, passWord, code, new CallBackHandler(RegisterActivity.this){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The progress closes for every response. Only what==1 saves the credentials
					// and closes the screen; other results leave the form filled in.
					cancleProgress();
					switch (msg.what) {
					case 1:
						PreferenceUtil.saveStringValue(context, "username", userName);
						PreferenceUtil.saveStringValue(context, "password",passWord);
						finish();
						break;
					}
				}
			});
		}
	}
}
