// Stand-in for the youmi offers SDK: told when earned points arrive.
package net.youmi.android.offers;

public interface PointsChangeNotify {
	void onPointBalanceChange(int points);
}
