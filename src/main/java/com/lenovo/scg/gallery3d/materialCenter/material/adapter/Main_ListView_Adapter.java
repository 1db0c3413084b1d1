/*
 * Binds a list of MaterialTypeInfo entries, supplied through setTypeArray, to rows of the
 * main_listview_obj layout, one row per entry showing its bitmap and caption. Rows are reused: a
 * new row is inflated once, its child views are kept in a ViewHolder stored as the row's plain
 * tag, and later binds fetch them back. Each bind also attaches the bound entry under the keyed
 * tag tag_id_image_index. Until setTypeArray is called the list has zero rows.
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
import com.lenovo.scg.gallery3d.materialCenter.download.util.cache.MemoryCache;
import com.lenovo.scg.gallery3d.materialCenter.material.MaterialMainActivity;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType_local;

import java.util.ArrayList;
import java.util.List;

public class Main_ListView_Adapter extends BaseAdapter {
	
    /**
     * Must be an Activity, because getView casts it to obtain a LayoutInflater; any other Context
     * kind throws ClassCastException there.
     */
    Context context;
    boolean isOnline;
    List<MaterialType> materialTypeList = new ArrayList<MaterialType>();
    List<MaterialType_local> materialType_local = new ArrayList<MaterialType_local>();

    public Main_ListView_Adapter(Context context,Boolean isOnline){
        this.context = context;
        // Replaces the empty list from the field initializer with a reference to the static
        // MemoryCache list, so both point at the same list object.
        materialTypeList = MemoryCache.materialTypeList;
        this.isOnline = isOnline;
    }

    /**
     * Source of the rows; while null, getCount reports 0, so getView is never asked for a row.
     */
    ArrayList<MaterialMainActivity.MaterialTypeInfo> mArrMaterialType = null;

    public void setTypeArray(ArrayList<MaterialMainActivity.MaterialTypeInfo> arr)
    {
        // Keeps the caller's list object itself, so later changes to that list show up the next
        // time rows are bound.
        mArrMaterialType = arr;
    }

    public int getCount() {
        return mArrMaterialType == null ? 0 : mArrMaterialType.size();
    }

    /**
     * Returns the boxed position rather than the entry, e.g. getItem(3) yields Integer 3.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int pos, View convertView,  ViewGroup viewParent) {
        ViewHolder holder;
        // Only a fresh row pays for inflation and view lookups; a recycled row already carries its
        // holder as its tag.
        if (convertView == null) {
            final LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            convertView = (LinearLayout) inflater.inflate(R.layout.main_listview_obj, null);
            holder = new ViewHolder();

            holder.linearLayout_top = (LinearLayout) convertView.findViewById(R.id.main_list_img_top);
            holder.main_list_img_bottom = (ImageView) convertView.findViewById(R.id.main_list_img_bottom);
            holder.type_name = (TextView) convertView.findViewById(R.id.main_list_text_title);
            holder.topnum = (TextView) convertView.findViewById(R.id.main_list_topnum);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // pos lies in 0..getCount()-1, so the list is non-null here.
        MaterialMainActivity.MaterialTypeInfo typeCur = mArrMaterialType.get(pos);
            holder.main_list_img_bottom.setImageBitmap(typeCur.bmp);
            holder.type_name.setText(typeCur.sCaption);
            // The id lands in the holder's own MaterialType, which stays with the row view and is
            // overwritten whenever the row is rebound.
            holder.mt.setmId(typeCur.id);
            holder.linearLayout_top.setVisibility(View.INVISIBLE);
           holder.topnum.setVisibility(View.INVISIBLE);
        // A keyed tag, so it sits beside the plain tag holding the ViewHolder instead of replacing
        // it.
        convertView.setTag(R.id.tag_id_image_index,typeCur);
        return convertView;
    }

    public final class ViewHolder {
        LinearLayout linearLayout_top;
        ImageView main_list_img_bottom;
        TextView type_name;
        TextView topnum;
        /**
         * Each holder gets its own model objects, so rows never share them.
         */
        MaterialType mt = new MaterialType();
        MaterialType_local ml = new MaterialType_local();
    }
}
