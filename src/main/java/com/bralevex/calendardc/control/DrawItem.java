package com.bralevex.calendardc.control;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * DrawItem class
 * 
 */
public abstract class DrawItem {
	
	/**
	 * DrawItem child's custom property
	 */
	private Object tag = null;
	/**
	 * DrawItem's name, can be used as unique key
	 */
	private String name;
	/**
	 * DrawItem's size
	 */
	private Dimension size;
	/**
	 * DrawItem's location
	 */
	private Point location;
	/**
	 * DrawItem's origin location
	 */
	private Point orgLocation;
	/**
	 * DrawItem's origin size
	 */
	private Dimension orgSize;

	/**
	 * No setter checks its argument; opacity, angle and both rates are stored as given.
	 */
	private boolean movable = false;
	private boolean changed = false;
	private int zOrder;
	private float opacity = 1f;
	private boolean visible = true;
	private int angle = 0;
	private Point rotatePoint;
	private boolean allowRotate = true;
	private float zoomRate = 1;
	private float resizeRate = 1;
	
	/**
	 * Center point of this item
	 * 
	 * @return
	 */
	public Point CenterPoint(){
		
		// Uses the current location and size with integer division: location (10,20) and size
		// (5,7) give (12,23). Throws while either is still null.
		return new Point(location.x + size.width / 2, location.y + size.height / 2);
	}
	
	/**
	 * Set top of this item
	 * 
	 * @param top
	 */
	public void setTop(int top) {
		
		// setTop, setLeft, setWidth and setHeight change only the original geometry and replace
		// its Point or Dimension, so orgLocation or orgSize must be set first, and objects
		// returned earlier keep their old values.
		setOrgLocation(new Point(orgLocation.x, top));
	}
	
	/**
	 * Get top of this item
	 * 
	 * @return
	 */
	public int getTop() {
		
		// getTop, getLeft, getWidth and getHeight read the original geometry, not the current
		// location and size.
		return orgLocation.y;
	}
	
	/**
	 * Set left of this item
	 * 
	 * @param left
	 */
	public void setLeft(int left) {
		
		setOrgLocation(new Point(left, orgLocation.y));
	}
	
	/**
	 * Get left of this item
	 * 
	 * @return
	 */
	public int getLeft() {
		
		return orgLocation.x;
	}
	
	/**
	 * Set width of this item
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		
		setOrgSize(new Dimension(width, orgSize.height));
	}
	
	/**
	 * Get width of this item
	 * 
	 * @return
	 */
	public int getWidth() {
		
		return orgSize.width;
	}
	
	/**
	 * Set height of this item
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		
		setOrgSize(new Dimension(orgSize.width, height));
	}
	
	/**
	 * Get height of this item
	 * 
	 * @return
	 */
	public int getHeight() {
		
		return orgSize.height;
	}
	
	/**
	 * Get origin bound of this item
	 * 
	 * @return
	 */
	public Rectangle getOrgBound() {
		
		// Builds a new Rectangle on each call, so changing the result does not move the item.
		return new Rectangle(orgLocation.x, orgLocation.y, orgSize.width, orgSize.height);
	}
	
	/**
	 * Get bound of this item
	 * 
	 * @return
	 */
	public Rectangle getBound(){
		
		return new Rectangle(location.x, location.y, size.width, size.height);
	}
	
	/**
	 * Get tag of this item
	 * 
	 * @return
	 */
	public Object getTag() {
		
		return tag;
	}

	/**
	 * Get name of this item
	 * 
	 * @return
	 */
	public String getName() {
		
		return name;
	}

	/**
	 * Get size of this item
	 * 
	 * @return
	 */
	public Dimension getSize() {
		
		// Returns the stored object itself, so changing it changes this item.
		return size;
	}

	/**
	 * Get location of this item
	 * 
	 * @return
	 */
	public Point getLocation() {
		
		return location;
	}

	/**
	 * Get origin location of this item
	 * 
	 * @return
	 */
	public Point getOrgLocation() {
		
		return orgLocation;
	}

	/**
	 * Get origin size of this item
	 * 
	 * @return
	 */
	public Dimension getOrgSize() {
		
		return orgSize;
	}

	/**
	 * Check if this item is movable ?
	 * 
	 * @return
	 */
	public boolean isMovable() {
		
		return movable;
	}

	/**
	 * Check if this item has changed ?
	 * 
	 * @return
	 */
	public boolean isChanged() {
		return changed;
	}

	/**
	 * Get zOrder of this item
	 * 
	 * @return
	 */
	public int getZOrder() {
		
		return zOrder;
	}

	/**
	 * Get opacity of this item
	 * 
	 * @return
	 */
	public float getOpacity() {
		
		return opacity;
	}

	/**
	 * Check if this item is visible ?
	 * 
	 * @return
	 */
	public boolean isVisible() {
		
		return visible;
	}

	/**
	 * Get angle of this item
	 * 
	 * @return
	 */
	public int getAngle() {
		
		return angle;
	}

	/**
	 * Get rotatePoint of this item
	 * 
	 * @return
	 */
	public Point getRotatePoint() {
		
		return rotatePoint;
	}

	/**
	 * Check if this item is allow rotation ?
	 * 
	 * @return
	 */
	public boolean isAllowRotate() {
		
		return allowRotate;
	}

	/**
	 * Get zoom rate of this item
	 * 
	 * @return
	 */
	public float getZoomRate() {
		
		return zoomRate;
	}

	/**
	 * Get resize rate of this item
	 * 
	 * @return
	 */
	public float getResizeRate() {
		
		return resizeRate;
	}

	/**
	 * Set tag of this item
	 * 
	 * @param tag
	 */
	public void setTag(Object tag) {
		
		this.tag = tag;
	}

	/**
	 * Set name of this item
	 * 
	 * @param name
	 */
	public void setName(String name) {
		
		this.name = name;
	}

	/**
	 * Set size of this item
	 * 
	 * @param size
	 */
	public void setSize(Dimension size) {
		
		this.size = size;
	}

	/**
	 * Set location of this item
	 * 
	 * @param location
	 */
	public void setLocation(Point location) {
		
		this.location = location;
	}

	/**
	 * Set origin location of this item
	 * 
	 * @param orgLocation
	 */
	public void setOrgLocation(Point orgLocation) {
		
		this.orgLocation = orgLocation;
	}

	/**
	 * Set origin size of this item
	 * 
	 * @param orgSize
	 */
	public void setOrgSize(Dimension orgSize) {
		
		this.orgSize = orgSize;
	}

	/**
	 * Set move-ability
	 * 
	 * @param movable
	 */
	public void setMovable(boolean movable) {
		
		this.movable = movable;
	}

	/**
	 * Set change-state
	 * 
	 * @param changed
	 */
	public void setChanged(boolean changed) {
		
		this.changed = changed;
	}

	/**
	 * Set zOrder of this item
	 * 
	 * @param zOrder
	 */
	public void setZOrder(int zOrder) {
		
		this.zOrder = zOrder;
	}

	/**
	 * Set opacity
	 * 
	 * @param opacity
	 */
	public void setOpacity(float opacity) {
		
		this.opacity = opacity;
	}

	/**
	 * Set visible
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		
		this.visible = visible;
	}

	/**
	 * Set angle
	 * 
	 * @param angle
	 */
	public void setAngle(int angle) {
		
		this.angle = angle;
	}

	/**
	 * Set rotatePoint
	 * 
	 * @param rotatePoint
	 */
	public void setRotatePoint(Point rotatePoint) {
		
		this.rotatePoint = rotatePoint;
	}

	/**
	 * Set allow-rotate
	 * 
	 * @param allowRotate
	 */
	public void setAllowRotate(boolean allowRotate) {
		
		this.allowRotate = allowRotate;
	}
	
	/**
	 * Set zoom rate
	 * 
	 * @param zoomRate
	 */
	public void setZoomRate(float zoomRate) {
		
		this.zoomRate = zoomRate;
	}
	
	/**
	 * Set resize rate
	 * 
	 * @param resizeRate
	 */
	public void setResizeRate(float resizeRate) {
		
		this.resizeRate = resizeRate;
	}
	
	/**
	 * Re-zoom DrawItem
	 * 
	 * @param rate
	 */
	public abstract void zoom(float rate);
	
	/**
	 * paint event
	 * 
	 * @param pg
	 * @param owner
	 */
	public abstract void onPaint(Graphics2D pg, Component owner);
}
