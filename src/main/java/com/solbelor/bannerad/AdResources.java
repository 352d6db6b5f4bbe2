package com.solbelor.bannerad;

/** The resources of the ad layout, as aapt makes them in R. */
class AdResources {

    static class layout {
        static final int slide_layout_ad = R.layout.slide_layout_ad;
    }

    static class id {
        static final int slide_icon_id = R.id.slide_icon_id;
        static final int slide_title_id = R.id.slide_title_id;
        static final int slide_description_id = R.id.slide_description_id;
        static final int slide_action_button_id = R.id.slide_action_button_id;
    }
}
