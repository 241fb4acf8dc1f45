/*
 * Presenter created by the fragment's createPresenter; its constructor builds a
 * TemplateDateGroups, which resolves and stores the app time zone and country code.
 */
package com.obtetro.coloringbynumber.fragment.templateMainFragment;

import base.BasePresenter;

public class TemplateMainPresenter extends BasePresenter<Object> {

    private TemplateDateGroups templateDateGroups;

    TemplateMainPresenter() {
        templateDateGroups = new TemplateDateGroups();
    }

    public void refresh() {
    }

}
