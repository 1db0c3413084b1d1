/*
 * Card type numbers used in search replies; the parser's cardNo cases 1, 2, 4, 6, 7, 8, 9 and 41
 * correspond to PRODUCT_DETAIL, COMMENT, OFFLINE_PRICE, PROPS, TMALL, TAOBAO, ELSEB2C and EXTEND.
 */
package com.lenovo.minicamera.function.etao.request;

public class MiniCameraKaKaProtocal {

	public interface CardType {
		public final static int OTHER = -1;
		public final static int TMALL = 7;
		public final static int TAOBAO = 8;
		public final static int PRODUCT_DETAIL = 1;
		public final static int COMMENT = 2;
		@Deprecated
		public final static int ONLINE_PRICE = 3;
		public final static int OFFLINE_PRICE = 4;
		public final static int PROPS = 6;
		public final static int ELSEB2C = 9;
		public final static int EXTEND = 41;
		public final static int TEXT = 12;
		public final static int TAO_GOODS = 11;
		public final static int TAO_SHOP = 12;
	}
}
