/*
 * Contract for a view that rolls a displayed number up to a target over a set duration, then
 * reports the end.
 */
package com.torderix.metro.wallet.widget.numbertext;

public interface IRiseNumber {
	public void withNumber(float number);

	public void withNumber(int number);

	public void setDuration(long duration);

	public void setOnEndListener(RiseNumberTextView.EndListener callback);

	public void start();
}
