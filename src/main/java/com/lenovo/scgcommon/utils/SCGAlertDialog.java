/*
 * Builds a custom-styled dialog from an inflated layout and shows it through a platform
 * AlertDialog whose window content is swapped for that layout. The constructor inflates the
 * layout, caches its views and creates the inner dialog at once. The chained setters only fill in
 * or reveal views of that layout, and they record whether any button was set. show() first shows
 * the platform dialog and then installs the layout, deciding whether the divider and button row
 * appear.
 */
package com.lenovo.scgcommon.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.scg.R;

public class SCGAlertDialog {
    
    View mContent;
    TextView mTitle;
    TextView mMessage;
    TextView mConfirm;
    TextView mCancel;
    ListView mList;
    LinearLayout mParent;
    Context mctx;
    /**
     * Set by either button setter and never cleared; while false, the divider and the whole button
     * row are hidden.
     */
    boolean isShowLine = false;
    private boolean mExistTitle;
    /**
     * AlertDialog.Builder that creates its dialog in the constructor, before any outer setter
     * runs, and reuses that single dialog for every show and dismiss.
     */
    class LeAlertBuilder extends AlertDialog.Builder{
        AlertDialog dialog; 
        public LeAlertBuilder(Context ctx) {
            super(ctx);
            LinearLayout lv = new LinearLayout(ctx);
            EditText edit = new EditText(ctx);
            lv.addView(edit);
            // Placeholder content that serves only the initial create; installContent replaces it
            // with mContent.
            super.setView(lv);
            dialog = create();
        }

        @Override
        public AlertDialog show(){
            // Showing must come first: AlertDialog installs its own content when it is created
            // during its first show, and that would overwrite any content view set earlier.
            dialog.show();
            installContent();
            return dialog;
        }
        
        private void installContent(){
            dialog.getWindow().setContentView(mContent);
            ImageView line = (ImageView) mContent.findViewById(R.id.line);
            LinearLayout buttonlayout = (LinearLayout) mContent.findViewById(R.id.dialog_button_layout);
            // isShowLine is read on every show, so a button added after show brings in the divider
            // and button row only on the next show.
            if(isShowLine){
                line.setVisibility(View.VISIBLE);
                buttonlayout.setVisibility(View.VISIBLE);
            }else{
                line.setVisibility(View.GONE);
                buttonlayout.setVisibility(View.GONE);
            }
        }
        
        public void dismiss(){
            dialog.dismiss();
        }
        
        public Dialog getDialog(){
            return dialog;
        }
        
    }
    
    LeAlertBuilder mBuilder;
    /**
     * Views are looked up once here and the setters change these cached views, which stay the
     * dialog's content, so setters work before or after show.
     */
    public SCGAlertDialog(Context ctx) {
        
        mContent =  ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout, null);
        mTitle = (TextView)mContent.findViewById(R.id.dialog_title);
        SCGUtils.setSCGTypeface(mTitle);
        mMessage = (TextView)mContent.findViewById(R.id.dialog_content);
        SCGUtils.setSCGTypeface(mMessage);
        mConfirm = (TextView)mContent.findViewById(R.id.confirm);
        SCGUtils.setSCGTypeface(mConfirm);
        mCancel = (TextView)mContent.findViewById(R.id.cancel);
        SCGUtils.setSCGTypeface(mCancel);
        mList = (ListView)mContent.findViewById(R.id.dialog_list);
        mParent = (LinearLayout)mContent.findViewById(R.id.dialog_content_layout);
        mctx = ctx;
        mExistTitle = false;
        mBuilder = new LeAlertBuilder(ctx);
    }
    
    public SCGAlertDialog setScgTitle(int res){
        mTitle.setText(res);
        mExistTitle = true;
        return this;
    }
    
    public SCGAlertDialog setMessage(int res){
        mMessage.setText(res);
        return this;
    }
    
    public SCGAlertDialog setMessage(String text){
        mMessage.setText(text);
        return this;
    }
    
    public SCGAlertDialog setPositiveButton(int res, View.OnClickListener l){
        isShowLine = true;
        mConfirm.setVisibility(View.VISIBLE);
        mConfirm.setText(res);
        mConfirm.setOnClickListener(l);
        return this;
    }
    
    public SCGAlertDialog setPositiveButton(String text, View.OnClickListener l){
        isShowLine = true;
        mConfirm.setVisibility(View.VISIBLE);
        mConfirm.setText(text);
        mConfirm.setOnClickListener(l);
        return this;
    }
    
    public SCGAlertDialog setNegativeButton(int res, View.OnClickListener l){
        isShowLine = true;
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setText(res);
        mCancel.setOnClickListener(l);
        return this;
    }
    
    public SCGAlertDialog setNegativeButton(String text, View.OnClickListener l){
        isShowLine = true;
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setText(text);
        mCancel.setOnClickListener(l);
        return this;
    }
    
    public void show(){
        mBuilder.show();
    }
    
    public void dismiss(){
        mBuilder.dismiss();
    }
    
    /**
     * Hides the scrolling message area and shows a list of the items instead. A click calls l with
     * the dialog and the clicked index as which, so tapping the third item passes 2. A click does
     * not dismiss the dialog.
     */
    public void setItem(String[] items, final DialogInterface.OnClickListener l){
        mList.setVisibility(View.VISIBLE);
        ((ScrollView)mContent.findViewById(R.id.scrollView)).setVisibility(View.GONE);
        mList.setAdapter(new ArrayAdapter(mctx, R.layout.simple_list_item_1, items));
        
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                l.onClick(mBuilder.getDialog(), position);
                
            }
            
        });
    }
    
    /**
     * Replaces everything in the content layout with v at full width and wrapped height. The title
     * is hidden unless setScgTitle was called before this; calling setScgTitle afterwards sets the
     * text but leaves the title hidden.
     */
    public void setView(View v){
        mParent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mParent.addView(v, params);
        if(!mExistTitle){
            mTitle.setVisibility(View.GONE);
        }
    }
    
    public SCGAlertDialog setOnCancelListener(DialogInterface.OnCancelListener l){
        mBuilder.getDialog().setOnCancelListener(l);
        return this;
    }
}
