/*
 * Holds the app's fixed strings, grouped into nested classes whose companion objects expose them
 * as static-style members: image base paths, a payment type label, bundle and intent extra keys,
 * order status codes, a default referral id, request keys and fragment tags.
 */
package com.lorririo.mall.utils

class Constants {

    class BaseImageURL {

        companion object {

            /**
             * Each base path ends with a slash, and CommonMethod appends a bare file name to the
             * product, slider and category paths.
             */
            const val BASE_PRODUCTS_IMAGE_URL = "http://shop.example/DIGIPRO/img/product/"

            const val BASE_SLIDER_IMAGE_URL = "http://shop.example/DIGIPRO/img/slider/"

            const val BASE_CATEGOR_IMAGE_URL =
                "http://shop.example/DIGIPRO/img/category/"

            const val BASE_DASH_CATEGOR_IMAGE_URL =
                "http://shop.example/DIGIPRO/img/dcat/"
        }
    }

    companion object {

        //PAYMENT TYPES
        const val CASH_ON_DELIVERY = "Cash On Delivery"

        const val PRODUCTS_SERVER_PATH = "http://shop.example/DIGIPRO/img/"
    }


    class BundleTag {

        companion object {
            const val PRODUCT_ID = "ProductId"
            const val CATEGORY_ID = "CategoryId"
            const val ORDER_ID = "OrderId"
            /**
             * Shares the value "CartModel" with PutExtra.CART_MODEL_EXTRA, and ORDER_ID matches
             * PutExtra.ORDER_ID, so a value put under one key can be read under the other.
             */
            const val BUNDLE_CART_MODEL_EXTRA = "CartModel"
        }
    }


    class OrderStatus {

        companion object {

            /**
             * Status codes are strings, not numbers, and are plain val rather than const, so they
             * cannot be used as annotation arguments.
             */
            val PENDING = "0"
            val DELEVERD = "1"
            val CANCLE = "2"
        }
    }

    class DefaultParam {

        companion object {

            const val DEFAULT_REFFRAL_ID = "1234567"
        }
    }

    class PutExtra {

        companion object {

            const val SHIPPING_ADDRESS = "ShippingAddress"
            const val CART_MODEL_EXTRA = "CartModel"
            const val ORDER_ID = "OrderId"
            const val ORDER_RESPONSE = "OrderResponseModel"
            const val PAYABLE_AMOUNT_EXTRA = "PayableAmount"
            const val BV = "BV"
        }
    }

    class JSONKey {

        companion object {

            const val MEMBER_ID = "memberid"
            const val ORDERID = "orderid"
            const val TOTAL = "total"
            const val SHIP_CHARGE = "ship"
            const val COUPON_CODE = "cpncode"
            const val NAME = "mname"
            const val MOBILE = "mobile"
            const val ADDRESS = "address"
            const val CITY = "city"
            const val STATE = "state"
            const val AREA = "area"
            const val ZIPCODE = "zipcode"
            const val PAYMENT_TYPE = "ptype"
        }
    }


    class FragmentTag {

        companion object {

            const val PRODUCT_FRAGMENT = "ProductFragment"
            const val PRODUCT_DETAIL_FRAGMENT = "ProductDetailFragment"
            const val CART_FRAGMENT = "CartFragment"
        }
    }

}
