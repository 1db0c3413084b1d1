/*
 * Turns the data object of a barcode search reply into a MiniCameraProductInfo. parseBarSearch
 * copies the top-level barcode, epid and keyword, then walks cardList and builds one card object
 * per recognized cardNo, appending cards in reply order. The card handlers also fill summary
 * fields on the product info, such as title, picture, lookup time and online and offline prices,
 * using setLowest and getCurrentTime as helpers.
 */
package com.lenovo.minicamera.function.etao.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lenovo.minicamera.function.etao.beans.MiniCameraAuction;
import com.lenovo.minicamera.function.etao.beans.MiniCameraCardAuctions;
import com.lenovo.minicamera.function.etao.beans.MiniCameraCardComments;
import com.lenovo.minicamera.function.etao.beans.MiniCameraCardExtend;
import com.lenovo.minicamera.function.etao.beans.MiniCameraCardProductDetail;
import com.lenovo.minicamera.function.etao.beans.MiniCameraCardProperties;
import com.lenovo.minicamera.function.etao.beans.MiniCameraProductInfo;

import java.util.Calendar;
import java.util.List;

public class MiniCameraKaKaLibJSONResultParser {

	/***取标记为最低价的商品设置线上价格****/
	private static void setLowest(MiniCameraProductInfo pInfo, List<MiniCameraAuction> list) {
		if (list == null || (list.size() == 0)) {
			return;
		}
		for (MiniCameraAuction a : list) {
			if (a.lowest == 1) {
				pInfo.onLinePrice = a.price;
				pInfo.onLineTitle = a.title;
			}
		}
	}
	
	/**
	 * Formats local time as zero-padded year-month-day-hour:minute:second; Calendar months start
	 * at 0, hence the +1.
	 */
	public static String getCurrentTime() {
		Calendar calender = Calendar.getInstance();
		return String.format("%04d-%02d-%02d-%02d:%02d:%02d", 
				calender.get(Calendar.YEAR), calender.get(Calendar.MONTH) + 1, 
				calender.get(Calendar.DATE), calender.get(Calendar.HOUR_OF_DAY),
				calender.get(Calendar.MINUTE), calender.get(Calendar.SECOND));
	}
	
	public static MiniCameraProductInfo parseBarSearch(JSONObject jsonData) {
		MiniCameraProductInfo info = new MiniCameraProductInfo();
		info.code = jsonData.getString("barcode");
		info.epid = jsonData.getString("epid");
		info.keyWord = jsonData.getString("keyword");
		// Without a cardList, the result holds only the three top-level fields.
		JSONArray card = jsonData.getJSONArray("cardList");

		if (card != null) {

			for (int i = 0; i < card.size(); i++) {
				JSONObject ob = card.getJSONObject(i);
				// getIntValue yields 0 when cardNo is missing, and 0 or any other unlisted number
				// matches no case, so that card is skipped.
				int cardNo = ob.getIntValue("cardNo");
				switch (cardNo) {
				case 1:
					MiniCameraCardProductDetail infoCard = new MiniCameraCardProductDetail();
					// The product detail card also supplies the product's own title and picture,
					// and its arrival stamps the lookup time.
					info.title = infoCard.title = ob.getString("title");
					info.pic = infoCard.pic = ob.getString("pic");
					info.time = getCurrentTime();
					infoCard.propStr = ob.getString("propStr");
					info.list.add(infoCard);
					break;
				case 2:
					// Comment and property cards are bound whole by re-serializing the card object
					// and letting fastjson map its fields onto the class.
					MiniCameraCardComments commentsCard = JSON.parseObject(ob.toJSONString(), MiniCameraCardComments.class);
					info.list.add(commentsCard);
					break;
				case 4:
					MiniCameraCardAuctions auctionCard = new MiniCameraCardAuctions();
					auctionCard.type = cardNo;
					auctionCard.list = JSON.parseArray(ob.getString("auctionList"), MiniCameraAuction.class);
					if (auctionCard.list != null && auctionCard.list.size() > 0) {
						// The offline price is taken from the first auction in the list, not the
						// cheapest.
						info.offLinePrice = auctionCard.list.get(0).price;
					}
					info.list.add(auctionCard);
					break;
				case 6:
					MiniCameraCardProperties propertiesCard = JSON.parseObject(ob.toJSONString(), MiniCameraCardProperties.class);
					info.list.add(propertiesCard);
					break;
				case 7:
					MiniCameraCardAuctions auctionCard_2 = new MiniCameraCardAuctions();
					auctionCard_2.type = cardNo;
					auctionCard_2.list = JSON.parseArray(ob.getString("auctionList"), MiniCameraAuction.class);
					// Cards 7, 8 and 9 each pass their list to setLowest, so when several carry a
					// flagged auction, the one appearing last in cardList sets the online price.
					setLowest(info, auctionCard_2.list);
					info.list.add(auctionCard_2);
					break;
				case 8:
					MiniCameraCardAuctions auctionCard_3 = new MiniCameraCardAuctions();
					auctionCard_3.type = cardNo;
					auctionCard_3.list = JSON.parseArray(ob.getString("auctionList"), MiniCameraAuction.class);
					setLowest(info, auctionCard_3.list);
					info.list.add(auctionCard_3);
					break;
				case 9:
					MiniCameraCardAuctions auctionCard_4 = new MiniCameraCardAuctions();
					auctionCard_4.type = cardNo;
					auctionCard_4.list = JSON.parseArray(ob.getString("auctionList"), MiniCameraAuction.class);
					setLowest(info, auctionCard_4.list);
					info.list.add(auctionCard_4);
					break;
				case 41:
					MiniCameraCardExtend extendCard = new MiniCameraCardExtend();
					extendCard.title = ob.getString("title");
					extendCard.content = ob.getString("content");
					extendCard.link = ob.getString("link");
					info.list.add(extendCard);
					break;
				}
			}
		}
		return info;
	}
}
