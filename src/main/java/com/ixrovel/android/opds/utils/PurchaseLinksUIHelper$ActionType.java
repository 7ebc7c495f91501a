/*
 * Lists purchase-link actions, each pairing a label string resource with a theme attribute for its
 * background; only RETURN is defined.
 */
package com.ixrovel.android.opds.utils;

import androidx.annotation.AttrRes;
import androidx.annotation.StringRes;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum PurchaseLinksUIHelper$ActionType {
    RETURN(R.string.drm_loan_return, R.attr.opds_buy_bg);

    @StringRes
    public int stringRes;
    @AttrRes
    public int backgroundAttr;

    PurchaseLinksUIHelper$ActionType(int stringRes, int backgroundAttr) {
        this.stringRes = stringRes;
        this.backgroundAttr = backgroundAttr;
    }
}
