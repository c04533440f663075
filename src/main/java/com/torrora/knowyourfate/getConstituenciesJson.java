package com.torrora.knowyourfate;

/**
 * Fills the state screen's constituency spinner with the constituencies of one district; the name
 * picked is kept in s_constituency for the screen's Next button.
 */
class getConstituenciesJson extends getDistrictsJson {

    public static String s_constituency;

    public getConstituenciesJson(StateSelectionActivity activity, String district_id) {
        super(activity, Constants.CONSTITUENCIES_END_POINT + district_id, activity.constituency);
    }

    @Override
    void onPicked(int position) {
        s_constituency = names.get(position);
    }
}
