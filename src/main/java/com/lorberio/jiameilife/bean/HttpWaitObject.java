/*
 * Response model for goods waiting for a comment, built from nested static classes. DataEntity
 * holds the ListEntity entries and the CommentEntity rating categories. CommentGoods holds the
 * display data a caller builds for each goods, and its three ids are filled in afterwards through
 * setters. CommentEntity and CommentGoods are Serializable, while HttpWaitObject, DataEntity and
 * ListEntity are not.
 */
package com.lorberio.jiameilife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 待评价商品的应答. data.goods 以 goods_id 为键, 调用方用 org.json 逐个取出并解析成 CommentGoods.
 */
public class HttpWaitObject {
    private DataEntity data;

    public HttpWaitObject() {
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * list 是待评价的项, comment_goods_type 是评分的类目.
     */
    public static class DataEntity {
        private List<ListEntity> list;
        /**
         * The categories use the CommentEntity type declared inside ListEntity, so it is referred
         * to as ListEntity.CommentEntity.
         */
        private List<ListEntity.CommentEntity> comment_goods_type;

        public DataEntity() {
        }

        public List<ListEntity> getList() {
            return list;
        }

        public List<ListEntity.CommentEntity> getComment_goods_type() {
            return comment_goods_type;
        }
    }

    /**
     * 一件待评价的商品所在的订单和货品.
     */
    public static class ListEntity {
        /**
         * ListEntity has getters only, so its three ids come from the parser. A caller copies them
         * into the matching CommentGoods.
         */
        private String order_id;
        private String goods_id;
        private String product_id;

        public ListEntity() {
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        /**
         * 一个评分类目.
         */
        public static class CommentEntity implements Serializable {
            /**
             * CommentEntity is a static nested class, so it is built without any ListEntity
             * instance.
             */
            private String type_id;
            private String name;

            public CommentEntity() {
            }

            public String getType_id() {
                return type_id;
            }

            public String getName() {
                return name;
            }
        }
    }

    /**
     * 一件待评价商品的展示数据; 三个 id 由调用方从 ListEntity 设置.
     */
    public static class CommentGoods implements Serializable {
        /**
         * name and image_default_src have no setters and come from parsing. Only the three id
         * fields below can be set afterwards, and each setter overwrites whatever the parser left.
         */
        private String name;
        private String image_default_src;
        private String order_id;
        private String goods_id;
        private String product_id;

        public CommentGoods() {
        }

        public String getName() {
            return name;
        }

        public String getImage_default_src() {
            return image_default_src;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }
    }
}
