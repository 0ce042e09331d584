/*
 * Holds one tag's id, title and checked flag; TagListView toggles the flag when the tag is
 * clicked. symbol is a public field with no accessor.
 */
package com.torlelio.nurse.view.tag;

/**
 * 一个标签的数据: 编号、文字、是否选中; symbol由使用方区分标签所属的组
 */
public class Tag {
	public int symbol;
	private int id;
	private String title;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
