package ca.laplanete.mobile.pageddragdropgrid;

/**
 * Part of the stand-in for the paged drag-and-drop grid library: the base type of a grid item.
 */
public class Item {
}
