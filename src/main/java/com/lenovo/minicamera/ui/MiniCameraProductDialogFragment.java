/*
 * Dialog that shows one scanned product's details and records it locally. newInstance packs the
 * product into the arguments, and onCreateView reads it back. onCreateView then picks one of two
 * layouts depending on whether an offline price exists, fills the price fields and hint, starts a
 * background download of the product picture, and passes the product to the database helper. The
 * downloaded bitmap goes to a Handler on the creating thread for display and is also saved to
 * storage under the product code. The remaining public methods read and delete stored products
 * through a new helper on each call.
 */
package com.lenovo.minicamera.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.kakalib.views.KaDialogFragment;
import com.lenovo.minicamera.common.savepicture.database.MiniCameraDatabaseHelper;
import com.lenovo.minicamera.common.savepicture.database.MiniCameraStorage;
import com.lenovo.minicamera.function.etao.beans.MiniCameraProductInfo;
import com.lenovo.scg.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MiniCameraProductDialogFragment extends KaDialogFragment {

    private static final String TAG = "ProductDialogFragment";
    private static final int UPDATEIMAGE = 1;
    private File cache;
    private MiniCameraProductInfo mProductInfo;
    String barcode = "6923450656181";

    /**
     * Returns null for a null product, so callers must check before showing the dialog. Otherwise
     * the product travels as a Serializable under the key product.
     */
    public static MiniCameraProductDialogFragment newInstance(
            MiniCameraProductInfo productInfo) {
        MiniCameraProductDialogFragment ret = null;
        if (productInfo == null) {
            return ret;
        }
        ret = new MiniCameraProductDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", productInfo);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Ensures a cache directory exists on external storage before the view is built.
        cache = new File(Environment.getExternalStorageDirectory(), "cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        mProductInfo = (MiniCameraProductInfo) getArguments().getSerializable(
                "product");
        Log.d(TAG, " mProductInfo = " + mProductInfo.toString());

        Log.d(TAG, " onCreateView mProductInfo.offLinePrice = "
                + mProductInfo.offLinePrice);
        View view;

        // A zero offline price selects the online-only layout; any other value selects the
        // comparison layout.
        if (mProductInfo.offLinePrice == 0) {
            view = inflater.inflate(R.layout.dialog_productinfo_2, container,
                    false);

            TextView product_content = (TextView) view
                    .findViewById(R.id.product_content);

            product_content.setText(mProductInfo.onLineTitle);

            TextView product_onlineprice = (TextView) view
                    .findViewById(R.id.product_online_price);

            // With neither price set, the content text, online price row and separator are hidden,
            // and the search entry is shown instead.
            if (mProductInfo.onLinePrice == 0) {
                view.findViewById(R.id.product_content)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.onlineprice_container).setVisibility(
                        View.GONE);
                view.findViewById(R.id.sep_line).setVisibility(View.GONE);
                view.findViewById(R.id.go_to_tao_search).setVisibility(
                        View.VISIBLE);
            } else {
                product_onlineprice.setVisibility(View.VISIBLE);
                // Prices are shown as text prefixed with a fixed symbol character.
                product_onlineprice.setText("\uffe5"
                        + String.valueOf(mProductInfo.onLinePrice));
            }

        } else {
            view = inflater.inflate(R.layout.ui_dialog_productinfo, container,
                    false);

            TextView out = (TextView) view.findViewById(R.id.product_offline_price);
            out.setText("\uffe5" + String.valueOf(mProductInfo.offLinePrice));

            TextView price_tips = (TextView) view
                    .findViewById(R.id.product_online_price_hint);
            // Hint rules: a cheaper online price shows the saving, an online price at least twice
            // the offline one shows the pieces string, and anything in between hides the hint.
            // Example: offline 25 and online 12 give a saving of 13, which is above 10 and is
            // formatted as 13. Offline 9.99 and online 7.5 give about 2.49, kept to two decimals.
            if (mProductInfo.onLinePrice < (mProductInfo.offLinePrice)) {
                float price = mProductInfo.offLinePrice - mProductInfo.onLinePrice;
                String priceString;
                if (price > 10) {
                    priceString = String.format("%.0f", price);
                } else {
                    priceString = String.format("%.2f", price);
                }

                // The saving text fills the format placeholder of the save string resource.
                price_tips.setText(String.format(this.getResources().getString(
                        R.string.save), priceString));
            } else if (mProductInfo.onLinePrice >= mProductInfo.offLinePrice * 2) {
                price_tips.setText(R.string.pieces);
            } else {
                price_tips.setVisibility(View.GONE);
            }

            TextView product_onlineprice = (TextView) view
                    .findViewById(R.id.product_online_price);
            // A zero online price hides the whole online price row.
            if (mProductInfo.onLinePrice == 0) {
                view.findViewById(R.id.onlinepricecontainer).setVisibility(
                        View.GONE);
            } else {
                product_onlineprice.setText("\uffe5"
                        + String.valueOf(mProductInfo.onLinePrice));
            }
        }
        // loading img
        final ImageView imgView = (ImageView) view
                .findViewById(R.id.product_loadingImageView);
        String strPic = mProductInfo.pic;
        Log.i(TAG, "pic=" + strPic);
        // No picture URL: the bundled placeholder is shown and no download starts.
        if (strPic == null) {
            imgView.setImageResource(R.drawable.goods_icon);
        } else {

            // Created on the thread running onCreateView, so handleMessage and the ImageView
            // update run there rather than on the download thread.
            final Handler avatarHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    imgView.setImageBitmap((Bitmap) msg.obj);
                }
            };

            new Thread() {
                @Override
                public void run() {
                    Thread.currentThread().setName("donwloadImage_thread_dxt");

                    try {
                        URL imagePath = null;
                        imagePath = new URL(mProductInfo.pic);
                        // Blocking network read, which must stay off the main thread. The bitmap
                        // is sent to the handler first and then saved under the product code.
                        InputStream in = imagePath.openStream();
                        Bitmap bmp;
                        try {
                            bmp = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        Message msg = avatarHandler.obtainMessage();

                        msg.obj = bmp;

                        avatarHandler.sendMessage(msg);

                        MiniCameraStorage.saveFile(bmp, mProductInfo.code);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
        }

        TextView producetTitle = (TextView) view
                .findViewById(R.id.dialog_product_title);

        // String.valueOf turns a null title into the text null rather than throwing.
        producetTitle.setText(String.valueOf(mProductInfo.title));

        TextView decodeTime = (TextView) view.findViewById(R.id.decode_time);
        decodeTime.setText(mProductInfo.time);

        // Runs on every view creation, so each time the dialog builds its view the product is
        // passed to the helper again.
        addProductInfoDatabase();

        return view;
    }

    /**
     * Opens a fresh helper for the hosting activity. The fragment must be attached, because
     * getActivity supplies the context.
     */
    public void addProductInfoDatabase() {
        MiniCameraDatabaseHelper mDatabaseHelper = new MiniCameraDatabaseHelper(
                getActivity());
        mDatabaseHelper.addToProductInfo(getActivity(), mProductInfo);
    }

    /**
     * Takes no barcode argument; the helper's query decides which rows come back. Non-null entries
     * are logged, and the list is returned unchanged.
     */
    public List<MiniCameraProductInfo> queryProductByBarcode() {
        MiniCameraDatabaseHelper mDatabaseHelper = new MiniCameraDatabaseHelper(
                getActivity());
        List<MiniCameraProductInfo> mList = mDatabaseHelper
                .queryProductByBarcode(getActivity());

        for (int i = 0; i < mList.size(); i++) {
            MiniCameraProductInfo info = mList.get(i);
            if (info != null) {
                Log.d(TAG, "queryProductByBarcode   info = " + info.toString());
            }

        }
        return mList;
    }

    /**
     * Deletes through the helper using the barcode parameter, which shadows the barcode field.
     */
    public void deletedSelectProductInfo(String barcode) {
        MiniCameraDatabaseHelper mDatabaseHelper = new MiniCameraDatabaseHelper(
                getActivity());
        mDatabaseHelper.deleteSelectProductInfo(getActivity(), barcode);
    }

}
