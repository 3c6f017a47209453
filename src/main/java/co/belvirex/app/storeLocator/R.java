package co.belvirex.app.storeLocator;

public final class R {
    public static final class drawable {
        public static final int ic_empty_heart = 1929445376;
        public static final int ic_marker_urban_planet = 1929445377;
        public static final int ic_not_seen = 1929445378;
    }

    public static final class id {
        public static final int address = 1929510912;
        public static final int container = 1929510913;
        public static final int favoriteButton = 1929510914;
        public static final int fragmentMapContainer = 1929510915;
        public static final int info1Label = 1929510916;
        public static final int info2Label = 1929510917;
        public static final int info3Label = 1929510918;
        public static final int name = 1929510919;
        public static final int nameLabel = 1929510920;
        public static final int noResultsDescriptionLabel = 1929510921;
        public static final int noResultsLabel = 1929510922;
        public static final int notSeenIcon = 1929510923;
        public static final int phoneNumberLabel = 1929510924;
        public static final int pickUpButton = 1929510925;
        public static final int recyclerView = 1929510926;
        public static final int searchEditText = 1929510927;
        public static final int searchIcon = 1929510928;
        public static final int selectedMarker = 1929510929;
        public static final int tabLayout = 1929510930;
        public static final int toolbar = 1929510931;
        public static final int urbanPlanetImageView = 1929510932;
        public static final int viewEmptyState = 1929510933;
        public static final int viewPager = 1929510934;
    }

    public static final class layout {
        public static final int activity_store_locator = 1929576448;
        public static final int fragment_store_locator = 1929576449;
        public static final int fragment_store_locator_list = 1929576450;
        public static final int fragment_store_locator_map = 1929576451;
        public static final int item_map_info_window = 1929576452;
        public static final int item_store = 1929576453;
        public static final int view_empty_state_store_locator_list = 1929576454;
    }
}
