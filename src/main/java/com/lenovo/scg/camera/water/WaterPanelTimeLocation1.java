/*
 * Builds a time, weather and location watermark for the front camera. On entry it inflates a small
 * panel into a parent layout, fills in the date and time, subscribes to weather updates and, when
 * the location setting is on, starts a location client whose callbacks write an address into the
 * panel. On exit it undoes those steps and detaches the panel. drawWater paints the same content
 * straight onto a capture canvas: it reads weather and location from the panel's text views,
 * recomputes the date and time, and draws each text as a rotated bitmap strip stacked along the
 * canvas height. The panel views, the location client and the two listeners are the state these
 * paths share.
 */
package com.lenovo.scg.camera.water;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;

public class WaterPanelTimeLocation1 extends WaterPanel {

	private static final String TAG = "WaterPanelTimeLocation1";

	/**
	 * The slot in the parent layout that hosts the panel; while it is non-null the panel counts as
	 * attached, which stops addViewToParent from adding it a second time.
	 */
	private LinearLayout mRealParentView;
	private RelativeLayout mChildView;
	private LocationClient mLocationClient;
	/**
	 * Kept after inflation so the listeners can write and drawWater can read them;
	 * removeViewToParent clears mChildView but leaves these references set.
	 */
	private TextView mUserLocationText;
	private TextView mUserWeatherText;

	@Override
	public void enterWaterPanel() {
		// loadImage ignores its arguments and returns one layout id. addViewToParent must run
		// before the setters: setTimeData does nothing without mChildView, and setWeatherData
		// writes to mUserWeatherText directly.
		int resId = loadImage(0, 0);
		addViewToParent(resId);
		setTimeData();
		setWeatherData();
		// The location client is started only when this setting is on, and exitWaterPanel checks
		// the same setting before releasing it.
		if (CameraConfig.getInstance(mController.getCameraActivity()).isShowWaterLocation()) {
			setLocationData();
		}
	}

	@Override
	public void exitWaterPanel() {
		if (CameraConfig.getInstance(mController.getCameraActivity()).isShowWaterLocation()) {
			releaseLocation();
		}
		// Listeners are unregistered before the views they write into are detached.
		releaseWeatherData();
		removeViewToParent();
	}

	@Override
	public int loadImage(int orientation, int tag) {
		return R.layout.camera_front_water_panel_time_location_1;
	}

	@Override
	public DATA_TYPE getDataType() {
		return DATA_TYPE.TIME_LOCATION;
	}

	private void addViewToParent(int childResId) {
		LayoutInflater layoutInflater = LayoutInflater.from(mController
				.getCameraActivity());
		// Inflated once and reused until removeViewToParent nulls it, so entering after an exit
		// inflates a fresh panel. The location row's visibility is taken from the setting only at
		// inflation time.
		if (mChildView == null) {
			mChildView = (RelativeLayout) layoutInflater.inflate(childResId, null);
			LinearLayout locationll = (LinearLayout) mChildView.findViewById(R.id.camera_front_water_panel_location_ll);
			if (CameraConfig.getInstance(mController
					.getCameraActivity()).isShowWaterLocation()) {
				locationll.setVisibility(View.VISIBLE);
			} else {
				locationll.setVisibility(View.GONE);
			}
			mUserLocationText = (TextView) mChildView.findViewById(R.id.camera_front_water_panel_location_tv);
			mUserWeatherText = (TextView) mChildView.findViewById(R.id.camera_front_water_panel_weather_tv);
		}
		if (mRealParentView == null) {
			// The child is added only when the slot reference is null, so repeated calls do not
			// attach it twice.
			mRealParentView = (LinearLayout) mParentView.findViewById(R.id.camera_front_water_panel_ll_4);
			mRealParentView.addView(mChildView);
		}
	}

	private void removeViewToParent() {
		if (mRealParentView != null) {
			// removeAllViews clears every child of the slot, not only this panel.
			mRealParentView.removeAllViews();
			mRealParentView = null;
			mChildView = null;
		}
	}

	private void setTimeData() {
		if (mChildView != null) {
			// texts[0] is the date and texts[1] the time, as built by getTimeTexts.
			String[] texts = getTimeTexts();
			((TextView)mChildView.findViewById(R.id.camera_front_water_panel_date_tv)).setText(texts[0]);
			((TextView)mChildView.findViewById(R.id.camera_front_water_panel_time_tv)).setText(texts[1]);
		}
	}

	/**
	 * The date and the time texts for now. drawWater runs off the UI thread, so it takes them from
	 * here instead of refreshing the views.
	 */
	private String[] getTimeTexts() {
		Time t = new Time();
		t.setToNow(); // get system time.
		int year = t.year;
		// Time.month is zero-based, so January becomes 1.
		int month = t.month + 1;
		int day = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;

		Resources res = mController.getCameraActivity().getResources();
		StringBuilder sb = new StringBuilder();
		sb.append(res.getString(R.string.camera_front_water_year, year));
		// This is the tens digit of the month. For 3 it is (3-3)/10 = 0, so a "0" is appended
		// before the whole formatted month string, not inside it. For 11 it is (11-1)/10 = 1, and
		// nothing is added. The day is padded the same way.
		int shiweiMO = (month-month%10)/10;
		if(shiweiMO <= 0) {
			sb.append("0");
		}
		sb.append(res.getString(R.string.camera_front_water_month, month));
		int shiweiD = (day-day%10)/10;
		if(shiweiD <= 0) {
			sb.append("0");
		}
		sb.append(res.getString(R.string.camera_front_water_day, day));

		StringBuilder sb2 = new StringBuilder();
		// Hours below 12 get the AM label and the rest the PM label, but the number stays in
		// 24-hour form. 9:05 gives the AM label then "09:05"; 15:30 gives the PM label then
		// "15:30".
		if(hour >= 0 && hour < 12) {
			sb2.append(res.getString(R.string.camera_front_water_am));
		} else if(hour >= 12 && hour <= 24) {
			sb2.append(res.getString(R.string.camera_front_water_pm));
		}
		int shiweiH = (hour-hour%10)/10;
		if(shiweiH <= 0) {
			sb2.append("0");
		}
		sb2.append(hour);
		sb2.append(":");
		// Minutes below 10 get a leading zero, so 7 prints as "07".
		int shiweiM = (minute-minute%10)/10;
		if(shiweiM <= 0) {
			sb2.append("0");
		}
		sb2.append(minute);
		return new String[] {sb.toString(), sb2.toString()};
	}

	private void setWeatherData() {
        // The weather helper is a singleton. Its context is set before the receiver is registered,
        // and the listener added here is removed again in releaseWeatherData. A value cached in
        // its database is shown at once; later forecasts arrive through mWeatherListener.
        LenovoWeatherAssist.getInstance().setContext(mController.getCameraActivity());
        LenovoWeatherAssist.getInstance().addListeners(mWeatherListener);
        LenovoWeatherAssist.getInstance().registerWeatherReceiver();
        String weather = LenovoWeatherAssist.getInstance().getLocalTodayDataFormDB();
        // An empty cached value leaves whatever text the layout already holds.
        if (TextUtils.isEmpty(weather)) {
       		Log.i(TAG, "setWeatherData, weather is empty!!");
		} else {
			mUserWeatherText.setText(weather);
		}
	}

	private void releaseWeatherData() {
        LenovoWeatherAssist.getInstance().removeListener(mWeatherListener);
        LenovoWeatherAssist.getInstance().unRegisterWeatherReceiver();
	}

	private void setLocationData() {
		initLocation();
	}

	private void initLocation(){
		// A new client is created on every entry; releaseLocation stops it and drops the reference
		// on exit.
		mLocationClient = new LocationClient(mController
				.getCameraActivity());
		mLocationClient.registerLocationListener(bdLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// The address type asks for address data, which the listener reads through getAddrStr.
		option.setAddrType("all");
		// A 500 ms scan span asks for repeated fixes, so the address text can change many times
		// while the panel is open; requestLocation asks for a first result right after start.
		option.setScanSpan(500);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	private void releaseLocation() {
		if (mLocationClient != null) {
			// The client is stopped only if it was started, and the listener is then unregistered
			// so no further callbacks reach the panel.
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
			mLocationClient.unRegisterLocationListener(bdLocationListener);
			mLocationClient = null;
		}
	}

	@Override
	public void drawWater(Canvas canvas, int orientation, int resIdOnDraw) {
		Log.i(TAG, "orientation = " + orientation);
		String[] timeTexts = getTimeTexts();
		// Orientation is folded into two cases: 180 and 270 become 90, 0 becomes 270, and 90 stays
		// 90. Each later 270 branch mirrors a box through the canvas centre: x becomes srcW - x -
		// boxWidth and y becomes srcH - y - boxHeight, using the rotated box size.
		if(orientation == 270 || orientation == 180) {
			orientation = 90;
		} else if(orientation == 0) {
			orientation = 270;
		}
		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		int fontSize1 = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_font1);
		int fontSize1en = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_font1_en);
		p.setTextSize(fontSize1);
		// this font height is not equal to textSize, real height should be
		// calculated
		int srcH = canvas.getHeight();
		int srcW = canvas.getWidth();
		int locationStringBottom = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_location_string_bottom);
		int dateLeft = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_date_left);
		
		int paddingbottom = mController.getCameraActivity().getResources()
				.getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_date_pading_bottom);
		//text
		Paint.FontMetrics fm1 = p.getFontMetrics();
		// The text bitmap's height is the font's full top-to-bottom span, rounded up.
		int fontHeight1 = (int)Math.ceil(fm1.bottom-fm1.top);
		
		String weatherTvStr = mUserWeatherText.getText().toString();
		int weatherLength = weatherTvStr.length();
		// Text width is estimated as one font size per character, with a separate size when the UI
		// language is not Chinese. This estimate is both the bitmap width and the vertical space
		// the rotated strip takes: font 30 and 6 characters give 180 pixels.
		int fontWeatherWidth = fontSize1*weatherLength;
		if(!CameraUtil.isChineseLanguage(mController.getCameraActivity())) {
			fontWeatherWidth = fontSize1en*weatherLength;
		}
		
		String timeTvStr = timeTexts[1];
		// The time width estimate counts two fewer characters than the string holds, and the date
		// estimate below counts three fewer.
		int timeLength = timeTvStr.length()-2;
		Log.i(TAG, "timeLength = " + timeLength);
		int fontTimeWidth = fontSize1*timeLength;
		if(!CameraUtil.isChineseLanguage(mController.getCameraActivity())) {
			fontTimeWidth = fontSize1en*timeLength;
		}
		
		int distance = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_date_string_distance);
		
		String dateTvStr = timeTexts[0];
		int dateLength = dateTvStr.length()-3;
		Log.i(TAG, "dateLength = " + dateLength);
		int fontDateWidth = fontSize1*dateLength;
		if(!CameraUtil.isChineseLanguage(mController.getCameraActivity())) {
			fontDateWidth = fontSize1en*dateLength;
		}
		
		String valuePictureSize = mController.getDefaultPreferences().getString(
                "camera_front_setting_picture_size_key",
                mController.getCameraActivity().getString(R.string.camera_front_setting_picture_size_default));
		// 16:9 pictures shift every element right by an extra offset
		int Left169 = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_16X9_left_extra1);
		Log.i(TAG, "drawWater, valuePictureSize = "+valuePictureSize);
		// For 16:9 the extra offset is added to the text column, the background, the icon, the
		// line, and the location text and image.
		if(valuePictureSize.equals("16x9")) {
			dateLeft += Left169;
		}
		p.setColor(Color.parseColor("#6625c6ff"));
		int backgroundLeft = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_date_background_left);
		if(!CameraUtil.isChineseLanguage(mController.getCameraActivity())) {
			backgroundLeft = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_date_background_left_en);
		}
		int backgroundTop = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_date_background_top);
		int backgroundH = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_date_background_height);
		Rect r = new Rect();
		// The background is a vertical bar, so the top and left dimensions are applied swapped.
		// Its thickness is backgroundH, and its length is the three text widths plus two paddings
		// and two gaps.
		r.left = backgroundTop;
		if(valuePictureSize.equals("16x9")) {
			r.left += Left169;
		}
		r.top = backgroundLeft;
		r.right = r.left + backgroundH;
		r.bottom = r.top + (paddingbottom*2 + fontDateWidth + fontTimeWidth + fontWeatherWidth + distance*2);
		// Mirroring for 270: with r = (10, 20, 50, 320) on a 1000 x 2000 canvas, the width is 300,
		// left becomes 1000-10-40 = 950 and top becomes 2000-20-300 = 1680.
		if(orientation == 270) {
			int width = r.bottom - r.top;
			r.left = srcW - r.left - backgroundH;
			r.top = srcH - r.top - width;
			r.right = r.left + backgroundH;
			r.bottom = r.top + width;
		}
		canvas.drawRect(r, p);
	
		p.setColor(Color.BLACK);
		Log.i(TAG, "weatherLength = " + weatherLength);
		// set real width
		Bitmap bmpTextW = Bitmap.createBitmap(fontWeatherWidth, fontHeight1, Bitmap.Config.ARGB_8888);
		Canvas canvasTextW = new Canvas(bmpTextW);
		canvasTextW.save();
		// The baseline sits fontSize below the top so the glyphs fall inside the bitmap. Rotating
		// the bitmap swaps its width and height, turning the line into a vertical strip.
		canvasTextW.translate(0, fontSize1);
		canvasTextW.drawText(weatherTvStr, 0, 0, p);
		canvasTextW.restore();
		Bitmap watermarkRoW = BitmapUtils.roateBitmap(bmpTextW, orientation);
		bmpTextW.recycle();

		// The weather strip is the lowest one and ends paddingbottom + locationStringBottom above
		// the bottom edge. For srcH 2000, width 180, paddingbottom 10 and locationStringBottom 40,
		// its top is 2000-230 = 1770.
		int dateTop1 = srcH-(fontWeatherWidth+paddingbottom+locationStringBottom);
		if(orientation == 270) {
			int waterH = bmpTextW.getHeight();
			int waterW = bmpTextW.getWidth();
			// dateLeft is mirrored once here and then reused unchanged for the time and date
			// strips, which share the same column.
			dateLeft = srcW - dateLeft - waterH;
			dateTop1 = srcH - dateTop1 - waterW;
		}
		canvas.drawBitmap(watermarkRoW, dateLeft, dateTop1, p);
		watermarkRoW.recycle();
		
		Bitmap bmpTextT = Bitmap.createBitmap(fontTimeWidth, fontHeight1, Bitmap.Config.ARGB_8888);
		Canvas canvasTextT = new Canvas(bmpTextT);
		canvasTextT.save();
		canvasTextT.translate(0, fontSize1);
		canvasTextT.drawText(timeTvStr, 0, 0, p);
		canvasTextT.restore();
		Bitmap watermarkRoT = BitmapUtils.roateBitmap(bmpTextT, orientation);
		bmpTextT.recycle();

		// The time strip sits directly above the weather strip with a gap of distance; the date
		// strip below sits above the time strip with another gap.
		int dateTop2 = srcH-(fontWeatherWidth+paddingbottom+locationStringBottom+fontTimeWidth+distance);
		if(orientation == 270) {
			int waterW = bmpTextT.getWidth();
			dateTop2 = srcH - dateTop2 - waterW;
		}
		canvas.drawBitmap(watermarkRoT, dateLeft, dateTop2, p);
		watermarkRoT.recycle();
		
		Bitmap bmpTextD = Bitmap.createBitmap(fontDateWidth, fontHeight1, Bitmap.Config.ARGB_8888);
		Canvas canvasTextD = new Canvas(bmpTextD);
		canvasTextD.save();
		canvasTextD.translate(0, fontSize1);
		canvasTextD.drawText(dateTvStr, 0, 0, p);
		canvasTextD.restore();
		Bitmap watermarkRoD = BitmapUtils.roateBitmap(bmpTextD, orientation);
		bmpTextD.recycle();

		int dateTop3 = srcH-(fontWeatherWidth+paddingbottom+locationStringBottom+distance*2+fontTimeWidth+fontDateWidth);
		if(orientation == 270) {
			int waterW = bmpTextD.getWidth();
			dateTop3 = srcH - dateTop3 - waterW;
		}
		canvas.drawBitmap(watermarkRoD, dateLeft, dateTop3, p);
		watermarkRoD.recycle();
		
		
		// "here" image
		int hereLeft = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_here_left);
		if(valuePictureSize.equals("16x9")) {
			hereLeft += Left169;
		}
		int hereTop = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_here_top);
		// The icon is drawn through a rotated copy, and only that copy is recycled here.
		Bitmap bm = ((BitmapDrawable)mController.getCameraActivity()
                .getResources().getDrawable(R.drawable.camera_front_water_panel_here_1)).getBitmap();
		Bitmap watermarkRo = BitmapUtils.roateBitmap(bm, orientation);
		if(orientation == 270) {
			int waterH = bm.getHeight();
			int waterW = bm.getWidth();
			hereLeft = srcW - hereLeft - waterH;
			hereTop = srcH - hereTop - waterW;
		}
		canvas.drawBitmap(watermarkRo, hereLeft, hereTop, null);
		watermarkRo.recycle();

		//line
		p.setColor(Color.WHITE);
		// The separator runs from (lineLeft, lineTop) to a point lineHeight to the right and
		// lineWidth down; under 270 its start is mirrored using those same spans.
		p.setStrokeWidth(2.4f);
		int lineWidth = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_line_width);
		int lineHeight = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_line_height);
		int lineLeft = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_line_left);
		if(valuePictureSize.equals("16x9")) {
			lineLeft += Left169;
		}
		int lineTop = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_line_top);
		if(orientation == 270) {
			lineLeft = srcW - lineLeft - lineHeight;
			lineTop = srcH - lineTop - lineWidth;
		}
		canvas.drawLine(lineLeft, lineTop, lineLeft+lineHeight, lineTop+lineWidth, p);

		// Location content is drawn only when the setting is on, matching the visibility given to
		// the location row at inflation.
		if (CameraConfig.getInstance(mController.getCameraActivity()).isShowWaterLocation()) {
			// location string
			int locationStringLeft = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_location_string_left);
			if(valuePictureSize.equals("16x9")) {
				locationStringLeft += Left169;
			}
			String locationStr = mUserLocationText.getText().toString();
			int length = locationStr.length();
			Log.i(TAG, "location string length = " + length);
			int fontSizeL = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_font2);
			int fontSizeLen = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_font2_en);
			int fontWidthL = fontSizeL*length;
			if(!CameraUtil.isChineseLanguage(mController.getCameraActivity())) {
				fontWidthL = fontSizeLen*length;
			}
			// The location text switches the shared Paint to its own size and typeface, after all
			// the other text has been drawn.
			p.setTextSize(fontSizeL);
			SCGUtils.setSCGTypeface(p);
			Paint.FontMetrics fmL = p.getFontMetrics();
			int fontHeightL = (int)Math.ceil(fmL.bottom-fmL.top);
			Bitmap bmpTextL = Bitmap.createBitmap(fontWidthL, fontHeightL, Bitmap.Config.ARGB_8888);
			Canvas canvasTextL = new Canvas(bmpTextL);
			canvasTextL.save();
			canvasTextL.translate(0, fontSizeL);
			canvasTextL.drawText(locationStr, 0, 0, p);
			canvasTextL.restore();
			Bitmap watermarkRoL = BitmapUtils.roateBitmap(bmpTextL, orientation);
			bmpTextL.recycle();

			// The location strip ends locationStringBottom above the bottom edge, the same base
			// the weather strip's offset starts from.
			int locationStringTop = srcH - (fontWidthL+locationStringBottom);
			if(orientation == 270) {
				int waterH = bmpTextL.getHeight();
				int waterW = bmpTextL.getWidth();
				locationStringLeft = srcW - locationStringLeft - waterH;
				locationStringTop = srcH - locationStringTop - waterW;
			}
			canvas.drawBitmap(watermarkRoL, locationStringLeft, locationStringTop, null);
			watermarkRoL.recycle();
			
			//location image
			int locationImageLeft = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_location_image_left);
			if(valuePictureSize.equals("16x9")) {
				locationImageLeft += Left169;
			}
			int locationImageWidth = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_location_image_width);
			int locationImageStringDis = mController.getCameraActivity().getResources().getDimensionPixelSize(R.dimen.camera_front_water_panel_tl_location_image_string_distance);
			Bitmap bm2 = ((BitmapDrawable)mController.getCameraActivity().getResources().getDrawable(R.drawable.camera_front_water_panel_red_loction)).getBitmap();
			Bitmap watermarkRo2 = BitmapUtils.roateBitmap(bm2, orientation);
			
			// The pin image sits above the location strip, separated from it by
			// locationImageStringDis.
			int locationImageTop = srcH - (locationImageWidth+locationImageStringDis+fontWidthL+locationStringBottom);
			if(orientation == 270) {
				int waterH = bm2.getHeight();
				int waterW = bm2.getWidth();
				locationImageLeft = srcW - locationImageLeft - waterH;
				locationImageTop = srcH - locationImageTop - waterW;
				
			}
			canvas.drawBitmap(watermarkRo2, locationImageLeft, locationImageTop, null);
			watermarkRo2.recycle();
		}
	}

	// =============== listener =================
	private BDLocationListener bdLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null result writes the failure text into the panel.
			if (location == null) {
				mUserLocationText.setText(mController
						.getCameraActivity()
						.getString(R.string.sharecenter_user_location_failed));

				return;
			}

			// a GPS fix leaves the current text unchanged
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				return;
			}

			// Only a network fix with a non-empty address replaces the text; any other type, or an
			// empty address, shows the failure text.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation
					&& !TextUtils.isEmpty(location.getAddrStr())) {
				mUserLocationText.setText(location.getAddrStr());
			} else {
				mUserLocationText.setText(mController
						.getCameraActivity()
						.getString(R.string.sharecenter_user_location_failed));
			}
		}

		// Left empty, so point-of-interest results change nothing.
		public void onReceivePoi(BDLocation poiLocation) {
		}
	};
	
	private LenovoWeatherAssist.Listener mWeatherListener = new LenovoWeatherAssist.Listener() {
		@Override
		public void onForcastUpdate(String today) {
			// A forecast can arrive while the text view is still null, before any panel has been
			// inflated; that case and an empty forecast are only logged.
			if(mUserWeatherText == null) {
				Log.i(TAG, "onForcastUpdate, mUserWeatherText == null!!");
			} else if (TextUtils.isEmpty(today)) {
				Log.i(TAG, "onForcastUpdate, weather is empty!!");
			} else {
				mUserWeatherText.setText(today);
			}
		}
	};

}
