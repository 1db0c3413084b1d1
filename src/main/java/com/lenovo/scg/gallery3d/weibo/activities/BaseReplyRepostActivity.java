/*
 * Base for the reply and repost screens: hides the title bar and lets a subclass attach a watcher
 * to an EditText that reports, on every text change, how many of 140 units remain.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;

import com.lenovo.scg.gallery3d.weibo.util.WeiboUtils;

public abstract class BaseReplyRepostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    protected void setOnEditTextChangeListener(final EditText mET){
        mET.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Chinese characters cost 4 and all others cost 2, then the total is divided by 4
                // with truncation. For "ab中" that is 2+2+4 = 8, so 2 are used and 138 is reported;
                // a single Latin letter gives 2/4 = 0, so 140 is reported.
                String haveInput = mET.getEditableText().toString();
                char[] haveInputChar = new char[haveInput.length()];
                haveInput.getChars(0, haveInput.length(), haveInputChar, 0);
                int charNumber = 0;
                for (int i = 0 ; i< haveInput.length(); i++) {
                    if (WeiboUtils.checkType(haveInputChar[i]) == WeiboUtils.CharType.CHINESE) {
                        charNumber +=4;
                    } else {
                        charNumber +=2;
                    }
                }
                int haveInputNumber = charNumber / 4;
                // setEditChangeListener must be called before the user types, because the listener
                // is called without a null check. The reported value goes negative once input
                // exceeds 140 units.
                mChangeListener.OnContentChanged(140 - haveInputNumber);
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    
    public interface OnEditTextContentChangeListener {
        public void OnContentChanged(int leftNumber);
    }
    
    OnEditTextContentChangeListener mChangeListener;
    public void setEditChangeListener(OnEditTextContentChangeListener mChangeListener){
        this.mChangeListener = mChangeListener;
    }
}
