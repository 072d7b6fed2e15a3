/*
 * Mutable entry for a share option, holding an icon and title, an optional selected-state icon and
 * title, a type code, link, picture, description and a selected flag. It is built through one of
 * four constructors or the setters.
 */
package com.selveno.bdbase.entity;

public class ShareItem {

	private int icon;
	/**
	 * Defaults to -1 unless the five-argument constructor or setIconSelected supplies a value, so
	 * -1 marks that no selected icon was given.
	 */
	private int iconSelected = -1;
	private String title;
	private String titleSelected;
	private int type;
	private String link;
	private String pic;
	private String describe;
	private boolean selected;

	public ShareItem(){}

	public String getDescribe() {
		return describe;
	}

	public int getIcon() {
		return icon;
	}

	public int getIconSelected() {
		return iconSelected;
	}

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleSelected() {
		return titleSelected;
	}

	public int getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setIconSelected(int iconSelected) {
		this.iconSelected = iconSelected;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSelected(String titleSelected) {
		this.titleSelected = titleSelected;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ShareItem(int icon, String title,
			String link, int type, String pic, String describe) {
		this.icon = icon;
		this.title = title;
		this.link = link;
		this.type = type;
		this.pic = pic;
		this.describe = describe;
	}

	/**
	 * Leaves link, pic, describe and titleSelected null, iconSelected at -1 and selected false.
	 */
	public ShareItem(int icon, String title, int type) {
		this.icon = icon;
		this.title = title;
		this.type = type;
	}

	public ShareItem(int icon, int iconSelected, String title, String titleSelected, int type) {
		this.icon = icon;
		this.iconSelected = iconSelected;
		this.title = title;
		this.titleSelected = titleSelected;
		this.type = type;
	}
}
