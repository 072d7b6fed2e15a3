package com.selveno.bdarticles.entity;

import android.view.View;

import com.selveno.bdbase.entity.Element;

/**
 * An element in an article list together with the view built for it, so the view is made once
 * and reused each time the row is bound.
 */
public class ElementWithView extends Element {

    private View view;

    /**
     * Copies every field of the given element.
     */
    public ElementWithView(Element element) {
        setConfig(element.getConfig());
        setBottomLineSpaceBottom(element.getBottomLineSpaceBottom());
        setBottomLineSpaceTop(element.getBottomLineSpaceTop());
        setTopSpaceHeight(element.getTopSpaceHeight());
        setTopLineSpaceBottom(element.getTopLineSpaceBottom());
        setTopLineSpaceTop(element.getTopLineSpaceTop());
        setTopView(element.getTopView());
        setBottomSpaceHeight(element.getBottomSpaceHeight());
        setBottomView(element.getBottomView());
        setTitle(element.getTitle());
        setId(element.getId());
        setElementid(element.getElementid());
        setFixPosition(element.getFixPosition());
        setData(element.getData());
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
