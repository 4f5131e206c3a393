/*
 * Lists the profile settings tabs, each holding the string resource id of its title.
 */
package com.brateza.app.feature.settings

import com.brateza.app.R

internal enum class SettingsProfileTab(val titleRes: Int) {
    UserInfo(R.string.settings_profile_tab_user_info),
    VipRights(R.string.settings_profile_tab_vip_rights),
    FeatureParams(R.string.settings_profile_tab_feature_params),
}
