/*
 * Turns Weibo emoticon codes in text into inline images. A lazily created singleton fills a map
 * from bracketed codes to drawable ids by pairing the two arrays index by index. parseText scans
 * the text for bracket pairs and puts an ImageSpan over each pair that is a known code.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lenovo.scg.R;

import java.util.HashMap;

public class ParseContent4Smile {

    private static ParseContent4Smile instance;
    
	/**
	 * Must stay in the same order as smile_id: the code at each index maps to the drawable at the
	 * same index.
	 */
	public String[] mSmileStrings={"[爱你]","[花心]","[睡觉]","[奥特曼]","[可爱]","[思考]","[拜拜]","[可怜]","[太开心]","[悲伤]","[困]","[偷笑]","[鄙视]","[哭]",
			"[吐]","[闭嘴]","[懒得理你]","[兔子]","[馋嘴]","[泪]","[挖鼻屎]","[吃惊]","[男孩儿]","[委屈]","[打哈欠]","[怒骂]","[熊猫]","[顶]","[怒]","[嘻嘻]",
			"[愤怒]","[女孩儿]","[嘘]","[感冒]","[钱]","[阴险]","[鼓掌]","[亲亲]","[疑问]","[哈哈]","[右哼哼]","[害羞]","[晕]","[汗]",
			"[生病]","[抓狂]","[呵呵]","[失望]","[猪头]","[黑线]","[衰]","[做鬼脸]","[哼]","[书呆子]","[左哼哼]"};
    
    public int[] smile_id={R.drawable.d_aini,R.drawable.d_huaxin,R.drawable.d_shuijiao,R.drawable.d_aoteman,
            R.drawable.d_keai,R.drawable.d_sikao,R.drawable.d_baibai,R.drawable.d_kelian,R.drawable.d_taikaixin,
            R.drawable.d_beishang,R.drawable.d_kun,R.drawable.d_touxiao,R.drawable.d_bishi,R.drawable.d_ku,
			R.drawable.d_tu,R.drawable.d_bizui,R.drawable.d_landelini,R.drawable.d_tuzi,R.drawable.d_chanzui,R.drawable.d_lei,
			R.drawable.d_wabishi,R.drawable.d_chijing,R.drawable.d_nanhaier,R.drawable.d_weiqu,R.drawable.d_dahaqi,
			R.drawable.d_numa,R.drawable.d_xiongmao,R.drawable.d_ding,R.drawable.d_nu,R.drawable.d_xixi,R.drawable.d_fennu,
			R.drawable.d_nvhaier,R.drawable.d_xu,R.drawable.d_ganmao,R.drawable.d_qian,R.drawable.d_yinxian,
			R.drawable.d_guzhang,R.drawable.d_qinqin,R.drawable.d_yiwen,R.drawable.d_haha,R.drawable.d_youhengheng,
			R.drawable.d_haixiu,R.drawable.d_yun,R.drawable.d_han,R.drawable.d_shengbing,R.drawable.d_zhuakuang,
			R.drawable.d_hehe,R.drawable.d_shiwang,R.drawable.d_zhutou,R.drawable.d_heixian,R.drawable.d_shuai,
			R.drawable.d_zuoguilian,R.drawable.d_heng,R.drawable.d_shudaizi,R.drawable.d_zuohengheng};
    
  
    private HashMap<String, Integer> map = new HashMap<String, Integer>();
  
    /**
     * Throws ArrayIndexOutOfBoundsException if smile_id is shorter than mSmileStrings; extra ids
     * are ignored, and a repeated code keeps the later id.
     */
    private ParseContent4Smile() {
        int len = mSmileStrings.length;
        for (int i = 0; i < len; i++) {
            map.put(mSmileStrings[i], smile_id[i]);
        }
    }
  
    /**
     * Synchronized so that concurrent first calls build the map only once.
     */
    public synchronized static ParseContent4Smile getInstance(){
        if(null == instance){
            instance = new ParseContent4Smile();
        }
        return instance;
    }
    
    private Integer getSimleResourceId(String text){
    	return map.get(text);
    }
    
    /**
     * Returns a builder over the whole text with spans attached; the characters themselves are
     * unchanged, and a null content throws.
     */
    public SpannableStringBuilder parseText(String content, Context mContext) throws Exception {
        int len = content.length();
        int startIndex, endIndex;
        startIndex = 0;
        int index;
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        while (startIndex < len) {
            // Example: in a[哈哈]b[x the first pair is found at 1 and 4, so [哈哈] gets a span over 1
            // to 5; the next search from 5 finds [ at 7 but no ], and the loop ends.
            startIndex = content.indexOf("[", startIndex);
            index = startIndex;
            endIndex = content.indexOf("]", index);

            if (startIndex != -1 && endIndex != -1) {
                // The candidate runs from this [ to the first ] after it, so in [[哈哈] the
                // candidate is the whole string, which is not a code, and no span is set.
                String subSmile = content.substring(startIndex, endIndex + 1);
                if(map.containsKey(subSmile)) {
                    Integer simleResourceId = getSimleResourceId(subSmile);
                    ImageSpan span = new ImageSpan(mContext, simleResourceId.intValue());
                    // Inclusive-exclusive: text later inserted at the token's start joins the
                    // span, while text inserted at its end does not.
                    builder.setSpan(span, startIndex, endIndex + 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Resumes after the ], so text inside an unknown bracket pair is not searched
                // again.
                startIndex = endIndex = endIndex + 1;
                
            } else {
                break;
            }
        }

        return builder;
    }
}
