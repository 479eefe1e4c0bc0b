/*
 * Describes one product in a shop menu. specs is a typed list, while skus holds a JSON array as
 * raw text, so sku data must be parsed separately. price and package_price are floats ready for
 * arithmetic, but min_amount and sales stay strings.
 */
package com.aldezo.communityclient.model;

import java.util.List;

public class ShopMenuInfos  {
        /** 菜品ID */
        public String product_id;
        /** 菜品名称 */
        public String title;
        /** 菜品图片 */
        public String photo;
        /** 是否为特价,0:不是,1:是 */
        public String type;
        /** 是否为多规格商品,0:不是,1:是 */
        public String is_spec;
        /** 规格ID */
        public String spec_id;
        /** [{"product_sku_id":"21","sale_price":"10","sale_count":"0","product_id":"5","spec_id":"4,8"}] */
        public String skus;
        /** 规格列表 */
        public List<SpecialInfos> specs;
        /** 菜品的打包费 */
        public float package_price;
        /** 菜品的价格 */
        public float price;
        /** 菜品属于的分类ID */
        public String cate_id;
        /** 起送价 */
        public String min_amount;
        /** 菜品的销量 */
        public String sales;
        /** 销售类型 */
        public String sale_type;
        /** 商家ID */
        public String shop_id;
        /** 数量 */
        public int number;

        /**
         * Leaves every field at its default value: null strings and lists, 0 for the floats and 0
         * for number.
         */
        public ShopMenuInfos() {

        }
}
