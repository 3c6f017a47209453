package co.belvirex.app.order;

public final class R {
    public static final class drawable {
        public static final int blue_divider_corner = 2013331456;
        public static final int round_corner = 2013331457;
    }

    public static final class id {
        public static final int divider = 2013396992;
        public static final int noOrdersTitle = 2013396993;
        public static final int orderDate = 2013396994;
        public static final int orderDescription = 2013396995;
        public static final int orderTotal = 2013396996;
        public static final int placeholder = 2013396997;
        public static final int progressIndicator = 2013396998;
        public static final int recyclerView = 2013396999;
    }

    public static final class layout {
        public static final int fragment_my_orders = 2013462528;
        public static final int item_order = 2013462529;
    }
}
