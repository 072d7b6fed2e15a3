/*
 * Plain data holder for one page module: a config string, a title, id, elementid and fixPosition,
 * eight integer spacing and view settings for the top and bottom edges, and an untyped data list.
 * Each field is exposed through a matching getter and setter, with no logic or validation.
 */
package com.selveno.bdbase.entity;

import java.util.List;

public class Element {
	private String config;

	/**
	 * These are boxed Integer rather than int, so an unset value reads back as null, and callers
	 * that unbox these values must handle that.
	 */
	private Integer bottomLineSpaceBottom;
	private Integer bottomLineSpaceTop;
	private Integer topSpaceHeight;
	private Integer topLineSpaceBottom;
	private Integer topLineSpaceTop;
	private Integer topView;
	private Integer bottomSpaceHeight;
	private Integer bottomView;

	private String title;

	private Integer id;
	private Integer elementid;// 模块id
	private Integer fixPosition;
	
	/**
	 * The wildcard type lets a list of any element type be set, and getData returns List<?>, so
	 * callers must cast elements to the type they expect.
	 */
	private List<?> data;
	
	public Integer getBottomLineSpaceBottom() {
		return bottomLineSpaceBottom;
	}
	public Integer getBottomLineSpaceTop() {
		return bottomLineSpaceTop;
	}
	public Integer getBottomSpaceHeight() {
		return bottomSpaceHeight;
	}
	public Integer getBottomView() {
		return bottomView;
	}
	public String getConfig() {
		return config;
	}
	public List<?> getData() {
		return data;
	}
	public Integer getElementid() {
		return elementid;
	}
	public Integer getFixPosition() {
		return fixPosition;
	}
	public Integer getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public Integer getTopLineSpaceBottom() {
		return topLineSpaceBottom;
	}
	public Integer getTopLineSpaceTop() {
		return topLineSpaceTop;
	}
	public Integer getTopSpaceHeight() {
		return topSpaceHeight;
	}
	public Integer getTopView() {
		return topView;
	}
	public void setBottomLineSpaceBottom(Integer bottomLineSpaceBottom) {
		this.bottomLineSpaceBottom = bottomLineSpaceBottom;
	}
	public void setBottomLineSpaceTop(Integer bottomLineSpaceTop) {
		this.bottomLineSpaceTop = bottomLineSpaceTop;
	}
	public void setBottomSpaceHeight(Integer bottomSpaceHeight) {
		this.bottomSpaceHeight = bottomSpaceHeight;
	}
	public void setBottomView(Integer bottomView) {
		this.bottomView = bottomView;
	}
	public void setConfig(String config) {
		this.config = config;
	}
	/**
	 * Stores the caller's list reference directly, so later changes to that list show through
	 * getData.
	 */
	public void setData(List<?> data) {
		this.data = data;
	}
	public void setElementid(Integer elementid) {
		this.elementid = elementid;
	}
	public void setFixPosition(Integer fixPosition) {
		this.fixPosition = fixPosition;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTopLineSpaceBottom(Integer topLineSpaceBottom) {
		this.topLineSpaceBottom = topLineSpaceBottom;
	}
	public void setTopLineSpaceTop(Integer topLineSpaceTop) {
		this.topLineSpaceTop = topLineSpaceTop;
	}
	public void setTopSpaceHeight(Integer topSpaceHeight) {
		this.topSpaceHeight = topSpaceHeight;
	}
	public void setTopView(Integer topView) {
		this.topView = topView;
	}
	
}
