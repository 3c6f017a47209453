package co.belvirex.app.search;

public final class R {
    public static final class attr {
        public static final int zxing_framing_rect_height = 1895890944;
        public static final int zxing_framing_rect_width = 1895890945;
        public static final int zxing_possible_result_points = 1895890946;
        public static final int zxing_preview_scaling_strategy = 1895890947;
        public static final int zxing_result_view = 1895890948;
        public static final int zxing_scanner_layout = 1895890949;
        public static final int zxing_use_texture_view = 1895890950;
        public static final int zxing_viewfinder_laser = 1895890951;
        public static final int zxing_viewfinder_mask = 1895890952;
    }

    public static final class color {
        public static final int zxing_custom_possible_result_points = 1895956480;
        public static final int zxing_custom_result_view = 1895956481;
        public static final int zxing_custom_viewfinder_laser = 1895956482;
        public static final int zxing_custom_viewfinder_mask = 1895956483;
        public static final int zxing_possible_result_points = 1895956484;
        public static final int zxing_result_view = 1895956485;
        public static final int zxing_status_text = 1895956486;
        public static final int zxing_transparent = 1895956487;
        public static final int zxing_viewfinder_laser = 1895956488;
        public static final int zxing_viewfinder_mask = 1895956489;
    }

    public static final class drawable {
        public static final int ic_barcode_scanner = 1896022016;
    }

    public static final class id {
        public static final int barcodeScannerLayout = 1896087552;
        public static final int barcodeView = 1896087553;
        public static final int centerCrop = 1896087554;
        public static final int editText = 1896087555;
        public static final int fitCenter = 1896087556;
        public static final int fitXY = 1896087557;
        public static final int micIcon = 1896087558;
        public static final int progressIndicator = 1896087559;
        public static final int recyclerView = 1896087560;
        public static final int searchBar = 1896087561;
        public static final int searchEmptyStateView = 1896087562;
        public static final int searchIcon = 1896087563;
        public static final int toolbar = 1896087564;
        public static final int zxing_back_button = 1896087565;
        public static final int zxing_barcode_scanner = 1896087566;
        public static final int zxing_barcode_surface = 1896087567;
        public static final int zxing_camera_closed = 1896087568;
        public static final int zxing_camera_error = 1896087569;
        public static final int zxing_decode = 1896087570;
        public static final int zxing_decode_failed = 1896087571;
        public static final int zxing_decode_succeeded = 1896087572;
        public static final int zxing_possible_result_points = 1896087573;
        public static final int zxing_preview_failed = 1896087574;
        public static final int zxing_prewiew_size_ready = 1896087575;
        public static final int zxing_status_view = 1896087576;
        public static final int zxing_viewfinder_view = 1896087577;
    }

    public static final class layout {
        public static final int activity_barcode_scanner = 1896153088;
        public static final int activity_search = 1896153089;
        public static final int item_search_bar = 1896153090;
        public static final int view_search_bar = 1896153091;
        public static final int zxing_barcode_scanner = 1896153092;
        public static final int zxing_capture = 1896153093;
    }

    public static final class raw {
        public static final int zxing_beep = 1896218624;
    }

    public static final class string {
        public static final int zxing_app_name = 1896284160;
        public static final int zxing_button_ok = 1896284161;
        public static final int zxing_msg_camera_framework_bug = 1896284162;
        public static final int zxing_msg_default_status = 1896284163;
    }

    public static final class style {
        public static final int zxing_CaptureTheme = 1896349696;
    }

    public static final class styleable {
        public static final int[] zxing_camera_preview = {1895890944, 1895890945, 1895890947, 1895890950};
        public static final int[] zxing_finder = {1895890946, 1895890948, 1895890951, 1895890952};
        public static final int[] zxing_view = {1895890949};
        public static final int zxing_camera_preview_zxing_framing_rect_height = 0;
        public static final int zxing_camera_preview_zxing_framing_rect_width = 1;
        public static final int zxing_camera_preview_zxing_preview_scaling_strategy = 2;
        public static final int zxing_camera_preview_zxing_use_texture_view = 3;
        public static final int zxing_finder_zxing_possible_result_points = 0;
        public static final int zxing_finder_zxing_result_view = 1;
        public static final int zxing_finder_zxing_viewfinder_laser = 2;
        public static final int zxing_finder_zxing_viewfinder_mask = 3;
        public static final int zxing_view_zxing_scanner_layout = 0;
    }
}
