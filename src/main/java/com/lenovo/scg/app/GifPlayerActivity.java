/*
 * Plays a GIF full screen from the data URI of the launching intent, using the GifView in the
 * gifplayer layout. A missing URI, a missing view or a URI the view rejects each ends in an error
 * toast and finish.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.ui.GifView;

public class GifPlayerActivity extends Activity {
    private static final String TAG = "GifView";
    
    private GifView mGifview = null;
    
    private Uri mUri = null;
        
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                          
        Intent intent = this.getIntent();
        if (intent != null) {         	        	     	
        	 Log.i(TAG, "intent=" + intent);
        	 mUri = intent.getData();
        }
               
        // Checked before any window setup, so a bad launch finishes without inflating the layout.
        if (mUri == null) {
        	Log.e(TAG, "error uri is null! intent=" + intent);
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.gif_error), Toast.LENGTH_LONG).show();
        	this.finish();
        	return ;
        }
        
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    
        setContentView(R.layout.gifplayer);
   
         mGifview = (GifView)findViewById(R.id.gifview);      
        
        // A false result from setUri is handled the same way as a missing view.
        if (mGifview == null || (mGifview != null && !mGifview.setUri(mUri))) {
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.gif_error), Toast.LENGTH_LONG).show();
        	this.finish(); 
        	return ; 
        }   
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }  
   
}
