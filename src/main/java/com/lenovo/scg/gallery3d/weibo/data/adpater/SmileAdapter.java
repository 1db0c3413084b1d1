/*
 * Adapts a fixed set of emoticons into grid or list cells, each showing one drawable.
 * mSmileStrings and smile_id are parallel arrays of 55 entries each: the text code at an index
 * belongs to the drawable at the same index. getView draws the image for a position, and a caller
 * turns a picked position back into its text code with getSmile, since getItem gives nothing
 * useful.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class SmileAdapter extends BaseAdapter{
	
	/**
	 * Text codes in the same order as smile_id; reordering one array without the other pairs a
	 * code with the wrong image.
	 */
	String[]  mSmileStrings = new String[] 
			{
		        "[爱你]","[花心]","[睡觉]","[奥特曼]","[可爱]","[思考]","[拜拜]","[可怜]","[太开心]","[悲伤]","[困]","[偷笑]",
		        "[鄙视]","[哭]","[吐]","[闭嘴]","[懒得理你]","[兔子]","[馋嘴]","[泪]","[挖鼻屎]","[吃惊]","[男孩儿]","[委屈]",
		        "[打哈欠]","[怒骂]","[熊猫]","[顶]","[怒]","[嘻嘻]","[愤怒]","[女孩儿]","[嘘]","[感冒]","[钱]","[阴险]",
		        "[鼓掌]","[亲亲]","[疑问]","[哈哈]","[右哼哼]","[害羞]","[晕]","[汗]","[生病]","[抓狂]","[呵呵]","[失望]",
		        "[猪头]","[黑线]","[衰]","[做鬼脸]","[哼]","[书呆子]","[左哼哼]"
			};
	
	int[]   smile_id = new int[] 
			{
				R.drawable.d_aini, R.drawable.d_huaxin, R.drawable.d_shuijiao, R.drawable.d_aoteman,
				R.drawable.d_keai, R.drawable.d_sikao, R.drawable.d_baibai, R.drawable.d_kelian, 
				R.drawable.d_taikaixin, R.drawable.d_beishang, R.drawable.d_kun, R.drawable.d_touxiao, 
				R.drawable.d_bishi, R.drawable.d_ku, R.drawable.d_tu, R.drawable.d_bizui, 
				R.drawable.d_landelini, R.drawable.d_tuzi, R.drawable.d_chanzui, R.drawable.d_lei, 
				R.drawable.d_wabishi, R.drawable.d_chijing, R.drawable.d_nanhaier, R.drawable.d_weiqu, 
				R.drawable.d_dahaqi, R.drawable.d_numa, R.drawable.d_xiongmao, R.drawable.d_ding, 
				R.drawable.d_nu, R.drawable.d_xixi, R.drawable.d_fennu, R.drawable.d_nvhaier, 
				R.drawable.d_xu, R.drawable.d_ganmao, R.drawable.d_qian, R.drawable.d_yinxian, 
				R.drawable.d_guzhang, R.drawable.d_qinqin, R.drawable.d_yiwen, R.drawable.d_haha, 
				R.drawable.d_youhengheng, R.drawable.d_haixiu, R.drawable.d_yun, R.drawable.d_han, 
				R.drawable.d_shengbing, R.drawable.d_zhuakuang, R.drawable.d_hehe, R.drawable.d_shiwang, 
				R.drawable.d_zhutou, R.drawable.d_heixian, R.drawable.d_shuai, R.drawable.d_zuoguilian, 
				R.drawable.d_heng, R.drawable.d_shudaizi, R.drawable.d_zuohengheng
				};
	
	private LayoutInflater mInflater;
	
	public SmileAdapter(Context mContext)
	{
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The count comes from the drawable array, so getSmile stays in range only while both
		// arrays have the same length.
		return smile_id.length;
	}

	public String getSmile(int id) {
		// Throws for an index outside 0 to 54.
		return mSmileStrings[id];
	}
	
	@Override
	public Object getItem(int position) {
		// Always null; use getSmile to map a position to its text code.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Inflates a new cell only when none is recycled, keeping the ImageView in a holder tag to
		// avoid repeated lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.weibo_wdy_smile_item, null);
			
			holder.smile = (ImageView)convertView.findViewById(R.id.weibo_wdy_smile_nail);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.smile.setImageResource(smile_id[position]);
		
		return convertView;
	}
	
	public final class ViewHolder {
        public ImageView smile;
    }
}
