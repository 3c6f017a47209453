package co.belvirex.app.favorite;

public final class R {
    public static final class drawable {
        public static final int wishlist_share = 1946222592;
    }
    public static final class id {
        public static final int placeholder = 1946288128;
        public static final int progressIndicator = 1946288129;
        public static final int recyclerView = 1946288130;
    }
    public static final class layout {
        public static final int fragment_favorite = 1946353664;
        public static final int header_favorite = 1946353665;
    }
}
