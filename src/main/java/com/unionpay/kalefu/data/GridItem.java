/*
 * Menu cell for the paged drag-and-drop grid, holding its row, column and display strings.
 */
package com.unionpay.kalefu.data;

import ca.laplanete.mobile.pageddragdropgrid.Item;

/**
 * 菜单图标的数据的传递
 * 
 *
 */
public final class GridItem extends Item
{ // 行
	public int row;
	// 列
	public int column;
	// 显示的菜单名
	public String label;
	// 图标
	public String code;
	// 标签
	public String tag;
	// 程式或文件夹
	public int span;
	// 类别描述
	public String subtitle;
	// 描述是否有子目录
	public String description;

	/**
	 * Parameter names differ from the fields: entity sets label, icon sets code, content sets tag,
	 * cate sets span, typedesc sets subtitle and child sets description.
	 */
	public GridItem(int row, int column, String entity, String icon,
			String content, int cate, String typedesc, String child)
	{
		this.row = row;
		this.column = column;
		label = entity;
		code = icon;
		tag = content;
		span = cate;
		subtitle = typedesc;
		description = child;
	}
}
