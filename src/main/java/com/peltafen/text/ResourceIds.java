package com.peltafen.text;

/**
 * Class containing resource ids.
 */
public final class ResourceIds {

    /**
     * Layout ids !
     */
    public static final class LayoutIds {

        /**
         * The layout id for activity xml file
         */
        public static final int activity_text_edit = 2130903075;
        /**
         * The layout id for the ambilwarna dialog. Like every id here it is a fixed literal, so it
         * stays correct only while the build keeps giving this resource the same number.
         */
        public static final int ambilwarna_dialog = 2130903079;
        /**
         * The layout id for the ambilwarna pref widget.
         */
        public static final int ambilwarna_pref_widget = 2130903080;
    }

    /**
     * View ids
     */
    public static final class ViewIds {

        /**
         * The id for the text preview text view
         */
        public static final int textview_preview_textart = 2131361909;
        /**
         * The id for the edit text view
         */
        public static final int edittext_textart = 2131361910;
        /**
         * The id for the seek bar which controls text size
         */
        public static final int seekbar_textsize_textart = 2131361911;
        /**
         * The done button id
         */
        public static final int imageview_done_textart = 2131361908;
        /**
         * The id for the color button
         */
        public static final int imageview_textcolor = 2131361912;
        /**
         * The id for list view for showing fonts
         */
        public static final int listview_fonts = 2131361913;
        /**
         * The ids for the ambilwarna dialog views. Each must equal the id the build generates for
         * its view; a mismatch makes the constant name another view or none.
         */
        public static final int ambilwarna_dialogView = 2131361918;
        public static final int ambilwarna_viewContainer = 2131361919;
        public static final int ambilwarna_viewSatBri = 2131361920;
        public static final int ambilwarna_viewHue = 2131361921;
        public static final int ambilwarna_alphaCheckered = 2131361922;
        public static final int ambilwarna_overlay = 2131361923;
        public static final int ambilwarna_cursor = 2131361924;
        public static final int ambilwarna_alphaCursor = 2131361925;
        public static final int ambilwarna_target = 2131361926;
        public static final int ambilwarna_state = 2131361927;
        public static final int ambilwarna_oldColor = 2131361928;
        public static final int ambilwarna_newColor = 2131361929;
        public static final int ambilwarna_pref_widget_box = 2131361930;
    }
}
