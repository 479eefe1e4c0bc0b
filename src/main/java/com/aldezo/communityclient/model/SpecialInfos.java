/*
 * Describes one specification of a product. price is a float, while package_price and sale_count
 * are strings, so only price can be used in arithmetic without parsing. number starts at 0.
 */
package com.aldezo.communityclient.model;

public class SpecialInfos {
        /** 规格ID */
        public String spec_id;
        /** 规格名称 */
        public String spec_name;
        /** 规格价格 */
        public float price;
        /** 规格图片 */
        public String spec_photo;
        /** 规格编号 */
        public String sale_sku;
        /** 商品ID */
        public String product_id;
        /** 打包费 */
        public String package_price;
        /** 销量 */
        public String sale_count;
        /** 规格商品标题 */
        public String title;
        /** 数量 */
        public int number;

        /**
         * Leaves all strings null and both price and number at 0.
         */
        public SpecialInfos() {

        }
}
