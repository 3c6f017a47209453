package co.belvirex.app.productdetails;

public final class R {
    public static final class color {
        public static final int starColor = 2097217536;
    }

    public static final class drawable {
        public static final int circle_bg = 2097283072;
        public static final int ic_heart_off = 2097283073;
        public static final int ic_share = 2097283074;
        public static final int ic_star_border_large = 2097283075;
        public static final int ic_star_half_large = 2097283076;
        public static final int ic_star_large = 2097283077;
        public static final int ic_verified = 2097283078;
        public static final int rating_indicator = 2097283079;
        public static final int rating_indicator_large = 2097283080;
        public static final int star = 2097283081;
        public static final int star_border = 2097283082;
        public static final int star_half = 2097283083;
    }

    public static final class id {
        public static final int addFirstReviewPanel = 2097348608;
        public static final int addToBag = 2097348609;
        public static final int circleIndicator = 2097348610;
        public static final int descriptionButton = 2097348611;
        public static final int descriptionWebView = 2097348612;
        public static final int emailInputField = 2097348613;
        public static final int favoriteButton = 2097348614;
        public static final int favoriteContainer = 2097348615;
        public static final int firstProductOptionSpinner = 2097348616;
        public static final int firstReviewRatingBar = 2097348617;
        public static final int googlePay = 2097348618;
        public static final int image = 2097348619;
        public static final int imageCard = 2097348620;
        public static final int imageView = 2097348621;
        public static final int imagesHolder = 2097348622;
        public static final int itemName = 2097348623;
        public static final int itemPrice = 2097348624;
        public static final int itemPriceCompareAt = 2097348625;
        public static final int messageInputField = 2097348626;
        public static final int nameInputField = 2097348627;
        public static final int notLoggedClick = 2097348628;
        public static final int optionsContainer = 2097348629;
        public static final int optionsSelector = 2097348630;
        public static final int productColorsLayout = 2097348631;
        public static final int productColorsSpinner = 2097348632;
        public static final int productImageCard = 2097348633;
        public static final int productImageView = 2097348634;
        public static final int productNameTextView = 2097348635;
        public static final int productTitle = 2097348636;
        public static final int progressIndicator = 2097348637;
        public static final int promoBannerLabel = 2097348638;
        public static final int ratingBar = 2097348639;
        public static final int ratingInfo = 2097348640;
        public static final int rattingCount = 2097348641;
        public static final int recyclerView = 2097348642;
        public static final int relatedProductsLayout = 2097348643;
        public static final int relatedProductsRecyclerView = 2097348644;
        public static final int relatedProductsTitle = 2097348645;
        public static final int reviewContent = 2097348646;
        public static final int reviewTitle = 2097348647;
        public static final int reviewsPanel = 2097348648;
        public static final int reviewsRecyclerView = 2097348649;
        public static final int secondProductOptionLayout = 2097348650;
        public static final int secondProductOptionSpinner = 2097348651;
        public static final int shareProduct = 2097348652;
        public static final int shippingInfoButton = 2097348653;
        public static final int sizeGuideButton = 2097348654;
        public static final int spinnerDivider = 2097348655;
        public static final int spinnerLayouts = 2097348656;
        public static final int submitButton = 2097348657;
        public static final int thirdProductOptionLayout = 2097348658;
        public static final int thirdProductOptionSpinner = 2097348659;
        public static final int titleInputField = 2097348660;
        public static final int toolbar = 2097348661;
        public static final int userName = 2097348662;
        public static final int verifiedIcon = 2097348663;
        public static final int viewAllReviews = 2097348664;
        public static final int writeReviewButton = 2097348665;
    }

    public static final class layout {
        public static final int activity_product_description = 2097414144;
        public static final int activity_product_details = 2097414145;
        public static final int activity_reviews = 2097414146;
        public static final int activity_write_review = 2097414147;
        public static final int item_image_carousel = 2097414148;
        public static final int item_review = 2097414149;
        public static final int item_review_header = 2097414150;
        public static final int item_variant_color_selected = 2097414151;
        public static final int item_variant_selected = 2097414152;
        public static final int item_variant_spinner = 2097414153;
        public static final int view_product_options_selector = 2097414154;
    }

    public static final class menu {
        public static final int menu_product_details = 2097479680;
    }

    public static final class style {
        public static final int StarRatingBar = 2097545216;
        public static final int StarRatingBarLarge = 2097545217;
    }
}
