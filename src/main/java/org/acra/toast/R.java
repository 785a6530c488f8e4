package org.acra.toast;

/**
 * Wrapper class for the resources.
 */
public final class R {
    private R() {
        // Empty
    }

    public static final class attr {
        private attr() {
            // Empty
        }

        public static final int font = 0x7f040126;
        public static final int fontProviderAuthority = 0x7f040129;
        public static final int fontProviderCerts = 0x7f04012a;
        public static final int fontProviderFetchStrategy = 0x7f04012b;
        public static final int fontProviderFetchTimeout = 0x7f04012c;
        public static final int fontProviderPackage = 0x7f04012d;
        public static final int fontProviderQuery = 0x7f04012e;
        public static final int fontStyle = 0x7f040130;
        public static final int fontWeight = 0x7f040132;
    }

    public static final class bool {
        private bool() {
            // Empty
        }

        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }

    public static final class color {
        private color() {
            // Empty
        }

        public static final int notification_action_color_filter = 0x7f06015d;
        public static final int notification_icon_bg_color = 0x7f06015e;
        public static final int ripple_material_light = 0x7f0602dc;
        public static final int secondary_text_default_material_light = 0x7f0602e2;
    }

    public static final class dimen {
        private dimen() {
            // Empty
        }

        public static final int compat_button_inset_horizontal_material = 0x7f07006c;
        public static final int compat_button_inset_vertical_material = 0x7f07006d;
        public static final int compat_button_padding_horizontal_material = 0x7f07006e;
        public static final int compat_button_padding_vertical_material = 0x7f07006f;
        public static final int compat_control_corner_material = 0x7f070070;
        public static final int notification_action_icon_size = 0x7f070146;
        public static final int notification_action_text_size = 0x7f070147;
        public static final int notification_big_circle_margin = 0x7f070148;
        public static final int notification_content_margin_start = 0x7f070149;
        public static final int notification_large_icon_height = 0x7f07014a;
        public static final int notification_large_icon_width = 0x7f07014b;
        public static final int notification_main_column_padding_top = 0x7f07014c;
        public static final int notification_media_narrow_margin = 0x7f07014d;
        public static final int notification_right_icon_size = 0x7f07014e;
        public static final int notification_right_side_padding_top = 0x7f07014f;
        public static final int notification_small_icon_background_padding = 0x7f070150;
        public static final int notification_small_icon_size_as_large = 0x7f070151;
        public static final int notification_subtext_size = 0x7f070152;
        public static final int notification_top_pad = 0x7f070153;
        public static final int notification_top_pad_large_text = 0x7f070154;
    }

    public static final class drawable {
        private drawable() {
            // Empty
        }

        public static final int notification_action_background = 0x7f08049e;
        public static final int notification_bg = 0x7f08049f;
        public static final int notification_bg_low = 0x7f0804a0;
        public static final int notification_bg_low_normal = 0x7f0804a1;
        public static final int notification_bg_low_pressed = 0x7f0804a2;
        public static final int notification_bg_normal = 0x7f0804a3;
        public static final int notification_bg_normal_pressed = 0x7f0804a4;
        public static final int notification_icon_background = 0x7f0804a5;
        public static final int notification_template_icon_bg = 0x7f0804a6;
        public static final int notification_template_icon_low_bg = 0x7f0804a7;
        public static final int notification_tile_bg = 0x7f0804a8;
        public static final int notify_panel_notification_icon_bg = 0x7f0804a9;
    }

    public static final class id {
        private id() {
            // Empty
        }

        public static final int action_container = 0x7f090065;
        public static final int action_divider = 0x7f090068;
        public static final int action_image = 0x7f090072;
        public static final int action_text = 0x7f090087;
        public static final int actions = 0x7f090088;
        public static final int async = 0x7f0900b2;
        public static final int blocking = 0x7f0900cb;
        public static final int chronometer = 0x7f090211;
        public static final int forever = 0x7f090354;
        public static final int icon = 0x7f0903bf;
        public static final int icon_group = 0x7f0903c2;
        public static final int info = 0x7f0904b9;
        public static final int italic = 0x7f0904c6;
        public static final int line1 = 0x7f090502;
        public static final int line3 = 0x7f090503;
        public static final int normal = 0x7f090780;
        public static final int notification_background = 0x7f090782;
        public static final int notification_main_column = 0x7f090783;
        public static final int notification_main_column_container = 0x7f090784;
        public static final int right_icon = 0x7f0908a1;
        public static final int right_side = 0x7f0908a2;
        public static final int tag_transition_group = 0x7f09095f;
        public static final int text = 0x7f090970;
        public static final int text2 = 0x7f090971;
        public static final int time = 0x7f0909ec;
        public static final int title = 0x7f0909ef;
    }

    public static final class integer {
        private integer() {
            // Empty
        }

        public static final int status_bar_notification_info_maxnum = 0x7f0a0019;
    }

    public static final class layout {
        private layout() {
            // Empty
        }

        public static final int notification_action = 0x7f0c01a7;
        public static final int notification_action_tombstone = 0x7f0c01a8;
        public static final int notification_template_custom_big = 0x7f0c01b1;
        public static final int notification_template_icon_group = 0x7f0c01b2;
        public static final int notification_template_part_chronometer = 0x7f0c01b6;
        public static final int notification_template_part_time = 0x7f0c01b7;
    }

    public static final class string {
        private string() {
            // Empty
        }

        public static final int status_bar_notification_info_overflow = 0x7f0f0605;
    }

    public static final class style {
        private style() {
            // Empty
        }

        public static final int TextAppearance_Compat_Notification = 0x7f10015a;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f10015b;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10015d;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100160;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100162;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f10021f;
        public static final int Widget_Compat_NotificationActionText = 0x7f100220;
    }

    public static final class styleable {
        private styleable() {
            // Empty
        }

        public static final int[] FontFamily = new int[]{
                0x7f040129, 0x7f04012a, 0x7f04012b, 0x7f04012c,
                0x7f04012d, 0x7f04012e, 0x7f04012f
        };
        public static final int[] FontFamilyFont = new int[]{
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040126,
                0x7f040130, 0x7f040131, 0x7f040132, 0x7f0402ea
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
