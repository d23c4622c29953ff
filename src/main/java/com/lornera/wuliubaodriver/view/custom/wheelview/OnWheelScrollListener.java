package com.lornera.wuliubaodriver.view.custom.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() and onScrollingFinished() method is called when the scrolling starts and stops:
 * <li> Wheel view is scrolled
 * <li> Wheel view is stopped
 */
public interface OnWheelScrollListener {
	
	/** Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose scrolling is started
     */
    void onScrollingStarted(WheelView wheel);
    
    /** Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose scrolling is ended
     */
     void onScrollingFinished(WheelView wheel);
}
