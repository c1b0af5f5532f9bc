// Stand-in for Youmi's list of earned-points orders.
package net.youmi.android.offers;

import java.util.ArrayList;

public class EarnPointsOrderList extends ArrayList<EarnPointsOrderInfo> {
}
