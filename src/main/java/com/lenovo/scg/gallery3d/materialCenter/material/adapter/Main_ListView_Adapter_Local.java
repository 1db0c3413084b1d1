/*
 * Binds local material types, each a MaterialTypeInfo_local, to rows of the same main_listview_obj
 * layout, showing each type's bitmap and caption. The backing list starts empty and is swapped
 * wholesale through setmArry; getmArry hands out that same list. New rows are inflated once and
 * keep their child views in a ViewHolder set as the row's tag, so recycled rows skip the lookups.
 * Unlike the online adapter, no entry is attached to the row view; only the type name is copied
 * into the holder.
 */
package com.lenovo.scg.gallery3d.materialCenter.material.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.materialCenter.material.MaterialMainActivity;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType_local;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面 本地素材列表适配器
 */
public class Main_ListView_Adapter_Local extends BaseAdapter {
    /**
     * Must be an Activity, since getView casts it to get a LayoutInflater.
     */
    private Context context;
    /**
     * 素材类型结合
     */
    private List<MaterialType_local> materialType_locals;

    /**
     * 类型参数数组
     */
    private ArrayList<MaterialMainActivity.MaterialTypeInfo_local> mArry = new
            ArrayList<MaterialMainActivity.MaterialTypeInfo_local>();


    public Main_ListView_Adapter_Local(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list starts empty, but setmArry can set it to null, which this check turns into 0
        // rows.
        return mArry == null ? 0 : mArry.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the boxed position, not the entry; getItem(2) is Integer 2.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parentView) {
        ViewHolder holder;
        // Inflation and findViewById run only for a new row; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {

            final LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            convertView = (LinearLayout) inflater.inflate(
                    R.layout.main_listview_obj, null);
            holder = new ViewHolder();
            holder.linearLayout_top = (LinearLayout) convertView
                    .findViewById(R.id.main_list_img_top);
            holder.main_list_img_bottom = (ImageView) convertView
                    .findViewById(R.id.main_list_img_bottom);
            holder.type_name = (TextView) convertView
                    .findViewById(R.id.main_list_text_title);
            holder.topnum = (TextView) convertView
                    .findViewById(R.id.main_list_topnum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Safe to index because pos stays below getCount().
        MaterialMainActivity.MaterialTypeInfo_local typeCur = mArry.get(pos);

            holder.main_list_img_bottom.setImageBitmap(typeCur.bmp);
            holder.type_name.setText(typeCur.sCaption);
            // Stored in the holder's MaterialType_local, which belongs to the row view and is
            // replaced each time the row is rebound.
            holder.ml.setmTypeName(typeCur.typeName);
            // Both views are hidden on every bind, whether the row is new or recycled.
            holder.linearLayout_top.setVisibility(View.INVISIBLE);
            holder.topnum.setVisibility(View.INVISIBLE);
        return convertView;
    }


    public final class ViewHolder {
        LinearLayout linearLayout_top;
        ImageView main_list_img_bottom;
        TextView type_name;
        TextView topnum;
        MaterialType mt = new MaterialType();
        MaterialType_local ml = new MaterialType_local();
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect what the adapter shows.
     */
    public List<MaterialMainActivity.MaterialTypeInfo_local>  getmArry() {
        return mArry;
    }

    /**
     * Stores the given list object as is; passing null leaves the adapter with 0 rows.
     */
    public void setmArry(ArrayList<MaterialMainActivity.MaterialTypeInfo_local>  mArry) {
        this.mArry = mArry;
    }
}
