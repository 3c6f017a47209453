package co.belvirex.app.collectionlist;

public final class R {
    public static final class drawable {
        public static final int cell_right_arrow = 2063663104;
        public static final int shape_round_2_stroke_soft_divider = 2063663105;
    }
    public static final class id {
        public static final int arrowImage = 2063728640;
        public static final int collectionImageCard = 2063728641;
        public static final int collectionImageView = 2063728642;
        public static final int container = 2063728643;
        public static final int itemTitle = 2063728644;
        public static final int productImage = 2063728645;
        public static final int productImageCard = 2063728646;
        public static final int progressIndicator = 2063728647;
        public static final int recyclerView = 2063728648;
        public static final int toolbar = 2063728649;
    }
    public static final class layout {
        public static final int activity_collection_list = 2063794176;
        public static final int activity_subitems = 2063794177;
        public static final int fragment_collection_list = 2063794178;
        public static final int item_collection = 2063794179;
        public static final int item_sub_item_collection = 2063794180;
        public static final int item_sub_item_header_collection = 2063794181;
    }
}
