// Stand-in for the youmi offers SDK: the orders of one earn-points broadcast.
package net.youmi.android.offers;

import java.util.ArrayList;

public class EarnPointsOrderList extends ArrayList<EarnPointsOrderInfo> {
}
