/*
 * Screen where the user edits the contact details (name, email, phone, QQ) attached to feedback.
 * onCreate parses the saved contacts XML into UserModel, reads the ADD_CONTACTS extra, then finds
 * the views, wires the listeners and fills the fields. The confirm button validates each field,
 * writes the contacts XML and the individual saved values through UserModel, and reloads the
 * model. It then finishes with result code 20 and a "saved" extra. The back button finishes
 * without saving.
 */
package com.lenovo.scg.gallery3d.about.feedback.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.BaseActivity;
import com.lenovo.scg.gallery3d.about.feedback.bean.ContactsBean;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.RegexUtils;
import com.lenovo.scg.gallery3d.about.feedback.util.ToastUtil;

public class SettingsActivity extends BaseActivity {

    /**
     * Name length at which the too-long toast appears. It only triggers the warning; nothing in
     * this class stops input at this length.
     */
    private static final int NAME_MAXCOUNT = 25;

    private UserModel mUserModel;
    private String mSureBtnTextFlag;

    /** 控件 */
    private ImageView mBackBtn;

    private EditText mNameEditor;
    private EditText mEmailEditor;
    private EditText mPhoneEditor;
    private EditText mQQEditor;
    private Button mSureBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.configTheme();

        // Keeps the keyboard hidden when the screen opens and resizes the layout when the keyboard
        // appears, so the fields and the confirm button stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.fb_contacts_settings);
        super.configActionBar();

        LogUtil.log(getClass(), "进入联系方式设置界面SettingsActivity");

        // 加载用户联系方式
        mUserModel = UserModel.getInstance(getApplicationContext());
        // Must run before setViews, which reads the name, email, phone and QQ from this model.
        mUserModel.setContactsBean(mUserModel.parseContactsXml());

        // 确定按钮文字标志
        mSureBtnTextFlag = getIntent().getStringExtra("ADD_CONTACTS");

        // findViews must come first because setListeners and setViews both use the view fields it
        // assigns.
        findViews();
        setListeners();

        setViews();
    }

    @Override
    protected void findViews() {
        super.findViews();

        mBackBtn = (ImageView) this.findViewById(R.id.back);

        mNameEditor = (EditText) this.findViewById(R.id.editText_name);
        mEmailEditor = (EditText) this.findViewById(R.id.editText_email);
        mPhoneEditor = (EditText) this.findViewById(R.id.editText_phone);
        mQQEditor = (EditText) this.findViewById(R.id.editText_qq);

        mSureBtn = (Button) this.findViewById(R.id.btn_ok);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        mNameEditor.addTextChangedListener(new TextWatcher() {

            // Limits the warning to one toast per overflow. The flag is set when the length
            // reaches 25 and cleared in afterTextChanged once the length drops below 25 again.
            boolean hasshow = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // For example, typing the 25th character shows the toast, while the 26th does
                // nothing because hasshow is already true.
                if (mNameEditor.length() >= NAME_MAXCOUNT && !hasshow) {
                    hasshow = true;
                    Toast.makeText(getApplicationContext(), R.string.fb_setting_error_texttolong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mNameEditor.length() < NAME_MAXCOUNT) {
                    hasshow = false;
                }
            }
        });

        mSureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userName = mNameEditor.getText().toString().trim();

                // 不允许昵称包含官方两字
                if (userName.indexOf(SettingsActivity.this.getString(R.string.fb_official)) >= 0) {
                    ToastUtil.show(SettingsActivity.this, R.string.fb_not_allow_official);
                    return;
                }
                
                String userEmail = mEmailEditor.getText().toString().trim();
                // Empty fields are allowed, and only non-empty values must match their pattern.
                // The first field that fails stops the save and shows its own toast.
                if (!TextUtils.isEmpty(userEmail) && !RegexUtils.isEmail(userEmail)) {
                    ToastUtil.show(SettingsActivity.this, R.string.fb_error_email);
                    return;
                }
                String userPhone = mPhoneEditor.getText().toString().trim();
                if (!TextUtils.isEmpty(userPhone) && !RegexUtils.isPhone(userPhone)) {
                    ToastUtil.show(SettingsActivity.this, R.string.fb_error_phone);
                    return;
                }
                String userQQ = mQQEditor.getText().toString().trim();
                if (!TextUtils.isEmpty(userQQ) && !RegexUtils.isQQ(userQQ)) {
                    ToastUtil.show(SettingsActivity.this, R.string.fb_error_qq);
                    return;
                }

                // 构造最新的联系人
                ContactsBean bean = new ContactsBean();
                bean.name = userName;
                bean.phone = userPhone;
                bean.qq = userQQ;
                bean.email = userEmail;
                // The same values go both into the contacts XML and into the individual saved
                // fields below, so the two stores match after a save.
                mUserModel.createContactsXml(bean);

                mUserModel.saveUserName(userName);
                mUserModel.saveUserEmail(userEmail);
                mUserModel.saveUserPhone(userPhone);
                mUserModel.saveUserQQ(userQQ);

                // 更新
                mUserModel = UserModel.getInstance(getApplicationContext());
                mUserModel.setContactsBean(mUserModel.parseContactsXml());

                Intent intent = new Intent();
                intent.putExtra("saved", "saved");
                // The caller receives result code 20 with a "saved" extra. Leaving through the
                // back button sets no result, so the caller gets the default canceled result.
                SettingsActivity.this.setResult(20, intent);

                SettingsActivity.this.finish();
            }
        });
    }

    @Override
    protected void setViews() {
        super.setViews();

        setTitle(getString(R.string.fb_contact_information));
        showBackButton();

        // 联系人
        mNameEditor.setText(mUserModel.getUserName());
        mNameEditor.setLongClickable(true);

        mEmailEditor.setText(mUserModel.getUserEmail());
        mEmailEditor.setLongClickable(true);

        String phone = mUserModel.getUserPhone();
        // When no phone is saved, the field falls back to the SIM line number. getLine1Number may
        // return null, which is turned into an empty string.
        if (TextUtils.isEmpty(phone)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phone = tm.getLine1Number();
            phone = phone == null ? "" : phone;
        } 
        
        mPhoneEditor.setText(phone);
        mPhoneEditor.setLongClickable(true);

        mQQEditor.setText(mUserModel.getUserQQ());
        mQQEditor.setLongClickable(true);

        // 确定按钮文字
        if ("1".equals(mSureBtnTextFlag)) {
            mSureBtn.setText(getResources().getString(R.string.fb_submit));
        }
    }
}
