package no.nordicsemi.android.kotlin.ble.ui.scanner;

public final class R {

    public static final class string {
        public static final int action_go_up = 0x7f110026;
        public static final int action_location_settings;
        public static final int bluetooth = 0x7f110036;
        public static final int bonded_devices;
        public static final int bonding_error = 0x7f110040;
        public static final int bonding_in_progress = 0x7f110041;
        public static final int bonding_success = 0x7f110042;
        public static final int device_connecting;
        public static final int device_disconnected;
        public static final int device_explanation;
        public static final int device_no_name;
        public static final int device_please_wait;
        public static final int device_reason_cancelled;
        public static final int device_reason_link_loss;
        public static final int device_reason_missing_service;
        public static final int device_reason_terminate_local_host;
        public static final int device_reason_terminate_peer_user;
        public static final int device_reason_timeout;
        public static final int device_reason_unknown;
        public static final int device_reason_user;
        public static final int discovered_devices;
        public static final int filter_name;
        public static final int filter_nearby;
        public static final int filter_uuid;
        public static final int filters = 0x7f1100d7;
        public static final int location = 0x7f1100f0;
        public static final int navigation_item_accessibility = 0x7f1101b0;
        public static final int no_device_guide_info;
        public static final int no_device_guide_location_info;
        public static final int no_device_guide_title;
        public static final int scan_failed;
        public static final int scanner_error;
        public static final int scanner_screen;

        static {
            action_location_settings = 0x7f110028;
            bonded_devices = 0x7f11003f;
            device_connecting = 0x7f1100a3;
            device_disconnected = 0x7f1100a4;
            device_explanation = 0x7f1100a5;
            device_no_name = 0x7f1100a6;
            device_please_wait = 0x7f1100a7;
            device_reason_cancelled = 0x7f1100a8;
            device_reason_link_loss = 0x7f1100a9;
            device_reason_missing_service = 0x7f1100aa;
            device_reason_terminate_local_host = 0x7f1100ab;
            device_reason_terminate_peer_user = 0x7f1100ac;
            device_reason_timeout = 0x7f1100ad;
            device_reason_unknown = 0x7f1100ae;
            device_reason_user = 0x7f1100af;
            discovered_devices = 0x7f1100cc;
            filter_name = 0x7f1100d4;
            filter_nearby = 0x7f1100d5;
            filter_uuid = 0x7f1100d6;
            no_device_guide_info = 0x7f1101b2;
            no_device_guide_location_info = 0x7f1101b3;
            no_device_guide_title = 0x7f1101b4;
            scan_failed = 0x7f1101c3;
            scanner_error = 0x7f1101c5;
            scanner_screen = 0x7f1101c6;
        }
    }
}
