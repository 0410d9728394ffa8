/*
 * Names five search tab categories: brand, category, efficacy, experience and information.
 */
package com.calnelor.mrskin.activity;

enum SearchTab
{
    SEARCH_TAB_BRAND,
    SEARCH_TAB_CATEGORY,
    SEARCH_TAB_EFFICACY,
    SEARCH_TAB_EXPERIENCE,
    SEARCH_TAB_INFORMATION,
}
